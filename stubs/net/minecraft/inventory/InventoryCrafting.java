// Stand-in for the engine's net.minecraft.inventory.InventoryCrafting: a width x height grid that tells its container when it changes.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class InventoryCrafting implements IInventory
{
	private final ItemStack[] field_70466_a;
	private final int field_70464_b;
	private final Container field_70465_c;

	public InventoryCrafting(Container container, int width, int height)
	{
		field_70466_a = new ItemStack[width * height];
		field_70464_b = width;
		field_70465_c = container;
	}

	private void changed()
	{
		if(field_70465_c != null)
			field_70465_c.func_75130_a(this);
	}

	public int func_70302_i_()
	{
		return field_70466_a.length;
	}

	public ItemStack func_70301_a(int index)
	{
		return index >= 0 && index < field_70466_a.length ? field_70466_a[index] : null;
	}

	public ItemStack func_70463_b(int column, int row)
	{
		if(column < 0 || column >= field_70464_b)
			return null;
		return func_70301_a(column + row * field_70464_b);
	}

	public ItemStack func_70298_a(int index, int amount)
	{
		ItemStack stack = field_70466_a[index];
		if(stack == null)
			return null;
		ItemStack taken;
		if(stack.field_77994_a <= amount)
		{
			taken = stack;
			field_70466_a[index] = null;
		}
		else
			taken = stack.func_77979_a(amount);
		changed();
		return taken;
	}

	public ItemStack func_70304_b(int index)
	{
		ItemStack stack = field_70466_a[index];
		field_70466_a[index] = null;
		return stack;
	}

	public void func_70299_a(int index, ItemStack stack)
	{
		field_70466_a[index] = stack;
		changed();
	}

	public String func_145825_b()
	{
		return "container.crafting";
	}

	public boolean func_145818_k_()
	{
		return false;
	}

	public int func_70297_j_()
	{
		return 64;
	}

	public void func_70296_d()
	{
	}

	public boolean func_70300_a(EntityPlayer player)
	{
		return true;
	}

	public void func_70295_k_()
	{
	}

	public void func_70305_f()
	{
	}

	public boolean func_94041_b(int index, ItemStack stack)
	{
		return true;
	}
}
