// Stand-in for the engine's net.minecraft.util.MathHelper: sine, cosine (radians) and floor.
package net.minecraft.util;

public class MathHelper
{
	public static float func_76126_a(float radians)
	{
		// Exact sine, where the engine's comes from a lookup table and is slightly coarser.
		return (float)Math.sin(radians);
	}

	public static float func_76134_b(float radians)
	{
		return (float)Math.cos(radians);
	}

	public static int func_76128_c(double value)
	{
		return (int)Math.floor(value);
	}
}
