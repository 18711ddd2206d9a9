package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * A container with no slots. With no area it stands in a stack that has nothing else to show;
 * screens that show no slots of their own build on it.
 */
public class EmptyContainer extends StackableContainer {
	public EmptyContainer() {
		// A size of zero takes no room in the stack.
		this(0, 0);
	}
	
	public EmptyContainer(int width, int height) {
		super(width, height);
	}
	
	@Override
	public boolean initContainer(EntityPlayer player) {
		return true;
	}
	
	@Override
	public int getSlotCount() {
		return 0;
	}
	
	@Override
	public void onClosed(EntityPlayer player) {
	}
	
	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot) {
		// There are no slots, so a shift-click moves nothing here.
		return null;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY) {
	}
	
	@Override
	public String getId() {
		return "none";
	}
	
	@Override
	public int getRowSize() {
		return 0;
	}
	
	@Override
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> stack) {
		return true;
	}
	
	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> stack) {
	}
}
