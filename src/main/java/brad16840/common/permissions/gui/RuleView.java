package brad16840.common.permissions.gui;

import brad16840.common.StackableContainer;
import brad16840.common.gui.ContainerList;
import brad16840.common.permissions.gui.ClientState.PermissionGroups;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * Chooses the player or group of a rule of the group shown in groupView.
 */
public class RuleView extends StackableContainer
{
	public GroupView groupView;
	public PermissionGroups groups;
	public int ruleId;
	public ContainerList list;
	
	// Which list is shown, and which list the selection is in
	public boolean playerListDisplayed = false;
	public boolean playerListSelected = false;
	public int selectedRow = 0;
	
	public RuleView(GroupView groupView, PermissionGroups groups, int ruleId)
	{
		// TODO(I5): the view's size.
		super(176, 0);
		this.groupView = groupView;
		this.groups = groups;
		this.ruleId = ruleId;
	}
	
	/**
	 * Selects a row of the player list or of the group list.
	 */
	public void setSelection(boolean playerList, int row)
	{
		// TODO(I5): also update the list and buttons.
		playerListSelected = playerList;
		selectedRow = row;
	}
	
	/**
	 * Brings the screen up to date with groups.
	 */
	public void updateScreen()
	{
		// TODO(I5): rebuild the list and buttons.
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
