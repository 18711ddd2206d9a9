// Stand-in for the engine's cpw.mods.fml.relauncher.Side: the two sides of the game.
package cpw.mods.fml.relauncher;

public enum Side
{
	CLIENT,
	SERVER;
}
