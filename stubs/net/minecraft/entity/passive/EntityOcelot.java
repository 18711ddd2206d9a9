// Stand-in for the engine's net.minecraft.entity.passive.EntityOcelot: a creature that can sit (on a chest, blocking it).
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

public class EntityOcelot extends EntityCreature
{
	private boolean sitting;

	public EntityOcelot(World world)
	{
		super(world);
		field_70130_N = 0.6F;
		field_70131_O = 0.8F;
	}

	public boolean func_70906_o()
	{
		return sitting;
	}

	public void func_70904_g(boolean sit)
	{
		sitting = sit;
	}
}
