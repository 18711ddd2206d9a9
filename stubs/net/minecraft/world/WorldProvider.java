// Stand-in for the engine's net.minecraft.world.WorldProvider: the world's dimension id.
package net.minecraft.world;

public class WorldProvider
{
	public int field_76574_g;
}
