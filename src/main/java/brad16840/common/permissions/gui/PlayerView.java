/*
 * Lists the groups a player owns, administers or belongs to, and lets the player open a group,
 * open a unique item, or switch moderation. The server's refreshData walks every loaded group,
 * sorts each into one of the three lists of a PermissionPlayerData and sends the result. The
 * client shows those lists as one list in that order and keeps the selection by group id.
 * needsUpdating decides whether the server sends again. It is set when the view is covered or
 * closed, and by static_refreshInventories.
 */
package brad16840.common.permissions.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.gui.ContainerList;
import brad16840.common.gui.EmptyContainer;
import brad16840.common.permissions.ItemPermission;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionPlayerData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;

/**
 * The player's own view: groups owned, administered and joined, and moderation.
 */
public class PlayerView extends EmptyContainer
{
	/**
	 * The client's copy. allowState is -1 for a non-operator, otherwise 1 while moderating and 0
	 * when not.
	 */
	public PermissionPlayerData data;

	// Set when the data must be sent again
	public boolean needsUpdating = false;

	public ContainerList list;
	// Id of the selected group, kept across updates of the lists
	public String selectedId = null;

	@SideOnly(Side.CLIENT)
	public ContainerButton openButton, viewButton, moderateButton;

	public PlayerView(PermissionPlayerData data)
	{
		super(176, 160);
		this.data = data;
	}

	/**
	 * The groups shown: owned, then administered, then joined.
	 */
	public ArrayList<PermissionGroupState> rows()
	{
		// A new list on each call, so reading rows never changes data's lists; a row's index tells
		// its role.
		ArrayList<PermissionGroupState> rows = new ArrayList<PermissionGroupState>(data.owner);
		rows.addAll(data.admin);
		rows.addAll(data.member);
		return rows;
	}

	public PermissionGroupState selected()
	{
		// Matched by id, so the selection follows a group through re-sorting and becomes null once
		// the group is gone.
		for (PermissionGroupState g : rows())
			if (g.id.equals(selectedId))
				return g;
		return null;
	}

	/**
	 * Brings the screen up to date with data.
	 */
	public void updateScreen()
	{
		if (list == null)
			return;
		list.updateData();
		PermissionGroupState g = selected();
		// Open needs a group the player may view. View item needs an item group, whose ids carry
		// the "I_" prefix.
		openButton.field_146124_l = g != null && g.canView;
		viewButton.field_146124_l = g != null && g.id.startsWith("I_");
		// Only operators see the moderation button.
		moderateButton.field_146125_m = data.allowState >= 0;
		moderateButton.field_146126_j = new Translatable("gui.permissions.moderation." + (data.allowState == 1 ? "on" : "off")).translate();
	}

	/**
	 * Server side: sends the player's current data if needed; returns false if the view can no
	 * longer be shown.
	 */
	public boolean refreshData(EntityPlayer player)
	{
		int stackPos = container == null ? -1 : container.stacks[0].indexOf(this);
		if (stackPos < 0)
			return false;
		// Nothing is sent unless a refresh was asked for; the flag is cleared before building so
		// it can be set again.
		if (!needsUpdating)
			return true;
		needsUpdating = false;
		PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
		// Asked first, so the moderator group exists before the groups are walked
		boolean moderating = p.isModerator(p);
		// Example: an operator who is moderating gets 1, an operator who is not gets 0, anyone
		// else -1. The player's own row is marked viewable.
		data = new PermissionPlayerData(PermissionGroup.isOp(p) ? (moderating ? 1 : 0) : -1, new PermissionGroupState(player.func_70005_c_(), true));
		// Makes a group for each stored id, so the walk below sees all of them and not only those
		// already made.
		PermissionData.get(player.field_70170_p).loadAllPermissions(player.field_70170_p);
		for (PermissionGroup g : PermissionData.groups.values())
		{
			// Player groups and null entries are not listed.
			if (g == null || g instanceof PermissionPlayer)
				continue;
			// Each group goes into one list at most: owning beats administering, which beats
			// membership. Owners may always view.
			if (g.isOwner(p))
				data.owner.add(new PermissionGroupState(g, true));
			else if (g.canEdit(p))
				data.admin.add(new PermissionGroupState(g, g.canView(p, false)));
			else if (g.canUse(p))
				data.member.add(new PermissionGroupState(g, g.canView(p, false)));
		}
		// Each list is sorted on its own, so rows() still gives owned, then administered, then
		// joined.
		Collections.sort(data.owner);
		Collections.sort(data.admin);
		Collections.sort(data.member);
		Common.channel.sendToPlayer(player, new PacketHandler.UpdateClientPlayer(stackPos, data));
		return true;
	}

	/**
	 * Opens the item (raw id and item id) for viewing, on the client before asking the server;
	 * the server also checks that the player may view the item. Returns false if it can't.
	 */
	public boolean viewItem(EntityPlayer player, String rawItem, String item)
	{
		// The client skips this check and relies on the server making its own call.
		if (!isClient())
		{
			PermissionGroup g = PermissionGroup.getGroup(player.field_70170_p, rawItem);
			// The id must name an item group whose name is the given item and which the player may
			// view.
			if (!(g instanceof ItemPermission) || !g.name.equals(item) || !g.canView(PermissionGroup.getPlayerPermission(player), false))
				return false;
		}
		IInventory inventory = UniqueItem.getInventoryContaining(player, item, null);
		// A null inventory ends the loop at once, and the method returns false.
		for (int i = 0; inventory != null && i < inventory.func_70302_i_(); i++)
		{
			ItemStack stack = inventory.func_70301_a(i);
			// The first slot holding the item's identifier on an openable item is used; later
			// matches are ignored.
			if (item.equals(UniqueItem.getIdentifier(stack)) && stack.func_77973_b() instanceof UniqueItem.OpenableItem)
			{
				UniqueItem.OpenableItem openable = (UniqueItem.OpenableItem)stack.func_77973_b();
				StackableContainer c = openable.openContainer(player, inventory, i, stack, stackId);
				if (c == null)
					return false;
				// Only after the open succeeds is the new container pushed onto the stack the item
				// prefers.
				container.addContainer(player, openable.getPreferreredStack(container, stackId), c);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean initContainer(EntityPlayer player)
	{
		// Back on top after another view: the groups may have changed meanwhile
		if (!isClient() && needsUpdating)
			return refreshData(player);
		return true;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons()
	{
		// Made once and kept across rebuilds of the buttons.
		if (list == null)
			list = new ContainerList(this, 7, 18, 162, 112, new ContainerList.DataProvider(this)
			{
				public int size()
				{
					return rows().size();
				}

				public int getRowHeight(int row)
				{
					return 12;
				}

				public void drawRowForeground(int row, int x, int y, int width, int mouseX, int mouseY)
				{
					// Example: with 2 owned and 3 administered groups, rows 0-1 are owner, rows
					// 2-4 admin and rows from 5 on member.
					String role = row < data.owner.size() ? "owner" : row < data.owner.size() + data.admin.size() ? "admin" : "member";
					gui.text(PlayerView.this, rows().get(row).name).truncateString(width - 50).drawString(x + 2, y + 2, 0xFF404040);
					gui.text(PlayerView.this, new Translatable("gui.permissions." + role).translate()).truncateString(44).drawString(x + width - 48, y + 2, 0xFF606060, true);
				}

				public void drawRowBackground(int row, int x, int y, int width, int mouseX, int mouseY)
				{
					if (rows().get(row).id.equals(selectedId))
						gui.drawRectangle(PlayerView.this, x, y, x + width, y + 12, 0xFF8B8B8B);
				}

				public void rowSelected(int row, boolean doubleClick, int mouseX)
				{
					selectedId = rows().get(row).id;
					updateScreen();
				}
			});
		list.addButtons();
		gui.addButton(openButton = new ContainerButton(1, 7, 134, 52, 20, new Translatable("gui.permissions.open").translate(), new ContainerStack.Callback()
		{
			public void call()
			{
				// Enabled only with a viewable selection, so selected() is not null here.
				Common.channel.sendToServer(new PacketHandler.OpenGroup(stackId, selected(), false));
			}
		}));
		gui.addButton(viewButton = new ContainerButton(1, 62, 134, 52, 20, new Translatable("gui.permissions.viewitem").translate(), new ContainerStack.Callback()
		{
			public void call()
			{
				PermissionGroupState g = selected();
				EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
				// The item is opened locally first. The server is asked only if that worked;
				// otherwise the player gets a problem message.
				if (viewItem(player, g.id, g.name))
					Common.channel.sendToServer(new PacketHandler.ViewItem(stackId, g.id, g.name));
				else
					new Translatable("problem.viewitemunviewable").log(player);
			}
		}));
		gui.addButton(moderateButton = new ContainerButton(1, 117, 134, 52, 20, "", new ContainerStack.Callback()
		{
			public void call()
			{
				// Asks for moderation on when it is off and off when it is on.
				Common.channel.sendToServer(new PacketHandler.ModeratePlayer(data.allowState != 1));
			}
		}));
		updateScreen();
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int mouseX, int mouseY, int button)
	{
		return list.mouseDown(mouseX, mouseY);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDragged(int mouseX, int mouseY, int button)
	{
		return list.mouseDragged(mouseX, mouseY);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseUp(int mouseX, int mouseY, int button)
	{
		return list.mouseUp(mouseX, mouseY);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int mouseX, int mouseY, int dir)
	{
		return list.mouseWheel(mouseX, mouseY, dir);
	}

	@Override
	public void onClosed(EntityPlayer player)
	{
		// Something is shown over this view, or it closes: its data is old when it shows again
		needsUpdating = true;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY)
	{
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		// Shares GroupView's texture.
		gui.bindTexture(GroupView.texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		list.drawBackground(mouseX, mouseY);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY)
	{
		// The title is the player's name, cut to fit the 8-pixel margins.
		gui.text(this, new Translatable("gui.permissions.player", data.player.name).translate()).truncateString(guiWidth - 16).drawString(8, 6, 0xFF404040);
		list.drawForeground(mouseX, mouseY);
	}

	@Override
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> stack)
	{
		if (isClient())
			return true;
		// Each view is marked first so refreshData sends rather than skipping. The loop stops at
		// the first view that fails.
		for (StackableContainer c : stack)
		{
			((PlayerView)c).needsUpdating = true;
			if (!((PlayerView)c).refreshData(player))
				return false;
		}
		return true;
	}
}
