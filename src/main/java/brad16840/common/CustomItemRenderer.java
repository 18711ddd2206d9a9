package brad16840.common;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.item.ItemStack;
import net.minecraftforge.client.IItemRenderer;

/**
 * Renders custom items (UnknownItem stacks).
 */
@SideOnly(Side.CLIENT)
public class CustomItemRenderer implements IItemRenderer
{
	@Override
	public boolean handleRenderType(ItemStack stack, ItemRenderType type)
	{
		// TODO(I8): which render types custom items take over.
		return false;
	}
	
	@Override
	public boolean shouldUseRenderHelper(ItemRenderType type, ItemStack stack, ItemRendererHelper helper)
	{
		// TODO(I8): which render helpers apply.
		return false;
	}
	
	@Override
	public void renderItem(ItemRenderType type, ItemStack stack, Object... data)
	{
		// TODO(I8): draw the custom item.
	}
}
