package brad16840.common.permissions.gui;

import brad16840.common.StackableContainer;
import brad16840.common.permissions.gui.ClientState.PermissionPlayerData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * The player's own view: groups owned, administered and joined, and moderation.
 */
public class PlayerView extends StackableContainer
{
	public PermissionPlayerData data;
	
	// Set when the data must be sent again
	public boolean needsUpdating = false;
	
	public PlayerView(PermissionPlayerData data)
	{
		// TODO(I5): the view's size.
		super(176, 0);
		this.data = data;
	}
	
	/**
	 * Brings the screen up to date with data.
	 */
	public void updateScreen()
	{
		// TODO(I5): rebuild the lists and buttons.
	}
	
	/**
	 * Server side: sends the player's current data if needed; returns false if the view can no
	 * longer be shown.
	 */
	public boolean refreshData(EntityPlayer player)
	{
		// TODO(I5): resend the player's data.
		return false;
	}
	
	/**
	 * Server side: opens the item (raw id and item id) for viewing; returns false if it can't.
	 */
	public boolean viewItem(EntityPlayer player, String rawItem, String item)
	{
		// TODO(I5): open the item's view.
		return false;
	}
	
	@Override
	public boolean initContainer(EntityPlayer player)
	{
		// TODO(I5): set up the view.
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
		// TODO(I5): draw the view.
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
		// TODO(I5): refresh each view's data.
		return true;
	}
	
	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> stack)
	{
	}
}
