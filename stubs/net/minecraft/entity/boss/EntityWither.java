// Stand-in for the engine's net.minecraft.entity.boss.EntityWither: a flying boss with no behaviour of its own.
package net.minecraft.entity.boss;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

public class EntityWither extends EntityCreature
{
	public EntityWither(World world)
	{
		super(world);
		field_70130_N = 0.9F;
		field_70131_O = 4.0F;
	}
}
