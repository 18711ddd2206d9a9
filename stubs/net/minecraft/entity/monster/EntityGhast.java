// Stand-in for the engine's net.minecraft.entity.monster.EntityGhast: a flying mob with no behaviour of its own.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityGhast extends EntityLiving
{
	public EntityGhast(World world)
	{
		super(world);
		field_70130_N = 4.0F;
		field_70131_O = 4.0F;
	}
}
