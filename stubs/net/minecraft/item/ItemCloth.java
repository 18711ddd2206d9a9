// Stand-in for the engine's net.minecraft.item.ItemCloth: wool, one colour per damage value (0 white ... 15 black).
package net.minecraft.item;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.creativetab.CreativeTabs;

/**
 * Inherits Item's icon lookup, unlike the engine's ItemCloth, which takes the wool block's icon
 * for the damage value.
 */
public class ItemCloth extends ItemBlock
{
	static final String[] colors = {"white", "orange", "magenta", "lightBlue", "yellow", "lime", "pink", "gray",
		"silver", "cyan", "purple", "blue", "brown", "green", "red", "black"};
	static final String[] colorNames = {"White", "Orange", "Magenta", "Light Blue", "Yellow", "Lime", "Pink", "Gray",
		"Light Gray", "Cyan", "Purple", "Blue", "Brown", "Green", "Red", "Black"};

	public ItemCloth(Block block)
	{
		super(block);
		func_77627_a(true);
	}

	@Override
	public void func_150895_a(Item item, CreativeTabs tab, List list)
	{
		for(int i = 0; i < 16; i++)
			list.add(new ItemStack(item, 1, i));
	}

	@Override
	public String func_77667_c(ItemStack stack)
	{
		return func_77658_a() + "." + colors[stack.func_77960_j() & 15];
	}
}
