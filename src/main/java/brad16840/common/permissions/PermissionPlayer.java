/*
 * Represents one player as a permission group with the id "P_" plus the name, stored in the same
 * table as other groups. A player counts as a member only of itself, and never when admin rights
 * are needed. getAvailableGroups loads all permissions for the world, then collects every player
 * and special group plus each other group the player belongs to.
 */
package brad16840.common.permissions;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.HashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

public class PermissionPlayer extends PermissionGroup
{
	@Override
	public String getId()
	{
		return "P_" + this.name;
	}
	
	public GameProfile getGameProfile()
	{
		// The client builds a new profile from the name alone, while the server gets one from the
		// running server instance.
		if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT)
		{
			return new GameProfile(EntityPlayer.func_146094_a(new GameProfile(null, this.name)), this.name);
		}
		else
		{
			return MinecraftServer.func_71276_C().func_152358_ax().func_152655_a(this.name);
		}
	}
	
	public static PermissionPlayer create(World world, String name)
	{
		// The cast assumes the group stored under the "P_" id is a PermissionPlayer.
		return (PermissionPlayer)PermissionGroup.getGroup(world, "P_" + name);
	}
	
	public PermissionPlayer(PermissionData data, World world, String username)
	{
		super(data, world, username);
	}
	
	@Override
	protected boolean isMember(PermissionPlayer player, HashMap<PermissionGroup, Boolean> checked, boolean needsOwnerRights, boolean needsAdminRights) throws InvalidPermissionException
	{
		// We can only be a member of our own group
		return (player.name.equals(this.name) && !needsAdminRights);
	}
	
	public ArrayList<PermissionGroup> getAvailableGroups(World world, boolean needAdmin)
	{
		// Gets all groups we are a member of, plus every player and special group
		
		PermissionData data = PermissionData.get(world);
		
		// Loading first makes the shared groups table hold every group before it is scanned.
		data.loadAllPermissions(world);
		
		ArrayList<PermissionGroup> list = new ArrayList<PermissionGroup>();
		
		for (PermissionGroup group : PermissionData.groups.values())
		{
			if (group instanceof ItemPermission)
				continue;
			try
			{
				// Players and special groups are added without a membership check. Each other
				// group gets a fresh visited map, and a group whose check throws is left out.
				if (((group instanceof PermissionPlayer) || (group instanceof PermissionGroup.SpecialPermissionGroup)) || group.isMember(this, new HashMap<PermissionGroup, Boolean>(), true, needAdmin))
				{
					list.add(group);
				}
			}
			catch (InvalidPermissionException e)
			{
			}
		}
		
		return list;
	}
}
