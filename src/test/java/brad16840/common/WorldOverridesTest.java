/*
 * Checks a saved world's recipe and custom item overrides, which are applied when the world
 * starts, changed live by ops over the network, saved back to its files and sent to a joining
 * client. The game loads once from a shared temporary folder that holds the global config and
 * three worlds. The tests then compare what crafting grids and furnace inputs produce, the saved
 * files, and the packets sent to other players. The game state is static and shared, so each test
 * resets the network record and starts its own world first.
 */
package brad16840.common;

import static org.junit.Assert.*;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import example.Example;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A world's overrides, applied on load and edited live by ops, and the join sync.
 */
public class WorldOverridesTest
{
	/**
	 * Class-wide, so one loaded game and its files serve both tests.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Written into both world A's and world C's overrides, and expected back word for word in A's
	 * saved file after edits, so this format must round-trip unchanged.
	 */
	private static final String TORCHES = "!minecraft:coal:* + minecraft:stick:* > 4xminecraft:torch:0 | 1020";

	/**
	 * Every file must exist before the mod loads, because loading reads the config, the global
	 * recipes and the custom items from this root. World A both disables and adds recipes. B only
	 * disables a smelt. C gives the join test a mix to sync.
	 */
	@BeforeClass
	public static void loadGame() throws Exception
	{
		write("config/bcmod.cfg", "general {", "B:allow_op_functions_in_single_player=false", "B:disable_item_restorers=true",
				"B:need_op_permission_to_use_any_editor=true", "}");
		write("config/Dynamic_Recipes/global.drd", "2xminecraft:stick > minecraft:torch", "!smelt minecraft:iron_ore > minecraft:iron_ingot");
		write("config/CustomItems.bcmod", "{id:\"test:base\",default:{kind:1}}");
		write("saves/A/overridden.drd", "2xminecraft:dirt > minecraft:chest", "!2xminecraft:stick:* > minecraft:torch:0", TORCHES,
				"!smelt minecraft:cobblestone > minecraft:stone", "smelt minecraft:iron_ore > minecraft:iron_ingot");
		write("saves/A/CustomItems.bcmod", "{id:\"test:gem\",default:{power:3}}");
		write("saves/B/overridden.drd", "!smelt minecraft:log > minecraft:coal:1");
		write("saves/C/overridden.drd", "minecraft:stone > minecraft:furnace", TORCHES, "!smelt minecraft:cobblestone > minecraft:stone");
		write("saves/C/CustomItems.bcmod", "{id:\"test:gem\",default:{power:3}}");
		Example.loadMod(folder.getRoot());
	}

	/**
	 * Overwrites the file and creates missing folders. Lines are joined with "\n" and there is no
	 * trailing newline.
	 */
	private static void write(String name, String... lines) throws Exception
	{
		File file = new File(folder.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Returns a sorted set without empty lines and "#" lines, so a saved file compares regardless
	 * of its header, line order or duplicates.
	 */
	private static TreeSet<String> read(String name) throws Exception
	{
		TreeSet<String> lines = new TreeSet<String>();
		for(String line : Files.readAllLines(new File(folder.getRoot(), name).toPath(), StandardCharsets.UTF_8))
			if(!line.isEmpty() && !line.startsWith("#"))
				lines.add(line);
		return lines;
	}

	/** What a few grids craft and a few stacks smelt to, then the custom item ids. */
	private static String results()
	{
		ItemStack stick = new ItemStack(Items.field_151055_y), dirt = new ItemStack(Blocks.field_150346_d), stone = new ItemStack(Blocks.field_150348_b);
		ItemStack planks = new ItemStack(Blocks.field_150344_f);
		ItemStack[][] grids = { { dirt, dirt }, { stone }, { stone, dirt }, { stick, stick }, { new ItemStack(Items.field_151044_h), null, null, stick },
				{ planks, null, null, planks } };
		String text = "";
		for(ItemStack[] slots : grids)
		{
			InventoryCrafting grid = new InventoryCrafting(null, 3, 3);
			for(int i = 0; i < slots.length; i++)
				grid.func_70299_a(i, slots[i]);
			// Each grid starts from an empty 3x3 filled from slot 0. A grid that crafts nothing
			// adds "null", so every expected string has one entry per grid.
			text += CraftingManager.func_77594_a().func_82787_a(grid, null) + " ";
		}
		for(ItemStack input : new ItemStack[] { new ItemStack(Blocks.field_150347_e), new ItemStack(Blocks.field_150366_p), new ItemStack(Blocks.field_150364_r) })
			text += FurnaceRecipes.func_77602_a().func_151396_a(input) + " ";
		// World A's result: dirt+dirt gives a chest, stick+stick gives null because A disables the
		// global torch line, cobblestone smelts to null, and the ids are test:base (global) plus
		// test:gem (A).
		return text + new TreeSet<String>(UnknownItem.customItems.keySet());
	}

	/** The client sends the message to the server; the network delivers it and what it sends back. */
	private static void send(MessageChannel.Message message)
	{
		Common.channel.sendToServer(message);
		NetworkRegistry.pump();
	}

	@Test
	public void worldLoadAppliesItsOverridesAndOpsEditThemLive() throws Exception
	{
		// Clears packets recorded by the other test, so the counts below start here.
		NetworkRegistry.reset();
		Example.startWorld(new File(folder.getRoot(), "saves/A"));
		assertEquals("1xtile.chest@0 null null null null 4xitem.stick@0 null 1xitem.ingotIron@0 1xitem.coal@1 [test:base, test:gem]", results());

		EntityPlayerMP player = Example.login("Player");
		EntityPlayerMP other = Example.login("Other");
		// Only packets added after `before` are checked, which keeps the join traffic out of the
		// comparison.
		List<FMLProxyPacket> kept = NetworkRegistry.getSentTo(other);
		int before = kept.size();
		NBTTagCompound item = (NBTTagCompound)JsonToNBT.func_150315_a("{id:\"test:new\",default:{x:1}}");
		// The player lacks permission here, so the next two edits change nothing and send the
		// other player nothing, as the two asserts after them show.
		send(new PacketHandler.OverrideRecipe(null, "minecraft:stone > minecraft:furnace"));
		send(new PacketHandler.OverrideCustomItem("test:new", item));
		assertEquals("1xtile.chest@0 null null null null 4xitem.stick@0 null 1xitem.ingotIron@0 1xitem.coal@1 [test:base, test:gem]", results());
		assertEquals(before, kept.size());

		// After this call the same kinds of edit take effect.
		Example.server.func_71203_ab().func_152605_a(player.func_146103_bH());
		// Replaces A's dirt recipe. Removing the old line puts the new output, an ender chest, in
		// its place.
		send(new PacketHandler.OverrideRecipe("2xminecraft:dirt:* > minecraft:chest:0", "2xminecraft:dirt > minecraft:ender_chest"));
		send(new PacketHandler.OverrideRecipe(null, "minecraft:stone > minecraft:furnace"));
		// A null new recipe removes planks to sticks. The recipe is not one of A's own lines, so
		// the save writes it back as a disabling "!" line.
		send(new PacketHandler.OverrideRecipe("minecraft:planks:* > 4xminecraft:stick:0 | 1010", null));
		send(new PacketHandler.OverrideCustomItem("test:new", item));
		// Even an op is refused while custom item editing is disabled. The flag is reset at once
		// so the later steps are unaffected.
		Common.disableCustomItemEditing = true;
		send(new PacketHandler.OverrideCustomItem("test:refused", item));
		Common.disableCustomItemEditing = false;
		assertEquals("1xtile.enderChest@0 1xtile.furnace@0 null null null null null 1xitem.ingotIron@0 1xitem.coal@1 [test:base, test:gem, test:new]",
				results());
		// The save adds the implied counts and damages, so "minecraft:stone > minecraft:furnace"
		// is written as "1xminecraft:stone:* > minecraft:furnace:0". The replaced chest line is
		// gone.
		assertEquals("[!2xminecraft:stick:* > minecraft:torch:0, " + TORCHES + ", !minecraft:planks:* > 4xminecraft:stick:0 | 1010"
				+ ", !smelt minecraft:cobblestone:* > minecraft:stone:0, 1xminecraft:stone:* > minecraft:furnace:0, "
				+ "2xminecraft:dirt:* > minecraft:ender_chest:0, smelt minecraft:iron_ore:* > minecraft:iron_ingot:0]", read("saves/A/overridden.drd").toString());
		// Only the world's own items are saved. test:base stays in the global file, and
		// test:refused never arrives.
		assertEquals("[{default:{power:3}, id:\"test:gem\"}, {default:{x:1}, id:\"test:new\"}]", read("saves/A/CustomItems.bcmod").toString());
		List<String> values = new ArrayList<String>();
		// Each accepted edit sends the other player one packet, four in all. The leading int is
		// skipped, and the string after it is the old recipe (normalised), null for a pure
		// addition, the removed recipe, or the item id.
		for(FMLProxyPacket packet : kept.subList(before, kept.size()))
		{
			CustomPacket.CustomPacketReader reader = new CustomPacket.CustomPacketReader(packet.payload().copy());
			reader.readInt();
			values.add(reader.readString());
		}
		assertEquals("[2xminecraft:dirt:* > minecraft:chest:0, null, minecraft:planks:* > 4xminecraft:stick:0 | 1010, test:new]", values.toString());

		// Undoes the permission given above, so the next edit is refused until
		// allowOpFunctionsInSinglePlayer lets it through.
		Example.server.func_71203_ab().func_152610_b(player.func_146103_bH());
		send(new PacketHandler.OverrideRecipe(null, "minecraft:stone + minecraft:dirt > minecraft:log"));
		assertTrue(results().startsWith("1xtile.enderChest@0 1xtile.furnace@0 null "));
		Common.allowOpFunctionsInSinglePlayer = true;
		send(new PacketHandler.OverrideRecipe(null, "minecraft:stone + minecraft:dirt > minecraft:log"));
		Common.allowOpFunctionsInSinglePlayer = false;
		assertTrue(results().startsWith("1xtile.enderChest@0 1xtile.furnace@0 1xtile.log@0 "));

		// Starting B drops everything from A, including the live edits. Stick+stick again gives
		// the global torch, cobblestone smelts to stone, iron ore gives null (global "!") and log
		// gives null (B), and only test:base is left.
		Example.startWorld(new File(folder.getRoot(), "saves/B"));
		assertEquals("null null null 1xtile.torch@0 4xtile.torch@0 4xitem.stick@0 1xtile.stone@0 null null [test:base]", results());
	}

	/** The crafting list, the recipe maps, smelting, custom items and the client's four settings. */
	private static String clientView()
	{
		// Every part is a sorted set, so the comparison ignores registration order. The four flags
		// are joined with no separator.
		TreeSet<String> list = new TreeSet<String>(), furnace = new TreeSet<String>(), items = new TreeSet<String>();
		for(IRecipe recipe : CraftingManager.func_77594_a().func_77592_b())
			list.add(DynamicRecipes.getRepresentation(recipe));
		for(Object o : FurnaceRecipes.func_77602_a().func_77599_b().entrySet())
			furnace.add(DynamicRecipes.FurnaceRecipe.getRecipe((ItemStack)((Map.Entry)o).getValue(), (ItemStack)((Map.Entry)o).getKey()).getRepresentation());
		for(NBTTagCompound tag : UnknownItem.customItems.values())
			items.add(DynamicRecipes.tagToString(tag));
		return list + "\n" + new TreeSet<String>(DynamicRecipes.recipes.keySet()) + "\n" + new TreeSet<String>(DynamicRecipes.disabledRecipes.keySet())
				+ "\n" + furnace + "\n" + items + "\n" + Common.disableItemRestorers + Common.disableChestOpening + Common.disableCraftingGui
				+ Common.allEditorsRequireOpPermission;
	}

	@Test
	public void joinGivesTheClientTheServersRecipesItemsFurnaceAndSettings()
	{
		NetworkRegistry.reset();
		// World C with the global config: item restorers disabled and editors needing op, with the
		// other two flags false.
		Example.startWorld(new File(folder.getRoot(), "saves/C"));
		String server = clientView();
		assertTrue(server, server.endsWith("truefalsefalsetrue") && server.contains("{default:{kind:1}, id:\"test:base\"}, {default:{power:3}, id:\"test:gem\"}"));

		// The client's own view starts out different from the server's.
		Common.disableItemRestorers = Common.allEditorsRequireOpPermission = false;
		Common.disableChestOpening = Common.disableCraftingGui = true;
		UnknownItem.customItems.clear();
		List<IRecipe> list = CraftingManager.func_77594_a().func_77592_b();
		for(Iterator<IRecipe> i = list.iterator(); i.hasNext();)
			if(i.next() instanceof DynamicRecipes.Recipe)
				i.remove();
		DynamicRecipes.recipes.clear();
		// Puts the disabled recipes back into the crafting list, so the sync must disable them
		// again, not only add the dynamic ones.
		list.addAll(DynamicRecipes.disabledRecipes.values());
		DynamicRecipes.disabledRecipes.clear();
		// Re-adds the cobblestone smelt that C disables.
		FurnaceRecipes.func_77602_a().func_151394_a(new ItemStack(Blocks.field_150347_e, 1, 32767), new ItemStack(Blocks.field_150348_b), 0F);
		assertNotEquals(server, clientView());

		Example.login("Player");
		assertEquals(server, clientView());
		// C's view: the furnace from stone, the global stick torch, TORCHES and the global iron
		// ore line both disabled, and A's dirt chest absent.
		assertEquals("null 1xtile.furnace@0 null 1xtile.torch@0 null 4xitem.stick@0 null null 1xitem.coal@1 [test:base, test:gem]", results());
	}
}
