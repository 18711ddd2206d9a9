// Stand-in for the engine's net.minecraft.world.WorldServer: a server-side world registered with its server.
package net.minecraft.world;

import net.minecraft.server.MinecraftServer;

public class WorldServer extends World
{
	/** Joins the server's worlds; other dimensions share the overworld's saved data, as on a real server. */
	public WorldServer(MinecraftServer server, int dimension)
	{
		super(false, dimension);
		WorldServer overworld = server.func_71218_a(0);
		if(overworld != null && dimension != 0)
			field_72988_C = overworld.field_72988_C;
		WorldServer[] worlds = new WorldServer[server.field_71305_c.length + 1];
		System.arraycopy(server.field_71305_c, 0, worlds, 0, server.field_71305_c.length);
		worlds[worlds.length - 1] = this;
		server.field_71305_c = worlds;
	}
}
