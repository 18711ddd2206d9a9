// Stand-in for the engine's net.minecraft.item.crafting.ShapedRecipes: a width x height pattern, matched anywhere in the grid and mirrored.
package net.minecraft.item.crafting;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ShapedRecipes implements IRecipe
{
	public final int field_77576_b;
	public final int field_77577_c;
	public final ItemStack[] field_77574_d;
	private final ItemStack field_77575_e;

	public ShapedRecipes(int width, int height, ItemStack[] items, ItemStack output)
	{
		field_77576_b = width;
		field_77577_c = height;
		field_77574_d = items;
		field_77575_e = output;
	}

	public ItemStack func_77571_b()
	{
		return field_77575_e;
	}

	public boolean func_77569_a(InventoryCrafting inventory, World world)
	{
		for(int x = 0; x <= 3 - field_77576_b; x++)
			for(int y = 0; y <= 3 - field_77577_c; y++)
				if(matches(inventory, x, y, true) || matches(inventory, x, y, false))
					return true;
		return false;
	}

	// A recipe damage of 32767 matches any damage.
	private boolean matches(InventoryCrafting inventory, int offsetX, int offsetY, boolean mirrored)
	{
		for(int x = 0; x < 3; x++)
		{
			for(int y = 0; y < 3; y++)
			{
				int px = x - offsetX;
				int py = y - offsetY;
				ItemStack wanted = null;
				if(px >= 0 && py >= 0 && px < field_77576_b && py < field_77577_c)
					wanted = field_77574_d[(mirrored ? field_77576_b - px - 1 : px) + py * field_77576_b];
				ItemStack there = inventory.func_70463_b(x, y);
				if(wanted == null && there == null)
					continue;
				if(wanted == null || there == null || wanted.func_77973_b() != there.func_77973_b())
					return false;
				if(wanted.func_77960_j() != 32767 && wanted.func_77960_j() != there.func_77960_j())
					return false;
			}
		}
		return true;
	}

	/**
	 * Only a plain copy of the output (null for a null output); the engine's class can also copy
	 * an input's NBT onto the result when a flag of its is set.
	 */
	public ItemStack func_77572_b(InventoryCrafting inventory)
	{
		ItemStack output = func_77571_b();
		return output == null ? null : output.func_77946_l();
	}

	public int func_77570_a()
	{
		return field_77576_b * field_77577_c;
	}
}
