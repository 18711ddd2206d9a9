// Stand-in for the engine's net.minecraft.world.WorldSettings: holds the game types.
package net.minecraft.world;

public class WorldSettings
{
	public enum GameType
	{
		NOT_SET, SURVIVAL, CREATIVE, ADVENTURE
	}
}
