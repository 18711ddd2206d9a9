/*
 * Keeps a world's permission tags in a map keyed by group id, saved as one list and read back
 * keyed by each tag's own "id" string. get finds or registers this object for a world.
 * setPermission and deletePermission change the map and then call func_76185_a. loadAllPermissions
 * turns every stored id into a group through PermissionGroup.getGroup.
 */
package brad16840.common.permissions;

import java.util.ArrayList;
import java.util.HashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/**
 * The stored permission tags of a world, by group id, and the group objects made from them.
 */
public class PermissionData extends WorldSavedData
{
	private static final String dataName = "bcmod_permissions";
	
	/**
	 * Static, so every world and instance shares it; deletePermission removes entries here too.
	 */
	public static HashMap<String, PermissionGroup> groups = new HashMap<String, PermissionGroup>();
	
	public HashMap<String, NBTTagCompound> permissions = new HashMap<String, NBTTagCompound>();
	
	public PermissionData(String name)
	{
		super(name);
	}
	
	public static PermissionData get(World world)
	{
		// Looked up under dataName; when none exists a new one is made and registered under the
		// same name, so later calls reuse it.
		PermissionData data = (PermissionData)world.func_72943_a(PermissionData.class, dataName);
		if(data == null)
		{
			data = new PermissionData(dataName);
			world.func_72823_a(dataName, data);
		}
		return data;
	}
	
	public boolean hasPermission(PermissionGroup group)
	{
		return permissions.containsKey(group.getId());
	}
	
	/**
	 * The stored tag of the group, or an empty tag if it has none.
	 */
	public NBTTagCompound getPermission(PermissionGroup group)
	{
		NBTTagCompound tag = permissions.get(group.getId());
		return tag != null ? tag : new NBTTagCompound();
	}
	
	public void setPermission(PermissionGroup group)
	{
		permissions.put(group.getId(), group.getTagCompound());
		func_76185_a();
	}
	
	public void deletePermission(PermissionGroup group)
	{
		permissions.remove(group.getId());
		groups.remove(group.getId());
		func_76185_a();
	}
	
	/**
	 * Makes a group object for every stored permission.
	 */
	public void loadAllPermissions(World world)
	{
		// Loops over a copy of the keys, so changes to the map while groups are made cannot break
		// the iteration.
		for(String id : new ArrayList<String>(permissions.keySet()))
		{
			PermissionGroup.getGroup(world, id);
		}
	}
	
	@Override
	public void func_76184_a(NBTTagCompound tag)
	{
		// Cleared first so a reload drops ids missing from the saved list; for a duplicate id the
		// later tag wins.
		permissions.clear();
		NBTTagList list = tag.func_150295_c("permissions", 10);
		for(int i = 0; i < list.func_74745_c(); i++)
		{
			permissions.put(list.func_150305_b(i).func_74779_i("id"), list.func_150305_b(i));
		}
	}
	
	@Override
	public void func_76187_b(NBTTagCompound tag)
	{
		NBTTagList list = new NBTTagList();
		for(NBTTagCompound permission : permissions.values())
		{
			list.func_74742_a(permission);
		}
		tag.func_74782_a("permissions", list);
	}
}
