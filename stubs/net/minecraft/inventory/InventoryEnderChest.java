// Stand-in for the engine's net.minecraft.inventory.InventoryEnderChest: the player's 27-slot ender inventory.
package net.minecraft.inventory;

import net.minecraft.tileentity.TileEntityEnderChest;

public class InventoryEnderChest extends InventoryBasic
{
	private TileEntityEnderChest field_70488_a;

	public InventoryEnderChest()
	{
		super("container.enderchest", false, 27);
	}

	/**
	 * Opening and closing never reach this chest, unlike in the engine.
	 */
	public void func_146031_a(TileEntityEnderChest chest)
	{
		field_70488_a = chest;
	}
}
