// Stand-in for the engine's net.minecraft.item.crafting.FurnaceRecipes: the smelting map (input stack to result) with a few vanilla entries.
package net.minecraft.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

public class FurnaceRecipes
{
	private static final FurnaceRecipes field_77605_a = new FurnaceRecipes();
	private final Map field_77604_b = new LinkedHashMap();

	public static FurnaceRecipes func_77602_a()
	{
		return field_77605_a;
	}

	private FurnaceRecipes()
	{
		func_151394_a(new ItemStack(Blocks.field_150347_e, 1, 32767), new ItemStack(Blocks.field_150348_b), 0.1F);
		func_151394_a(new ItemStack(Blocks.field_150366_p, 1, 32767), new ItemStack(Items.field_151042_j), 0.7F);
		func_151394_a(new ItemStack(Blocks.field_150364_r, 1, 32767), new ItemStack(Items.field_151044_h, 1, 1), 0.15F);
	}

	/**
	 * The experience is ignored here; the engine's class keeps it in a second map.
	 */
	public void func_151394_a(ItemStack input, ItemStack output, float experience)
	{
		field_77604_b.put(input, output);
	}

	// The result for an input; an input damage of 32767 in the map matches any damage.
	public ItemStack func_151396_a(ItemStack stack)
	{
		for(Object o : field_77604_b.entrySet())
		{
			Map.Entry entry = (Map.Entry)o;
			ItemStack input = (ItemStack)entry.getKey();
			if(input.func_77973_b() == stack.func_77973_b()
				&& (input.func_77960_j() == 32767 || input.func_77960_j() == stack.func_77960_j()))
				return (ItemStack)entry.getValue();
		}
		return null;
	}

	public Map func_77599_b()
	{
		return field_77604_b;
	}
}
