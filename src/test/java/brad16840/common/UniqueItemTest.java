/*
 * Exercises unique items end to end through a test-only openable item, Pack, which reports unique
 * data, opens a nine-slot PackContainer and logs each open in the shared static calls list. Class
 * setup loads the mod, starts a world, logs in two server players and registers Pack, a load key
 * handler and an editor hook that also log to calls. Before each test, screens are closed, packets
 * pumped and the three players' main inventories emptied. Server work runs through onServer, which
 * switches the effective side and then pumps the network so the client sees the results.
 */
package brad16840.common;

import static org.junit.Assert.*;

import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionGroup.ModeratorPermissionGroup;
import brad16840.common.permissions.PermissionGroup.SpecialPermissionGroup;
import brad16840.common.permissions.PermissionPlayer;
import brad16840.common.permissions.PermissionRule;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;

import example.Example;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;

/**
 * Unique items and openable items through a dependent mod's own item (Pack: unique data, a nine-slot
 * inventory, opens in the stack), then the rules they rest on.
 */
public class UniqueItemTest
{
	/**
	 * One folder serves the whole class: it holds the mod's files and the save at saves/World, and
	 * JUnit creates it before startGame and removes it after the last test.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Key code bound to the load handler in startGame and passed to press; the tests only need the
	 * two to match.
	 */
	private static final int LOAD_KEY = 38;
	/**
	 * Event log filled by Pack.open, the editor hook and the custom click handler. It is cleared
	 * before each test, so assertions can rely on its order and on subList positions.
	 */
	private static final List<String> calls = new ArrayList<String>();
	/**
	 * A single instance, registered once in startGame; every pack stack in the tests is built from
	 * it.
	 */
	private static final Pack pack = new Pack();
	/**
	 * The tests pair player with clientPlayer(): server and client stacks in the same slot are
	 * expected to share an identifier.
	 */
	private static EntityPlayerMP player, other;

	/** The caller: a dependent mod's backpack. */
	private static class Pack extends UniqueItem implements UniqueItem.OpenableItem
	{
		public boolean hasUniqueData()
		{
			return true;
		}

		public boolean open(EntityPlayer player, ItemStack stack, World world)
		{
			// The world's field_72995_K flag picks the label. A server-side open of id X logs
			// "server open X", which the second test expects.
			calls.add((world.field_72995_K ? "client" : "server") + " open " + getIdentifier(stack));
			return true;
		}

		/**
		 * Returns null, so no container opens, when Common.ensureInventoryIdentifiers gives false
		 * for this stack; otherwise it builds a PackContainer keyed by the stack's current
		 * identifier.
		 */
		public StackableContainer openContainer(EntityPlayer player, IInventory inventory, int slot, ItemStack stack, int stackId)
		{
			if(!Common.ensureInventoryIdentifiers(player, inventory, stack, stackId, new ArrayList<String>()))
				return null;
			return new PackContainer(getIdentifier(stack));
		}

		/**
		 * Keeps the stack the caller asked for. In the second test, a plain click opens the pack
		 * in stack 1, while a shift click, or a plain click with Common.shiftOpensInSameStack set,
		 * opens it in stack 0.
		 */
		public Integer getPreferreredStack(ContainerStack container, int stackId)
		{
			return stackId;
		}

		/**
		 * Checks against the player's own field_71071_by with -1 as the stack id. On the client it
		 * is false until the server's identifier reply has been pumped back, then true.
		 */
		public boolean ensureInventoryIdentifiers(EntityPlayer player, ItemStack stack)
		{
			return Common.ensureInventoryIdentifiers(player, player.field_71071_by, stack, -1, new ArrayList<String>());
		}
	}

	/**
	 * One row of nine slots backed by a UniqueItemInventory keyed by the item identifier, so every
	 * container for the same id shows the same contents.
	 */
	private static class PackContainer extends StackableContainer
	{
		private final String id;
		private UniqueItemInventory inventory;

		PackContainer(String id)
		{
			super(176, 42);
			this.id = id;
		}

		public boolean initContainer(EntityPlayer player)
		{
			// Reuses the inventory already known for this player and id; on null, it makes a new
			// nine-slot one in the player's field_70170_p world. The slots sit in one row at x = 8
			// + i * 18 (slot 0 at 8, slot 8 at 152) and y 18.
			inventory = (UniqueItemInventory)UniqueItemInventory.getInventory(player, id);
			if(inventory == null)
				inventory = new UniqueItemInventory(player.field_70170_p, id, 9);
			for(int i = 0; i < 9; i++)
				addSlotToContainer(ContainerStack.ContainerSection.CHEST, new ContainerSlot(player, inventory, i, 8 + i * 18, 18));
			return true;
		}

		/**
		 * Casts every container to PackContainer, so the list must hold only PackContainers; each
		 * one's inventory is saved in list order.
		 */
		public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
		{
			for(StackableContainer c : containers)
				((PackContainer)c).inventory.saveInventory();
		}

		/**
		 * Always reports success without reloading anything.
		 */
		public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
		{
			return true;
		}

		public int getSlotCount()
		{
			return 9;
		}

		public void onClosed(EntityPlayer player)
		{
		}

		public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot)
		{
			return null;
		}

		public void drawBackground(int mouseX, int mouseY)
		{
		}

		/**
		 * assertOpenIn compares this with the expected item id, and expects "none" at that stack
		 * index once the container is closed.
		 */
		public String getId()
		{
			return id;
		}

		public int getRowSize()
		{
			return 9;
		}
	}

	@BeforeClass
	public static void startGame() throws Exception
	{
		// Order matters: the mod and world must exist before the logins, and both players before
		// Pack is registered and the hooks are installed.
		Example.loadMod(folder.getRoot());
		Example.startWorld(new File(folder.getRoot(), "saves/World"));
		player = Example.login("Player");
		other = Example.login("Other");
		GameRegistry.registerItem(pack.func_77655_b("pack"), "pack");
		Common.loadKeyBinding = new KeyBindingRegistry.KeyHandler(new KeyBinding("key.pack.load", LOAD_KEY, "Pack"))
		{
			public void keyPressed()
			{
				// Sends only when field_71462_r is null. At the end of the second test, with the
				// screen closed, this is what produces the entries without " in stack".
				if(Minecraft.func_71410_x().field_71462_r == null)
					Common.channel.sendToServer(new PacketHandler.OpenEditorWindow("loadbackpack", 0, false));
			}
		};
		// Matches only "loadbackpack". ArrayList.add returns true, so the && both logs and reports
		// the match, e.g. "client loadbackpack in stack" when a container is passed.
		PacketHandler.OpenEditorWindow.editors.add((name, id, container, p) -> name.equals("loadbackpack")
				&& calls.add((p.field_70170_p.field_72995_K ? "client " : "server ") + name + (container != null ? " in stack" : "")));
	}

	@Before
	public void emptyHandsAndScreens()
	{
		// The client screen is closed first and then pumped, so the server handles the close
		// before other.func_71128_l() and the emptying of the inventories.
		if(Minecraft.func_71410_x().field_71462_r != null)
			clientPlayer().func_71053_j();
		NetworkRegistry.pump();
		other.func_71128_l();
		for(EntityPlayer p : new EntityPlayer[] {player, other, clientPlayer()})
			Arrays.fill(p.field_71071_by.field_70462_a, null);
		calls.clear();
	}

	private static EntityPlayer clientPlayer()
	{
		return Minecraft.func_71410_x().field_71439_g;
	}

	private static UniqueItemData data(EntityPlayer p)
	{
		return UniqueItemData.get(p.field_70170_p);
	}

	private static void onServer(Runnable work)
	{
		// The previous side is restored in finally even when an assertion inside fails; the pump
		// after it runs only on a normal return and delivers packets the work queued.
		Side previous = FMLCommonHandler.instance().setEffectiveSide(Side.SERVER);
		try
		{
			work.run();
		}
		finally
		{
			FMLCommonHandler.instance().setEffectiveSide(previous);
		}
		NetworkRegistry.pump();
	}

	private static void press(int key)
	{
		// A key-down tick and then a key-up tick, followed by a pump so that a packet sent by the
		// handler reaches the server and any reply comes back.
		Keyboard.addEvent(key, ' ', true);
		Minecraft.func_71410_x().runTick();
		Keyboard.addEvent(key, ' ', false);
		Minecraft.func_71410_x().runTick();
		NetworkRegistry.pump();
	}

	/** The highest level hasRequiredPermission grants. */
	private static int level(EntityPlayer p, String id)
	{
		int level = 0;
		// Counts up while the next level is granted, stopping at 4 or at the first refusal. If
		// levels 1 and 2 pass and 3 fails, the result is 2.
		while(level < 4 && data(p).hasRequiredPermission(p, id, level + 1))
			level++;
		return level;
	}

	@Test
	public void newStackGetsItsIdAndItsDataFollowsTheServer()
	{
		// Separate stacks sit in slot 20 on each side. The client call returns false and sends the
		// request; after pumping, both carry the same 36-character id with owner "Player" and
		// client access 4.
		ItemStack serverStack = new ItemStack(pack), clientStack = new ItemStack(pack);
		player.field_71071_by.func_70299_a(20, serverStack);
		clientPlayer().field_71071_by.func_70299_a(20, clientStack);
		assertFalse(pack.ensureInventoryIdentifiers(clientPlayer(), clientStack));
		NetworkRegistry.pump();
		String id = UniqueItem.getIdentifier(serverStack);
		assertEquals(36, id.length());
		assertEquals(id, UniqueItem.getIdentifier(clientStack));
		assertEquals("Player", data(player).items.get(id).func_74779_i("owner"));
		assertEquals(4, data(clientPlayer()).items.get(id).func_74762_e("access"));
		assertTrue(pack.ensureInventoryIdentifiers(clientPlayer(), clientStack));

		// With the client's entry dropped, subscribing still delivers the server's later save:
		// five of Blocks.field_150346_d in slot 0 reach the client copy.
		data(clientPlayer()).items.remove(id);
		Common.channel.sendToServer(new PacketHandler.SubscribeToItem(id));
		NetworkRegistry.pump();
		assertTrue(data(clientPlayer()).isSubscribed(id));
		onServer(() -> {
			UniqueItemInventory inventory = new UniqueItemInventory(player.field_70170_p, id, 9);
			inventory.func_70299_a(0, new ItemStack(Blocks.field_150346_d, 5));
			inventory.saveInventory();
		});
		assertEquals(5, UniqueItemInventory.getInventory(clientPlayer(), id).func_70301_a(0).field_77994_a);

		// Other picked up a copy: he opens it in his stack but can't take from it.
		onServer(() -> {
			// Other's copy (func_77946_l) sits in slot 9, the first slot of container 1. The right
			// click opens it in place, so the same lookup then finds the pack's slot 0, and
			// without permission his left click leaves his cursor empty and the slot at 5.
			other.field_71071_by.func_70299_a(9, serverStack.func_77946_l());
			other.openGui("bcmod", 1, other.field_70170_p, 0, 0, 0);
			ContainerStack stack = (ContainerStack)other.field_71070_bA;
			assertTrue(stack.overrideRightClick(stack.getLocalSlot(stack.getContainer(1), 0).field_75222_d, 1, false, other));
			Slot slot = stack.getLocalSlot(stack.getContainer(1), 0);
			stack.func_75144_a(slot.field_75222_d, 0, 0, other);
			assertNull(other.field_71071_by.func_70445_o());
			assertEquals(5, slot.func_75211_c().field_77994_a);

			// A rule lets him in and Player opens it too: the dirt Other takes is gone from Player's view.
			PermissionGroup.getGroup(other.field_70170_p, "I_" + id).rules.add(new PermissionRule(PermissionGroup.getPlayerPermission(other), true));
			stack.updateContainers(other);
			player.openGui("bcmod", 1, player.field_70170_p, 0, 0, 0);
			ContainerStack mine = (ContainerStack)player.field_71070_bA;
			mine.overrideRightClick(mine.getLocalSlot(mine.getContainer(1), 11).field_75222_d, 1, false, player);
			stack.func_75144_a(stack.getLocalSlot(stack.getContainer(1), 0).field_75222_d, 0, 0, other);
			mine.func_75144_a(mine.getLocalSlot(mine.getContainer(1), 0).field_75222_d, 0, 0, player);
			assertEquals(5, other.field_71071_by.func_70445_o().field_77994_a);
			assertNull(player.field_71071_by.func_70445_o());
			player.func_71053_j();
		});
		// Player's screen gave his client copies of his stacks.
		clientPlayer().field_71071_by.func_70299_a(20, clientStack);

		// With ids shown, the tooltip contains "Id: " plus the id; with them hidden, it has a
		// single line.
		Common.hideUniqueItemIds = false;
		assertTrue(clientStack.func_82840_a(clientPlayer(), false).contains("Id: " + id));
		Common.hideUniqueItemIds = true;
		assertEquals(1, clientStack.func_82840_a(clientPlayer(), false).size());

		// Deleting the item's permission group marks the id as deleted on the client, so
		// ensureInventoryIdentifiers fails again. After pumping, both stacks share a fresh id with
		// access 4.
		onServer(() -> PermissionGroup.getGroup(player.field_70170_p, "I_" + id).deleteGroup(player.field_70170_p));
		assertTrue(data(clientPlayer()).isPermissionDeleted(clientPlayer(), id));
		assertFalse(pack.ensureInventoryIdentifiers(clientPlayer(), clientStack));
		NetworkRegistry.pump();
		String newId = UniqueItem.getIdentifier(clientStack);
		assertNotEquals(id, newId);
		assertEquals(newId, UniqueItem.getIdentifier(serverStack));
		assertEquals(4, data(clientPlayer()).items.get(newId).func_74762_e("access"));
	}

	@Test
	public void openableItemOpensInTheStackByClickKeyAndCallerHooks()
	{
		// Inventory slot 9 is the first slot of container 1, the slot rightClick uses.
		player.field_71071_by.func_70299_a(9, new ItemStack(pack));
		onServer(() -> player.openGui("bcmod", 1, player.field_70170_p, 0, 0, 0));
		ContainerStackGui gui = (ContainerStackGui)Minecraft.func_71410_x().field_71462_r;

		rightClick(gui, false);
		String id = UniqueItem.getIdentifier(player.field_71071_by.func_70301_a(9));
		assertOpenIn(gui, 1, id);
		rightClick(gui, true);
		assertOpenIn(gui, 0, id);
		// The flag is reset right after the click so that later tests keep the default behaviour.
		Common.shiftOpensInSameStack = true;
		rightClick(gui, false);
		Common.shiftOpensInSameStack = false;
		assertOpenIn(gui, 0, id);

		// With the stack screen open, the load key logs a server entry and then a client entry,
		// both marked " in stack".
		press(LOAD_KEY);
		assertEquals(Arrays.asList("server loadbackpack in stack", "client loadbackpack in stack"), calls);

		// A bare GuiContainer over the client's field_71069_bz with an empty background method,
		// whose slot 9 holds the pack.
		GuiContainer vanilla = new GuiContainer(clientPlayer().field_71069_bz)
		{
			protected void func_146976_a(float partialTicks, int mouseX, int mouseY)
			{
			}
		};
		vanilla.field_146297_k = Minecraft.func_71410_x();
		Slot slot = (Slot)clientPlayer().field_71069_bz.field_75151_b.get(9);
		// The handler is registered for the shifted click only. Once it is removed, the plain
		// click reaches Pack.open on the server. Entries 0 and 1 come from the load key, so these
		// are entries 2 and 3.
		ContainerStackGui.CustomMouseClickHandler handler = (p, item, shifted) -> calls.add("handler " + UniqueItem.getIdentifier(item) + " " + shifted);
		ContainerStackGui.customMouseClickHandlers.add(handler);
		assertTrue(ContainerStackGui.tryHandleMouseClick(slot, 9, 1, 1, vanilla));
		ContainerStackGui.customMouseClickHandlers.remove(handler);
		assertTrue(ContainerStackGui.tryHandleMouseClick(slot, 9, 1, 0, vanilla));
		NetworkRegistry.pump();
		assertEquals(Arrays.asList("handler " + id + " true", "server open " + id), calls.subList(2, 4));

		clientPlayer().func_71053_j();
		NetworkRegistry.pump();
		for(EntityPlayer p : new EntityPlayer[] {player, clientPlayer()})
		{
			// On both sides, selects slot 0 and moves the stack returned by func_70304_b(9) there,
			// so KEY_E and the load key act on the held pack with no screen open and log entries 4
			// to 6.
			p.field_71071_by.field_70461_c = 0;
			p.field_71071_by.func_70299_a(0, p.field_71071_by.func_70304_b(9));
		}
		press(Keyboard.KEY_E);
		press(LOAD_KEY);
		assertEquals(Arrays.asList("server open " + id, "server loadbackpack", "client loadbackpack"), calls.subList(4, 7));
	}

	/** Right-clicks the first slot of the player's section (inventory index 9). */
	private static void rightClick(ContainerStackGui gui, boolean shift)
	{
		Slot slot = gui.stack.getLocalSlot(gui.stack.getContainer(1), 0);
		// Button 1, with mode 1 for shift and 0 otherwise; pumping lets the server act before the
		// caller asserts.
		gui.func_146984_a(slot, slot.field_75222_d, 1, shift ? 1 : 0);
		NetworkRegistry.pump();
	}

	/** The item's container is open in that stack on both sides; then it is closed again. */
	private static void assertOpenIn(ContainerStackGui gui, int stackId, String id)
	{
		// Checks the client gui and the server container alike. Closing and pumping also puts the
		// player section back in that stack, so the next rightClick hits the pack again.
		assertEquals(id, gui.stack.getContainer(stackId).getId());
		assertEquals(id, ((ContainerStack)player.field_71070_bA).getContainer(stackId).getId());
		gui.closeContainer(stackId);
		NetworkRegistry.pump();
		assertEquals("none", ((ContainerStack)player.field_71070_bA).getContainer(stackId).getId());
	}

	@Test
	public void identifiersAreGivenOnceKeptAndFoundInNestedInventories()
	{
		// The slip: a request naming an unknown parent is skipped without misreading it.
		Common.channel.sendToServer(new PacketHandler.InventoryIdRequest("gone", new ArrayList<Integer>(Arrays.asList(1)), new ArrayList<String>(Arrays.asList("x")), 1, -1));
		NetworkRegistry.pump();

		onServer(() -> {
			World world = player.field_70170_p;
			ItemStack outer = new ItemStack(pack), inner = new ItemStack(pack), plain = new ItemStack(Blocks.field_150346_d);
			player.field_71071_by.func_70299_a(1, outer);
			player.field_71071_by.func_70299_a(2, plain);
			// A plain block stack gets null. A pack gets an id once, and asking again returns the
			// same id.
			assertNull(Common.requestInventoryIdentifier(player, player.field_71071_by, 2));
			String outerId = Common.requestInventoryIdentifier(player, player.field_71071_by, 1);
			assertEquals(outerId, Common.requestInventoryIdentifier(player, player.field_71071_by, 1));

			// Data lost: the id stays, its entry is made again, a stored permission keeps its owner.
			PermissionGroup permission = PermissionGroup.getGroup(world, "I_" + outerId);
			// Owner "P_Other" is stored and marked dirty before the items entry is removed. The
			// next request keeps outerId, rebuilds owner "Player" and the item descriptor, and
			// leaves the permission owner as it was.
			permission.owner = PermissionGroup.getGroup(world, "P_Other");
			permission.markDirty(world);
			data(player).items.remove(outerId);
			assertEquals(outerId, Common.requestInventoryIdentifier(player, player.field_71071_by, 1));
			assertEquals(Arrays.asList("Player", UniqueItem.getDescriptor(pack)), Arrays.asList(data(player).items.get(outerId).func_74779_i("owner"), data(player).items.get(outerId).func_74779_i("item")));
			assertEquals("P_Other", PermissionGroup.getGroup(world, "I_" + outerId).owner.getId());

			// Builds a loop: inner sits in outer's bag and a copy of outer in inner's bag. The
			// lookup for innerId still ends at outer's bag, and findItem gives null for an unknown
			// id.
			UniqueItemInventory bag = new UniqueItemInventory(world, outerId, 9);
			bag.func_70299_a(4, inner);
			String innerId = Common.requestInventoryIdentifier(player, bag, 4);
			bag.saveInventory();
			UniqueItemInventory innerBag = new UniqueItemInventory(world, innerId, 9);
			innerBag.func_70299_a(0, outer.func_77946_l());
			innerBag.saveInventory();
			assertEquals(outerId, ((UniqueItemInventory)UniqueItem.getInventoryContaining(player, innerId, null)).uuid);
			assertEquals(innerId, UniqueItem.getIdentifier(UniqueItem.findItem(player, innerId)));
			assertNull(UniqueItem.findItem(player, "missing"));

			// The 27-slot chest is reachable only through the provider registered below.
			InventoryBasic chest = new InventoryBasic("chest", false, 27);
			chest.func_70299_a(3, new ItemStack(pack));
			String chestId = Common.requestInventoryIdentifier(player, chest, 3);
			UniqueItem.registerBaseInventoryProvider(p -> chest);
			assertSame(chest, UniqueItem.getInventoryContaining(player, chestId, null));
		});
	}

	@Test
	public void accessLevelsFollowTheItemsPermission()
	{
		onServer(() -> {
			World world = other.field_70170_p;
			other.field_71071_by.func_70299_a(0, new ItemStack(pack));
			String id = Common.requestInventoryIdentifier(other, other.field_71071_by, 0);
			PermissionGroup item = PermissionGroup.getGroup(world, "I_" + id);
			PermissionPlayer me = PermissionGroup.getPlayerPermission(player);
			ModeratorPermissionGroup moderators = (ModeratorPermissionGroup)PermissionGroup.getGroup(world, ModeratorPermissionGroup.id);
			// Other owns the item, and Player, as a moderator, also gets 4 until moderation is
			// switched off.
			assertEquals(4, level(other, id));
			assertEquals(4, level(player, id));
			moderators.setModerationStatus(world, me, false);
			try
			{
				assertEquals(0, level(player, id));
				// One allow rule for Player gives 2; inserting a second at index 0 gives 3.
				item.rules.add(new PermissionRule(me, true));
				assertEquals(2, level(player, id));
				item.rules.add(0, new PermissionRule(me, true));
				assertEquals(3, level(player, id));
				item.rules.clear();
				// A null entry, a deny for Player and an allow-all leave Player at 0 and Other at
				// 4. Removing the deny leaves allow-all, which gives 2.
				item.rules.addAll(Arrays.asList(null, new PermissionRule(me, false), new PermissionRule(PermissionGroup.getGroup(world, SpecialPermissionGroup.allowId), true)));
				assertEquals(0, level(player, id));
				assertEquals(4, level(other, id));
				item.rules.remove(1);
				assertEquals(2, level(player, id));
				item.rules.remove(1);
				PermissionGroup friends = PermissionGroup.createGroup(world, "friends", "Other");
				friends.rules.add(new PermissionRule(me, true));
				// Inheriting from friends, which allows Player, gives 2; the deny group as parent
				// with visibility 0 gives 1.
				item.parent = friends;
				assertEquals(2, level(player, id));
				item.parent = PermissionGroup.getGroup(world, SpecialPermissionGroup.denyId);
				item.visibility = 0;
				assertEquals(1, level(player, id));
			}
			finally
			{
				// Restored in finally so that later tests again see Player at 4.
				moderators.setModerationStatus(world, me, true);
			}
			assertEquals(4, level(player, id));
		});
	}

	@Test
	public void permissionsAndItemDataSurviveSavingAndLoading()
	{
		onServer(() -> {
			World world = player.field_70170_p;
			player.field_71071_by.func_70299_a(3, new ItemStack(pack));
			String id = Common.requestInventoryIdentifier(player, player.field_71071_by, 3);
			PermissionGroup savers = PermissionGroup.createGroup(world, "savers", "Other");
			PermissionGroup item = PermissionGroup.getGroup(world, "I_" + id);
			item.rules.add(new PermissionRule(savers, false));
			item.parent = savers;
			item.visibility = 2;
			item.markDirty(world);

			NBTTagCompound permissions = new NBTTagCompound(), items = new NBTTagCompound();
			// Both data sets fill fresh tags. Copies (func_74737_b) of those tags go into new
			// objects, whose maps must equal the originals.
			PermissionData.get(world).func_76187_b(permissions);
			UniqueItemData.get(world).func_76187_b(items);
			PermissionData loaded = new PermissionData("bcmod_permissions");
			loaded.func_76184_a((NBTTagCompound)permissions.func_74737_b());
			UniqueItemData loadedItems = new UniqueItemData("bcmod_uniqueitems");
			loadedItems.func_76184_a((NBTTagCompound)items.func_74737_b());
			assertEquals(PermissionData.get(world).permissions, loaded.permissions);
			assertEquals(UniqueItemData.get(world).items, loadedItems.items);

			// The loaded objects are stored under the same names and the groups cache is cleared,
			// so getGroup must rebuild from loaded data; assertNotSame confirms it is a new
			// object.
			world.func_72823_a("bcmod_permissions", loaded);
			world.func_72823_a("bcmod_uniqueitems", loadedItems);
			PermissionData.groups.clear();
			loaded.loadAllPermissions(world);
			PermissionGroup again = PermissionGroup.getGroup(world, "I_" + id);
			assertNotSame(item, again);
			assertEquals(Arrays.asList("P_Player", "G_savers", "G_savers"), Arrays.asList(again.owner.getId(), again.parent.getId(), again.rules.get(1).group.getId()));
			assertFalse(again.rules.get(1).isAllowed);
			assertEquals(2, again.visibility);
			assertEquals("P_Other", PermissionGroup.getGroup(world, "G_savers").owner.getId());
		});
	}

	@Test
	public void groupChangesReachTheItemsSubscribers()
	{
		// A one-element array lets the lambda hand the identifier out.
		String[] id = new String[1];
		onServer(() -> {
			other.field_71071_by.func_70299_a(5, new ItemStack(pack));
			id[0] = Common.requestInventoryIdentifier(other, other.field_71071_by, 5);
			new UniqueItemInventory(other.field_70170_p, id[0], 9).saveInventory();
			PermissionGroup club = PermissionGroup.createGroup(other.field_70170_p, "club", "Other");
			club.rules.add(new PermissionRule(PermissionGroup.getPlayerPermission(player), true));
			club.markDirty(other.field_70170_p);
		});
		PermissionPlayer me = PermissionGroup.getPlayerPermission(player);
		ModeratorPermissionGroup moderators = (ModeratorPermissionGroup)PermissionGroup.getGroup(player.field_70170_p, ModeratorPermissionGroup.id);
		// Player's moderator status is switched off on the server for the test and restored in
		// finally.
		onServer(() -> moderators.setModerationStatus(player.field_70170_p, me, false));
		try
		{
			// Subscribing while not allowed gives level 0 and no inventory on the client.
			Common.channel.sendToServer(new PacketHandler.SubscribeToItem(id[0]));
			NetworkRegistry.pump();
			assertEquals(0, level(clientPlayer(), id[0]));
			assertNull(UniqueItemInventory.getInventory(clientPlayer(), id[0]));

			onServer(() -> {
				PermissionGroup item = PermissionGroup.getGroup(player.field_70170_p, "I_" + id[0]);
				// Allowing the club, which allows Player, and marking it dirty pushes level 2 and
				// the nine-slot inventory to the client. Deleting the club drops the level back to
				// 0.
				item.rules.add(new PermissionRule(PermissionGroup.getGroup(player.field_70170_p, "G_club"), true));
				item.markDirty(player.field_70170_p);
			});
			assertEquals(2, level(clientPlayer(), id[0]));
			assertEquals(9, UniqueItemInventory.getInventory(clientPlayer(), id[0]).func_70302_i_());
			onServer(() -> PermissionGroup.getGroup(player.field_70170_p, "G_club").deleteGroup(player.field_70170_p));
			assertEquals(0, level(clientPlayer(), id[0]));
			onServer(() -> PermissionGroup.getGroup(player.field_70170_p, "I_" + id[0]).deleteGroup(player.field_70170_p));
			assertTrue(data(clientPlayer()).isPermissionDeleted(clientPlayer(), id[0]));
		}
		finally
		{
			onServer(() -> moderators.setModerationStatus(player.field_70170_p, me, true));
		}
	}
}
