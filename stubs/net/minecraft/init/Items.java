// Stand-in for the engine's net.minecraft.init.Items: the vanilla items the stand-in registers.
package net.minecraft.init;

import net.minecraft.item.Item;

public class Items
{
	public static final Item field_151044_h = get("coal");
	public static final Item field_151042_j = get("iron_ingot");
	public static final Item field_151040_l = get("iron_sword");
	public static final Item field_151055_y = get("stick");
	public static final Item field_151098_aY = get("filled_map");

	private static Item get(String name)
	{
		return Item.field_150901_e.func_82594_a(name);
	}
}
