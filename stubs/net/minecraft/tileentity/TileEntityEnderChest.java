// Stand-in for the engine's net.minecraft.tileentity.TileEntityEnderChest: the ender chest block's tile entity.
package net.minecraft.tileentity;

public class TileEntityEnderChest extends TileEntity
{
}
