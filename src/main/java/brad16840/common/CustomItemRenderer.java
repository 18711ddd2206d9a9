package brad16840.common;

import brad16840.common.asm.ClassTransformer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.client.IItemRenderer;

/**
 * Renders custom items (UnknownItem stacks) in GUI slots as the item their "appearance" names.
 * Forge gives an inventory renderer no position, so the item is drawn where the patched
 * RenderItem last recorded one (ClassTransformer.x, y and z).
 */
@SideOnly(Side.CLIENT)
public class CustomItemRenderer implements IItemRenderer
{
	/**
	 * One RenderItem is shared by every call, and its field_77023_b is reset before each draw.
	 */
	private static RenderItem renderItem = new RenderItem();
	
	/**
	 * Only GUI slots are taken over: elsewhere UnknownItem's icons already come from the
	 * appearance. An appearance naming another unknown item is left alone, as drawing it would
	 * come back here.
	 */
	@Override
	public boolean handleRenderType(ItemStack stack, ItemRenderType type)
	{
		NBTTagCompound tag = UnknownItem.getCompoundTag("appearance", stack);
		// The appearance tag is checked for null before it is turned into a proxy.
		return type == ItemRenderType.INVENTORY && tag != null && !(UnknownItem.getProxyFromTag(tag, stack).func_77973_b() instanceof UnknownItem);
	}
	
	/**
	 * No helper: the item is drawn at the recorded slot position, not moved there by Forge.
	 */
	@Override
	public boolean shouldUseRenderHelper(ItemRenderType type, ItemStack stack, ItemRendererHelper helper)
	{
		return false;
	}
	
	@Override
	public void renderItem(ItemRenderType type, ItemStack stack, Object... data)
	{
		ItemStack proxy = UnknownItem.getProxyFromTag(UnknownItem.getCompoundTag("appearance", stack), stack);
		Minecraft mc = Minecraft.func_71410_x();
		// Depends on ClassTransformer having recorded this slot's x, y and z before this renderer
		// is called; they change for every slot.
		renderItem.field_77023_b = ClassTransformer.z;
		renderItem.func_82406_b(mc.field_71466_p, mc.func_110434_K(), proxy, ClassTransformer.x, ClassTransformer.y);
	}
}
