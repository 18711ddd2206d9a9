package brad16840.common.permissions.gui;

import brad16840.common.StackableContainer;
import brad16840.common.gui.ContainerList;
import brad16840.common.permissions.gui.ClientState.PermissionState;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/**
 * Shows one permission group: owner, parent, visibility and its rules.
 */
public class GroupView extends StackableContainer
{
	// Also holds the list scrollbar parts ContainerList draws
	public static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/permissions.png");
	
	public PermissionState state;
	public ContainerList list;
	public int selectedRule = -1;
	public boolean waitingForResponse = false;
	
	public GroupView(PermissionState state)
	{
		// TODO(I5): the view's size.
		super(176, 0);
		this.state = state;
	}
	
	/**
	 * Brings the screen up to date with state.
	 */
	public void updateScreen()
	{
		// TODO(I5): rebuild the rule list and buttons.
	}
	
	/**
	 * Server side: sends the group's current state; returns false if the player may no longer
	 * view it.
	 */
	public boolean refreshData(EntityPlayer player)
	{
		// TODO(I5): resend the group's state.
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
