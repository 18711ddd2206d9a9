/*
 * Loads the mod once for the whole class, after writing recipe files and a custom item file and
 * hooking a log handler and a recipe instantiator. Post-init reads those files, so all setup must
 * come before Example.loadMod. The tests then check crafting and smelting results, error reports,
 * item text parsing, recipe validation, overrides and their undoing, sorting and durability
 * combining. They share the one loaded game and the static recipe tables in DynamicRecipes. A test
 * that changes those tables, such as the sort test, leaves its changes in place for any test that
 * runs after it.
 */
package brad16840.common;

import static org.junit.Assert.*;

import example.Example;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraftforge.oredict.ShapedOreRecipe;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Recipe files read by post-init and the recipe part of the library API, then the rules they rest on.
 */
public class DynamicRecipesTest
{
	/**
	 * A class rule gives one folder for all tests, because the game is loaded only once, in
	 * loadGame.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every record sent to the "FML" logger during loading lands here;
	 * recipeFilesLoadAtPostInitAndCraft searches it for the file error reports.
	 */
	private static final List<LogRecord> log = new ArrayList<LogRecord>();
	// Held here: java.util.logging keeps loggers only weakly, and FMLLog asks for "FML" later.
	private static final java.util.logging.Logger fmlLog = java.util.logging.Logger.getLogger("FML");
	/**
	 * Set by the instantiator: the file names it was handed, and whether DynamicRecipes.recipes
	 * was already filled when it ran.
	 */
	private static List<String> instantiatorFiles;
	private static boolean readBeforeInstantiator;
	/**
	 * Representations returned by buildRecipe, appended in call order.
	 */
	private static final ArrayList<String> built = new ArrayList<String>();

	private static final ItemStack STICK = new ItemStack(Items.field_151055_y), COAL = new ItemStack(Items.field_151044_h);
	private static final ItemStack DIRT = new ItemStack(Blocks.field_150346_d), PLANKS = new ItemStack(Blocks.field_150344_f);
	private static final ItemStack COBBLE = new ItemStack(Blocks.field_150347_e), STONE = new ItemStack(Blocks.field_150348_b);
	private static final ItemStack IRON_ORE = new ItemStack(Blocks.field_150366_p);
	/**
	 * Recipe texts in the form the code prints them, used as keys into the recipe tables. In a
	 * pattern such as "1010" each digit names an input, counted from 1, with 0 for an empty slot.
	 * Four digits make a 2x2 grid, so in "1010" planks sit above planks.
	 */
	private static final String TORCH_FROM_STICKS = "2xminecraft:stick:* > minecraft:torch:0";
	private static final String VANILLA_STICKS = "minecraft:planks:* > 4xminecraft:stick:0 | 1010";
	private static final String VANILLA_TORCHES = "minecraft:coal:* + minecraft:stick:* > 4xminecraft:torch:0 | 1020";

	@BeforeClass
	public static void loadGame() throws Exception
	{
		File config = new File(folder.getRoot(), "config");
		write(new File(config, "Dynamic_Recipes/a.drd"), "# recipes", "2xminecraft:stick > minecraft:torch",
				"minecraft:dirt + minecraft:wool:5 > 3xminecraft:wool:12 {display:{Name:\"Grass\"}} | 1200",
				"smelt minecraft:dirt > minecraft:stone", "smelt minecraft:dirt", "minecraft:dirt > minecraft:stone | 12",
				"minecraft:wool:* + minecraft:cobblestone > minecraft:log", "!" + VANILLA_STICKS, "!smelt minecraft:iron_ore > minecraft:iron_ingot");
		// test:gem is not a registered item, so that recipe's output becomes the unknown-item
		// placeholder.
		write(new File(config, "Dynamic_Recipes/b.drd"),
				"minecraft:iron_sword + minecraft:stick > minecraft:iron_sword {combineDurability:{overrideDurabilityFor:{minecraft.stick:40}}}",
				"minecraft:coal:* + minecraft:dirt > test:gem", "2xminecraft:iron_sword > minecraft:iron_sword {combineDurability:{}} | 1100");
		// This file must stay out of Common.drdFilenames, and its dirt-to-chest recipe must not
		// craft; both are checked below.
		write(new File(config, "Dynamic_Recipes/overridden.drd"), "minecraft:dirt > minecraft:chest");
		// Gives test:gem the default tag {power:3}, which the crafted gem must carry.
		write(new File(config, "CustomItems.bcmod"), "{id:\"test:gem\",default:{power:3}}");
		fmlLog.addHandler(new StreamHandler()
		{
			public void publish(LogRecord record)
			{
				log.add(record);
			}
		});
		// Registered before the load so that post-init calls it.
		Common.recipeInstantiators.add(new Common.RecipeInstantiator()
		{
			public void instantiateRecipes(ArrayList<String> filenames)
			{
				instantiatorFiles = new ArrayList<String>(filenames);
				readBeforeInstantiator = !DynamicRecipes.recipes.isEmpty();
				// The pattern digits index the inputs in order, so cobblestone (1) surrounds coal
				// (2) in a 3x3 grid. The expected representation shows both inputs with wildcard
				// metadata.
				DynamicRecipes.buildRecipe(built, Blocks.field_150477_bB, "111121111", Blocks.field_150347_e, Items.field_151044_h);
				// The expected representation shows the count 3 applied to the stick and the
				// string "4" as the wool's metadata. No pattern is given, so the recipe is
				// shapeless.
				DynamicRecipes.buildRecipe(built, new ItemStack(Blocks.field_150325_L, 2, 14), 3, Items.field_151055_y, Blocks.field_150325_L, "4");
			}
		});
		Example.loadMod(folder.getRoot());
	}

	private static void write(File file, String... lines) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	private static ItemStack wool(int colour)
	{
		return new ItemStack(Blocks.field_150325_L, 1, colour);
	}

	private static InventoryCrafting grid(ItemStack... slots)
	{
		// Slots fill row by row: index i goes to row i/3 and column i%3. Each stack is copied, so
		// crafting can't change the shared constants.
		InventoryCrafting grid = new InventoryCrafting(null, 3, 3);
		for(int i = 0; i < slots.length; i++)
			grid.func_70299_a(i, slots[i] == null ? null : slots[i].func_77946_l());
		return grid;
	}

	private static ItemStack crafted(ItemStack... slots)
	{
		return CraftingManager.func_77594_a().func_82787_a(grid(slots), null);
	}

	private static String craft(ItemStack... slots)
	{
		// Gives "null" when nothing matches; otherwise it gives the stack's text, such as
		// "1xtile.torch@0".
		return String.valueOf(crafted(slots));
	}

	private static String smelt(ItemStack stack)
	{
		return String.valueOf(FurnaceRecipes.func_77602_a().func_151396_a(stack));
	}

	private static String error(String line)
	{
		try
		{
			DynamicRecipes.evaluateRecipe(line);
			return "no error";
		}
		catch(DynamicRecipes.DynamicRecipeException e)
		{
			return e.getMessage();
		}
	}

	@Test
	public void recipeFilesLoadAtPostInitAndCraft()
	{
		assertEquals(new HashSet<String>(Arrays.asList("a.drd", "b.drd")), new HashSet<String>(Common.drdFilenames));
		// In order: dirt alone makes nothing, because the invalid line and overridden.drd add no
		// recipe. Diagonal sticks make a torch (shapeless). Dirt above wool fails the 1200 shape.
		// Any wool with cobblestone makes a log. Planks above planks make nothing, because vanilla
		// sticks are off. Coal above stick still makes 4 torches. Dirt smelts to stone, iron ore
		// smelts to nothing (disabled), and cobblestone still smelts to stone.
		assertEquals("null 1xtile.torch@0 null 1xtile.log@0 1xtile.log@0 null 4xtile.torch@0 1xtile.stone@0 null 1xtile.stone@0", craft(DIRT) + " "
				+ craft(STICK, null, null, null, STICK) + " " + craft(DIRT, null, null, wool(5)) + " " + craft(wool(9), null, COBBLE) + " "
				+ craft(COBBLE, wool(0)) + " " + craft(PLANKS, null, null, PLANKS) + " " + craft(COAL, null, null, STICK) + " " + smelt(DIRT) + " "
				+ smelt(IRON_ORE) + " " + smelt(COBBLE));
		// The 1200 shape matches side by side in either order and moved to another row, so shaped
		// recipes shift and mirror. The display name comes from the output tag.
		for(ItemStack shaped : new ItemStack[] { crafted(DIRT, wool(5)), crafted(wool(5), DIRT), crafted(null, null, null, null, DIRT, wool(5)) })
			assertEquals("3xtile.cloth@12 Grass", shaped + " " + shaped.func_82833_r());
		// An iron sword has 250 durability. Damage 200 leaves 50, and the stick counts 40, so 90
		// remains and the damage is 250 - 90 = 160.
		ItemStack sword = crafted(new ItemStack(Items.field_151040_l, 1, 200), STICK);
		assertEquals("160 {durability:250}", sword.func_77960_j() + " " + DynamicRecipes.tagToString(sword.func_77978_p()));
		// 50 + 150 = 200 durability left, so the damage is 50.
		sword = crafted(new ItemStack(Items.field_151040_l, 1, 200), new ItemStack(Items.field_151040_l, 1, 100));
		assertEquals("50 {durability:250}", sword.func_77960_j() + " " + DynamicRecipes.tagToString(sword.func_77978_p()));
		ItemStack gem = crafted(DIRT, COAL);
		assertSame(Common.unknownItem, gem.func_77973_b());
		assertEquals("{id:\"test:gem\", power:3}", DynamicRecipes.tagToString(gem.func_77978_p()));

		boolean lineReported = false, badShapeReported = false;
		for(LogRecord record : log)
		{
			lineReported |= record.getLevel() == Level.SEVERE && record.getMessage().startsWith("Error in dynamic recipe definition file \"a.drd\", line 5: ");
			badShapeReported |= record.getMessage().contains("minecraft:dirt > minecraft:stone | 12");
		}
		assertTrue(lineReported);
		assertTrue(badShapeReported);
	}

	@Test
	public void instantiatorsGetTheFileListFirstAndBuildRecipes()
	{
		// The mod's own version must pass the check; the range below must throw with a message
		// naming the mod and the range.
		Common.ensureCompatibleWith("othermod", Common.versionId);
		try
		{
			Common.ensureCompatibleWith("othermod", "1.7.10 - 2.5");
			fail();
		}
		catch(RuntimeException e)
		{
			assertTrue(e.getMessage().startsWith("othermod requires version \"1.7.10 - 2.5\""));
		}

		assertEquals(new HashSet<String>(Common.drdFilenames), new HashSet<String>(instantiatorFiles));
		// False shows that the instantiators run before any recipe file is read.
		assertFalse(readBeforeInstantiator);
		assertEquals(Arrays.asList("minecraft:cobblestone:* + minecraft:coal:* > minecraft:ender_chest:0 | 111121111",
				"1xminecraft:wool:4 + 3xminecraft:stick:* > 2xminecraft:wool:14"), built);
		// A ring of eight cobblestone around coal, as the 111121111 pattern sets out.
		assertEquals("1xtile.enderChest@0", craft(COBBLE, COBBLE, COBBLE, COBBLE, COAL, COBBLE, COBBLE, COBBLE, COBBLE));
		assertEquals("2xtile.cloth@14", craft(STICK, wool(4), STICK, null, STICK));
	}

	@Test
	public void itemTextReadsCountsWildcardsAndNamesWithXOrDigits()
	{
		ItemStack stack = DynamicRecipes.processItem("2xminecraft:wool:5", 0);
		assertEquals("2xtile.cloth@5", stack.toString());
		// Passing true leaves out the count prefix.
		assertEquals("2xminecraft:wool:5", DynamicRecipes.representItem(stack, false));
		assertEquals("minecraft:wool:5", DynamicRecipes.representItem(stack, true));
		// "*" and the default metadata 32767 both come out as the wildcard "*".
		assertEquals("minecraft:wool:* minecraft:wool:*", DynamicRecipes.representItem(DynamicRecipes.processItem("minecraft:wool:*", 0), false) + " "
				+ DynamicRecipes.representItem(DynamicRecipes.processItem("minecraft:wool", 32767), false));
		assertEquals("invaliditem", DynamicRecipes.representItem(null, false));

		// Unregistered names become placeholders whose text round-trips. Only a leading count
		// followed by x is read as a count, so "xbox" stays a name. In "1x3xtest:box" the name is
		// "3xtest:box". "v2" is not a number, so it is taken as part of the name and ":0" is
		// added.
		String[][] cases = { { "test:xbox:2", "test:xbox:2" }, { "3xtest:box", "3xtest:box:0" }, { "1x3xtest:box:0", "1x3xtest:box:0" },
				{ "test:item2:7", "test:item2:7" }, { "test:mod:v2", "test:mod:v2:0" }, { "2xtest:xbox", "2xtest:xbox:0" } };
		for(String[] c : cases)
		{
			ItemStack proxy = DynamicRecipes.processItem(c[0], 0);
			assertSame(c[0], Common.unknownItem, proxy.func_77973_b());
			assertEquals(c[0], c[1], DynamicRecipes.representItem(proxy, false));
			assertEquals(c[0], c[1], DynamicRecipes.representItem(DynamicRecipes.processItem(c[1], 0), false));
		}
		assertEquals("3xtest:box", UniqueItem.getNBTId(DynamicRecipes.processItem("1x3xtest:box:0", 0).func_77978_p()));
	}

	@Test
	public void evaluationReportsEachFaultAndReusesRecipesByRepresentation()
	{
		// Each malformed line throws a DynamicRecipeException whose message names the fault.
		assertTrue(error("minecraft:dirt minecraft:stone").contains("doesn't have a ' > ' separator"));
		assertTrue(error("minecraft:dirt > minecraft:stone | 1a00").contains("has an invalid pattern \"1a00\""));
		assertTrue(error("minecraft:dirt > minecraft:stone | 2000").contains("references input #2 but only 1 inputs"));
		assertTrue(error("minecraft:dirt + minecraft:wool > minecraft:stone | 12").contains("invalid pattern size \"12\""));
		assertTrue(error("5xminecraft:dirt + 5xminecraft:wool > minecraft:stone").contains("too many input items"));
		assertTrue(error("minecraft:dirt > minecraft:stone {display:{Name:\"x\"}").contains("invalid data tag"));

		// The two stick inputs merge into "2xminecraft:stick:*". The recipe is stored under that
		// text, and the object returned is the one held under that key.
		DynamicRecipes.Recipe torch = DynamicRecipes.evaluateRecipe("minecraft:stick + minecraft:stick:* > minecraft:torch:0");
		assertEquals(TORCH_FROM_STICKS, torch.getRepresentation());
		assertSame(DynamicRecipes.recipes.get(TORCH_FROM_STICKS), torch);
		// Inputs are reordered, with dirt:* first, and the pattern digits are renumbered to match,
		// so 2100 becomes 1200.
		DynamicRecipes.Recipe grass = DynamicRecipes.evaluateRecipe("minecraft:wool:5 + minecraft:dirt:* > 3xminecraft:wool:12 {display:{Name:\"Grass\"}} | 2100");
		assertEquals("minecraft:dirt:* + minecraft:wool:5 > 3xminecraft:wool:12 {display:{Name:\"Grass\"}} | 1200", grass.getRepresentation());
		assertTrue(DynamicRecipes.recipes.containsValue(grass));
	}

	/**
	 * A snapshot for comparing before and after. The identity hash of each recipe object proves
	 * the same objects come back, not just equal ones. Sorted sets make the order of entries
	 * irrelevant.
	 */
	private static String state()
	{
		List<IRecipe> list = CraftingManager.func_77594_a().func_77592_b();
		List<String> inList = new ArrayList<String>();
		for(IRecipe r : list)
			inList.add(System.identityHashCode(r) + DynamicRecipes.getRepresentation(r));
		return new TreeSet<String>(inList) + " " + list.size() + new TreeSet<String>(DynamicRecipes.recipes.keySet())
				+ new TreeSet<String>(DynamicRecipes.recipesServerSide) + new TreeSet<String>(DynamicRecipes.disabledRecipes.keySet())
				+ new TreeSet<String>(DynamicRecipes.disabledRecipesServerSide) + FurnaceRecipes.func_77602_a().func_77599_b().size();
	}

	@Test
	public void overridesOfRecipesAndSmeltingAreUndone()
	{
		int smelting = FurnaceRecipes.func_77602_a().func_77599_b().size();
		// The two lines differ only in the case of the keyword, and together they add one furnace
		// entry.
		DynamicRecipes.processRecipe("smelt minecraft:stick > minecraft:coal:1", true);
		DynamicRecipes.processRecipe("SMELT minecraft:stick > minecraft:coal:1", true);
		assertEquals(smelting + 1, FurnaceRecipes.func_77602_a().func_77599_b().size());
		assertEquals("1xitem.coal@1", smelt(STICK));
		String before = state();

		// While this flag is set, each processed line is recorded as an override so that it can be
		// undone.
		DynamicRecipes.settingOverriddenValues = true;
		for(String line : new String[] { "minecraft:stone > minecraft:furnace", "!" + TORCH_FROM_STICKS, "!" + VANILLA_TORCHES, VANILLA_STICKS,
				"2xminecraft:stone > minecraft:chest", "!2xminecraft:stone > minecraft:chest", "!smelt minecraft:cobblestone > minecraft:stone",
				"smelt minecraft:iron_ore > minecraft:iron_ingot", "!smelt minecraft:stick > minecraft:coal:1",
				"smelt minecraft:planks > minecraft:coal:1 {display:{Name:\"Char\"}}" })
			DynamicRecipes.processRecipe(line, true);
		DynamicRecipes.settingOverriddenValues = false;
		// The add and remove of the two-stone chest recipe cancel out and leave no entry. Smelting
		// overrides are kept apart in FurnaceRecipe.overriddenRecipes.
		assertEquals(new HashSet<String>(Arrays.asList("1xminecraft:stone:* > minecraft:furnace:0", "!" + TORCH_FROM_STICKS, "!" + VANILLA_TORCHES,
				VANILLA_STICKS)), DynamicRecipes.overriddenRecipes);
		assertEquals("1xtile.furnace@0 null null 4xitem.stick@0 null", craft(STONE) + " " + craft(STICK, STICK) + " " + craft(COAL, null, null, STICK)
				+ " " + craft(PLANKS, null, null, PLANKS) + " " + craft(STONE, STONE));
		// Cobblestone and stick smelting are off, iron ore is back on, and planks smelt to coal
		// named "Char".
		assertEquals("null null 1xitem.ingotIron@0 Char", smelt(COBBLE) + " " + smelt(STICK) + " " + smelt(IRON_ORE) + " "
				+ FurnaceRecipes.func_77602_a().func_151396_a(PLANKS).func_82833_r());

		// Both calls are needed, one for crafting overrides and one for smelting overrides.
		DynamicRecipes.unoverrideRecipes();
		DynamicRecipes.FurnaceRecipe.unoverrideRecipes();
		assertEquals(before, state());
		assertTrue(DynamicRecipes.overriddenRecipes.isEmpty() && DynamicRecipes.FurnaceRecipe.overriddenRecipes.isEmpty());
		assertEquals("null 1xtile.torch@0 null", craft(STONE) + " " + craft(STICK, STICK) + " " + craft(PLANKS, null, null, PLANKS));
		assertEquals("1xtile.stone@0 1xitem.coal@1 null null", smelt(COBBLE) + " " + smelt(STICK) + " " + smelt(IRON_ORE) + " " + smelt(PLANKS));
	}

	@Test
	public void sortPutsWildcardsAfterMetadataAndOreRecipesLast()
	{
		List<IRecipe> list = CraftingManager.func_77594_a().func_77592_b();
		// An ore-dictionary recipe put at the front must end up last after sorting.
		IRecipe ore = new ShapedOreRecipe(new ItemStack(Blocks.field_150344_f), "a", 'a', "logWood");
		list.add(0, ore);
		DynamicRecipes.processRecipe("minecraft:wool:* + minecraft:stone > minecraft:dirt", true);
		DynamicRecipes.processRecipe("minecraft:wool:7 + minecraft:stone > minecraft:dirt", true);
		String wildcard = "1xminecraft:stone:* + 1xminecraft:wool:* > minecraft:dirt:0", seven = wildcard.replace("* >", "7 >");
		// processRecipe only stores these two in the table, so they are added to the crafting list
		// by hand.
		list.add(DynamicRecipes.recipes.get(wildcard));
		list.add(DynamicRecipes.recipes.get(seven));
		DynamicRecipes.sortRecipes();

		assertSame(ore, list.get(list.size() - 1));
		List<String> representations = new ArrayList<String>();
		for(IRecipe r : list.subList(0, list.size() - 1))
			representations.add(DynamicRecipes.getRepresentation(r).replace("*", "|"));
		assertTrue(representations.indexOf(seven) < representations.indexOf(wildcard.replace("*", "|")));
		for(int i = 1; i < representations.size(); i++)
			assertTrue(representations.get(i - 1).compareToIgnoreCase(representations.get(i)) <= 0);
	}

	@Test
	public void combineDurabilityArithmetic()
	{
		// Worked rows. 150 + 50 = 200 gives damage 50. 240 + 230 = 470 is capped at 250, so the
		// damage is 0, unless exceedMaxDurability is set, which gives durability 470. With
		// overrides, the sword at damage 100 counts 40 and the other counts 0, giving damage 210.
		// A negative override gives no result. With two outputs, (149 + 50) / 2 = 99 per sword,
		// giving damage 151.
		String[][] cases = {
				// output, damages of two iron swords (max 250), the crafted damage and durability tag
				{ "minecraft:iron_sword {combineDurability:{}}", "100", "200", "50", "250" },
				{ "minecraft:iron_sword {combineDurability:{}}", "10", "20", "0", "250" },
				{ "minecraft:iron_sword {combineDurability:{exceedMaxDurability:1b}}", "10", "20", "0", "470" },
				{ "minecraft:iron_sword {combineDurability:{overrideDurabilityFor:{minecraft.iron_sword:0, minecraft.iron_sword@100:40}}}", "100", "240", "210", "250" },
				{ "minecraft:iron_sword {combineDurability:{overrideDurabilityFor:{minecraft.iron_sword@100:-20}}}", "100", "240", null, null },
				{ "2xminecraft:iron_sword {combineDurability:{}}", "101", "200", "151", "250" } };
		for(String[] c : cases)
		{
			// The recipe is rebuilt for each output text, and its output is passed with a grid of
			// two swords at the given damages.
			ItemStack result = DynamicRecipes.combineDurability(DynamicRecipes.evaluateRecipe("2xminecraft:iron_sword > " + c[0]).func_77571_b(),
					grid(new ItemStack(Items.field_151040_l, 1, Integer.parseInt(c[1])), new ItemStack(Items.field_151040_l, 1, Integer.parseInt(c[2]))));
			assertEquals(c[0], c[3] == null ? "null" : c[3] + " {durability:" + c[4] + "}",
					result == null ? "null" : result.func_77960_j() + " " + DynamicRecipes.tagToString(result.func_77978_p()));
		}
	}
}
