// Stand-in for the engine's net.minecraft.entity.EntityLivingBase: health, damage, potion effects, movement input, the tick the core mod patches.
package net.minecraft.entity;

import java.util.HashMap;

import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity
{
	public float field_70759_as;
	public float field_70701_bs;
	public float field_70702_br;
	/** Deobfuscated name: read by reflection in UnknownItem and by the bytes ClassTransformer injects. */
	public boolean isJumping;
	public int field_70708_bq;
	public final HashMap<Integer, PotionEffect> field_70713_bf = new HashMap<Integer, PotionEffect>();
	/** Not an engine field: the last source passed to func_70097_a, for the host to read. */
	public DamageSource lastDamageSource;
	private float health;

	public EntityLivingBase(World world)
	{
		super(world);
		health = func_110138_aP();
	}

	public float func_110143_aJ()
	{
		return health;
	}

	public float func_110138_aP()
	{
		// Fixed at 20 here; the engine reads the max-health attribute.
		return 20.0F;
	}

	public void func_70606_j(float value)
	{
		health = Math.max(0.0F, Math.min(value, func_110138_aP()));
	}

	public void func_70691_i(float amount)
	{
		if(health > 0.0F)
			func_70606_j(health + amount);
	}

	public boolean func_70097_a(DamageSource source, float amount)
	{
		// No hurt cooldown, armour or potion reduction here; the engine's damage applies them.
		if(field_70170_p != null && field_70170_p.field_72995_K || health <= 0.0F)
			return false;
		lastDamageSource = source;
		func_70606_j(health - amount);
		if(health <= 0.0F)
			func_70106_y();
		return true;
	}

	public boolean func_70644_a(Potion potion)
	{
		return field_70713_bf.containsKey(potion.field_76415_H);
	}

	public boolean func_82165_m(int id)
	{
		return field_70713_bf.containsKey(id);
	}

	/** An effect already active takes the higher amplifier, or the longer duration at the same amplifier. */
	public void func_70690_d(PotionEffect effect)
	{
		PotionEffect old = field_70713_bf.get(effect.func_76456_a());
		if(old == null || effect.func_76458_c() > old.func_76458_c() || effect.func_76458_c() == old.func_76458_c() && effect.func_76459_b() > old.func_76459_b())
			field_70713_bf.put(effect.func_76456_a(), effect);
	}

	public void func_82170_o(int id)
	{
		field_70713_bf.remove(id);
	}

	@Override
	public void func_70071_h_()
	{
		onLivingUpdate();
	}

	/**
	 * Named as ClassTransformer finds it; runs the entity's own actions, then applies its motion. The patch adds
	 * branches without stack-map frames: the patched class verifies once its bytes are Java 6 ones (version 50, no
	 * frames), as the engine's are.
	 */
	public void onLivingUpdate()
	{
		if(field_70170_p == null || !field_70170_p.field_72995_K)
			func_70626_be();
		func_70107_b(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
	}

	protected void func_70626_be()
	{
	}
}
