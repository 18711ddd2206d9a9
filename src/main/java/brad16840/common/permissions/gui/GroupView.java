/*
 * Client and server halves of the screen for one permission group. The server's refreshData builds
 * a PermissionState from the live group and sends it. The client draws that state, lists its rules
 * in a ContainerList and turns button presses into packets. Moves and deletions change the local
 * state at once and set waitingForResponse, which keeps every edit button off until it is cleared.
 * Owner, parent and rule choices go to the server, which opens a RuleView.
 */
package brad16840.common.permissions.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.gui.ContainerList;
import brad16840.common.gui.EmptyContainer;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;
import brad16840.common.permissions.PermissionRule;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionRuleState;
import brad16840.common.permissions.gui.ClientState.PermissionState;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Shows one permission group: owner, parent, visibility and its rules.
 */
public class GroupView extends EmptyContainer
{
	// Also holds the list scrollbar parts ContainerList draws
	public static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/permissions.png");

	/**
	 * The client's copy of the group; on the server each refresh replaces it.
	 */
	public PermissionState state;
	public ContainerList list;
	/**
	 * Index into state.rules, -1 when nothing is selected; separator rows count as rows.
	 */
	public int selectedRule = -1;
	public boolean waitingForResponse = false;

	/**
	 * Only the client builds these, in initButtons; updateButtons needs all of them non-null.
	 */
	@SideOnly(Side.CLIENT)
	public ContainerButton ownerButton, parentButton, visibilityButton, disbandButton, addButton, editButton, upButton, downButton, deleteButton;

	public GroupView(PermissionState state)
	{
		super(176, 176);
		this.state = state;
	}

	/**
	 * Brings the screen up to date with state.
	 */
	public void updateScreen()
	{
		// list is only made in initButtons, together with the buttons, so this guard also keeps
		// updateButtons from meeting null buttons.
		if (list == null)
			return;
		// A shorter rule list after an update or delete pulls the selection to the last row, or to
		// -1 when the list is empty.
		if (selectedRule >= state.rules.size())
			selectedRule = state.rules.size() - 1;
		list.updateData();
		updateButtons();
	}

	/**
	 * Enables what the player's admin level lets them change: an owner (level 0) everything, an
	 * admin the rules from the level's position on. Nothing while a request is out.
	 */
	@SideOnly(Side.CLIENT)
	private void updateButtons()
	{
		// -1 turns every button off, since each check below needs level 0 or more.
		int level = waitingForResponse ? -1 : state.adminLevel;
		int sel = selectedRule;
		boolean rule = sel >= 0 && sel < state.rules.size() && state.rules.get(sel) != null;
		ownerButton.field_146126_j = new Translatable("gui.permissions.owner.button", state.owner.name).translate();
		parentButton.field_146126_j = new Translatable("gui.permissions.parent.button", state.parent.name).translate();
		visibilityButton.field_146126_j = new Translatable("gui.permissions.visibility." + state.visibility).translate();
		ownerButton.field_146124_l = parentButton.field_146124_l = visibilityButton.field_146124_l = disbandButton.field_146124_l = level == 0;
		// Example: at level 2 with rule 3 selected, add (2 <= 4), edit and delete (2 <= 3) and up
		// (2 <= 2) are on. With rule 2 selected, up is off because the rule would move into place
		// 1, above the level. With nothing selected (-1), only level 0 may add.
		addButton.field_146124_l = level >= 0 && level <= sel + 1;
		editButton.field_146124_l = deleteButton.field_146124_l = rule && level >= 0 && level <= sel;
		// Down also needs a row below the selection.
		downButton.field_146124_l = level >= 0 && level <= sel && sel < state.rules.size() - 1;
		upButton.field_146124_l = level >= 0 && level <= sel - 1 && sel < state.rules.size();
	}

	/**
	 * Server side: sends the group's current state; returns false if the player may no longer
	 * view it (the client is then told to close the view).
	 */
	public boolean refreshData(EntityPlayer player)
	{
		// The view's place in the container's first stack; negative when it is no longer there.
		int stackPos = container == null ? -1 : container.stacks[0].indexOf(this);
		if (stackPos < 0)
			return false;
		PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
		PermissionGroup group = PermissionGroup.getGroup(player.field_70170_p, state.id);
		if (group == null || !group.canView(p, true))
		{
			Common.channel.sendToPlayer(player, new PacketHandler.UpdateClientGroup(stackPos, null));
			return false;
		}
		// Built anew from the group, with a flag for each group saying whether this player may
		// view it.
		state = new PermissionState(group.name, group.getId(), group.tempId, group.canEdit(p), group.visibility,
				new PermissionGroupState(group.owner, group.owner.canView(p, true)),
				new PermissionGroupState(group.parent, group.parent.canView(p, true)), group.getEditPrivilige(p));
		// Rules whose group has been deleted are left out, but null separators are kept.
		for (PermissionRule r : group.rules)
			if (r == null || !r.group.deleted)
				state.rules.add(r == null ? null : new PermissionRuleState(new PermissionGroupState(r.group, r.group.canView(p, true)), r.isAllowed, r.tempId));
		Common.channel.sendToPlayer(player, new PacketHandler.UpdateClientGroup(stackPos, state));
		return true;
	}

	/**
	 * Opens the rule view to choose the group of a rule (ruleId its temp id, 0 for a new rule),
	 * the parent (-1) or the owner (-2); allowState is -1 where allow or deny does not apply.
	 */
	@SideOnly(Side.CLIENT)
	private void openRuleView(PermissionGroupState current, int allowState, int ruleId)
	{
		// Only asks the server; the rule view arrives from there.
		Common.channel.sendToServer(new PacketHandler.OpenRule(stackId, current, allowState, ruleId));
	}

	/**
	 * Moves the selected rule one place down (or up), here at once and then on the server; the
	 * moved row stays selected and is the list's clicked row, which a refusal moves back.
	 */
	@SideOnly(Side.CLIENT)
	private void moveRule(boolean down)
	{
		// lowered is the upper of the two swapped rows. Down with rule 2 selected moves row 2 to 3
		// and selects 3. Up with rule 2 selected moves row 1 to 2, so the selected rule is now at
		// 1 and 1 is selected.
		int lowered = down ? selectedRule : selectedRule - 1;
		PermissionRuleState rule = state.rules.remove(lowered);
		state.rules.add(lowered + 1, rule);
		selectedRule = list.rowClicked = down ? lowered + 1 : lowered;
		waitingForResponse = true;
		// In both directions the rule sent is the one that moved down, with the direction beside
		// it.
		Common.channel.sendToServer(new PacketHandler.LowerRule(state.id, rule, down));
		updateScreen();
	}

	@SideOnly(Side.CLIENT)
	private ContainerButton button(int x, int y, int width, String key, ContainerStack.Callback callback)
	{
		// Buttons are 16 high; for owner, parent and visibility updateButtons replaces this text
		// with a fuller title.
		ContainerButton b = new ContainerButton(1, x, y, width, 16, new Translatable(key).translate(), callback);
		gui.addButton(b);
		return b;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons()
	{
		// Made once and kept when the buttons are rebuilt; only its buttons are added again.
		if (list == null)
			list = new ContainerList(this, 7, 56, 162, 96, new ContainerList.DataProvider(this)
			{
				public int size()
				{
					return state.rules.size();
				}

				public int getRowHeight(int row)
				{
					return 12;
				}

				public void drawRowForeground(int row, int x, int y, int width, int mouseX, int mouseY)
				{
					PermissionRuleState rule = state.rules.get(row);
					if (rule == null)
					{
						// A null rule is the separator row, drawn as centred grey text.
						gui.text(GroupView.this, new Translatable("gui.permissions.separator").translate()).truncateString(width - 4).drawCenteredString(x + width / 2, y + 2, 0xFF606060);
						return;
					}
					// Names are cut to width - 50 so they end before the allow or deny label,
					// which starts 48 from the right edge and is cut to 44.
					gui.text(GroupView.this, rule.group.name).truncateString(width - 50).drawString(x + 2, y + 2, 0xFF404040);
					gui.text(GroupView.this, new Translatable("gui.permissions." + (rule.allowed ? "allowed" : "denied")).translate()).truncateString(44).drawString(x + width - 48, y + 2, rule.allowed ? 0xFF207020 : 0xFF902020, true);
				}

				public void drawRowBackground(int row, int x, int y, int width, int mouseX, int mouseY)
				{
					// The highlight covers the 12 pixels that getRowHeight gives each row.
					if (row == selectedRule)
						gui.drawRectangle(GroupView.this, x, y, x + width, y + 12, 0xFF8B8B8B);
				}

				public void rowSelected(int row, boolean doubleClick, int mouseX)
				{
					selectedRule = row;
					updateScreen();
				}
			});
		list.addButtons();
		ownerButton = button(7, 18, 80, "gui.permissions.owner.button", new ContainerStack.Callback()
		{
			public void call()
			{
				// -2 marks the owner and -1 the parent; -1 as the allow state means allow or deny
				// does not apply.
				openRuleView(state.owner, -1, -2);
			}
		});
		parentButton = button(89, 18, 80, "gui.permissions.parent.button", new ContainerStack.Callback()
		{
			public void call()
			{
				openRuleView(state.parent, -1, -1);
			}
		});
		visibilityButton = button(7, 36, 110, "gui.permissions.visibility.0", new ContainerStack.Callback()
		{
			public void call()
			{
				// Cycles 0, 1, 2, 0. The local state is left as it is, and the next refresh brings
				// the new value.
				Common.channel.sendToServer(new PacketHandler.ChangeVisibility(state.id, (state.visibility + 1) % 3));
			}
		});
		disbandButton = button(119, 36, 50, "gui.permissions.disband", new ContainerStack.Callback()
		{
			public void call()
			{
				// Set before sending so the buttons go off at once.
				waitingForResponse = true;
				Common.channel.sendToServer(new PacketHandler.DeleteGroup(state.id));
				updateScreen();
			}
		});
		addButton = button(7, 156, 30, "gui.permissions.add", new ContainerStack.Callback()
		{
			public void call()
			{
				// 0 asks for a new rule, with no current group and allow preset.
				openRuleView(null, 1, 0);
			}
		});
		editButton = button(39, 156, 30, "gui.permissions.edit", new ContainerStack.Callback()
		{
			public void call()
			{
				// Edit is only enabled while selectedRule points at a non-null rule, so rule is
				// never a separator here.
				PermissionRuleState rule = state.rules.get(selectedRule);
				openRuleView(rule.group, rule.allowed ? 1 : 0, rule.tempId);
			}
		});
		upButton = button(71, 156, 30, "gui.permissions.up", new ContainerStack.Callback()
		{
			public void call()
			{
				moveRule(false);
			}
		});
		downButton = button(103, 156, 30, "gui.permissions.down", new ContainerStack.Callback()
		{
			public void call()
			{
				moveRule(true);
			}
		});
		deleteButton = button(135, 156, 34, "gui.permissions.delete", new ContainerStack.Callback()
		{
			public void call()
			{
				// Removed locally at once; the next refresh replaces the list with the server's.
				PermissionRuleState rule = state.rules.remove(selectedRule);
				waitingForResponse = true;
				Common.channel.sendToServer(new PacketHandler.DeleteRule(state.id, rule));
				updateScreen();
			}
		});
		// Runs last, once every button exists.
		updateScreen();
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int mouseX, int mouseY, int button)
	{
		// All mouse input goes to the rule list, and its return value says whether the event was
		// taken.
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
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY)
	{
		// The answers to requests only clear waitingForResponse, so the buttons follow each frame
		updateButtons();
		// The colour is reset to white so earlier drawing does not tint the texture.
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		list.drawBackground(mouseX, mouseY);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY)
	{
		// The group name, cut to fit an 8-pixel margin on each side.
		gui.text(this, state.name).truncateString(guiWidth - 16).drawString(8, 6, 0xFF404040);
		list.drawForeground(mouseX, mouseY);
	}

	@Override
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> stack)
	{
		// The client has nothing to refresh.
		if (isClient())
			return true;
		// Each container in the stack is cast to GroupView. The first one that fails stops the
		// loop, and the rest are not refreshed.
		for (StackableContainer c : stack)
			if (!((GroupView)c).refreshData(player))
				return false;
		return true;
	}
}
