// Stand-in for the engine's net.minecraftforge.common.ISpecialArmor: armour that decides its own damage absorption.
package net.minecraftforge.common;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;

public interface ISpecialArmor
{
	ArmorProperties getProperties(EntityLivingBase player, ItemStack armor, DamageSource source, double damage, int slot);

	int getArmorDisplay(EntityPlayer player, ItemStack armor, int slot);

	void damageArmor(EntityLivingBase entity, ItemStack stack, DamageSource source, int damage, int slot);

	/**
	 * Unlike Forge's ArmorProperties, this stub lacks the Slot field and the static ApplyArmor
	 * method.
	 */
	public static class ArmorProperties
	{
		public final int Priority;
		public final double AbsorbRatio;
		public final int AbsorbMax;

		public ArmorProperties(int priority, double ratio, int max)
		{
			Priority = priority;
			AbsorbRatio = ratio;
			AbsorbMax = max;
		}
	}
}
