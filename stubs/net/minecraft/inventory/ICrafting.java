// Stand-in for the engine's net.minecraft.inventory.ICrafting: a listener told about a container's contents.
package net.minecraft.inventory;

import java.util.List;

import net.minecraft.item.ItemStack;

public interface ICrafting
{
	void func_71110_a(Container container, List contents);

	void func_71111_a(Container container, int slot, ItemStack stack);

	void func_71112_a(Container container, int index, int value);
}
