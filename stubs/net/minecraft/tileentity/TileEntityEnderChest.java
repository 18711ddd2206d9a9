// Stand-in for the engine's net.minecraft.tileentity.TileEntityEnderChest: counts the players looking into it.
package net.minecraft.tileentity;

public class TileEntityEnderChest extends TileEntity
{
	public int field_145973_j;

	public void func_145969_a()
	{
		++field_145973_j;
	}

	public void func_145970_b()
	{
		--field_145973_j;
	}
}
