// Stand-in for the engine's net.minecraft.inventory.InventoryLargeChest: two inventories shown as one, the first half first.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class InventoryLargeChest implements IInventory
{
	private final String field_70479_a;
	private final IInventory field_70477_b;
	private final IInventory field_70478_c;

	public InventoryLargeChest(String name, IInventory upper, IInventory lower)
	{
		field_70479_a = name;
		field_70477_b = upper == null ? lower : upper;
		field_70478_c = lower == null ? upper : lower;
	}

	private IInventory half(int index)
	{
		return index >= field_70477_b.func_70302_i_() ? field_70478_c : field_70477_b;
	}

	private int local(int index)
	{
		return index >= field_70477_b.func_70302_i_() ? index - field_70477_b.func_70302_i_() : index;
	}

	public int func_70302_i_()
	{
		return field_70477_b.func_70302_i_() + field_70478_c.func_70302_i_();
	}

	public ItemStack func_70301_a(int index)
	{
		return half(index).func_70301_a(local(index));
	}

	public ItemStack func_70298_a(int index, int amount)
	{
		return half(index).func_70298_a(local(index), amount);
	}

	public ItemStack func_70304_b(int index)
	{
		return half(index).func_70304_b(local(index));
	}

	public void func_70299_a(int index, ItemStack stack)
	{
		half(index).func_70299_a(local(index), stack);
	}

	public String func_145825_b()
	{
		if(field_70477_b.func_145818_k_())
			return field_70477_b.func_145825_b();
		return field_70478_c.func_145818_k_() ? field_70478_c.func_145825_b() : field_70479_a;
	}

	public boolean func_145818_k_()
	{
		return field_70477_b.func_145818_k_() || field_70478_c.func_145818_k_();
	}

	public int func_70297_j_()
	{
		return field_70477_b.func_70297_j_();
	}

	public void func_70296_d()
	{
		field_70477_b.func_70296_d();
		field_70478_c.func_70296_d();
	}

	public boolean func_70300_a(EntityPlayer player)
	{
		return field_70477_b.func_70300_a(player) && field_70478_c.func_70300_a(player);
	}

	public void func_70295_k_()
	{
		field_70477_b.func_70295_k_();
		field_70478_c.func_70295_k_();
	}

	public void func_70305_f()
	{
		field_70477_b.func_70305_f();
		field_70478_c.func_70305_f();
	}

	public boolean func_94041_b(int index, ItemStack stack)
	{
		return true;
	}
}
