// Stand-in for the engine's net.minecraft.entity.player.PlayerCapabilities: the creative and may-edit flags of the game mode.
package net.minecraft.entity.player;

public class PlayerCapabilities
{
	public boolean field_75098_d;
	public boolean field_75099_e = true;
}
