/*
 * Integration tests for stack screens against a running client and server world. Helpers place
 * blocks in both worlds, mirror inventory contents to the server player and the client's player,
 * and drive the client with synthetic mouse and keyboard events followed by a tick and
 * NetworkRegistry.pump(). Most asserts check that the server container and the screen's container
 * agree. A .drd recipe file is written before the mod loads so crafting can use it. Later tests
 * build ContainerStack objects directly to check chain order, slot mapping, layout and crafting
 * result rules without a screen.
 */
package brad16840.common;

import static org.junit.Assert.*;

import brad16840.common.gui.ArmorContainer;
import brad16840.common.gui.ChestContainer;
import brad16840.common.gui.CraftingContainer;
import brad16840.common.gui.EmptyContainer;
import brad16840.common.gui.PlayerContainer;

import cpw.mods.fml.common.network.NetworkRegistry;

import example.Example;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.tileentity.TileEntityEnderChest;
import net.minecraft.world.World;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Stack screens, crafting in a stack, the tooltip filter and mouse click handlers; then the rules
 * they rest on.
 */
public class StackScreensTest
{
	/**
	 * The world and config live in a folder created once for the class.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static EntityPlayerMP player;
	/**
	 * Block items are looked up once and compared by identity in assertSlot.
	 */
	private static final Item dirt = Item.func_150898_a(Blocks.field_150346_d);
	private static final Item log = Item.func_150898_a(Blocks.field_150364_r);
	private static final Item planks = Item.func_150898_a(Blocks.field_150344_f);

	@BeforeClass
	public static void startGame() throws Exception
	{
		// The recipe file is written before Example.loadMod so it is there when the mod starts; it
		// turns dirt plus a stick into 3 wool of damage 5.
		File recipes = new File(folder.getRoot(), "config/Dynamic_Recipes");
		recipes.mkdirs();
		Files.write(new File(recipes, "test.drd").toPath(), "minecraft:dirt + minecraft:stick > 3xminecraft:wool:5\n".getBytes(StandardCharsets.UTF_8));
		Example.loadMod(folder.getRoot());
		Example.startWorld(new File(folder.getRoot(), "saves/World"));
		player = Example.login("Player");
	}

	@After
	public void closeAndEmpty()
	{
		// The scrolling test shrinks the display height to 200, so it is put back to 480 here.
		mc().field_71440_d = 480;
		// Escape goes through key(), which ticks and pumps so the server closes its container too.
		if(mc().field_71462_r != null)
			key(Keyboard.KEY_ESCAPE);
		for(EntityPlayer p : both())
		{
			Arrays.fill(p.field_71071_by.field_70462_a, null);
			// Armour slots are emptied too, since the armour test moves pieces into them.
			Arrays.fill(p.field_71071_by.field_70460_b, null);
			p.field_71071_by.func_70437_b(null);
		}
	}

	@Test
	public void j5RightClickOpensChestsAndCraftingTableButNotABlockedChest() throws Exception
	{
		place(0, 64, 0, Blocks.field_150486_ae, TileEntityChest.class);
		((TileEntityChest)Example.serverWorld.func_147438_o(0, 64, 0)).func_70299_a(4, new ItemStack(dirt, 5));
		// The mod handles the click, so the vanilla controller reports false.
		assertFalse(rightClick(0, 64, 0));
		// A single chest gives 27 slots above the player's 36.
		opened(ChestContainer.class, 27);
		assertSlot(4, dirt, 5);
		key(Keyboard.KEY_ESCAPE);
		assertClosed();

		// The other half of a double chest shows the lower-coordinate half first.
		place(0, 64, 1, Blocks.field_150486_ae, TileEntityChest.class);
		rightClick(0, 64, 1);
		opened(ChestContainer.class, 54);
		assertSlot(4, dirt, 5);
		key(Keyboard.KEY_ESCAPE);

		place(3, 64, 0, Blocks.field_150477_bB, TileEntityEnderChest.class);
		rightClick(3, 64, 0);
		// The ender chest view is backed by the player's ender inventory object itself.
		assertSame(player.func_71005_bN(), ((ChestContainer)opened(ChestContainer.class, 27).getContainer(0)).inventory);
		key(Keyboard.KEY_ESCAPE);

		place(5, 64, 0, Blocks.field_150462_ai, null);
		rightClick(5, 64, 0);
		// A crafting container has 9 grid slots plus 1 result.
		opened(CraftingContainer.class, 10);
		key(Keyboard.KEY_ESCAPE);

		// Blocked: a solid block above the other half, then a sitting ocelot; a standing one lets it open.
		place(0, 65, 1, Blocks.field_150348_b, null);
		assertFalse(rightClick(0, 64, 0));
		assertClosed();
		// Air removes the blocking block.
		place(0, 65, 1, Blocks.field_150350_a, null);
		EntityOcelot ocelot = new EntityOcelot(Example.serverWorld);
		ocelot.func_70107_b(0.5, 65, 0.5);
		Example.serverWorld.func_72838_d(ocelot);
		ocelot.func_70904_g(true);
		rightClick(0, 64, 0);
		assertClosed();
		ocelot.func_70904_g(false);
		rightClick(0, 64, 0);
		opened(ChestContainer.class, 54);
		key(Keyboard.KEY_ESCAPE);
		// The ocelot is removed so it cannot block later clicks.
		Example.serverWorld.func_72900_e(ocelot);

		// The server's setting, and sneaking with an item in hand, leave the click to vanilla.
		Common.disableChestOpening = true;
		assertTrue(rightClick(0, 64, 0));
		Common.disableChestOpening = false;
		give(0, new ItemStack(dirt));
		// The client player sneaks with dirt in hand.
		client().func_70095_a(true);
		assertTrue(rightClick(0, 64, 0));
		client().func_70095_a(false);
		assertClosed();
	}

	@Test
	public void j5ClickAndShiftClickMoveStacksBetweenSectionsBothWays() throws Exception
	{
		place(10, 64, 0, Blocks.field_150486_ae, TileEntityChest.class);
		((TileEntityChest)Example.serverWorld.func_147438_o(10, 64, 0)).func_70299_a(0, new ItemStack(dirt, 5));
		rightClick(10, 64, 0);
		// Slot 0 is picked up and dropped into slot 27, the first player slot after the 27 chest
		// slots.
		click(0, 0, false);
		click(27, 0, false);
		assertSlot(0, null, 0);
		assertSlot(27, dirt, 5);
		click(27, 0, true);
		assertSlot(0, dirt, 5);
		assertSlot(27, null, 0);
		click(0, 0, true);
		assertSlot(27, dirt, 5);
		// Player section slot 0 maps to inventory index 9.
		assertSame(dirt, player.field_71071_by.func_70301_a(9).func_77973_b());
		key(Keyboard.KEY_ESCAPE);

		// GUI 1: each armour piece goes to the slot of its type; dirt goes nowhere.
		ItemStack helmet = wearable("helmet");
		give(9, helmet.func_77946_l());
		give(10, wearable("boots"));
		give(11, new ItemStack(dirt, 3));
		Common.channel.sendToServer(new PacketHandler.OpenItemOnServer("inventory"));
		NetworkRegistry.pump();
		// With 4 armour slots first, view slots 4, 5 and 6 are inventory indices 9, 10 and 11.
		opened(ArmorContainer.class, 4);
		click(4, 0, true);
		click(5, 0, true);
		click(6, 0, true);
		assertSlot(6, dirt, 3);
		for(EntityPlayer p : both())
		{
			// The helmet lands in index 39 and the boots in 36 on both sides, leaving index 9
			// empty.
			assertTrue(ItemStack.func_77989_b(helmet, p.field_71071_by.func_70301_a(39)));
			assertNotNull(p.field_71071_by.func_70301_a(36));
			assertNull(p.field_71071_by.func_70301_a(9));
		}
		// Shift-clicking armour slot 0 sends the helmet back to the first free main slot, index 9.
		click(0, 0, true);
		assertSlot(0, null, 0);
		assertTrue(ItemStack.func_77989_b(helmet, player.field_71071_by.func_70301_a(9)));
	}

	@Test
	public void j5InventoryKeyClosesTheTopContainerEscTheScreenAndTallScreensScroll() throws Exception
	{
		place(20, 64, 0, Blocks.field_150486_ae, TileEntityChest.class);
		place(20, 64, 1, Blocks.field_150486_ae, TileEntityChest.class);
		give(0, new ItemStack(Blocks.field_150462_ai));
		// At 200 pixels high the double chest screen is taller than the display, so it scrolls.
		mc().field_71440_d = 200;
		rightClick(20, 64, 0);
		ContainerStackGui gui = (ContainerStackGui)mc().field_71462_r;
		// 132 + 3 + 100 pixels on a 200-pixel display: centred at first, then 20 a wheel turn up to 20 past the end.
		assertEquals(17, gui.getScrollY());
		int top = gui.stack.func_75139_a(0).field_75221_f;
		// One wheel notch (-120) scrolls 20 down, moving the slot's screen y up by 20.
		Mouse.addEvent(-1, false, 400, 100, -120);
		mc().runTick();
		assertEquals(37, gui.getScrollY());
		assertEquals(top - 20, gui.stack.func_75139_a(0).field_75221_f);
		// Two more notches would reach 77, but the scroll stops at 55.
		Mouse.addEvent(-1, false, 400, 100, -240);
		mc().runTick();
		assertEquals(55, gui.getScrollY());

		// The crafting table in the hotbar opens a grid over the player section.
		click(54 + 27, 1, false);
		for(ContainerStack s : new ContainerStack[] {gui.stack, (ContainerStack)player.field_71070_bA})
		{
			assertTrue(s.getContainer(1) instanceof CraftingContainer);
			// 54 chest slots plus 10 crafting slots: the grid replaced the player's 36 slots.
			assertEquals(64, s.field_75151_b.size());
		}
		// The inventory key closes only the top container of that stack; the screen stays.
		key(Keyboard.KEY_E);
		assertSame(gui, mc().field_71462_r);
		for(ContainerStack s : new ContainerStack[] {gui.stack, (ContainerStack)player.field_71070_bA})
			assertTrue(s.getContainer(1) instanceof PlayerContainer);
		// Four Up presses bring the vertical scroll to -20 and leave horizontal at 0.
		for(int i = 0; i < 4; i++)
			key(Keyboard.KEY_UP);
		assertEquals(-20, gui.getScrollY());
		assertEquals(0, gui.getScrollX());

		// disable_inventory_crafting_interface: the right-click takes the item as vanilla does.
		Common.disableCraftingGui = true;
		Mouse.addEvent(-1, false, 400, 100, -360);
		mc().runTick();
		click(54 + 27, 1, false);
		Common.disableCraftingGui = false;
		assertTrue(gui.stack.getContainer(1) instanceof PlayerContainer);
		// With the grid disabled, the right-click puts the crafting table on the cursor instead.
		assertSame(Item.func_150898_a(Blocks.field_150462_ai), player.field_71071_by.func_70445_o().func_77973_b());
		key(Keyboard.KEY_ESCAPE);
		assertClosed();
	}

	@Test
	public void j6CraftingTableInAVanillaScreenOpensGui2AndCraftsVanillaAndDrdRecipes()
	{
		give(9, new ItemStack(Blocks.field_150462_ai));
		give(10, new ItemStack(log, 2));
		give(11, new ItemStack(dirt));
		hold(new ItemStack(Items.field_151055_y, 5));
		GuiContainer vanilla = vanillaInventory();
		// Button 1 on vanilla slot 9, the crafting table, is taken over and opens the grid.
		assertTrue(ContainerStackGui.tryHandleMouseClick(client().field_71069_bz.func_75139_a(9), 9, 1, 0, vanilla));
		NetworkRegistry.pump();
		opened(CraftingContainer.class, 10);
		// The 5 sticks on the cursor stay there on both sides through the switch.
		for(EntityPlayer p : both())
			assertEquals(5, p.field_71071_by.func_70445_o().field_77994_a);

		// Sticks go down in slot 20, then the 2 logs from slot 11 go into grid slot 0, making 4
		// planks in result slot 9.
		click(20, 0, false);
		click(11, 0, false);
		click(0, 0, false);
		assertSlot(9, planks, 4);
		// Taking the result uses one log and leaves the next 4 planks showing.
		click(9, 0, false);
		assertSlot(0, log, 1);
		assertSlot(9, planks, 4);
		click(21, 0, false);
		assertSlot(21, planks, 4);

		// The .drd recipe: the log goes back, dirt is shift-clicked in and one stick put beside it.
		click(0, 0, true);
		click(12, 0, true);
		click(20, 0, false);
		// A right-click in grid slot 1 lays one stick, and the other 4 go back to slot 20.
		click(1, 1, false);
		click(20, 0, false);
		assertSlot(0, dirt, 1);
		assertSlot(20, Items.field_151055_y, 4);
		assertSlot(9, Item.func_150898_a(Blocks.field_150325_L), 3);
		// Shift-clicking the result moves the wool out and uses up the grid, clearing slots 0 to
		// 9.
		click(9, 0, true);
		for(int i = 0; i < 10; i++)
			assertSlot(i, null, 0);
		for(EntityPlayer p : both())
			assertEquals(5, p.field_71071_by.func_70301_a(11).func_77960_j());
	}

	@Test
	public void j7TooltipFilterShowsOnlyTheChosenSections() throws Exception
	{
		ItemStack sword = new ItemStack(Items.field_151040_l, 1, 10);
		// The filter keeps only the display tag and durability; 240 / 250 comes from damage 10.
		sword.func_77982_d((NBTTagCompound)JsonToNBT.func_150315_a("{ench:[{id:16s,lvl:2s}],display:{Name:\"Blade\",Lore:[\"sharp\"]},tooltip-filter:{display-tag:1b,durability:1b}}"));
		assertEquals(Arrays.asList("\u00a7oBlade\u00a7r (#0267)", "\u00a75\u00a7osharp", "Durability: 240 / 250"), sword.func_82840_a(client(), true));
		// With only enchantments kept and advanced tooltips off, the name shows plain, followed by
		// Sharpness II.
		sword.func_77978_p().func_74782_a("tooltip-filter", JsonToNBT.func_150315_a("{enchantments:1b}"));
		assertEquals(Arrays.asList("Blade", "Sharpness II"), sword.func_82840_a(client(), false));
	}

	@Test
	public void j15CustomMouseClickHandlersGetOpenableItemsFirst()
	{
		// The handler records player, item and shift flag and returns true while fewer than 4
		// values have been recorded, so only its first call claims a click.
		final List<Object> seen = new ArrayList<Object>();
		ContainerStackGui.CustomMouseClickHandler handler = new ContainerStackGui.CustomMouseClickHandler()
		{
			public boolean handle(EntityPlayer p, ItemStack item, boolean shifted)
			{
				seen.addAll(Arrays.asList(p, item, shifted));
				return seen.size() < 4;
			}
		};
		ContainerStackGui.customMouseClickHandlers.add(handler);
		Backpack backpack = new Backpack();
		give(9, new ItemStack(backpack));
		GuiContainer vanilla = vanillaInventory();
		Slot slot = client().field_71069_bz.func_75139_a(9);
		// Click mode 1 is shifted; the handler claims it, so the backpack is not asked for
		// identifiers.
		assertTrue(ContainerStackGui.tryHandleMouseClick(slot, 9, 1, 1, vanilla));
		assertEquals(Arrays.asList(client(), slot.func_75211_c(), true), seen);
		assertEquals(0, backpack.asked);
		// The unshifted click reaches the backpack, which is asked once, and the click still
		// counts as handled.
		assertTrue(ContainerStackGui.tryHandleMouseClick(slot, 9, 1, 0, vanilla));
		assertEquals(1, backpack.asked);
		// Button 0 is not taken over.
		assertFalse(ContainerStackGui.tryHandleMouseClick(slot, 9, 0, 0, vanilla));
		// The handler list is static, so the handler is removed to keep it out of other tests.
		ContainerStackGui.customMouseClickHandlers.remove(handler);
	}

	@Test
	public void chainOrderDecidesWhatClosesByStackIdAndReplaceKeepsItsPlace()
	{
		// first sits at stack 0 and the player container at stack 1.
		StackableContainer first = new CraftingContainer(player), a = new EmptyContainer(), b = new EmptyContainer(), c = new ArmorContainer(player.field_71071_by);
		ContainerStack s = new ContainerStack(player, new StackableContainer[] {first, new PlayerContainer(player.field_71071_by)});
		// chainOrder records the stack id of each push in order, with null kept as given.
		s.addContainer(player, 1, a);
		s.addContainer(player, null, b);
		assertEquals(Arrays.asList(1, null), s.chainOrder);
		// b's push with a null id also went onto stack 1, which now holds two containers above its
		// base.
		assertEquals(2, s.stacks[1].size() - 1);
		// The group pushed after stack 1's own push is closed as a whole.
		s.closeContainer(player, 1);
		assertEquals(Arrays.asList(1), s.chainOrder);
		assertSame(first, s.getContainer(0));
		assertSame(a, s.getContainer(1));
		// After b is pushed on stack 0, closing stack 1 removes a while b stays in the chain.
		s.addContainer(player, 0, b);
		s.closeContainer(player, 1);
		assertEquals(Arrays.asList(0), s.chainOrder);
		assertTrue(s.getContainer(1) instanceof PlayerContainer);
		// Replacing keeps the chain entry and puts c at the top of stack 0; 4 armour plus 36
		// player slots result.
		s.replaceContainer(player, 0, c);
		assertEquals(Arrays.asList(0), s.chainOrder);
		assertSame(c, s.getContainer(0));
		assertEquals(4 + 36, s.field_75151_b.size());
		// Closing with -1 brings back first and does not close the whole stack; closing stack 1 at
		// its base then does.
		s.closeContainer(player, -1);
		assertSame(first, s.getContainer(0));
		assertFalse(s.hasClosed);
		s.closeContainer(player, 1);
		assertTrue(s.hasClosed);
		NetworkRegistry.pump();
	}

	@Test
	public void slotIndicesMapAcrossStacksAndTheLayoutFollowsTheTops()
	{
		PlayerContainer inventory = new PlayerContainer(player.field_71071_by);
		ContainerStack s = new ContainerStack(player, new StackableContainer[] {new ArmorContainer(player.field_71071_by), inventory});
		// Four armour slots come first, so player local 0 is view slot 4 and inventory index 9.
		assertSame(s.field_75151_b.get(4), s.getLocalSlot(inventory, 0));
		assertEquals(9, s.getLocalSlot(inventory, 0).getSlotIndex());
		CraftingContainer crafting = new CraftingContainer(player);
		// The 10 crafting slots on top of stack 0 shift the player section to start at view slot
		// 10.
		s.addContainer(player, 0, crafting);
		assertSame(s.field_75151_b.get(10), s.getLocalSlot(inventory, 0));
		// Crafting local slot 9 is the result slot backed by craftResult.
		assertSame(crafting.craftResult, s.getLocalSlot(crafting, 9).field_75224_c);
		// The player section has 36 local slots, 0 to 35, so 36 maps to nothing.
		assertNull(s.getLocalSlot(inventory, 36));
		assertEquals(1, ((StackableContainer.ContainerSlot)s.getLocalSlot(inventory, 0)).stackId);
		// Merging into player slots 0 to 35 puts the 3 dirt at inventory index 9.
		assertTrue(s.mergeItemStack(inventory, new ItemStack(dirt, 3), 0, 36, false));
		assertEquals(3, player.field_71071_by.func_70301_a(9).field_77994_a);
		assertNull(s.func_75139_a(46).func_75211_c());

		// Tops sit in a column 3 apart, each centred on the widest.
		assertEquals(Arrays.asList(0, 81), Arrays.asList(s.layout.containerOffsetY[0], s.layout.containerOffsetY[1]));
		assertEquals(181, s.layout.getTotalHeight());
		// addContainers adds another stack, after which the second section sits at x 88 and the
		// total height is 45.
		s.addContainers(player, new StackableContainer[] {new ArmorContainer(player.field_71071_by)});
		assertEquals(88, s.layout.containerOffsetX[1]);
		assertEquals(45, s.layout.getTotalHeight());
		assertTrue(s.layout.isTop(0));
		assertFalse(s.layout.isTop(1));
		assertEquals(4, s.getRowSize());
	}

	@Test
	public void chestInventoryIsRefusedWhenBlockedMissingOrNotAnInventory() throws Exception
	{
		// A chest block without a tile entity gives no inventory.
		Example.serverWorld.func_147449_b(40, 64, 0, Blocks.field_150486_ae);
		assertNull(inventory(40));
		place(40, 64, 0, Blocks.field_150486_ae, TileEntityChest.class);
		assertNotNull(inventory(40));
		// Dirt above the chest blocks it.
		place(40, 65, 0, Blocks.field_150346_d, null);
		assertNull(inventory(40));
		place(42, 64, 0, Blocks.field_150477_bB, null);
		assertNull(inventory(42));
		place(42, 64, 0, Blocks.field_150477_bB, TileEntityEnderChest.class);
		assertNotNull(inventory(42));
		place(42, 65, 0, Blocks.field_150348_b, null);
		assertNull(inventory(42));
		// A furnace block with a plain TileEntity gives null, but with a chest tile the tile
		// itself is returned, so the tile decides, not the block.
		place(44, 64, 0, Blocks.field_150460_al, TileEntity.class);
		assertNull(inventory(44));
		place(44, 64, 0, Blocks.field_150460_al, TileEntityChest.class);
		assertSame(Example.serverWorld.func_147438_o(44, 64, 0), inventory(44));
	}

	@Test
	public void theCraftResultIsTakenWholeSkippedByCollectingAndClosingGivesTheGridBack()
	{
		ContainerStack s = new ContainerStack(player, new StackableContainer[] {new CraftingContainer(player), new PlayerContainer(player.field_71071_by)});
		IInventory grid = ((CraftingContainer)s.getContainer(0)).craftMatrix;
		grid.func_70299_a(0, new ItemStack(log, 2));
		// Nothing may be put into the result slot.
		assertFalse(s.func_75139_a(9).func_75214_a(new ItemStack(planks)));
		// A right-click takes the whole result; collecting skips the result.
		s.func_75144_a(9, 1, 0, player);
		assertEquals(4, player.field_71071_by.func_70445_o().field_77994_a);
		// Mode 6 collecting from slot 10 leaves both the cursor and the result at 4.
		s.func_75144_a(10, 0, 6, player);
		assertEquals(4, player.field_71071_by.func_70445_o().field_77994_a);
		assertEquals(4, s.func_75139_a(9).func_75211_c().field_77994_a);
		// Closing empties the grid into the inventory: the remaining log goes to index 0.
		s.func_75134_a(player);
		assertNull(grid.func_70301_a(0));
		assertEquals(1, player.field_71071_by.func_70301_a(0).field_77994_a);

		// Closing unloads each container as part of its own stack, however deep it lies there.
		final List<Integer> unloadedFrom = new ArrayList<Integer>();
		s = new ContainerStack(player, new StackableContainer[] {new EmptyContainer(), new PlayerContainer(player.field_71071_by)});
		// The added container records its stackId when unloaded; closing reports 0, the stack it
		// was pushed onto.
		s.addContainer(player, 0, new EmptyContainer()
		{
			public void onUnload(EntityPlayer p)
			{
				unloadedFrom.add(stackId);
			}
		});
		s.func_75134_a(player);
		assertEquals(Arrays.asList(0), unloadedFrom);
	}

	/** A caller's openable item: it only counts the identifier checks. */
	private static class Backpack extends Item implements UniqueItem.OpenableItem
	{
		/**
		 * Counts calls to ensureInventoryIdentifiers.
		 */
		int asked;

		public boolean open(EntityPlayer p, ItemStack stack, World world) { return false; }

		public StackableContainer openContainer(EntityPlayer p, IInventory inventory, int slot, ItemStack stack, int stackId) { return null; }

		public Integer getPreferreredStack(ContainerStack container, int stackId) { return stackId; }

		public boolean ensureInventoryIdentifiers(EntityPlayer p, ItemStack stack)
		{
			asked++;
			return false;
		}
	}

	private static Minecraft mc() { return Minecraft.func_71410_x(); }

	private static EntityPlayer client() { return mc().field_71439_g; }

	private static void place(int x, int y, int z, Block block, Class<? extends TileEntity> tile) throws Exception
	{
		// Blocks and tiles go into both worlds so the client's clicks and the server's logic see
		// the same world.
		for(World w : new World[] {Example.serverWorld, Example.clientWorld})
		{
			w.func_147449_b(x, y, z, block);
			if(tile != null)
				w.func_147455_a(x, y, z, tile.newInstance());
		}
	}

	private static EntityPlayer[] both() { return new EntityPlayer[] {player, client()}; }

	/**
	 * Chests in these tests sit at y 64 and z 0.
	 */
	private static IInventory inventory(int x) { return ChestContainer.getInventory(player, Example.serverWorld, x, 64, 0); }

	private static void assertClosed()
	{
		assertNull(mc().field_71462_r);
		// Closed also means the server player's open container is back to its own inventory
		// container.
		assertSame(player.field_71069_bz, player.field_71070_bA);
	}

	private static boolean rightClick(int x, int y, int z)
	{
		// The vanilla controller right-clicks the top face (side 1) with the held item; its result
		// is returned after the pump.
		boolean vanilla = mc().field_71442_b.func_78760_a(client(), Example.clientWorld, client().func_71045_bC(), x, y, z, 1);
		NetworkRegistry.pump();
		return vanilla;
	}

	/** The same screen is open on both sides: its top container and its slot count. */
	private static ContainerStack opened(Class<?> top, int slots)
	{
		ContainerStack server = (ContainerStack)player.field_71070_bA;
		ContainerStack shown = ((ContainerStackGui)mc().field_71462_r).stack;
		// Window ids must match between server and screen.
		assertEquals(server.field_75152_c, shown.field_75152_c);
		for(ContainerStack s : new ContainerStack[] {server, shown})
		{
			assertTrue(top.isInstance(s.getContainer(0)));
			assertTrue(s.getContainer(1) instanceof PlayerContainer);
			// Each screen has the top's slots plus the player's 36.
			assertEquals(slots + 36, s.field_75151_b.size());
		}
		return server;
	}

	private static void assertSlot(int slot, Item item, int count)
	{
		for(ContainerStack s : new ContainerStack[] {(ContainerStack)player.field_71070_bA, ((ContainerStackGui)mc().field_71462_r).stack})
		{
			ItemStack stack = s.func_75139_a(slot).func_75211_c();
			// Items are compared by identity, and the count only when an item is expected.
			assertSame(item, stack == null ? null : stack.func_77973_b());
			if(item != null)
				assertEquals(count, stack.field_77994_a);
		}
	}

	/** A mouse click on a slot of the open screen, sent in display pixels (origin bottom-left). */
	private static void click(int slot, int button, boolean shift)
	{
		ContainerStackGui gui = (ContainerStackGui)mc().field_71462_r;
		Slot s = gui.stack.func_75139_a(slot);
		// Adding 8 aims at the middle of a 16-pixel slot, scroll offsets included.
		int x = gui.getOffsetX(null) + gui.getScrollX() + s.field_75223_e + 8;
		int y = gui.getOffsetY(null) + gui.getScrollY() + s.field_75221_f + 8;
		// Shift is held through the tick that handles the click, then released.
		Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, shift);
		x = x * mc().field_71443_c / gui.field_146294_l;
		// Scaled coordinates become display pixels with y flipped; with a scaled height of 240 and
		// a display of 480, y 100 becomes (240 - 1 - 100) * 2 = 278.
		y = (gui.field_146295_m - 1 - y) * mc().field_71440_d / gui.field_146295_m;
		Mouse.addEvent(button, true, x, y, 0);
		Mouse.addEvent(button, false, x, y, 0);
		mc().runTick();
		Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, false);
		NetworkRegistry.pump();
	}

	private static void key(int code)
	{
		Keyboard.addEvent(code, (char)0, true);
		Keyboard.addEvent(code, (char)0, false);
		mc().runTick();
		NetworkRegistry.pump();
	}

	private static void give(int index, ItemStack stack)
	{
		player.field_71071_by.func_70299_a(index, stack);
		// The client gets a copy; stack must not be null here.
		client().field_71071_by.func_70299_a(index, stack.func_77946_l());
	}

	private static void hold(ItemStack stack)
	{
		player.field_71071_by.func_70437_b(stack);
		client().field_71071_by.func_70437_b(stack.func_77946_l());
	}

	private static ItemStack wearable(String type) throws Exception
	{
		ItemStack stack = new ItemStack(Common.unknownItem);
		stack.func_77982_d((NBTTagCompound)JsonToNBT.func_150315_a("{canWear:{" + type + ":{}}}"));
		return stack;
	}

	/** The player's own inventory screen, as vanilla shows it. */
	private static GuiContainer vanillaInventory()
	{
		// The background draw is left empty, so the screen draws no background of its own.
		GuiContainer screen = new GuiContainer(client().field_71069_bz)
		{
			protected void func_146976_a(float partialTicks, int x, int y)
			{
			}
		};
		// Displayed as the current screen before clicks are handed to tryHandleMouseClick.
		mc().func_147108_a(screen);
		return screen;
	}
}
