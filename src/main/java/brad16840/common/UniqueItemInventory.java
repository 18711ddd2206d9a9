package brad16840.common;

import brad16840.common.permissions.PermissionGroup;

import cpw.mods.fml.common.registry.GameData;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

/**
 * The inventory of a unique item, identified by the item's uuid and kept in the item's data in
 * the world's UniqueItemData: loaded by getInventory and written back by saveInventory. On the
 * server all containers open on one item share one instance, as players at one chest share it.
 */
public class UniqueItemInventory implements IInventory
{
	public World world;
	public String uuid;
	public ItemStack[] items;
	
	public UniqueItemInventory(World world, String uuid, int size)
	{
		this.world = world;
		this.uuid = uuid;
		this.items = new ItemStack[size];
	}
	
	/**
	 * Returns the inventory of the unique item with that uuid as this side holds it, or null if
	 * its data holds none (no data, deleted, never saved, or not to be viewed by this client).
	 * On the server it is the instance a player's open container already shows, if any.
	 */
	public static IInventory getInventory(EntityPlayer player, String uuid)
	{
		// No data, or data without a "size", means there is no inventory to show, so the caller
		// gets null.
		NBTTagCompound tag = UniqueItemData.get(player.field_70170_p).items.get(uuid);
		if(tag == null || !tag.func_74764_b("size"))
		{
			return null;
		}
		// On the server, every player's open container is searched so that all viewers of one uuid
		// edit one instance. A fresh copy per viewer would let the last save overwrite the others.
		if(!player.field_70170_p.field_72995_K)
		{
			for(Object viewer : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b)
			{
				for(Object slot : ((EntityPlayer)viewer).field_71070_bA.field_75151_b)
				{
					IInventory open = ((Slot)slot).field_75224_c;
					if(open instanceof UniqueItemInventory && ((UniqueItemInventory)open).uuid.equals(uuid))
					{
						return open;
					}
				}
			}
		}
		// The slot count comes from the stored "size", not from the number of saved stacks.
		UniqueItemInventory inventory = new UniqueItemInventory(player.field_70170_p, uuid, tag.func_74762_e("size"));
		NBTTagList list = tag.func_150295_c("inventory", 10);
		for(int i = 0; i < list.func_74745_c(); i++)
		{
			// The Slot byte is read unsigned (0 to 255). A stored slot past the current size is
			// dropped. For example, a byte of -56 reads as 200, which a 27-slot inventory skips.
			int slot = list.func_150305_b(i).func_74771_c("Slot") & 255;
			if(slot < inventory.items.length)
			{
				inventory.items[slot] = ItemStack.func_77949_a(list.func_150305_b(i));
			}
		}
		return inventory;
	}
	
	public String getIdentifier()
	{
		return uuid;
	}
	
	/**
	 * Stores the inventory's contents back into the item's data (not for an item without data or
	 * a deleted one). On the server a change is sent to the item's subscribers.
	 */
	public void saveInventory()
	{
		UniqueItemData data = UniqueItemData.get(world);
		NBTTagCompound tag = data.items.get(uuid);
		if(tag == null || tag.func_74764_b("deleted"))
		{
			return;
		}
		NBTTagList list = new NBTTagList();
		for(int i = 0; i < items.length; i++)
		{
			if(items[i] != null)
			{
				NBTTagCompound stackTag = items[i].func_77955_b(new NBTTagCompound());
				// The index is written as a byte and read back with & 255, so slot 200 is stored
				// as -56 and restored as 200.
				stackTag.func_74774_a("Slot", (byte)i);
				list.func_74742_a(stackTag);
			}
		}
		// With the same size and contents, nothing is marked dirty and no subscriber is notified.
		if(tag.func_74762_e("size") == items.length && list.equals(tag.func_150295_c("inventory", 10)))
		{
			return;
		}
		tag.func_74768_a("size", items.length);
		tag.func_74782_a("inventory", list);
		// Marks the world data dirty so the change is written to disk.
		data.func_76185_a();
		if(!world.field_72995_K)
		{
			// Subscribers belong to the permission group named "I_" followed by the uuid.
			PermissionGroup.getGroup(world, "I_" + uuid).updateSubscribedGroups(world);
		}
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
		// Asking for at least the whole stack empties the slot and returns the stack itself.
		if(items[index].field_77994_a <= amount)
		{
			ItemStack stack = items[index];
			items[index] = null;
			func_70296_d();
			return stack;
		}
		// Splits off amount items and leaves the rest in the slot.
		ItemStack stack = items[index].func_77979_a(amount);
		func_70296_d();
		return stack;
	}
	
	@Override
	public ItemStack func_70304_b(int index)
	{
		// Empties the slot without calling func_70296_d.
		ItemStack stack = items[index];
		items[index] = null;
		return stack;
	}
	
	@Override
	public void func_70299_a(int index, ItemStack stack)
	{
		items[index] = stack;
		// The stack passed in is itself cut down to 64.
		if(stack != null && stack.field_77994_a > func_70297_j_())
		{
			stack.field_77994_a = func_70297_j_();
		}
		func_70296_d();
	}
	
	@Override
	public String func_145825_b()
	{
		// The translation key of the item the data names.
		NBTTagCompound tag = UniqueItemData.get(world).items.get(uuid);
		Item item = tag == null ? null : GameData.getItemRegistry().func_82594_a(tag.func_74779_i("item"));
		// With no data or an unregistered item, the generic key is used.
		return item == null ? "container.uniqueitem" : item.func_77658_a() + ".name";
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
	
	/**
	 * Changes reach the item's data only through saveInventory.
	 */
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
