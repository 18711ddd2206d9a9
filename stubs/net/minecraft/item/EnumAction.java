// Stand-in for the engine's net.minecraft.item.EnumAction: what using an item looks like.
package net.minecraft.item;

public enum EnumAction
{
	none, eat, drink, block, bow;
}
