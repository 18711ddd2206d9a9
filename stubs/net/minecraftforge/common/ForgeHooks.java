// Stand-in for the engine's net.minecraftforge.common.ForgeHooks: whether a stack's tool classes suit a block.
package net.minecraftforge.common;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

public class ForgeHooks
{
	public static boolean isToolEffective(ItemStack stack, Block block, int metadata)
	{
		for(String type : stack.func_77973_b().getToolClasses(stack))
		{
			if(block.isToolEffective(type, metadata))
			{
				return true;
			}
		}
		return false;
	}
}
