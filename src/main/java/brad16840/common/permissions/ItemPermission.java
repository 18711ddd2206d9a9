package brad16840.common.permissions;

import net.minecraft.world.World;

/**
 * The permission group of a unique item; its name is the item's uuid and its id carries the "I_"
 * prefix.
 */
public class ItemPermission extends PermissionGroup
{
	public ItemPermission(PermissionData data, World world, String uuid)
	{
		// TODO(I4): an item's default owner and rules.
		super(uuid, data, world);
	}
	
	@Override
	public String getId()
	{
		return "I_" + this.name;
	}
}
