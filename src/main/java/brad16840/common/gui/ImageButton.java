package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.util.ResourceLocation;

/**
 * A container button drawn from a part of a texture: width x height at (textureX, textureY).
 */
@SideOnly(Side.CLIENT)
public class ImageButton extends StackableContainer.ContainerButton
{
	public ResourceLocation texture;
	public int textureX;
	public int textureY;
	
	public ImageButton(StackableContainer container, int id, int x, int y, int width, int height, ResourceLocation texture, int textureX, int textureY)
	{
		container.super(id, x, y, width, height, "");
		this.texture = texture;
		this.textureX = textureX;
		this.textureY = textureY;
	}
}
