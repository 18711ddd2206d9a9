package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * Lists the player's restorable unique items of one type; a button restores the chosen one.
 */
public class RestorerContainer extends StackableContainer
{
	/**
	 * An item that restores unique items of its type; dependent mods implement it.
	 */
	public static interface ItemRestorer
	{
		public String getType();
		
		public void restore(EntityPlayer player, ItemStack stack, World world);
	}
	
	public RestorerContainer()
	{
		// TODO(I7): the restorer's size and what it lists.
		super(176, 0);
	}
	
	/**
	 * Opens the restorer view for items of the given type in the player's open container.
	 */
	public static void createView(EntityPlayer player, String type, String stackID, boolean forMultipleItems, boolean showRestorable, boolean justOpen, int slot)
	{
		// TODO(I7): build the view and push it.
	}
	
	/**
	 * Handles a button of the view on the server, for the selected stack.
	 */
	public void specialButton(EntityPlayer player, int button, String selectedStack)
	{
		// TODO(I7): restore the selected item.
	}
	
	@Override
	public boolean initContainer(EntityPlayer player)
	{
		// TODO(I7): set up the list.
		return true;
	}
	
	@Override
	public int getSlotCount()
	{
		return 0;
	}
	
	@Override
	public void onClosed(EntityPlayer player)
	{
	}
	
	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot)
	{
		return null;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY)
	{
		// TODO(I7): draw the view.
	}
	
	@Override
	public String getId()
	{
		return "none";
	}
	
	@Override
	public int getRowSize()
	{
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
