// Stand-in for the engine's net.minecraft.entity.player.InventoryPlayer: 36 main + 4 armour slots, the selected hotbar slot, the stack held on the cursor.
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class InventoryPlayer implements IInventory
{
	public ItemStack[] field_70462_a = new ItemStack[36];
	public ItemStack[] field_70460_b = new ItemStack[4];
	public int field_70461_c;
	public EntityPlayer field_70458_d;
	public boolean field_70459_e;
	private ItemStack field_70457_g;

	public InventoryPlayer(EntityPlayer player)
	{
		field_70458_d = player;
	}

	public ItemStack func_70448_g()
	{
		return field_70461_c >= 0 && field_70461_c < 9 ? field_70462_a[field_70461_c] : null;
	}

	public ItemStack func_70445_o()
	{
		return field_70457_g;
	}

	public void func_70437_b(ItemStack stack)
	{
		field_70457_g = stack;
	}

	/** Tops up matching stacks, then fills empty main slots; true when the whole stack was taken (its count is left at what remains). */
	public boolean func_70441_a(ItemStack stack)
	{
		if(stack == null || stack.field_77994_a <= 0)
			return false;
		int limit = Math.min(stack.func_77973_b().getItemStackLimit(stack), func_70297_j_());
		for(int i = 0; i < field_70462_a.length && stack.field_77994_a > 0; i++)
		{
			ItemStack s = field_70462_a[i];
			if(s != null && s.field_77994_a < limit && canMerge(s, stack))
			{
				int move = Math.min(limit - s.field_77994_a, stack.field_77994_a);
				s.field_77994_a += move;
				stack.field_77994_a -= move;
			}
		}
		for(int i = 0; i < field_70462_a.length && stack.field_77994_a > 0; i++)
		{
			if(field_70462_a[i] == null)
			{
				field_70462_a[i] = stack.func_77979_a(Math.min(limit, stack.field_77994_a));
			}
		}
		func_70296_d();
		return stack.field_77994_a <= 0;
	}

	private static boolean canMerge(ItemStack a, ItemStack b)
	{
		if(!a.func_77969_a(b))
			return false;
		ItemStack c = a.func_77946_l();
		c.field_77994_a = b.field_77994_a;
		return ItemStack.func_77989_b(c, b);
	}

	private ItemStack[] part(int index)
	{
		return index < field_70462_a.length ? field_70462_a : field_70460_b;
	}

	private int local(int index)
	{
		return index < field_70462_a.length ? index : index - field_70462_a.length;
	}

	public int func_70302_i_()
	{
		return field_70462_a.length + field_70460_b.length;
	}

	public ItemStack func_70301_a(int index)
	{
		// An index out of range gives null in this stub; the engine indexes the arrays and throws.
		return index < 0 || index >= func_70302_i_() ? null : part(index)[local(index)];
	}

	public void func_70299_a(int index, ItemStack stack)
	{
		part(index)[local(index)] = stack;
		func_70296_d();
	}

	public ItemStack func_70298_a(int index, int amount)
	{
		ItemStack[] array = part(index);
		int i = local(index);
		ItemStack stack = array[i];
		if(stack == null)
			return null;
		func_70296_d();
		if(stack.field_77994_a <= amount)
		{
			array[i] = null;
			return stack;
		}
		return stack.func_77979_a(amount);
	}

	public ItemStack func_70304_b(int index)
	{
		ItemStack stack = func_70301_a(index);
		if(stack != null)
			part(index)[local(index)] = null;
		return stack;
	}

	public String func_145825_b()
	{
		return "container.inventory";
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
		field_70459_e = true;
	}

	public boolean func_70300_a(EntityPlayer player)
	{
		// The engine also needs the given player within 8 blocks; this stub ignores that player.
		return !field_70458_d.field_70128_L;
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
