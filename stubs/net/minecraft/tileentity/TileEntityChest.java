// Stand-in for the engine's net.minecraft.tileentity.TileEntityChest: a 27-slot inventory and the count of players looking into it.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class TileEntityChest extends TileEntity implements IInventory
{
	private ItemStack[] field_145985_p = new ItemStack[27];
	public int field_145987_o;

	public int func_70302_i_()
	{
		return field_145985_p.length;
	}

	public ItemStack func_70301_a(int index)
	{
		return field_145985_p[index];
	}

	public void func_70299_a(int index, ItemStack stack)
	{
		// Unlike the engine's chest, the stack is not trimmed to the stack limit and nothing is
		// marked dirty.
		field_145985_p[index] = stack;
	}

	public ItemStack func_70298_a(int index, int amount)
	{
		ItemStack stack = field_145985_p[index];
		if(stack == null)
			return null;
		if(stack.field_77994_a <= amount)
		{
			field_145985_p[index] = null;
			return stack;
		}
		return stack.func_77979_a(amount);
	}

	public ItemStack func_70304_b(int index)
	{
		ItemStack stack = field_145985_p[index];
		field_145985_p[index] = null;
		return stack;
	}

	public String func_145825_b()
	{
		return "container.chest";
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

	/** Only while the chest is still there. */
	public boolean func_70300_a(EntityPlayer player)
	{
		// The engine also requires the player within 8 blocks; this stub does not check distance,
		// and it passes when there is no world.
		return field_145850_b == null || field_145850_b.func_147438_o(field_145851_c, field_145848_d, field_145849_e) == this;
	}

	public void func_70295_k_()
	{
		++field_145987_o;
	}

	public void func_70305_f()
	{
		--field_145987_o;
	}

	public boolean func_94041_b(int index, ItemStack stack)
	{
		return true;
	}
}
