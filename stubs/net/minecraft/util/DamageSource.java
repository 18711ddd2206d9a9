// Stand-in for the engine's net.minecraft.util.DamageSource: a damage type name and its flags.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

public class DamageSource
{
	/**
	 * The stub keeps no fire flag, so inFire, onFire and lava are not fire damage as in the
	 * engine, and outOfWorld is not marked as allowed in creative mode.
	 */
	public static DamageSource field_76372_a = new DamageSource("inFire");
	public static DamageSource field_76370_b = new DamageSource("onFire").func_76348_h();
	public static DamageSource field_76371_c = new DamageSource("lava");
	public static DamageSource field_76368_d = new DamageSource("inWall").func_76348_h();
	public static DamageSource field_76369_e = new DamageSource("drown").func_76348_h();
	public static DamageSource field_76366_f = new DamageSource("starve").func_76348_h();
	public static DamageSource field_76367_g = new DamageSource("cactus");
	public static DamageSource field_76379_h = new DamageSource("fall").func_76348_h();
	public static DamageSource field_76380_i = new DamageSource("outOfWorld").func_76348_h();
	public static DamageSource field_76377_j = new DamageSource("generic").func_76348_h();
	public static DamageSource field_76376_m = new DamageSource("magic").func_76348_h().func_82726_p();
	public static DamageSource field_82727_n = new DamageSource("wither").func_76348_h();
	public static DamageSource field_82728_o = new DamageSource("anvil");
	public static DamageSource field_82729_p = new DamageSource("fallingBlock");

	public String field_76373_n;
	private boolean unblockable;
	private boolean explosion;
	private boolean magic;
	private boolean difficultyScaled;

	public DamageSource(String type)
	{
		field_76373_n = type;
	}

	public static DamageSource func_76365_a(EntityPlayer player)
	{
		return new EntityDamageSource("player", player);
	}

	public static DamageSource func_92087_a(Entity entity)
	{
		return new EntityDamageSource("thorns", entity).func_82726_p();
	}

	public String func_76355_l()
	{
		return field_76373_n;
	}

	public Entity func_76346_g()
	{
		return null;
	}

	public boolean func_76363_c()
	{
		return unblockable;
	}

	public DamageSource func_76348_h()
	{
		unblockable = true;
		return this;
	}

	public DamageSource func_76351_m()
	{
		explosion = true;
		return this;
	}

	public DamageSource func_82726_p()
	{
		magic = true;
		return this;
	}

	public DamageSource func_94540_d()
	{
		difficultyScaled = true;
		return this;
	}
}
