// Stand-in for the engine's net.minecraft.client.renderer.entity.RenderItem: the GUI item renderer's z-level; a stack with a Forge inventory renderer goes to it, drawing otherwise only records what was asked.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.IItemRenderer;
import net.minecraftforge.client.MinecraftForgeClient;

public class RenderItem
{
	/** Not an engine field: each stack func_82406_b was asked to draw, with its x, y and z-level, for the host to read. */
	public static final List<Object[]> drawn = new ArrayList<Object[]>();

	public float field_77023_b;
	/** Named as ClassTransformer finds it: the z-level renderItemAndEffectIntoGUI draws at. */
	public float zLevel;

	public void func_82406_b(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y)
	{
		zLevel = field_77023_b;
		renderItemAndEffectIntoGUI(font, textures, stack, x, y);
	}

	/** Named as ClassTransformer finds it: func_82406_b draws through it; a stack with an inventory renderer is drawn by that, as Forge's hook does. */
	public void renderItemAndEffectIntoGUI(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y)
	{
		IItemRenderer renderer = MinecraftForgeClient.getItemRenderer(stack, IItemRenderer.ItemRenderType.INVENTORY);
		if(renderer != null)
			renderer.renderItem(IItemRenderer.ItemRenderType.INVENTORY, stack, (Object)null);
		else
			drawn.add(new Object[] {stack, x, y, zLevel});
	}

	/**
	 * The count and damage bar are neither drawn nor recorded.
	 */
	public void func_94148_a(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y, String countText)
	{
	}
}
