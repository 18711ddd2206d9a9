// Stand-in for the engine's net.minecraft.util.IIcon: a texture icon (nothing is drawn).
package net.minecraft.util;

public interface IIcon
{
}
