package brad16840.common;

import static org.junit.Assert.*;

import brad16840.common.gui.BlockSelector;
import brad16840.common.gui.NBTEditor;
import brad16840.common.gui.RecipeEditor;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import example.Example;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.world.WorldSettings;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * The item selector, recipe editor and NBT editor, driven through the client's screen.
 */
public class RecipeEditorTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static EntityPlayerMP player;
	private static Minecraft mc;

	// positions in the editor (container-relative)
	private static final int[] NEXT = {210, 90}, SAVE = {30, 91}, STATE = {80, 91}, COPY = {170, 90}, NBT = {88, 72},
			OUTPUT = {88, 53}, FILTER = {210, 26}, TYPE = {70, 15},
			INVOLVES = {160, 27}, SHAPES = {185, 47}, STATES = {185, 68};

	@BeforeClass
	public static void startGame() throws Exception
	{
		Example.loadMod(folder.getRoot());
		Example.startWorld(new File(folder.getRoot(), "saves/World"));
		player = Example.login("Player");
		mc = Minecraft.func_71410_x();
	}

	private static void tick()
	{
		mc.runTick();
		NetworkRegistry.pump();
	}

	private static ContainerStack clientStack()
	{
		return (ContainerStack)mc.field_71439_g.field_71070_bA;
	}

	/** GUI 1, then Ctrl+R in it. */
	private static void openEditor()
	{
		if(mc.field_71462_r != null)
			press(Keyboard.KEY_ESCAPE, (char)0);
		Common.channel.sendToServer(new PacketHandler.OpenItemOnServer("inventory"));
		NetworkRegistry.pump();
		Keyboard.setKeyDown(Keyboard.KEY_LCONTROL, true);
		press(19, (char)18);
		Keyboard.setKeyDown(Keyboard.KEY_LCONTROL, false);
	}

	private static void press(int key, char c)
	{
		Keyboard.addEvent(key, c, true);
		Keyboard.addEvent(key, c, false);
		tick();
	}

	private static void type(String text)
	{
		for(char c : text.toCharArray())
			Keyboard.addEvent(0, c, true);
		tick();
	}

	/** A click (press and release) at a point of a container, in display pixels as the host gives them. */
	private static void click(StackableContainer c, int[] at, int button)
	{
		ContainerStackGui gui = (ContainerStackGui)mc.field_71462_r;
		int x = (gui.getOffsetX(c) + at[0]) * mc.field_71443_c / gui.field_146294_l;
		int y = (gui.field_146295_m - 1 - gui.getOffsetY(c) - at[1]) * mc.field_71440_d / gui.field_146295_m;
		Mouse.addEvent(button, true, x, y, 0);
		Mouse.addEvent(button, false, x, y, 0);
		tick();
	}

	private static void click(StackableContainer c, int[] at)
	{
		click(c, at, 0);
	}

	private static int[] cell(int x, int y)
	{
		return new int[] {16 + 18 * x, 36 + 18 * y};
	}

	private static Object get(Object o, String name) throws Exception
	{
		Class<?> c = o.getClass();
		while(true)
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch(NoSuchFieldException e)
			{
				c = c.getSuperclass();
			}
		}
	}

	private static ItemStack[] grid(RecipeEditor editor) throws Exception
	{
		return (ItemStack[])get(get(editor, "recipeInventory"), "items");
	}

	private static String worldFile() throws Exception
	{
		return new String(Files.readAllBytes(new File(folder.getRoot(), "saves/World/overridden.drd").toPath()), StandardCharsets.UTF_8);
	}

	private static int searches;

	/** Chooses the first item the selector finds for the text (the search field clicked at another point each time: no double click). */
	private static void choose(BlockSelector selector, String text, int button)
	{
		click(selector, new int[] {80 + 40 * (searches++ % 2), 11});
		type("\u0001" + text);
		click(selector, new int[] {16, 31}, button);
	}

	private static void choose(BlockSelector selector, String text)
	{
		choose(selector, text, 0);
	}

	private static String lastChat()
	{
		return mc.field_71439_g.chatMessages.get(mc.field_71439_g.chatMessages.size() - 1).func_150260_c();
	}

	private static String repr(Object recipe)
	{
		return DynamicRecipes.getRepresentation((IRecipe)recipe);
	}

	/** The two recipes of the last OverrideRecipe sent to a player without a client here. */
	private static String lastOverride(EntityPlayerMP to)
	{
		List<FMLProxyPacket> sent = NetworkRegistry.getSentTo(to);
		CustomPacket.CustomPacketReader r = new CustomPacket.CustomPacketReader(sent.get(sent.size() - 1).payload().duplicate());
		r.readInt();
		return r.readString() + " -> " + r.readString();
	}

	@Test
	public void opEditsRecipesThroughTheEditor() throws Exception
	{
		EntityPlayerMP other = Example.login("Other");
		openEditor();
		ContainerStack server = (ContainerStack)player.field_71070_bA;
		assertTrue(server.getContainer(0) instanceof BlockSelector);
		assertTrue(server.getContainer(1) instanceof RecipeEditor);
		BlockSelector selector = (BlockSelector)clientStack().getContainer(0);
		RecipeEditor editor = (RecipeEditor)clientStack().getContainer(1);

		// filter by planks (searched for and chosen in the selector): the recipes that use or make them
		choose(selector, "planks");
		assertEquals(1, ((List)get(selector, "items")).size());
		assertEquals("minecraft:planks", get(editor, "selectedId"));
		click(editor, FILTER);
		List recipes = (List)get(editor, "recipes");
		assertEquals(4, recipes.size());
		for(Object r : recipes)
			assertTrue(repr(r), repr(r).contains("minecraft:planks"));

		// page to the stick recipe and copy it
		String stickRecipe = "minecraft:planks:* > 4xminecraft:stick:0 | 1010";
		for(int i = 0; i < 4 && !stickRecipe.equals(repr(get(editor, "currentRecipe"))); i++)
			click(editor, NEXT);
		assertEquals(stickRecipe, repr(get(editor, "currentRecipe")));
		click(editor, COPY);
		assertNull(get(editor, "currentRecipe"));
		assertEquals("minecraft:planks", UnknownItem.getItemDescriptor(grid(editor)[3]));

		// a shaped recipe: two sticks in the top right row (trimmed to a 2x2 square), two dirt out
		click(editor, cell(0, 0), 1);
		click(editor, cell(0, 1), 1);
		choose(selector, "stick");
		click(editor, cell(1, 0));
		click(editor, cell(2, 0));
		choose(selector, "dirt");
		click(editor, OUTPUT);
		click(editor, OUTPUT);
		click(editor, SAVE);
		String shaped = "minecraft:stick:0 > 2xminecraft:dirt:0 | 1100";
		assertTrue(DynamicRecipes.recipes.containsKey(shaped));
		assertTrue(CraftingManager.func_77594_a().func_77592_b().contains(DynamicRecipes.recipes.get(shaped)));
		assertTrue(worldFile().contains(shaped + "\n"));
		assertEquals("null -> " + shaped, lastOverride(other));
		assertEquals(shaped, repr(get(editor, "currentRecipe")));

		// the output's tag in the NBT editor, which the server stacks too: bad text is reported and changes nothing
		click(editor, NBT);
		assertTrue(server.getContainer(0) instanceof NBTEditor);
		NBTEditor nbtEditor = (NBTEditor)clientStack().getContainer(0);
		type("{display:");
		click(nbtEditor, new int[] {30, 39});
		assertEquals("That is not a valid NBT tag: {display:", lastChat());
		assertSame(nbtEditor, clientStack().getContainer(0));
		assertFalse(grid(editor)[9].func_77942_o());
		type("{Name:\"Grass\"}}");
		click(nbtEditor, new int[] {30, 39});
		assertSame(selector, clientStack().getContainer(0));
		assertTrue(server.getContainer(0) instanceof BlockSelector);
		assertEquals("Grass", grid(editor)[9].func_82833_r());

		// saving replaces the recipe
		click(editor, SAVE);
		String named = shaped.replace(" |", " {display:{Name:\"Grass\"}} |");
		assertEquals(named, repr(get(editor, "currentRecipe")));
		assertTrue(worldFile().contains(named + "\n"));
		assertFalse(worldFile().contains(shaped + "\n"));
		assertEquals(shaped + " -> " + named, lastOverride(other));

		// a copy of it made shapeless
		click(editor, COPY);
		click(editor, TYPE);
		click(editor, SAVE);
		String shapeless = "2xminecraft:stick:0 > 2xminecraft:dirt:0 {display:{Name:\"Grass\"}}";
		assertEquals(shapeless, repr(get(editor, "currentRecipe")));
		assertTrue(worldFile().contains(shapeless + "\n"));
		assertTrue(worldFile().contains(named + "\n"));

		// disable the vanilla stick recipe, then enable it again
		for(int i = 0; i < 6 && !stickRecipe.equals(repr(get(editor, "currentRecipe"))); i++)
			click(editor, NEXT);
		IRecipe vanilla = (IRecipe)get(editor, "currentRecipe");
		click(editor, STATE);
		assertFalse(CraftingManager.func_77594_a().func_77592_b().contains(vanilla));
		assertTrue(worldFile().contains("!" + stickRecipe + "\n"));
		assertEquals(stickRecipe + " -> null", lastOverride(other));
		assertEquals(Boolean.TRUE, get(editor, "isDisabled"));
		click(editor, STATE);
		assertTrue(CraftingManager.func_77594_a().func_77592_b().contains(vanilla));
		assertFalse(worldFile().contains(stickRecipe));
		assertEquals(Boolean.FALSE, get(editor, "isDisabled"));
	}

	private static boolean enabled(RecipeEditor editor, String button) throws Exception
	{
		return ((GuiButton)get(editor, button)).field_146124_l;
	}

	@Test
	public void whoMayOpenTheEditorAndANonOpOnlyReads() throws Exception
	{
		try
		{
			// not an op: the editor opens read-only; its buttons that change anything stay off
			Common.allowOpFunctionsInSinglePlayer = false;
			openEditor();
			ContainerStack server = (ContainerStack)player.field_71070_bA;
			BlockSelector selector = (BlockSelector)clientStack().getContainer(0);
			RecipeEditor editor = (RecipeEditor)clientStack().getContainer(1);
			assertTrue(server.getContainer(1) instanceof RecipeEditor);
			selector.setSelectedItem("minecraft:dirt", 0);
			click(editor, cell(0, 0));
			click(editor, OUTPUT);
			for(String button : new String[] {"saveButton", "nbtButton", "copyButton", "deleteButton", "shapelessButton"})
				assertFalse(button, enabled(editor, button));
			click(editor, SAVE);
			click(editor, NBT);
			assertFalse(DynamicRecipes.recipes.containsKey("minecraft:dirt:0 > minecraft:dirt:0 | 1"));
			assertSame(selector, clientStack().getContainer(0));
			assertTrue(server.getContainer(0) instanceof BlockSelector);

			// no editor when every editor needs an op, in adventure mode, or with the recipe editor disabled
			Common.allEditorsRequireOpPermission = true;
			openEditor();
			assertFalse(clientStack().getContainer(1) instanceof RecipeEditor);
			assertFalse(((ContainerStack)player.field_71070_bA).getContainer(1) instanceof RecipeEditor);
			Common.allowOpFunctionsInSinglePlayer = true;
			player.field_71134_c.func_73076_a(WorldSettings.GameType.ADVENTURE);
			openEditor();
			assertFalse(clientStack().getContainer(1) instanceof RecipeEditor);
			player.field_71134_c.func_73076_a(WorldSettings.GameType.SURVIVAL);
			Common.disableRecipeEditor = true;
			openEditor();
			assertFalse(clientStack().getContainer(1) instanceof RecipeEditor);
			Common.disableRecipeEditor = false;
			openEditor();
			assertTrue(clientStack().getContainer(1) instanceof RecipeEditor);
		}
		finally
		{
			Common.allowOpFunctionsInSinglePlayer = true;
			Common.allEditorsRequireOpPermission = false;
			Common.disableRecipeEditor = false;
			player.field_71134_c.func_73076_a(WorldSettings.GameType.SURVIVAL);
		}
	}

	/** A fresh editor: the items chosen in the selector put in the cells (the last one in the output), the type button clicked, saved. */
	private static String save(int typeClicks, Object... itemsAndCells) throws Exception
	{
		openEditor();
		BlockSelector selector = (BlockSelector)clientStack().getContainer(0);
		RecipeEditor editor = (RecipeEditor)clientStack().getContainer(1);
		for(int i = 0; i < typeClicks; i++)
			click(editor, TYPE);
		for(Object o : itemsAndCells)
		{
			if(o instanceof String)
				choose(selector, ((String)o).replace("*", ""), ((String)o).endsWith("*") ? 1 : 0);
			else
				click(editor, (int[])o);
		}
		click(editor, SAVE);
		return repr(get(editor, "currentRecipe"));
	}

	@Test
	public void theGridBecomesARecipeOfItsType() throws Exception
	{
		// shaped: the used cells' box, widened to a square that is moved back inside the grid
		assertEquals("minecraft:stick:0 > minecraft:dirt:0 | 0011", save(0, "stick", cell(1, 2), cell(2, 2), "dirt", OUTPUT));
		assertEquals("minecraft:coal:0 > minecraft:dirt:0 | 0101", save(0, "coal", cell(2, 0), cell(2, 1), "dirt", OUTPUT));
		assertEquals("minecraft:dirt:0 + minecraft:wool:* > minecraft:torch:0 | 1002", save(0, "wool*", cell(1, 1), "dirt", cell(0, 0), "torch", OUTPUT));

		// shapeless: positions don't matter; a wildcard selection stays one in the inputs, never in the output
		assertEquals("1xminecraft:stick:0 + 1xminecraft:wool:* > minecraft:wool:0", save(1, "stick", cell(2, 2), "wool*", cell(0, 0), OUTPUT));

		// furnace: the middle right cell holds the input
		String smelt = save(2, "wool*", cell(0, 0), cell(2, 1), "coal", OUTPUT);
		assertEquals("smelt minecraft:wool:* > minecraft:coal:0", smelt);
		assertTrue(DynamicRecipes.FurnaceRecipe.existingRecipes.get(smelt).enabled);
		assertTrue(worldFile().contains(smelt + "\n"));

		// nothing is sent without an output
		int recipes = DynamicRecipes.recipes.size();
		save(0, "dirt", cell(0, 0));
		assertEquals("That is not a valid recipe", lastChat());
		assertEquals(recipes, DynamicRecipes.recipes.size());
	}

	private static int listed(RecipeEditor editor) throws Exception
	{
		return ((List)get(editor, "recipes")).size();
	}

	@Test
	public void theFiltersChooseTheRecipesListed() throws Exception
	{
		openEditor();
		BlockSelector selector = (BlockSelector)clientStack().getContainer(0);
		RecipeEditor editor = (RecipeEditor)clientStack().getContainer(1);

		// by item, used or made: a filter's metadata matches a wildcard input, not another metadata
		selector.setSelectedItem("minecraft:planks", 1);
		click(editor, FILTER);
		assertEquals(3, listed(editor));
		click(editor, INVOLVES);
		assertEquals(3, listed(editor));
		click(editor, INVOLVES);
		assertEquals(0, listed(editor));
		selector.setSelectedItem("minecraft:planks", 32767);
		click(editor, FILTER);
		assertEquals(1, listed(editor));
		click(editor, INVOLVES);

		// by type (both, then furnace; shapeless lists neither, shaped the game's own furnace block recipe) and
		// state: the cobblestone furnace recipe is listed among the disabled ones once disabled
		selector.setSelectedItem("minecraft:cobblestone", 32767);
		click(editor, FILTER);
		assertEquals(2, listed(editor));
		click(editor, SHAPES);
		assertEquals(1, listed(editor));
		click(editor, NEXT);
		assertEquals("smelt minecraft:cobblestone:* > minecraft:stone:0", repr(get(editor, "currentRecipe")));
		click(editor, STATE);
		assertEquals(0, listed(editor));
		click(editor, STATES);
		assertEquals(1, listed(editor));
		click(editor, STATES);
		assertEquals(1, listed(editor));
		click(editor, STATE);
		click(editor, STATES);
		assertEquals(1, listed(editor));
		click(editor, SHAPES);
		assertEquals(0, listed(editor));
		click(editor, SHAPES);
		assertEquals(1, listed(editor));
		assertNotNull(FurnaceRecipes.func_77602_a().func_151396_a(new ItemStack(Blocks.field_150347_e)));
	}
}
