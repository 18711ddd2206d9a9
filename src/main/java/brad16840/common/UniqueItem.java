package brad16840.common;

import cpw.mods.fml.common.registry.GameData;

import java.util.ArrayList;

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
	
	private static ArrayList<BaseInventoryProvider> baseInventoryProviders = new ArrayList<BaseInventoryProvider>();
	
	/**
	 * Returns true if this item keeps data in the world's unique item data.
	 */
	public abstract boolean hasUniqueData();
	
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
		return stack != null && stack.func_77973_b() instanceof UniqueItem && stack.func_77942_o() && stack.func_77978_p().func_74764_b("id");
	}
	
	public static void setIdentifier(EntityPlayer player, ItemStack stack, String id)
	{
		if(!stack.func_77942_o())
		{
			stack.func_77982_d(new NBTTagCompound());
		}
		setNBTId(stack.func_77978_p(), id);
		// TODO(I4): also create the item's entry in the world's UniqueItemData.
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
	
	public static ItemStack getItemStack(String name, int metadata, int count)
	{
		// TODO(I2): check against the recipe format; for now the name is wrapped as UnknownItem does.
		return UnknownItem.wrap(name, metadata, count);
	}
	
	public static void registerBaseInventoryProvider(BaseInventoryProvider provider)
	{
		// TODO(I4): the list only grows; findItem and getInventoryContaining don't read it yet.
		baseInventoryProviders.add(provider);
	}
	
	public static ItemStack findItem(EntityPlayer player, String id)
	{
		// TODO(I4): search the player's inventories for the stack with this identifier.
		return null;
	}
	
	public static IInventory getInventoryContaining(EntityPlayer player, String id, ArrayList<String> searched)
	{
		// TODO(I4): find the inventory that holds the stack with this identifier.
		return null;
	}
}
