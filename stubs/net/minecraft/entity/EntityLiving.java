// Stand-in for the engine's net.minecraft.entity.EntityLiving: the AI update the core mod patches.
package net.minecraft.entity;

import net.minecraft.world.World;

public abstract class EntityLiving extends EntityLivingBase
{
	public EntityLiving(World world)
	{
		super(world);
	}

	@Override
	protected void func_70626_be()
	{
		updateAITasks();
	}

	/** Named as ClassTransformer finds it; counts the AI ticks that ran (the patch needs Java 6 bytes, see onLivingUpdate). */
	protected void updateAITasks()
	{
		++field_70708_bq;
	}
}
