// Stand-in for the engine's net.minecraft.inventory.InventoryBasic: a plain named array of stacks.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class InventoryBasic implements IInventory
{
	private String field_70483_a;
	private final boolean field_94051_e;
	private final ItemStack[] field_70482_c;

	public InventoryBasic(String name, boolean customName, int size)
	{
		field_70483_a = name;
		field_94051_e = customName;
		field_70482_c = new ItemStack[size];
	}

	public int func_70302_i_()
	{
		return field_70482_c.length;
	}

	public ItemStack func_70301_a(int index)
	{
		return index >= 0 && index < field_70482_c.length ? field_70482_c[index] : null;
	}

	// Takes up to amount from the slot; an emptied slot is cleared.
	public ItemStack func_70298_a(int index, int amount)
	{
		ItemStack stack = field_70482_c[index];
		if(stack == null)
			return null;
		if(stack.field_77994_a <= amount)
		{
			field_70482_c[index] = null;
			func_70296_d();
			return stack;
		}
		ItemStack split = stack.func_77979_a(amount);
		func_70296_d();
		return split;
	}

	public ItemStack func_70304_b(int index)
	{
		ItemStack stack = field_70482_c[index];
		field_70482_c[index] = null;
		return stack;
	}

	public void func_70299_a(int index, ItemStack stack)
	{
		field_70482_c[index] = stack;
		if(stack != null && stack.field_77994_a > func_70297_j_())
			stack.field_77994_a = func_70297_j_();
		func_70296_d();
	}

	public String func_145825_b()
	{
		return field_70483_a;
	}

	public boolean func_145818_k_()
	{
		return field_94051_e;
	}

	public int func_70297_j_()
	{
		return 64;
	}

	/**
	 * Does nothing here, unlike the engine's InventoryBasic, which calls each change listener
	 * added to it; this stub has no way to add such listeners.
	 */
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
