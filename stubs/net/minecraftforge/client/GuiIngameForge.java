// Stand-in for the engine's net.minecraftforge.client.GuiIngameForge: the HUD switches the mod changes.
package net.minecraftforge.client;

public class GuiIngameForge
{
	public static boolean renderCrosshairs = true;
}
