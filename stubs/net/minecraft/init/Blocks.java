// Stand-in for the engine's net.minecraft.init.Blocks: the vanilla blocks the stand-in registers.
package net.minecraft.init;

import net.minecraft.block.Block;

public class Blocks
{
	public static final Block field_150350_a = get("air");
	public static final Block field_150348_b = get("stone");
	public static final Block field_150346_d = get("dirt");
	public static final Block field_150347_e = get("cobblestone");
	public static final Block field_150344_f = get("planks");
	public static final Block field_150366_p = get("iron_ore");
	public static final Block field_150364_r = get("log");
	public static final Block field_150325_L = get("wool");
	public static final Block field_150478_aa = get("torch");
	public static final Block field_150486_ae = get("chest");
	public static final Block field_150462_ai = get("crafting_table");
	public static final Block field_150460_al = get("furnace");
	public static final Block field_150477_bB = get("ender_chest");

	private static Block get(String name)
	{
		return Block.field_149771_c.func_82594_a(name);
	}
}
