// Stand-in for the engine's net.minecraft.world.Teleporter: places an entity arriving in a world (the stand-in builds no portals).
package net.minecraft.world;

import net.minecraft.entity.Entity;

public class Teleporter
{
	protected final WorldServer field_85192_a;

	public Teleporter(WorldServer world)
	{
		field_85192_a = world;
	}

	public void func_77185_a(Entity entity, double x, double y, double z, float yaw)
	{
	}
}
