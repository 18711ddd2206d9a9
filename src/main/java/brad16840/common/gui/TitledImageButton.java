/*
 * Draws an image button as the parent class does, then writes its title string centred over the
 * image in one of three colours picked by the button's state.
 */
package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

/**
 * An image button with a title drawn over the image.
 */
@SideOnly(Side.CLIENT)
public class TitledImageButton extends ImageButton {
	// Title colours by button state: disabled, normal, under the mouse
	public int[] colors = new int[] {0xFFA0A0A0, 0xFF404040, 0xFF000000};
	
	public TitledImageButton(StackableContainer container, String title, int id, int x, int y, int width, int height, ResourceLocation texture, int textureX, int textureY) {
		super(container, id, x, y, width, height, texture, textureX, textureY);
		this.field_146126_j = title;
	}
	
	@Override
	public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
		super.func_146112_a(mc, mouseX, mouseY);
		// When this flag is false the title is skipped, though the parent's drawing has already
		// run.
		if(!field_146125_m)
			return;
		// The nested call's result indexes colors, so it must stay between 0 and 2.
		int color = colors[func_146114_a(func_146116_c(mc, mouseX, mouseY))];
		// Centred by half the spare width: a 60-wide button with a 20-wide title starts the text
		// 20 in. Vertically it uses half of height minus 8.
		mc.field_71466_p.func_78276_b(field_146126_j, field_146128_h + (field_146120_f - mc.field_71466_p.func_78256_a(field_146126_j)) / 2, field_146129_i + (field_146121_g - 8) / 2, color);
	}
}
