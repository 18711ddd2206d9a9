// Stand-in for the engine's cpw.mods.fml.common.registry.GameData: the game's item and block registries.
package cpw.mods.fml.common.registry;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.Registry;

public class GameData
{
	public static Registry<Item> getItemRegistry()
	{
		return Item.field_150901_e;
	}

	public static Registry<Block> getBlockRegistry()
	{
		return Block.field_149771_c;
	}
}
