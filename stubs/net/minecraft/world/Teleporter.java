// Stand-in for the engine's net.minecraft.world.Teleporter: places an entity arriving in a world; this one leaves it where it is (no portals).
package net.minecraft.world;

import net.minecraft.entity.Entity;

public class Teleporter
{
	public Teleporter(WorldServer world)
	{
	}

	public void func_77185_a(Entity entity, double x, double y, double z, float yaw)
	{
	}
}
