// Stand-in for the engine's net.minecraftforge.client.MinecraftForgeClient: the map of custom item renderers.
package net.minecraftforge.client;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class MinecraftForgeClient
{
	private static final Map<Item, IItemRenderer> customItemRenderers = new IdentityHashMap<Item, IItemRenderer>();

	public static void registerItemRenderer(Item item, IItemRenderer renderer)
	{
		customItemRenderers.put(item, renderer);
	}

	/** The stack's item's renderer when it handles that render type, else null. */
	public static IItemRenderer getItemRenderer(ItemStack item, IItemRenderer.ItemRenderType type)
	{
		IItemRenderer renderer = customItemRenderers.get(item.func_77973_b());
		if(renderer != null && renderer.handleRenderType(item, type))
			return renderer;
		return null;
	}
}
