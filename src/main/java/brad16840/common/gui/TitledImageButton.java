package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.util.ResourceLocation;

/**
 * An image button with a title drawn over the image.
 */
@SideOnly(Side.CLIENT)
public class TitledImageButton extends ImageButton
{
	// Title colours by button state
	// TODO(I6): the colours of each state.
	public int[] colors = new int[3];
	
	public TitledImageButton(StackableContainer container, String title, int id, int x, int y, int width, int height, ResourceLocation texture, int textureX, int textureY)
	{
		super(container, id, x, y, width, height, texture, textureX, textureY);
		this.field_146126_j = title;
	}
}
