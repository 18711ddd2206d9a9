// Stand-in for the engine's net.minecraft.client.gui.ScaledResolution: the GUI scale worked out from the display size.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution
{
	private final int scaledWidth;
	private final int scaledHeight;
	private final double scaledHeightD;
	private final int scaleFactor;

	public ScaledResolution(Minecraft mc, int width, int height)
	{
		// The largest factor (up to the GUI scale setting, 0 meaning no limit) that keeps the
		// scaled screen at least 320 x 240.
		int limit = mc.field_71474_y.field_74335_Z == 0 ? 1000 : mc.field_71474_y.field_74335_Z;
		int factor = 1;
		while(factor < limit && width / (factor + 1) >= 320 && height / (factor + 1) >= 240)
			factor++;
		// Unlike the engine, a Unicode font never lowers an odd factor.
		scaleFactor = factor;
		scaledWidth = (int)Math.ceil((double)width / factor);
		scaledHeight = (int)Math.ceil((double)height / factor);
		scaledHeightD = (double)height / factor;
	}

	public int func_78326_a()
	{
		return scaledWidth;
	}

	public int func_78328_b()
	{
		return scaledHeight;
	}

	public double func_78324_d()
	{
		return scaledHeightD;
	}

	public int func_78325_e()
	{
		return scaleFactor;
	}
}
