package brad16840.common;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/**
 * The inventory of a unique item, identified by the item's uuid.
 */
public class UniqueItemInventory implements IInventory
{
	public String uuid;
	public ItemStack[] items;
	
	public UniqueItemInventory(String uuid, int size)
	{
		this.uuid = uuid;
		this.items = new ItemStack[size];
	}
	
	/**
	 * Returns the inventory of the unique item with that uuid, or null.
	 */
	public static IInventory getInventory(EntityPlayer player, String uuid)
	{
		// TODO(I4): load the inventory from the item's data.
		return null;
	}
	
	public String getIdentifier()
	{
		return uuid;
	}
	
	/**
	 * Stores the inventory's contents back into the item's data.
	 */
	public void saveInventory()
	{
		// TODO(I4): write the contents into the item's data.
	}
	
	@Override
	public int func_70302_i_()
	{
		return items.length;
	}
	
	@Override
	public ItemStack func_70301_a(int index)
	{
		return items[index];
	}
	
	@Override
	public ItemStack func_70298_a(int index, int amount)
	{
		if(items[index] == null)
		{
			return null;
		}
		if(items[index].field_77994_a <= amount)
		{
			ItemStack stack = items[index];
			items[index] = null;
			func_70296_d();
			return stack;
		}
		ItemStack stack = items[index].func_77979_a(amount);
		func_70296_d();
		return stack;
	}
	
	@Override
	public ItemStack func_70304_b(int index)
	{
		ItemStack stack = items[index];
		items[index] = null;
		return stack;
	}
	
	@Override
	public void func_70299_a(int index, ItemStack stack)
	{
		items[index] = stack;
		if(stack != null && stack.field_77994_a > func_70297_j_())
		{
			stack.field_77994_a = func_70297_j_();
		}
		func_70296_d();
	}
	
	@Override
	public String func_145825_b()
	{
		// TODO(I4): the item's name.
		return "container.uniqueitem";
	}
	
	@Override
	public boolean func_145818_k_()
	{
		return false;
	}
	
	@Override
	public int func_70297_j_()
	{
		return 64;
	}
	
	@Override
	public void func_70296_d()
	{
	}
	
	@Override
	public boolean func_70300_a(EntityPlayer player)
	{
		return true;
	}
	
	@Override
	public void func_70295_k_()
	{
	}
	
	@Override
	public void func_70305_f()
	{
	}
	
	@Override
	public boolean func_94041_b(int index, ItemStack stack)
	{
		return true;
	}
}
