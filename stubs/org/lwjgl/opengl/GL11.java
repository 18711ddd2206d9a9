// Stand-in for the engine's org.lwjgl.opengl.GL11: no renderer, so every call does nothing.
package org.lwjgl.opengl;

public class GL11
{
	public static final int GL_DEPTH_TEST = 0x0B71;
	public static final int GL_LIGHTING = 0x0B50;
	public static final int GL_BLEND = 0x0BE2;
	public static final int GL_SCISSOR_TEST = 0x0C11;
	public static final int GL_SRC_ALPHA = 0x0302;
	public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;

	public static void glEnable(int cap)
	{
	}

	public static void glDisable(int cap)
	{
	}

	public static void glColor4f(float red, float green, float blue, float alpha)
	{
	}

	public static void glBlendFunc(int sfactor, int dfactor)
	{
	}

	/**
	 * Unpaired push and pop calls raise no OpenGL stack error here, since nothing is kept.
	 */
	public static void glPushMatrix()
	{
	}

	public static void glPopMatrix()
	{
	}

	public static void glScissor(int x, int y, int width, int height)
	{
	}
}
