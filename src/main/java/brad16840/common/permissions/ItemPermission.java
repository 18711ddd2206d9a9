package brad16840.common.permissions;

import net.minecraft.world.World;

/**
 * The permission group of a unique item; its name is the item's uuid and its id carries the "I_"
 * prefix. Its owner is the player who first got the item's id (UniqueItem.setIdentifier stores it
 * so), its rules the default separator alone; deleting it deletes the item's data.
 */
public class ItemPermission extends PermissionGroup
{
	public ItemPermission(PermissionData data, World world, String uuid)
	{
		super(uuid, data, world);
	}
	
	@Override
	public String getId()
	{
		// The prefix keeps item ids apart from other group ids; PlayerView picks out item groups
		// by it.
		return "I_" + this.name;
	}
}
