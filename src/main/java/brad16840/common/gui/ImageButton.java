package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * A container button drawn from a part of a texture: width x height at (textureX, textureY), with
 * the disabled, normal and hovered looks side by side from there.
 */
@SideOnly(Side.CLIENT)
public class ImageButton extends StackableContainer.ContainerButton {
	public ResourceLocation texture;
	public int textureX;
	public int textureY;
	
	public ImageButton(StackableContainer container, int id, int x, int y, int width, int height, ResourceLocation texture, int textureX, int textureY) {
		// ContainerButton is an inner class, so its constructor is called through the owning
		// container.
		container.super(id, x, y, width, height, "");
		this.texture = texture;
		this.textureX = textureX;
		this.textureY = textureY;
	}
	
	@Override
	public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
		// Hidden buttons are not drawn.
		if(!field_146125_m) {
			return;
		}
		GL11.glColor4f(1f, 1f, 1f, 1f);
		mc.field_71446_o.func_110577_a(texture);
		// The look index is 0 for disabled, 1 for normal and 2 for hovered, times the width. For
		// example, a 20-wide hovered button reads from textureX + 40.
		func_73729_b(field_146128_h, field_146129_i, textureX + func_146114_a(func_146116_c(mc, mouseX, mouseY)) * field_146120_f, textureY, field_146120_f, field_146121_g);
	}
}
