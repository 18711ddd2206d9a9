package brad16840.common.permissions.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.gui.ContainerList;
import brad16840.common.gui.EmptyContainer;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionGroups;
import brad16840.common.permissions.gui.ClientState.PermissionRuleState;
import brad16840.common.permissions.gui.ClientState.PermissionState;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;

import net.minecraft.entity.player.EntityPlayer;

import org.lwjgl.opengl.GL11;

/**
 * Chooses the player or group of a rule of the group shown in groupView. ruleId is the rule's
 * temp id, 0 for a new rule (added after the group view's selected rule), -1 for the parent and
 * -2 for the owner; groups.allowState is 1 allow, 0 deny, -1 where that does not apply.
 */
public class RuleView extends EmptyContainer
{
	public GroupView groupView;
	public PermissionGroups groups;
	public int ruleId;
	public ContainerList list;

	// Which list is shown, and which list the selection is in
	public boolean playerListDisplayed = false;
	public boolean playerListSelected = false;
	public int selectedRow = 0;

	@SideOnly(Side.CLIENT)
	public ContainerButton listButton, allowButton, createButton, confirmButton;
	@SideOnly(Side.CLIENT)
	public ContainerTextField nameField;

	public RuleView(GroupView groupView, PermissionGroups groups, int ruleId)
	{
		super(176, 178);
		this.groupView = groupView;
		this.groups = groups;
		this.ruleId = ruleId;
		// The rule's current group starts selected
		if (groups.defaultGroup != null)
		{
			// A "P_" id is a player, so the player list is shown and selected.
			playerListDisplayed = playerListSelected = groups.defaultGroup.id.startsWith("P_");
			// Row 0 when the current group is not in the list.
			selectedRow = Math.max(shown().indexOf(groups.defaultGroup), 0);
		}
	}

	public ArrayList<PermissionGroupState> shown()
	{
		return playerListDisplayed ? groups.players : groups.groups;
	}

	public PermissionGroupState selected()
	{
		ArrayList<PermissionGroupState> l = playerListSelected ? groups.players : groups.groups;
		// A row past the end gives null, which turns confirm off.
		return selectedRow < l.size() ? l.get(selectedRow) : null;
	}

	/**
	 * Selects a row of the player list or of the group list.
	 */
	public void setSelection(boolean playerList, int row)
	{
		playerListSelected = playerList;
		selectedRow = row;
		updateScreen();
	}

	/**
	 * Brings the screen up to date with groups.
	 */
	public void updateScreen()
	{
		if (list == null)
			return;
		list.updateData();
		listButton.field_146126_j = new Translatable("gui.permissions." + (playerListDisplayed ? "players" : "groups")).translate();
		// Hidden for the owner and parent, where allow or deny does not apply.
		allowButton.field_146125_m = groups.allowState >= 0;
		allowButton.field_146126_j = new Translatable("gui.permissions." + (groups.allowState == 1 ? "allow" : "deny")).translate();
		confirmButton.field_146124_l = selected() != null;
	}

	/**
	 * Selects the group or player named in the text field, first asking the server to create it
	 * if the shown list lacks it.
	 */
	@SideOnly(Side.CLIENT)
	private void create()
	{
		String name = nameField.getText().trim();
		// A blank name does nothing.
		if (name.length() == 0)
			return;
		PermissionGroupState g = new PermissionGroupState(name, playerListDisplayed);
		// Added and sorted here before the server answers, so the row can be selected at once.
		if (!shown().contains(g))
		{
			shown().add(g);
			Collections.sort(shown());
			Common.channel.sendToServer(new PacketHandler.CreateGroup(g, playerListDisplayed));
		}
		nameField.setText("");
		// The row is looked up after the sort, since sorting moves it.
		setSelection(playerListDisplayed, shown().indexOf(g));
		list.scrollToVisible(selectedRow);
	}

	/**
	 * Applies the choice to the group view at once, sends it to the server and closes.
	 */
	@SideOnly(Side.CLIENT)
	private void confirm()
	{
		PermissionGroupState g = selected();
		PermissionState s = groupView.state;
		boolean allow = groups.allowState == 1;
		if (ruleId == 0)
		{
			// After the selected rule; at the start when none is selected
			int after = Math.min(groupView.selectedRule, s.rules.size() - 1);
			// The server is told what to insert after: 0 for the start, -1 for the separator,
			// otherwise that rule's temp id. Rule 2 with temp id 17 selected gives 17, and the new
			// rule goes in at 3.
			int atPos = after < 0 ? 0 : s.rules.get(after) == null ? -1 : s.rules.get(after).tempId;
			PermissionRuleState rule = new PermissionRuleState(g, allow);
			s.rules.add(after + 1, rule);
			groupView.selectedRule = after + 1;
			Common.channel.sendToServer(new PacketHandler.AddRule(s.id, atPos, g, allow, rule.tempId));
		}
		else
		{
			if (ruleId == -2)
				s.owner = g;
			else if (ruleId == -1)
				s.parent = g;
			for (PermissionRuleState r : s.rules)
			{
				if (r != null && r.tempId == ruleId)
				{
					r.group = g;
					r.allowed = allow;
				}
			}
			// ruleId goes with the edit, so -1 and -2 reach the server as parent and owner.
			Common.channel.sendToServer(new PacketHandler.EditRule(s.id, new PermissionRuleState(g, allow, ruleId)));
		}
		// The group view's buttons stay off until the server answers.
		groupView.waitingForResponse = true;
		gui.closeContainer(-1);
	}

	@SideOnly(Side.CLIENT)
	private ContainerButton button(int x, int y, int width, ContainerStack.Callback callback)
	{
		ContainerButton b = new ContainerButton(1, x, y, width, 16, "", callback);
		gui.addButton(b);
		return b;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons()
	{
		if (list == null)
			list = new ContainerList(this, 7, 38, 162, 96, new ContainerList.DataProvider(this)
			{
				public int size()
				{
					return shown().size();
				}

				public int getRowHeight(int row)
				{
					return 12;
				}

				public void drawRowForeground(int row, int x, int y, int width, int mouseX, int mouseY)
				{
					gui.text(RuleView.this, shown().get(row).name).truncateString(width - 4).drawString(x + 2, y + 2, 0xFF404040);
				}

				public void drawRowBackground(int row, int x, int y, int width, int mouseX, int mouseY)
				{
					if (row == selectedRow && playerListSelected == playerListDisplayed)
						gui.drawRectangle(RuleView.this, x, y, x + width, y + 12, 0xFF8B8B8B);
				}

				public void rowSelected(int row, boolean doubleClick, int mouseX)
				{
					setSelection(playerListDisplayed, row);
				}
			});
		list.addButtons();
		listButton = button(7, 18, 60, new ContainerStack.Callback()
		{
			public void call()
			{
				// Only the shown list changes; the selection stays where it was, and is only
				// highlighted while its list is shown.
				playerListDisplayed = !playerListDisplayed;
				// The lists differ in length, so the scroll starts again at the top.
				list.scrollPos = 0;
				updateScreen();
			}
		});
		allowButton = button(71, 18, 60, new ContainerStack.Callback()
		{
			public void call()
			{
				// Flips 1 and 0; the button is hidden when allowState is -1.
				groups.allowState = 1 - groups.allowState;
				updateScreen();
			}
		});
		// The field is made anew on every call, so its text is carried over.
		String text = nameField == null ? "" : nameField.getText();
		nameField = gui.addTextField(this, 8, 142, 100, 12);
		nameField.setText(text);
		createButton = button(111, 138, 58, new ContainerStack.Callback()
		{
			public void call()
			{
				create();
			}
		});
		createButton.field_146126_j = new Translatable("gui.permissions.create").translate();
		confirmButton = button(7, 158, 162, new ContainerStack.Callback()
		{
			public void call()
			{
				confirm();
			}
		});
		confirmButton.field_146126_j = new Translatable("gui.permissions.confirm").translate();
		updateScreen();
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char key, int keyCode)
	{
		// Typing goes to the focused name field
		return nameField.keyPressed(key, keyCode);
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
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY)
	{
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(GroupView.texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		list.drawBackground(mouseX, mouseY);
		nameField.drawBackground();
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY)
	{
		String title = ruleId == -2 ? "owner" : ruleId == -1 ? "parent" : "rule";
		gui.text(this, new Translatable("gui.permissions.choose." + title, groupView.state.name).translate()).truncateString(guiWidth - 16).drawString(8, 6, 0xFF404040);
		list.drawForeground(mouseX, mouseY);
	}

	/**
	 * Server side: sends the current choices; returns false if the player may no longer choose
	 * for the rule (the client is then told to close the view).
	 */
	public boolean refreshData(EntityPlayer player)
	{
		int stackPos = container == null ? -1 : container.stacks[0].indexOf(this);
		if (stackPos < 0)
			return false;
		PermissionGroup group = PermissionGroup.getGroup(player.field_70170_p, groupView.state.id);
		// -1 when the group is gone, which refuses below.
		int level = group == null ? -1 : group.getEditPrivilige(PermissionGroup.getPlayerPermission(player));
		// The owner and parent need level 0, a new rule a level at all, a rule one up to its place
		int place = ruleId < 0 ? 0 : ruleId == 0 ? Integer.MAX_VALUE : -1;
		// A rule not found keeps place at -1, so any level refuses it.
		for (int i = 0; ruleId > 0 && group != null && i < group.rules.size(); i++)
			if (group.rules.get(i) != null && group.rules.get(i).tempId == ruleId)
				place = i;
		// Level 2 may not choose for the rule at place 1.
		if (level < 0 || level > place)
		{
			Common.channel.sendToPlayer(player, new PacketHandler.UpdateClientRule(stackPos, null));
			return false;
		}
		// The choices are rebuilt, keeping the current group and the allow state.
		groups = PacketHandler.OpenRule.choices(player, groups.defaultGroup, groups.allowState);
		Common.channel.sendToPlayer(player, new PacketHandler.UpdateClientRule(stackPos, groups));
		return true;
	}

	@Override
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> stack)
	{
		if (isClient())
			return true;
		// Each view in the stack is assumed to be a RuleView; the first refusal stops the refresh.
		for (StackableContainer c : stack)
			if (!((RuleView)c).refreshData(player))
				return false;
		return true;
	}
}
