// Stand-in for the engine's net.minecraft.tileentity.TileEntity: a block's extra state with its world and position.
package net.minecraft.tileentity;

import net.minecraft.world.World;

public class TileEntity
{
	public World field_145850_b;
	public int field_145851_c;
	public int field_145848_d;
	public int field_145849_e;
}
