package brad16840.common;

import static org.junit.Assert.*;

import brad16840.common.gui.ContainerList;
import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionGroup.ModeratorPermissionGroup;
import brad16840.common.permissions.PermissionPlayer;
import brad16840.common.permissions.PermissionRule;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionRuleState;
import brad16840.common.permissions.gui.GroupView;
import brad16840.common.permissions.gui.PlayerView;
import brad16840.common.permissions.gui.RuleView;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.relauncher.Side;

import example.Example;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * The permission screens, driven through the stack screen with two players, Player (the
 * local client, an op) and Other (a second server player).
 */
public class PermissionViewsTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static EntityPlayerMP player;

	@BeforeClass
	public static void startGame() throws Exception
	{
		Example.loadMod(folder.getRoot());
		Example.startWorld(new File(folder.getRoot(), "saves/World"));
		player = Example.login("Player");
		Example.login("Other");
		// Ops come from the server's ops list only
		Common.allowOpFunctionsInSinglePlayer = false;
		// Player is made an op; j10 takes this away and gives it back.
		Example.server.func_71203_ab().func_152605_a(player.func_146103_bH());
	}

	private static EntityPlayer client()
	{
		return Minecraft.func_71410_x().field_71439_g;
	}

	private static void onServer(Runnable work)
	{
		Side previous = FMLCommonHandler.instance().setEffectiveSide(Side.SERVER);
		work.run();
		FMLCommonHandler.instance().setEffectiveSide(previous);
		NetworkRegistry.pump();
	}

	private static PermissionGroup group(final String id)
	{
		final PermissionGroup[] g = new PermissionGroup[1];
		onServer(new Runnable()
		{
			public void run()
			{
				g[0] = PermissionGroup.getGroup(Example.serverWorld, id);
			}
		});
		return g[0];
	}

	/** One client frame (input, then drawing), then the network. */
	private static void tick()
	{
		Minecraft.func_71410_x().runTick();
		NetworkRegistry.pump();
	}

	private static void key(int code, char c)
	{
		// A press and a release, so each character is typed once.
		Keyboard.addEvent(code, c, true);
		Keyboard.addEvent(code, c, false);
		tick();
	}

	private static void type(String text)
	{
		for (char c : text.toCharArray())
			key(0, c);
	}

	/** A left click at a point of the screen (scaled coordinates), after a frame is drawn. */
	private static void clickAt(int x, int y)
	{
		tick();
		// Raw mouse coordinates count pixels from the bottom at twice the scaled size: scaled y 0
		// on a 240-high screen is raw 478.
		Mouse.addEvent(0, true, x * 2, (239 - y) * 2, 0);
		Mouse.addEvent(0, false, x * 2, (239 - y) * 2, 0);
		tick();
	}

	private static void click(GuiButton button)
	{
		// Clicks the button's centre.
		clickAt(button.field_146128_h + button.field_146120_f / 2, button.field_146129_i + button.field_146121_g / 2);
	}

	/** Clicks a row of a view's list, first turning the mouse wheel until the row shows. */
	private static void clickRow(StackableContainer view, ContainerList list, int row)
	{
		// Rejects an indexOf that found nothing.
		assertTrue(row >= 0);
		// At most 50 wheel turns each way, so a row that never shows cannot loop forever.
		for (int i = 0; i < 50 && list.getRowOffset(row) < list.scrollPos; i++)
			wheel(1);
		for (int i = 0; i < 50 && list.getRowOffset(row + 1) > list.scrollPos + list.height - 1; i++)
			wheel(-1);
		// The +10 and +7 offsets land inside the row.
		clickAt(view.gui.getOffsetX(view) + list.xPos + 10, view.gui.getOffsetY(view) + list.yPos + 7 + list.getRowOffset(row) - list.scrollPos);
	}

	private static void wheel(int delta)
	{
		// Button -1 is a wheel event alone, at the current mouse position.
		Mouse.addEvent(-1, false, Mouse.getX(), Mouse.getY(), delta);
		tick();
	}

	private static StackableContainer top(EntityPlayer p)
	{
		// Container 0 is the top of the stack.
		return ((ContainerStack)p.field_71070_bA).getContainer(0);
	}

	private static List<String> names(List<PermissionGroupState> groups)
	{
		List<String> names = new ArrayList<String>();
		for (PermissionGroupState g : groups)
			names.add(g.name);
		return names;
	}

	private static String rules(List<PermissionRuleState> rules)
	{
		String s = "";
		for (PermissionRuleState r : rules)
			s += r == null ? "| " : r.group.name + (r.allowed ? "+ " : "- ");
		return s.trim();
	}

	private static String serverRules(PermissionGroup g)
	{
		String s = "";
		for (PermissionRule r : g.rules)
			s += r == null ? "| " : r.group.name + (r.isAllowed ? "+ " : "- ");
		return s.trim();
	}

	/** The inventory key closes the top view (presses within 200 ms of the last close don't count). */
	private static void back()
	{
		try
		{
			// Waits 250 ms so the press is outside the 200 ms after the last close.
			Thread.sleep(250);
		}
		catch (InterruptedException e)
		{
		}
		key(Keyboard.KEY_E, 'e');
	}

	private static String lastChat()
	{
		return client().chatMessages.get(client().chatMessages.size() - 1).func_150260_c();
	}

	/** The server holds the group, owned by owner, with rules like "P_Player+", "G_Club-" or "|". */
	private static void makeGroup(final String name, final String owner, final int visibility, final String... rules)
	{
		onServer(new Runnable()
		{
			public void run()
			{
				PermissionGroup g = PermissionGroup.createGroup(Example.serverWorld, name, owner);
				g.visibility = visibility;
				g.rules.clear();
				for (String r : rules)
					g.rules.add(r.equals("|") ? null : new PermissionRule(PermissionGroup.getGroup(Example.serverWorld, r.substring(0, r.length() - 1)), r.endsWith("+")));
				g.markDirty(Example.serverWorld);
			}
		});
	}

	/** The inventory screen is opened and the permission key pressed in its player section. */
	private static PlayerView openPlayerView()
	{
		if (Minecraft.func_71410_x().field_71462_r != null)
			key(Keyboard.KEY_ESCAPE, (char)27);
		Common.channel.sendToServer(new PacketHandler.OpenItemOnServer("inventory"));
		NetworkRegistry.pump();
		key(Common.permissionKey.func_151463_i(), 'p');
		assertTrue(top(player) instanceof PlayerView);
		return (PlayerView)top(client());
	}

	/** The op's moderation switch, set as asked. */
	private static PlayerView moderate(PlayerView view, boolean on)
	{
		// allowState is -1 for a non-op (button hidden), 0 for an op not moderating, and 1 while
		// moderating.
		if ((view.data.allowState == 1) != on)
			click(view.moderateButton);
		assertEquals(on ? 1 : 0, view.data.allowState);
		return view;
	}

	private static GroupView openGroup(PlayerView view, String name)
	{
		clickRow(view, view.list, view.rows().indexOf(new PermissionGroupState(name, "G_" + name, 0, false)));
		click(view.openButton);
		assertTrue(top(player) instanceof GroupView);
		return (GroupView)top(client());
	}

	@Test
	public void j10PermissionScreens()
	{
		onServer(new Runnable()
		{
			public void run()
			{
				PermissionGroup.createGroup(Example.serverWorld, "Home", "Player");
			}
		});

		// Before Player is an op, in a world whose moderator group was never saved nor loaded
		Example.server.func_71203_ab().func_152610_b(player.func_146103_bH());
		// The moderator group is dropped from memory and from the world's data.
		PermissionData.groups.remove(ModeratorPermissionGroup.id);
		PermissionData.get(Example.serverWorld).permissions.remove(ModeratorPermissionGroup.id);
		PlayerView view = openPlayerView();
		assertEquals(-1, view.data.allowState);
		assertFalse(view.moderateButton.field_146125_m);
		assertTrue(names(view.data.owner).contains("Home"));

		// The op moderates: every group is theirs; then stops
		Example.server.func_71203_ab().func_152605_a(player.func_146103_bH());
		view = moderate(openPlayerView(), true);
		assertTrue(names(view.data.owner).contains("Moderators"));
		click(view.moderateButton);
		assertEquals(0, view.data.allowState);
		assertTrue(names(view.data.owner).contains("Home"));
		assertFalse(names(view.data.owner).contains("Moderators"));

		// Home's rule view makes the group Team and adds it after the separator
		GroupView groupView = openGroup(view, "Home");
		// adminLevel is the first rule index the player may edit, and -1 means none. An owner
		// edits from 0.
		assertEquals(0, groupView.state.adminLevel);
		// Row 0 is the separator, so the new rule goes after it at index 1.
		clickRow(groupView, groupView.list, 0);
		click(groupView.addButton);
		RuleView ruleView = (RuleView)top(client());
		find(ruleView, "Team");
		assertEquals("Team", ruleView.selected().name);
		// A positive tempId means the server made the group.
		assertTrue(ruleView.selected().tempId > 0);
		click(ruleView.confirmButton);
		assertSame(groupView, top(client()));
		assertEquals("| Team+", rules(groupView.state.rules));
		assertEquals("| Team+", serverRules(group("G_Home")));
		assertEquals(group("G_Home").rules.get(1).tempId, groupView.state.rules.get(1).tempId);

		// Back in the player view, Team is listed; its view adds Other allowed, then denied
		back();
		assertSame(view, top(client()));
		assertTrue(names(view.data.owner).contains("Team"));
		groupView = openGroup(view, "Team");
		clickRow(groupView, groupView.list, 0);
		click(groupView.addButton);
		ruleView = (RuleView)top(client());
		click(ruleView.listButton);
		find(ruleView, "Other");
		assertEquals("P_Other", ruleView.selected().id);
		click(ruleView.confirmButton);
		clickRow(groupView, groupView.list, 1);
		click(groupView.addButton);
		ruleView = (RuleView)top(client());
		click(ruleView.listButton);
		clickRow(ruleView, ruleView.list, names(ruleView.groups.players).indexOf("Other"));
		click(ruleView.allowButton);
		click(ruleView.confirmButton);
		assertEquals("| Other+ Other-", rules(groupView.state.rules));
		final PermissionGroup team = group("G_Team");
		assertEquals("| Other+ Other-", serverRules(team));

		// The deny rule moves up, the allow rule is deleted, the group is made visible to owners
		assertEquals(2, groupView.selectedRule);
		click(groupView.upButton);
		assertEquals("| Other- Other+", serverRules(team));
		clickRow(groupView, groupView.list, 2);
		click(groupView.deleteButton);
		assertEquals("| Other-", serverRules(team));
		assertEquals("| Other-", rules(groupView.state.rules));
		click(groupView.visibilityButton);
		// Visibility 0 shows a group to all, 1 to its members and 2 to owners only.
		assertEquals(2, team.visibility);
		assertEquals(2, groupView.state.visibility);

		// Other becomes the owner: Player's next edit is refused and the view shows the server's rules
		click(groupView.ownerButton);
		ruleView = (RuleView)top(client());
		assertEquals("Player", ruleView.selected().name);
		clickRow(ruleView, ruleView.list, names(ruleView.groups.players).indexOf("Other"));
		click(ruleView.confirmButton);
		assertEquals("P_Other", team.owner.getId());
		assertEquals("Other", groupView.state.owner.name);
		clickRow(groupView, groupView.list, 1);
		click(groupView.deleteButton);
		assertEquals("You don't have permission to delete this rule", lastChat());
		assertEquals("| Other-", rules(groupView.state.rules));
		assertEquals("| Other-", serverRules(team));
		// The refusal clears the waiting flag, so the view takes input again.
		assertFalse(groupView.waitingForResponse);
		clickRow(groupView, groupView.list, 1);
		click(groupView.upButton);
		assertEquals("You don't have permission to move this rule", lastChat());
		assertEquals("| Other-", rules(groupView.state.rules));
		assertEquals(1, groupView.selectedRule);

		// Team is no longer Player's, until moderation is on again; then Player disbands it
		back();
		assertFalse(names(view.data.owner).contains("Team"));
		click(view.moderateButton);
		assertEquals(1, view.data.allowState);
		assertTrue(names(view.data.owner).contains("Team"));
		groupView = openGroup(view, "Team");
		click(groupView.disbandButton);
		assertSame(view, top(client()));
		assertTrue(top(player) instanceof PlayerView);
		assertTrue(team.deleted);
		assertEquals("The group Team was disbanded", lastChat());
		assertFalse(names(view.data.owner).contains("Team"));
		// Disbanding Team also removes Home's rule that named it.
		assertEquals("|", serverRules(group("G_Home")));
		click(view.moderateButton);
		assertEquals(0, view.data.allowState);

		// Team's name makes a new group; the open rule view follows the server's choices, and
		// closes once Home is no longer Player's
		groupView = openGroup(view, "Home");
		click(groupView.addButton);
		ruleView = (RuleView)top(client());
		find(ruleView, "Team");
		assertFalse(group("G_Team").deleted);
		// The new group under Team's name is live and is the one selected.
		assertEquals(group("G_Team").tempId, ruleView.selected().tempId);
		makeGroup("Later", "Player", 1, "|");
		// The server answers with fresh lists; the open rule view gains Later and keeps its
		// selection.
		send(new PacketHandler.InventoryIdRequest("none", new ArrayList<Integer>(), new ArrayList<String>(), -1, -1));
		assertTrue(names(ruleView.groups.groups).contains("Later"));
		assertEquals("Team", ruleView.selected().name);
		// Once Home belongs to Other, the next refresh closes the screen.
		group("G_Home").owner = group("P_Other");
		send(new PacketHandler.InventoryIdRequest("none", new ArrayList<Integer>(), new ArrayList<String>(), -1, -1));
		assertNull(Minecraft.func_71410_x().field_71462_r);
	}

	private static void send(brad16840.common.MessageChannel.Message message)
	{
		Common.channel.sendToServer(message);
		NetworkRegistry.pump();
	}

	private static int fieldClicks = 0;

	/**
	 * Types a name into the rule view's field and presses its button. The field is clicked at
	 * another point each time: two clicks at one point within 600 ms select a word instead.
	 */
	private static void find(RuleView view, String name)
	{
		clickAt(view.nameField.xPos + 2 + fieldClicks++ % 50, view.nameField.yPos + 5);
		type(name);
		assertEquals(name, view.nameField.getText());
		click(view.createButton);
	}

	@Test
	public void editPrivilegeFollowsRulePositionAndSeparator()
	{
		// Admin rules come before the separator; the first matching one sets where Player may edit from
		makeGroup("Club", "Other", 1, "P_Third+", "P_Player+", "|", "P_Fourth-");
		// No admin rule matches, so a parent Player can edit lets them edit past the separator
		makeGroup("Guild", "Other", 1, "|", "P_Player+");
		group("G_Guild").parent = group("G_Club");
		makeGroup("Hall", "Other", 1, "|", "P_Player+");
		PlayerView view = moderate(openPlayerView(), false);
		assertTrue(names(view.data.admin).containsAll(java.util.Arrays.asList("Club", "Guild")));
		assertTrue(names(view.data.member).contains("Hall"));

		GroupView groupView = openGroup(view, "Club");
		// Player's rule at index 1 lets them edit from index 2: they may add after it but not
		// delete or move it.
		assertEquals(2, groupView.state.adminLevel);
		clickRow(groupView, groupView.list, 1);
		assertTrue(groupView.addButton.field_146124_l);
		assertFalse(groupView.deleteButton.field_146124_l || groupView.downButton.field_146124_l);
		clickRow(groupView, groupView.list, 0);
		assertFalse(groupView.addButton.field_146124_l);
		// A client that sends it anyway is refused
		send(new brad16840.common.permissions.PacketHandler.DeleteRule("G_Club", groupView.state.rules.get(1)));
		assertEquals("Third+ Player+ | Fourth-", serverRules(group("G_Club")));
		clickRow(groupView, groupView.list, 3);
		click(groupView.deleteButton);
		assertEquals("Third+ Player+ |", serverRules(group("G_Club")));
		clickRow(groupView, groupView.list, 2);
		// The separator is the last rule and cannot move down.
		click(groupView.downButton);
		assertEquals("Third+ Player+ |", rules(groupView.state.rules));
		assertEquals("Third+ Player+ |", serverRules(group("G_Club")));

		back();
		groupView = openGroup(view, "Guild");
		// No admin rule matches, but Player edits the parent Club, so they may edit from index 1,
		// after the separator.
		assertEquals(1, groupView.state.adminLevel);
		clickRow(groupView, groupView.list, 0);
		assertTrue(groupView.addButton.field_146124_l);
		assertFalse(groupView.downButton.field_146124_l);
		// Position 0 is before the separator, below Guild's adminLevel 1.
		send(new brad16840.common.permissions.PacketHandler.AddRule("G_Guild", 0, new PermissionGroupState("Other", true), true, -1));
		assertEquals("You don't have permission to add this rule", lastChat());
		assertEquals("| Player+", serverRules(group("G_Guild")));
		assertEquals("| Player+", rules(groupView.state.rules));

		back();
		groupView = openGroup(view, "Hall");
		// A member with no admin rule and no editable parent gets -1.
		assertEquals(-1, groupView.state.adminLevel);
		clickRow(groupView, groupView.list, 1);
		assertFalse(groupView.addButton.field_146124_l || groupView.editButton.field_146124_l || groupView.ownerButton.field_146124_l);
	}

	@Test
	public void ruleViewFindsOrCreatesGroupsAndPlayers()
	{
		makeGroup("Base", "Player", 1, "|");
		makeGroup("Secret", "Other", 2, "|");
		GroupView groupView = openGroup(moderate(openPlayerView(), false), "Base");
		click(groupView.addButton);
		RuleView ruleView = (RuleView)top(client());
		int shown = ruleView.groups.groups.size();
		assertFalse(names(ruleView.groups.groups).contains("Secret"));
		// A group the list holds is selected; one hidden from Player is not handed over, nor taken
		find(ruleView, "Base");
		assertEquals("G_Base", ruleView.selected().id);
		find(ruleView, "Secret");
		// The hidden group is neither added to the list nor given to Player.
		assertEquals(shown, ruleView.groups.groups.size());
		assertEquals("P_Other", group("G_Secret").owner.getId());
		// A new name makes a group owned by Player; a player name finds (or makes) the player
		find(ruleView, "Fresh");
		assertEquals("P_Player", group("G_Fresh").owner.getId());
		assertEquals(group("G_Fresh").tempId, ruleView.selected().tempId);
		click(ruleView.listButton);
		find(ruleView, "Newcomer");
		assertEquals("P_Newcomer", ruleView.selected().id);
		assertTrue(group("P_Newcomer") instanceof PermissionPlayer);
		assertEquals(group("P_Newcomer").tempId, ruleView.selected().tempId);
		find(ruleView, "Newcomer");
		// Finding a player again reuses the entry and does not add a second one.
		assertEquals(1, java.util.Collections.frequency(names(ruleView.groups.players), "Newcomer"));
	}

	@Test
	public void visibilityDecidesWhoSeesAGroup()
	{
		makeGroup("Open", "Other", 0, "|");
		makeGroup("Users", "Other", 1, "|", "P_Player+");
		makeGroup("Private", "Other", 1, "|");
		makeGroup("Owners", "Other", 2, "|", "P_Player+");
		makeGroup("Mine", "Player", 2, "|");
		PlayerView view = moderate(openPlayerView(), false);
		// A member sees a group visible to users, not one visible to owners only
		assertTrue(names(view.data.member).containsAll(java.util.Arrays.asList("Users", "Owners")));
		// A member may see a group visible to owners only, but not open it.
		clickRow(view, view.list, names(view.rows()).indexOf("Owners"));
		assertFalse(view.openButton.field_146124_l);
		send(new brad16840.common.permissions.PacketHandler.OpenGroup(0, new PermissionGroupState("Owners", false), false));
		assertEquals("You don't have permission to view this group", lastChat());
		assertTrue(top(player) instanceof PlayerView);
		// The server judges the request itself, whatever flag the client sends.
		send(new brad16840.common.permissions.PacketHandler.OpenGroup(0, new PermissionGroupState("Private", false), true));
		assertTrue(top(player) instanceof PlayerView);

		GroupView groupView = openGroup(view, "Mine");
		click(groupView.addButton);
		List<String> choices = names(((RuleView)top(client())).groups.groups);
		assertTrue(choices.containsAll(java.util.Arrays.asList("Open", "Users", "Mine")));
		assertFalse(choices.contains("Private") || choices.contains("Owners"));
		back();

		// Only the owner changes it, and a value out of range becomes 0
		send(new brad16840.common.permissions.PacketHandler.ChangeVisibility("G_Mine", 5));
		assertEquals(0, group("G_Mine").visibility);
		assertEquals(0, groupView.state.visibility);
		send(new brad16840.common.permissions.PacketHandler.ChangeVisibility("G_Owners", 0));
		assertEquals("You don't have permission to change the visibility of this group", lastChat());
		assertEquals(2, group("G_Owners").visibility);
	}
}
