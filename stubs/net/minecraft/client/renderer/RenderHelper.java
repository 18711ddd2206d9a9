// Stand-in for the engine's net.minecraft.client.renderer.RenderHelper: lighting switches, which do nothing.
package net.minecraft.client.renderer;

public class RenderHelper
{
	public static void func_74519_b()
	{
	}
}
