package brad16840.common;

import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;

import cpw.mods.fml.common.registry.GameData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * An item whose stacks can carry a unique identifier; dependent mods extend it. Stacks without an
 * identifier, and stacks of other items, report the identifier "none".
 */
public abstract class UniqueItem extends Item
{
	/**
	 * An item that opens a screen or a container in the stack when used.
	 */
	public static interface OpenableItem
	{
		/**
		 * Opens the item's own screen; returns true if it opened.
		 */
		public boolean open(EntityPlayer player, ItemStack stack, World world);
		
		/**
		 * Returns the container to push for the stack in the given slot of inventory, or null.
		 */
		public StackableContainer openContainer(EntityPlayer player, IInventory inventory, int slot, ItemStack stack, int stackId);
		
		/**
		 * The stack to push the opened container onto; null pushes onto every stack.
		 */
		public Integer getPreferreredStack(ContainerStack container, int stackId);
		
		/**
		 * Returns true if the stack and the items inside it already have their identifiers;
		 * otherwise asks the server for them and returns false.
		 */
		public boolean ensureInventoryIdentifiers(EntityPlayer player, ItemStack stack);
	}
	
	/**
	 * An item whose stack is brought up to date whenever a slot reads it (slot may be null).
	 */
	public static interface UpdatableItem
	{
		public void updateItemStack(StackableContainer.ContainerSlot slot, ItemStack stack);
	}
	
	/**
	 * Something that holds a base inventory unique items can be found in.
	 */
	public static interface BaseInventoryProvider
	{
		public IInventory getInventory(EntityPlayer player);
	}
	
	// Held weakly: a provider (e.g. a ChestContainer) is searched until it is no longer used.
	private static Set<BaseInventoryProvider> baseInventoryProviders = Collections.newSetFromMap(new WeakHashMap<BaseInventoryProvider, Boolean>());
	
	/**
	 * Returns true if this item keeps data in the world's unique item data.
	 */
	public abstract boolean hasUniqueData();
	
	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced)
	{
		// The id line is shown only when ids are not hidden and the stack has one.
		if(!Common.hideUniqueItemIds && hasIdentifier(stack))
		{
			list.add(new Translatable("tooltip.uniqueitem.id", getIdentifier(stack)).translate());
		}
	}
	
	public static String getIdentifier(ItemStack stack)
	{
		if(!hasIdentifier(stack))
		{
			return "none";
		}
		return getNBTId(stack.func_77978_p());
	}
	
	public static boolean hasIdentifier(ItemStack stack)
	{
		// Each check guards the next: no stack, another item, no tag, or a tag without "id" all
		// give false.
		return stack != null && stack.func_77973_b() instanceof UniqueItem && stack.func_77942_o() && stack.func_77978_p().func_74764_b("id");
	}
	
	/**
	 * On the server an item without data gets its entry: which item it is and who owns it (the
	 * player, also as the owner of its stored permission unless one is stored already).
	 */
	public static void setIdentifier(EntityPlayer player, ItemStack stack, String id)
	{
		if(!stack.func_77942_o())
		{
			stack.func_77982_d(new NBTTagCompound());
		}
		// The id is put on the stack on both sides. The world entry is made only on the server,
		// and only for an id that has none yet.
		setNBTId(stack.func_77978_p(), id);
		
		World world = player.field_70170_p;
		UniqueItemData data = UniqueItemData.get(world);
		// Returns when field_72995_K is set or an entry exists, so an existing entry's owner is
		// never replaced.
		if(world.field_72995_K || data.items.containsKey(id))
		{
			return;
		}
		NBTTagCompound tag = new NBTTagCompound();
		tag.func_74778_a("id", id);
		tag.func_74778_a("item", getDescriptor(stack.func_77973_b()));
		tag.func_74778_a("owner", player.func_70005_c_());
		data.items.put(id, tag);
		data.func_76185_a();
		
		// The group name is "I_" followed by the id, e.g. "I_abc"; UniqueItemData.getAccessLevel
		// builds the same name, so the two must change together.
		PermissionGroup permission = PermissionGroup.getGroup(world, "I_" + id);
		// The owner is set only when no permission is stored, so a group already saved keeps its
		// owner.
		if(!PermissionData.get(world).hasPermission(permission))
		{
			permission.owner = PermissionGroup.getPlayerPermission(player);
			permission.markDirty(world);
		}
	}
	
	public static String getNBTId(NBTTagCompound tag)
	{
		return tag.func_74779_i("id");
	}
	
	public static void setNBTId(NBTTagCompound tag, String id)
	{
		tag.func_74778_a("id", id);
	}
	
	public static String getDescriptor(Item item)
	{
		return GameData.getItemRegistry().func_148750_c(item);
	}
	
	public static String getDescriptor(Block block)
	{
		return GameData.getBlockRegistry().func_148750_c(block);
	}
	
	/**
	 * The stack a recipe line names: the registered item, or an UnknownItem proxy keeping the name.
	 */
	public static ItemStack getItemStack(String name, int metadata, int count)
	{
		return UnknownItem.wrap(name, metadata, count);
	}
	
	public static void registerBaseInventoryProvider(BaseInventoryProvider provider)
	{
		baseInventoryProviders.add(provider);
	}
	
	/**
	 * The stack with this identifier, searched as getInventoryContaining searches, or null.
	 */
	public static ItemStack findItem(EntityPlayer player, String id)
	{
		IInventory inventory = getInventoryContaining(player, id, null);
		// A null inventory gives null; otherwise the first slot with a matching id is returned.
		for(int i = 0; inventory != null && i < inventory.func_70302_i_(); i++)
		{
			if(getIdentifier(inventory.func_70301_a(i)).equals(id))
			{
				return inventory.func_70301_a(i);
			}
		}
		return null;
	}
	
	/**
	 * The inventory holding the stack with this identifier: the player's inventory, the
	 * registered base inventories, then the inventories of the unique items found in those (and
	 * in theirs), each item's inventory searched once; searched lists the item ids already
	 * searched (null: none). Null if it is nowhere.
	 */
	public static IInventory getInventoryContaining(EntityPlayer player, String id, ArrayList<String> searched)
	{
		if(searched == null)
		{
			searched = new ArrayList<String>();
		}
		ArrayList<IInventory> inventories = new ArrayList<IInventory>();
		inventories.add(player.field_71071_by);
		// The loop walks a copy of the weak set, which may lose entries as providers are
		// collected.
		for(BaseInventoryProvider provider : new ArrayList<BaseInventoryProvider>(baseInventoryProviders))
		{
			IInventory inventory = provider.getInventory(player);
			if(inventory != null)
			{
				inventories.add(inventory);
			}
		}
		// The size is read on every pass, so inner inventories appended below are searched too.
		// Example: the player holds bag A, which holds bag B, so the order is player, bases, A,
		// then B.
		for(int i = 0; i < inventories.size(); i++)
		{
			IInventory inventory = inventories.get(i);
			for(int slot = 0; slot < inventory.func_70302_i_(); slot++)
			{
				String stackId = getIdentifier(inventory.func_70301_a(slot));
				// Stacks without an id are skipped, so searching for "none" never finds anything.
				if(stackId.equals("none"))
				{
					continue;
				}
				if(stackId.equals(id))
				{
					// Returns the inventory holding the stack, not the item's own inventory.
					return inventory;
				}
				// Each id is opened once, so bags inside each other do not loop. The list belongs
				// to the caller, so the ids added here stay in it.
				if(!searched.contains(stackId))
				{
					searched.add(stackId);
					IInventory inner = UniqueItemInventory.getInventory(player, stackId);
					if(inner != null)
					{
						inventories.add(inner);
					}
				}
			}
		}
		return null;
	}
}
