// Stand-in for the engine's cpw.mods.fml.common.registry.GameRegistry: registers a mod's item under "<modid>:<name>".
package cpw.mods.fml.common.registry;

import net.minecraft.item.Item;

public class GameRegistry
{
	/**
	 * The mod whose loading is running (FML tracks it); this host loads only bcmod.
	 */
	public static String activeModId = "bcmod";

	public static void registerItem(Item item, String name)
	{
		Item.field_150901_e.register(activeModId + ":" + name, item);
	}
}
