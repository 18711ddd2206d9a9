// Stand-in for the engine's net.minecraft.item.crafting.CraftingManager: the recipe list (with a few vanilla recipes) and the recipe lookup for a grid.
package net.minecraft.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class CraftingManager
{
	private static final CraftingManager field_77598_a = new CraftingManager();
	private final List<IRecipe> field_77597_b = new ArrayList<IRecipe>();

	public static CraftingManager func_77594_a()
	{
		return field_77598_a;
	}

	private CraftingManager()
	{
		func_77596_b(new ItemStack(Blocks.field_150344_f, 4, 0), new ItemStack(Blocks.field_150364_r, 1, 0));
		func_92103_a(new ItemStack(Items.field_151055_y, 4), "#", "#", '#', Blocks.field_150344_f);
		func_92103_a(new ItemStack(Blocks.field_150478_aa, 4), "X", "#", 'X', Items.field_151044_h, '#', Items.field_151055_y);
		func_92103_a(new ItemStack(Blocks.field_150462_ai), "##", "##", '#', Blocks.field_150344_f);
		func_92103_a(new ItemStack(Blocks.field_150486_ae), "###", "# #", "###", '#', Blocks.field_150344_f);
		func_92103_a(new ItemStack(Blocks.field_150460_al), "###", "# #", "###", '#', Blocks.field_150347_e);
		func_92103_a(new ItemStack(Items.field_151040_l), "X", "X", "#", 'X', Items.field_151042_j, '#', Items.field_151055_y);
	}

	// An Item or Block ingredient matches any damage (32767); an ItemStack is taken as it is.
	private static ItemStack ingredient(Object o)
	{
		// Unlike the engine, where shaped Item ingredients and shapeless Item or Block ingredients
		// get damage 0, here every Item or Block becomes the any-damage 32767.
		if(o instanceof Item)
			return new ItemStack((Item)o, 1, 32767);
		if(o instanceof Block)
			return new ItemStack((Block)o, 1, 32767);
		return ((ItemStack)o).func_77946_l();
	}

	// Rows of the pattern, then character / ingredient pairs.
	public ShapedRecipes func_92103_a(ItemStack output, Object... args)
	{
		List<String> rows = new ArrayList<String>();
		int i = 0;
		while(i < args.length && args[i] instanceof String)
			rows.add((String)args[i++]);
		Map<Character, ItemStack> keys = new HashMap<Character, ItemStack>();
		for(; i + 1 < args.length; i += 2)
			keys.put((Character)args[i], ingredient(args[i + 1]));
		int width = rows.get(0).length();
		ItemStack[] items = new ItemStack[width * rows.size()];
		for(int y = 0; y < rows.size(); y++)
			for(int x = 0; x < width; x++)
				items[x + y * width] = keys.get(rows.get(y).charAt(x));
		ShapedRecipes recipe = new ShapedRecipes(width, rows.size(), items, output);
		field_77597_b.add(recipe);
		return recipe;
	}

	public void func_77596_b(ItemStack output, Object... args)
	{
		List<ItemStack> items = new ArrayList<ItemStack>();
		for(Object o : args)
			items.add(ingredient(o));
		field_77597_b.add(new ShapelessRecipes(output, items));
	}

	// The result of the first recipe in the list that matches the grid, or null.
	public ItemStack func_82787_a(InventoryCrafting inventory, World world)
	{
		// Recipes are tried in the order added; the engine sorts them, shaped first, and before
		// searching turns two single stacks of one repairable item into a repaired one.
		for(IRecipe recipe : field_77597_b)
			if(recipe.func_77569_a(inventory, world))
				return recipe.func_77572_b(inventory);
		return null;
	}

	public List<IRecipe> func_77592_b()
	{
		return field_77597_b;
	}
}
