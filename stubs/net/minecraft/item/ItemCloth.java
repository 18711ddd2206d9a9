// Stand-in for the engine's net.minecraft.item.ItemCloth: wool, one colour per damage value (0 white ... 15 black).
package net.minecraft.item;

import net.minecraft.block.Block;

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
	public String func_77667_c(ItemStack stack)
	{
		return func_77658_a() + "." + colors[stack.func_77960_j() & 15];
	}
}
