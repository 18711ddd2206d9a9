// Stand-in for the engine's net.minecraft.server.management.ItemInWorldManager: the server player's game mode.
package net.minecraft.server.management;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;

public class ItemInWorldManager
{
	public World field_73092_a;
	public EntityPlayerMP field_73090_b;
	private WorldSettings.GameType field_73091_c = WorldSettings.GameType.NOT_SET;

	public ItemInWorldManager(World world)
	{
		field_73092_a = world;
	}

	public WorldSettings.GameType func_73081_b()
	{
		return field_73091_c;
	}

	/** Also sets the player's creative and may-edit flags. */
	public void func_73076_a(WorldSettings.GameType type)
	{
		field_73091_c = type;
		// Unlike the engine, this leaves the flight and invulnerability flags unchanged.
		field_73090_b.field_71075_bZ.field_75098_d = type == WorldSettings.GameType.CREATIVE;
		field_73090_b.field_71075_bZ.field_75099_e = type != WorldSettings.GameType.ADVENTURE;
	}
}
