package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * The item selector of the editors: browses and filters items and tells a listener which one is
 * selected.
 */
public class BlockSelector extends StackableContainer
{
	/**
	 * Told when the selected item changes; may add its own tabs to the selector.
	 */
	public static interface BlockSelectionListener
	{
		public void selectionChanged(String id, int metadata);
		
		public void addCustomTabs(ArrayList<CustomTab> list);
	}
	
	/**
	 * A tab of items a listener adds to the selector.
	 */
	public static abstract class CustomTab
	{
		// TODO(I6): what a tab provides.
	}
	
	public BlockSelector()
	{
		// TODO(I6): the selector's size.
		super(176, 0);
	}
	
	/**
	 * Selects the item with that descriptor and metadata.
	 */
	public void setSelectedItem(String id, int metadata)
	{
		// TODO(I6): select it and tell the listener.
	}
	
	@Override
	public boolean initContainer(EntityPlayer player)
	{
		// TODO(I6): set up the selector.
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
		// TODO(I6): draw the selector.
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
