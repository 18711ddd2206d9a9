// Stand-in for the engine's net.minecraft.item.EnumRarity: the colour an item's name is shown in.
package net.minecraft.item;

import net.minecraft.util.EnumChatFormatting;

public enum EnumRarity
{
	/**
	 * Lacks the engine's uncommon and epic rarities.
	 */
	common(EnumChatFormatting.WHITE), rare(EnumChatFormatting.AQUA);

	public final EnumChatFormatting field_77937_e;

	private EnumRarity(EnumChatFormatting color)
	{
		field_77937_e = color;
	}
}
