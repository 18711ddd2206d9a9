// Stand-in for the engine's net.minecraft.client.renderer.entity.RenderItem: the GUI item renderer's z-level; drawing only records what was asked.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.item.ItemStack;

public class RenderItem
{
	/** Not an engine field: each stack func_82406_b was asked to draw, with its x, y and z-level, for the host to read. */
	public static final List<Object[]> drawn = new ArrayList<Object[]>();

	public float field_77023_b;

	public void func_82406_b(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y)
	{
		drawn.add(new Object[] {stack, x, y, field_77023_b});
	}

	public void func_94148_a(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y, String countText)
	{
	}
}
