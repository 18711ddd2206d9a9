// Stand-in for the engine's net.minecraft.world.WorldSavedData: named data kept by a MapStorage, with a dirty flag.
package net.minecraft.world;

import net.minecraft.nbt.NBTTagCompound;

public abstract class WorldSavedData
{
	public final String field_76190_i;
	private boolean field_76189_a;

	public WorldSavedData(String name)
	{
		field_76190_i = name;
	}

	public abstract void func_76184_a(NBTTagCompound tag);

	public abstract void func_76187_b(NBTTagCompound tag);

	public void func_76185_a()
	{
		func_76186_a(true);
	}

	public void func_76186_a(boolean dirty)
	{
		field_76189_a = dirty;
	}
}
