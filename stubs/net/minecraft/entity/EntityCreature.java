// Stand-in for the engine's net.minecraft.entity.EntityCreature: the attack target the core mod's patch clears.
package net.minecraft.entity;

import net.minecraft.world.World;

public abstract class EntityCreature extends EntityLiving
{
	/** Deobfuscated name, as the bytes ClassTransformer injects read and write it. */
	public Entity entityToAttack;

	public EntityCreature(World world)
	{
		super(world);
	}
}
