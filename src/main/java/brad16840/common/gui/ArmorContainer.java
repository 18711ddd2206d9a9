package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

/**
 * The player's armour slots, shown above the player's inventory (GUI 1).
 */
public class ArmorContainer extends StackableContainer
{
	public InventoryPlayer inventory;
	
	public ArmorContainer(InventoryPlayer inventory)
	{
		// TODO(I3): the armour section's size.
		super(176, 0);
		this.inventory = inventory;
	}
	
	@Override
	public boolean initContainer(EntityPlayer player)
	{
		// TODO(I3): add the armour slots.
		return true;
	}
	
	@Override
	public int getSlotCount()
	{
		// TODO(I3): the number of armour slots.
		return 0;
	}
	
	@Override
	public void onClosed(EntityPlayer player)
	{
	}
	
	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot)
	{
		// TODO(I3): shift-click an armour piece into its slot.
		return null;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY)
	{
		// TODO(I3): draw the section.
	}
	
	@Override
	public String getId()
	{
		return "none";
	}
	
	@Override
	public int getRowSize()
	{
		// TODO(I3): the row size of the armour slots.
		return 0;
	}
	
	@Override
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> stack)
	{
		return true;
	}
	
	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> stack)
	{
	}
}
