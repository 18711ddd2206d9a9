// Stand-in for the engine's net.minecraft.server.MinecraftServer: the one running server with its save folder, worlds, player list, owner and profile cache.
package net.minecraft.server;

import java.io.File;

import net.minecraft.server.management.PlayerProfileCache;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.world.WorldServer;

public class MinecraftServer
{
	private static MinecraftServer field_71309_l;

	/** Not an engine field: the folder the host saves this server's world in. */
	public final File saveFolder;
	public WorldServer[] field_71305_c = new WorldServer[0];
	private final ServerConfigurationManager field_71318_t = new ServerConfigurationManager(this);
	private final PlayerProfileCache field_152366_X = new PlayerProfileCache();
	private String field_71293_J;

	/** Becomes the server func_71276_C returns. */
	public MinecraftServer(File saveFolder)
	{
		this.saveFolder = saveFolder;
		field_71309_l = this;
	}

	public static MinecraftServer func_71276_C()
	{
		return field_71309_l;
	}

	public WorldServer func_71218_a(int dimension)
	{
		for(WorldServer world : field_71305_c)
			if(world.field_73011_w.field_76574_g == dimension)
				return world;
		// Null for a dimension not yet made, where Forge would load that dimension first.
		return null;
	}

	public ServerConfigurationManager func_71203_ab()
	{
		return field_71318_t;
	}

	public PlayerProfileCache func_152358_ax()
	{
		return field_152366_X;
	}

	public boolean func_71264_H()
	{
		return field_71293_J != null;
	}

	public String func_71214_G()
	{
		return field_71293_J;
	}

	public void func_71224_l(String owner)
	{
		field_71293_J = owner;
	}
}
