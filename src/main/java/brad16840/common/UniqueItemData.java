package brad16840.common;

import brad16840.common.permissions.PermissionGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/**
 * The unique items' data kept per world: one tag per item uuid, and the players subscribed to
 * each item's updates. A tag holds the item's "id", "item" (its registry name), "owner" (the
 * player who first got its id), its inventory ("size", "inventory") once saved, and "deleted"
 * once its permission was deleted; the copy a client keeps also holds the player's "access".
 */
public class UniqueItemData extends WorldSavedData
{
	/**
	 * The save key: changing it leaves existing worlds' data unread.
	 */
	private static final String dataName = "bcmod_uniqueitems";
	
	public HashMap<String, NBTTagCompound> items = new HashMap<String, NBTTagCompound>();
	public HashMap<String, WeakHashMap<EntityPlayer, Integer>> subscribedPlayers = new HashMap<String, WeakHashMap<EntityPlayer, Integer>>();
	
	public UniqueItemData(String name)
	{
		super(name);
	}
	
	public static UniqueItemData get(World world)
	{
		// New data is handed to the world under dataName, so later calls get the same object.
		UniqueItemData data = (UniqueItemData)world.func_72943_a(UniqueItemData.class, dataName);
		if(data == null)
		{
			data = new UniqueItemData(dataName);
			world.func_72823_a(dataName, data);
		}
		return data;
	}
	
	/**
	 * The message for an action on a permission object (a rule, a group) that was refused.
	 */
	public static Translatable permissionError(String action, Translatable type)
	{
		return new Translatable("problem.permission", new Translatable("permission.action." + action), type);
	}
	
	/**
	 * Levels as PermissionGroup.getAccessLevel: 1 view, 2 use, 3 edit, 4 own. The server asks the
	 * item's permission; the client goes by the level the server sent with the item's data.
	 */
	public boolean hasRequiredPermission(EntityPlayer player, String uuid, int level)
	{
		NBTTagCompound tag = items.get(uuid);
		// Unknown or deleted items give no permission at any level, on either side.
		if(tag == null || tag.func_74764_b("deleted"))
		{
			return false;
		}
		if(player.field_70170_p.field_72995_K)
		{
			// The client goes by the server's "access" value; a missing value reads as 0, which
			// passes no level from 1 up.
			return tag.func_74762_e("access") >= level;
		}
		return getAccessLevel(player, uuid) >= level;
	}
	
	private static int getAccessLevel(EntityPlayer player, String uuid)
	{
		return PermissionGroup.getGroup(player.field_70170_p, "I_" + uuid).getAccessLevel(PermissionGroup.getPlayerPermission(player));
	}
	
	/**
	 * True once the item's permission was deleted (deleteItem): its stacks then need a new id.
	 */
	public boolean isPermissionDeleted(EntityPlayer player, String uuid)
	{
		NBTTagCompound tag = items.get(uuid);
		return tag != null && tag.func_74764_b("deleted");
	}
	
	/**
	 * True if this side already holds the item's data.
	 */
	public boolean isSubscribed(String uuid)
	{
		return items.containsKey(uuid);
	}
	
	/**
	 * Server side: adds to tags the copy of the item's data the player's client keeps, with the
	 * player's "access" level (only the id and level if the player can't even view the item), and
	 * subscribes the player to the item's updates unless it is only for a restore listing.
	 */
	public void subscribePlayer(EntityPlayer player, String uuid, ArrayList<NBTTagCompound> tags, boolean forRestore)
	{
		NBTTagCompound tag = items.get(uuid);
		if(tag == null || player.field_70170_p.field_72995_K)
		{
			return;
		}
		boolean deleted = tag.func_74764_b("deleted");
		// A deleted item gives access 0 to everyone.
		int access = deleted ? 0 : getAccessLevel(player, uuid);
		// A player with access 0 to a live item gets only the id and level, never its data. A
		// deleted item's tag holds only the id and the "deleted" mark.
		NBTTagCompound sent = access > 0 || deleted ? (NBTTagCompound)tag.func_74737_b() : new NBTTagCompound();
		sent.func_74778_a("id", uuid);
		sent.func_74768_a("access", access);
		tags.add(sent);
		if(!forRestore)
		{
			if(!subscribedPlayers.containsKey(uuid))
			{
				subscribedPlayers.put(uuid, new WeakHashMap<EntityPlayer, Integer>());
			}
			// Players are held weakly, so those no longer used drop out of the subscriptions.
			subscribedPlayers.get(uuid).put(player, access);
		}
	}
	
	/**
	 * Client side: keeps an item's data as the server sent it.
	 */
	public void updateData(NBTTagCompound tag)
	{
		// Replaces whatever this side held for the id; loading from the save also goes through
		// here.
		items.put(tag.func_74779_i("id"), tag);
	}
	
	/**
	 * The item's data is dropped, leaving only its id and the "deleted" mark, which its
	 * subscribers are sent before they are unsubscribed.
	 */
	public void deleteItem(World world, String uuid)
	{
		if(!items.containsKey(uuid))
		{
			return;
		}
		// The new tag drops the item's name, owner and inventory.
		NBTTagCompound tag = new NBTTagCompound();
		tag.func_74778_a("id", uuid);
		tag.func_74757_a("deleted", true);
		items.put(uuid, tag);
		func_76185_a();
		
		WeakHashMap<EntityPlayer, Integer> players = subscribedPlayers.remove(uuid);
		if(players != null)
		{
			// The loop walks a copy of the players, since the weak map may lose entries during it.
			for(EntityPlayer player : new ArrayList<EntityPlayer>(players.keySet()))
			{
				Common.channel.sendToPlayer(player, new PacketHandler.DataUpdate(tag));
			}
		}
	}
	
	@Override
	public void func_76184_a(NBTTagCompound tag)
	{
		// Cleared first so that loading keeps no entries from before.
		items.clear();
		// 10 is the NBT compound tag type, so only compound entries are read.
		NBTTagList list = tag.func_150295_c("items", 10);
		for(int i = 0; i < list.func_74745_c(); i++)
		{
			updateData(list.func_150305_b(i));
		}
	}
	
	@Override
	public void func_76187_b(NBTTagCompound tag)
	{
		NBTTagList list = new NBTTagList();
		for(NBTTagCompound item : items.values())
		{
			list.func_74742_a(item);
		}
		tag.func_74782_a("items", list);
	}
}
