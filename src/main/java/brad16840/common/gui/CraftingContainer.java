package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;

/**
 * A 3x3 crafting grid with its result slot (GUI 0 at a crafting table, GUI 2, or a crafting table
 * item opened in the stack).
 */
public class CraftingContainer extends StackableContainer
{
	public EntityPlayer player;
	
	// The result slot's inventory; ContainerStack keeps it out of merge-collecting
	public IInventory craftResult;
	
	// Told when the grid changes, so it can update the result
	public Container callbackContainer;
	
	/**
	 * A slot of this crafting container.
	 */
	public class CraftingContainerSlot extends ContainerSlot
	{
		public CraftingContainerSlot(EntityPlayer player, IInventory inventory, int slot, int x, int y)
		{
			super(player, inventory, slot, x, y);
		}
		
		public CraftingContainer getContainer()
		{
			return CraftingContainer.this;
		}
	}
	
	/**
	 * The grid of this crafting container.
	 */
	public class CraftingContainerInventory extends InventoryCrafting
	{
		public CraftingContainerInventory()
		{
			super(callbackContainer, 3, 3);
		}
		
		public CraftingContainer getContainer()
		{
			return CraftingContainer.this;
		}
	}
	
	public CraftingContainer(EntityPlayer player)
	{
		// TODO(I3): the crafting section's size, grid, result and callback container.
		super(176, 0);
		this.player = player;
	}
	
	@Override
	public boolean initContainer(EntityPlayer player)
	{
		// TODO(I3): add the grid and result slots.
		return true;
	}
	
	@Override
	public int getSlotCount()
	{
		// TODO(I3): grid plus result slot.
		return 0;
	}
	
	@Override
	public void onClosed(EntityPlayer player)
	{
		// TODO(I3): give back what is left in the grid.
	}
	
	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot)
	{
		// TODO(I3): shift-click into the grid.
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
		// TODO(I3): the grid's row size.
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
