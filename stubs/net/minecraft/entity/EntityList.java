// Stand-in for the engine's net.minecraft.entity.EntityList: names and ids of the entity types the stand-in has.
package net.minecraft.entity;

import java.util.HashMap;

import net.minecraft.entity.boss.EntityDragon;
import net.minecraft.entity.boss.EntityWither;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityBlaze;
import net.minecraft.entity.monster.EntityGhast;
import net.minecraft.entity.passive.EntityBat;
import net.minecraft.entity.passive.EntityOcelot;

public class EntityList
{
	private static final HashMap<Class<?>, String> classToName = new HashMap<Class<?>, String>();

	static
	{
		func_75618_a(EntityItem.class, "Item", 1);
		func_75618_a(EntityGhast.class, "Ghast", 56);
		func_75618_a(EntityBlaze.class, "Blaze", 61);
		func_75618_a(EntityDragon.class, "EnderDragon", 63);
		func_75618_a(EntityWither.class, "WitherBoss", 64);
		func_75618_a(EntityBat.class, "Bat", 65);
		func_75618_a(EntityOcelot.class, "Ozelot", 98);
	}

	public static void func_75618_a(Class<?> type, String name, int id)
	{
		// The id is dropped here; the engine also keeps id-to-class and name-to-class maps.
		classToName.put(type, name);
	}

	public static String func_75621_b(Entity entity)
	{
		return classToName.get(entity.getClass());
	}
}
