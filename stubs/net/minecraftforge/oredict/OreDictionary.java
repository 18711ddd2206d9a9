// Stand-in for Forge's net.minecraftforge.oredict.OreDictionary: ore names mapped to the stacks that count as them.
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

public class OreDictionary
{
	public static final int WILDCARD_VALUE = 32767;
	private static final Map<String, ArrayList<ItemStack>> ores = new HashMap<String, ArrayList<ItemStack>>();

	/**
	 * Only these four names are preset here, while Forge registers many more vanilla entries.
	 */
	static
	{
		registerOre("plankWood", new ItemStack(Blocks.field_150344_f, 1, WILDCARD_VALUE));
		registerOre("logWood", new ItemStack(Blocks.field_150364_r, 1, WILDCARD_VALUE));
		registerOre("stickWood", new ItemStack(Items.field_151055_y));
		registerOre("ingotIron", new ItemStack(Items.field_151042_j));
	}

	public static void registerOre(String name, ItemStack stack)
	{
		getOres(name).add(stack.func_77946_l());
	}

	// The live list for the name (created empty if unknown), as recipes hold it.
	public static ArrayList<ItemStack> getOres(String name)
	{
		ArrayList<ItemStack> list = ores.get(name);
		if(list == null)
			ores.put(name, list = new ArrayList<ItemStack>());
		return list;
	}

	// Same item, and the same damage unless the target's damage is the wildcard.
	public static boolean itemMatches(ItemStack target, ItemStack input, boolean strict)
	{
		if(target == null || input == null)
			return target == input;
		return target.func_77973_b() == input.func_77973_b()
			&& ((target.func_77960_j() == WILDCARD_VALUE && !strict) || target.func_77960_j() == input.func_77960_j());
	}
}
