// Stand-in for Forge's net.minecraftforge.oredict.ShapedOreRecipe: a shaped recipe whose ingredients may be ore names (lists of stacks).
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.world.World;

public class ShapedOreRecipe implements IRecipe
{
	private ItemStack output;
	private Object[] input;
	private int width;
	private int height;
	private boolean mirrored = true;

	static Object ingredient(Object o)
	{
		if(o instanceof Item)
			return new ItemStack((Item)o, 1, OreDictionary.WILDCARD_VALUE);
		if(o instanceof Block)
			return new ItemStack((Block)o, 1, OreDictionary.WILDCARD_VALUE);
		if(o instanceof String)
			return OreDictionary.getOres((String)o);
		if(o instanceof ItemStack)
			return ((ItemStack)o).func_77946_l();
		throw new RuntimeException("Invalid ore recipe ingredient: " + o);
	}

	// Like the vanilla shaped recipe: optional leading Boolean (mirrored), rows, then character / ingredient pairs;
	// an ingredient may be an ore name.
	public ShapedOreRecipe(ItemStack result, Object... recipe)
	{
		output = result.func_77946_l();
		int i = 0;
		if(recipe.length > 0 && recipe[0] instanceof Boolean)
			mirrored = (Boolean)recipe[i++];
		List<String> rows = new ArrayList<String>();
		// Rows must be given as separate strings; Forge also accepts them as one String[]
		// argument, which this stub does not read and fails on when it casts it as a key
		// character.
		while(i < recipe.length && recipe[i] instanceof String)
			rows.add((String)recipe[i++]);
		Map<Character, Object> keys = new HashMap<Character, Object>();
		for(; i + 1 < recipe.length; i += 2)
			keys.put((Character)recipe[i], ingredient(recipe[i + 1]));
		width = rows.get(0).length();
		height = rows.size();
		input = new Object[width * height];
		for(int y = 0; y < height; y++)
			for(int x = 0; x < width; x++)
				input[x + y * width] = keys.get(rows.get(y).charAt(x));
	}

	public ItemStack func_77572_b(InventoryCrafting inventory)
	{
		return output.func_77946_l();
	}

	public int func_77570_a()
	{
		return input.length;
	}

	public ItemStack func_77571_b()
	{
		return output;
	}

	public boolean func_77569_a(InventoryCrafting inventory, World world)
	{
		for(int x = 0; x <= 3 - width; x++)
			for(int y = 0; y <= 3 - height; y++)
				if(matches(inventory, x, y, false) || (mirrored && matches(inventory, x, y, true)))
					return true;
		return false;
	}

	private boolean matches(InventoryCrafting inventory, int startX, int startY, boolean mirror)
	{
		for(int x = 0; x < 3; x++)
		{
			for(int y = 0; y < 3; y++)
			{
				int px = x - startX;
				int py = y - startY;
				Object target = null;
				if(px >= 0 && py >= 0 && px < width && py < height)
					target = input[(mirror ? width - px - 1 : px) + py * width];
				if(!ShapelessOreRecipe.matchesIngredient(target, inventory.func_70463_b(x, y)))
					return false;
			}
		}
		return true;
	}

	public Object[] getInput()
	{
		return input;
	}
}
