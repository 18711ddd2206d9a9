// Stand-in for the engine's net.minecraft.item.crafting.ShapelessRecipes: a list of ingredients in any slots.
package net.minecraft.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ShapelessRecipes implements IRecipe
{
	private final ItemStack field_77580_a;
	public final List field_77579_b;

	public ShapelessRecipes(ItemStack output, List items)
	{
		field_77580_a = output;
		field_77579_b = items;
	}

	public ItemStack func_77571_b()
	{
		return field_77580_a;
	}

	// Each filled slot uses up one ingredient; nothing may be left over on either side.
	public boolean func_77569_a(InventoryCrafting inventory, World world)
	{
		List left = new ArrayList(field_77579_b);
		for(int i = 0; i < inventory.func_70302_i_(); i++)
		{
			ItemStack there = inventory.func_70301_a(i);
			if(there == null)
				continue;
			boolean found = false;
			for(Object o : left)
			{
				ItemStack wanted = (ItemStack)o;
				if(wanted.func_77973_b() == there.func_77973_b()
					&& (wanted.func_77960_j() == 32767 || wanted.func_77960_j() == there.func_77960_j()))
				{
					left.remove(o);
					found = true;
					break;
				}
			}
			if(!found)
				return false;
		}
		return left.isEmpty();
	}

	/**
	 * A null output gives null here; the engine copies its output with no null check, so it would
	 * throw.
	 */
	public ItemStack func_77572_b(InventoryCrafting inventory)
	{
		ItemStack output = func_77571_b();
		return output == null ? null : output.func_77946_l();
	}

	public int func_77570_a()
	{
		return field_77579_b.size();
	}
}
