// Stand-in for the engine's net.minecraft.inventory.InventoryCrafting: a width x height grid that tells its container when it changes.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public class InventoryCrafting extends InventoryBasic
{
	private final int field_70464_b;
	private final Container field_70465_c;

	public InventoryCrafting(Container container, int width, int height)
	{
		super("container.crafting", false, width * height);
		field_70464_b = width;
		field_70465_c = container;
	}

	public ItemStack func_70463_b(int column, int row)
	{
		if(column < 0 || column >= field_70464_b)
			return null;
		return func_70301_a(column + row * field_70464_b);
	}

	/** Each change to the grid reaches its container. */
	@Override
	public void func_70296_d()
	{
		if(field_70465_c != null)
			field_70465_c.func_75130_a(this);
	}
}
