// Stand-in for the engine's net.minecraft.server.management.ServerConfigurationManager: the server's player list and ops list.
package net.minecraft.server.management;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Teleporter;
import net.minecraft.world.WorldServer;

public class ServerConfigurationManager
{
	private final MinecraftServer field_72400_f;
	public final List<EntityPlayerMP> field_72404_b = new ArrayList<EntityPlayerMP>();
	private final HashSet<GameProfile> ops = new HashSet<GameProfile>();

	public ServerConfigurationManager(MinecraftServer server)
	{
		field_72400_f = server;
	}

	public MinecraftServer func_72365_p()
	{
		return field_72400_f;
	}

	public boolean func_152596_g(GameProfile profile)
	{
		// Only the ops list counts, unlike the engine, which also admits the single-player owner
		// when cheats are on.
		return ops.contains(profile);
	}

	public void func_152605_a(GameProfile profile)
	{
		ops.add(profile);
	}

	public void func_152610_b(GameProfile profile)
	{
		ops.remove(profile);
	}

	/** Lists the player, spawns it in its world and makes its profile known to the cache. */
	public void func_72377_c(EntityPlayerMP player)
	{
		field_72404_b.add(player);
		field_72400_f.func_152358_ax().func_152649_a(player.func_146103_bH());
		player.field_70170_p.func_72838_d(player);
	}

	/** Moves the player into the dimension's world and lets the teleporter place it. */
	public void transferPlayerToDimension(EntityPlayerMP player, int dimension, Teleporter teleporter)
	{
		WorldServer target = field_72400_f.func_71218_a(dimension);
		if(target == null)
			return;
		player.field_70170_p.func_72900_e(player);
		player.field_71093_bK = dimension;
		player.field_70170_p = target;
		player.field_71134_c.field_73092_a = target;
		teleporter.func_77185_a(player, player.field_70165_t, player.field_70163_u, player.field_70161_v, player.field_70177_z);
		target.func_72838_d(player);
	}
}
