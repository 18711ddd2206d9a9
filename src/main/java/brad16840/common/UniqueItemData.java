package brad16840.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/**
 * The unique items' data kept per world: one tag per item uuid, and the players subscribed to
 * each item's updates.
 */
public class UniqueItemData extends WorldSavedData
{
	private static final String dataName = "bcmod_uniqueitems";
	
	public HashMap<String, NBTTagCompound> items = new HashMap<String, NBTTagCompound>();
	public HashMap<String, WeakHashMap<EntityPlayer, Integer>> subscribedPlayers = new HashMap<String, WeakHashMap<EntityPlayer, Integer>>();
	
	public UniqueItemData(String name)
	{
		super(name);
	}
	
	public static UniqueItemData get(World world)
	{
		UniqueItemData data = (UniqueItemData)world.func_72943_a(UniqueItemData.class, dataName);
		if(data == null)
		{
			data = new UniqueItemData(dataName);
			world.func_72823_a(dataName, data);
		}
		return data;
	}
	
	public static Translatable permissionError(String action, Translatable type)
	{
		// TODO(I4): the message for a refused permission action.
		return new Translatable("problem.permission." + action, type);
	}
	
	public boolean hasRequiredPermission(EntityPlayer player, String uuid, int level)
	{
		// TODO(I4): check the item's permission level for the player.
		return false;
	}
	
	public boolean isPermissionDeleted(EntityPlayer player, String uuid)
	{
		// TODO(I4): true if the item's permission has been deleted.
		return false;
	}
	
	public boolean isSubscribed(String uuid)
	{
		// TODO(I4): true if this side already holds the item's data.
		return false;
	}
	
	public void subscribePlayer(EntityPlayer player, String uuid, ArrayList<NBTTagCompound> tags, boolean forRestore)
	{
		// TODO(I4): subscribe the player to the item and add its tag to tags.
	}
	
	public void updateData(NBTTagCompound tag)
	{
		// TODO(I4): store an item's tag received from the server.
	}
	
	public void deleteItem(World world, String uuid)
	{
		// TODO(I4): remove the item's data.
	}
	
	@Override
	public void func_76184_a(NBTTagCompound tag)
	{
		// TODO(I4): read the items from the saved tag.
	}
	
	@Override
	public void func_76187_b(NBTTagCompound tag)
	{
		// TODO(I4): write the items to the saved tag.
	}
}
