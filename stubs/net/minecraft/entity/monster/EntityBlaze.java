// Stand-in for the engine's net.minecraft.entity.monster.EntityBlaze: a flying mob with no behaviour of its own.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

public class EntityBlaze extends EntityCreature
{
	public EntityBlaze(World world)
	{
		super(world);
		field_70130_N = 0.6F;
		field_70131_O = 1.8F;
	}
}
