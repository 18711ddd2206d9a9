// Stand-in for the engine's net.minecraft.entity.boss.EntityDragon: a flying boss with no behaviour of its own.
package net.minecraft.entity.boss;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityDragon extends EntityLiving
{
	public EntityDragon(World world)
	{
		super(world);
		field_70130_N = 16.0F;
		field_70131_O = 8.0F;
	}
}
