// Stand-in for the engine's net.minecraft.server.management.PlayerProfileCache: profiles known by name (no lookup beyond what was added).
package net.minecraft.server.management;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Locale;

public class PlayerProfileCache
{
	private final HashMap<String, GameProfile> byName = new HashMap<String, GameProfile>();

	public void func_152649_a(GameProfile profile)
	{
		byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
	}

	public GameProfile func_152655_a(String name)
	{
		return byName.get(name.toLowerCase(Locale.ROOT));
	}
}
