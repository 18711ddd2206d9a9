// Stand-in for Forge's net.minecraftforge.oredict.ShapelessOreRecipe: a shapeless recipe whose ingredients may be ore names.
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.world.World;

public class ShapelessOreRecipe implements IRecipe
{
	private ItemStack output;
	private ArrayList<Object> input = new ArrayList<Object>();

	public ShapelessOreRecipe(ItemStack result, Object... recipe)
	{
		output = result.func_77946_l();
		for(Object o : recipe)
			input.add(ShapedOreRecipe.ingredient(o));
	}

	// A stack ingredient or a list of alternatives (an ore name); null matches only an empty slot.
	static boolean matchesIngredient(Object target, ItemStack stack)
	{
		if(target == null || stack == null)
			return target == null && stack == null;
		if(target instanceof ItemStack)
			return OreDictionary.itemMatches((ItemStack)target, stack, false);
		for(Object o : (List)target)
			if(OreDictionary.itemMatches((ItemStack)o, stack, false))
				return true;
		return false;
	}

	public int func_77570_a()
	{
		return input.size();
	}

	public ItemStack func_77571_b()
	{
		return output;
	}

	public ItemStack func_77572_b(InventoryCrafting inventory)
	{
		return output.func_77946_l();
	}

	public boolean func_77569_a(InventoryCrafting inventory, World world)
	{
		List<Object> left = new ArrayList<Object>(input);
		for(int i = 0; i < inventory.func_70302_i_(); i++)
		{
			ItemStack stack = inventory.func_70301_a(i);
			if(stack == null)
				continue;
			boolean found = false;
			for(int j = 0; j < left.size() && !found; j++)
			{
				if(matchesIngredient(left.get(j), stack))
				{
					left.remove(j);
					found = true;
				}
			}
			if(!found)
				return false;
		}
		return left.isEmpty();
	}

	public ArrayList<Object> getInput()
	{
		return input;
	}
}
