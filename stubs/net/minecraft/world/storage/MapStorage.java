// Stand-in for the engine's net.minecraft.world.storage.MapStorage: saved data by name, kept in memory for the life of its world.
package net.minecraft.world.storage;

import java.util.HashMap;

import net.minecraft.world.WorldSavedData;

public class MapStorage
{
	private final HashMap<String, WorldSavedData> field_75749_b = new HashMap<String, WorldSavedData>();

	/** The data set under that name if it has the asked type, else null (nothing is read from disk). */
	public WorldSavedData func_75742_a(Class type, String name)
	{
		WorldSavedData data = field_75749_b.get(name);
		return type.isInstance(data) ? data : null;
	}

	public void func_75745_a(String name, WorldSavedData data)
	{
		field_75749_b.put(name, data);
	}
}
