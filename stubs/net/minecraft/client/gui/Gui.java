// Stand-in for the engine's net.minecraft.client.gui.Gui: the z-level and drawing helpers, which draw nothing.
package net.minecraft.client.gui;

public class Gui
{
	protected float field_73735_i;

	public static void func_73734_a(int left, int top, int right, int bottom, int color)
	{
	}

	protected void func_73730_a(int startX, int endX, int y, int color)
	{
	}

	protected void func_73728_b(int x, int startY, int endY, int color)
	{
	}

	public void func_73729_b(int x, int y, int u, int v, int width, int height)
	{
	}
}
