/*
 * Shows the player's four armour slots as one row in the container stack, each slot reading and
 * writing the player's own inventory. A shift-click transfer merges a stack into those four slots.
 * With no state of its own, the container has nothing to refresh or save.
 */
package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * The player's armour slots, shown above the player's inventory (GUI 1).
 */
public class ArmorContainer extends StackableContainer {
	public InventoryPlayer inventory;
	
	public static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/armor.png");
	
	public ArmorContainer(InventoryPlayer inventory) {
		// A title and one row of four slots, measured as ChestContainer measures its rows.
		super(176, 18 + 24);
		this.inventory = inventory;
	}
	
	@Override
	public boolean initContainer(EntityPlayer player) {
		// Helmet first: slot i shows armour index 3 - i (inventory index 39 - i) and takes what
		// isValidArmor allows for armour type i.
		for(int i = 0; i < 4; i++) {
			// A fixed copy of i for the anonymous slot below to capture.
			final int armorType = i;
			// Slots sit 18 pixels apart from x 8, on the row below the title at y 18.
			addSlotToContainer(ContainerStack.ContainerSection.ARMOR, new ContainerSlot(player, inventory, inventory.func_70302_i_() - 1 - i, 8 + i * 18, 18) {
				@Override
				public boolean func_75214_a(ItemStack stack) {
					return stack != null && stack.func_77973_b().isValidArmor(stack, armorType, player) && super.func_75214_a(stack);
				}
				
				@Override
				public int func_75219_a() {
					// An armour slot holds at most one item.
					return 1;
				}
			});
		}
		return true;
	}
	
	@Override
	public int getSlotCount() {
		return 4;
	}
	
	@Override
	public void onClosed(EntityPlayer player) {
	}
	
	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot) {
		ItemStack copy = null;
		if(slot != null && slot.func_75216_d()) {
			ItemStack orig = slot.func_75211_c();
			copy = orig.func_77946_l();
			// Only the slot whose armour type fits takes the piece.
			if(!container.mergeItemStack(this, orig, 0, 4, false)) {
				return null;
			}
			// A fully moved stack empties the source slot; a partly moved one only marks it
			// changed.
			if(orig.field_77994_a == 0) {
				slot.func_75215_d((ItemStack)null);
			} else {
				slot.func_75218_e();
			}
			// Equal sizes mean nothing moved, so the caller sees no transfer.
			if(orig.field_77994_a == copy.field_77994_a) {
				return null;
			}
			// Runs the source slot's pickup handling with the stack as it was before the move.
			slot.func_82870_a(player, copy);
		}
		return copy;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {
		gui.text(this, new Translatable("gui.armor").translate()).truncateString(guiWidth - 16).drawString(8, 6, 0xFF404040);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY) {
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
	}
	
	@Override
	public String getId() {
		return "none";
	}
	
	@Override
	public int getRowSize() {
		return 4;
	}
	
	@Override
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> stack) {
		return true;
	}
	
	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> stack) {
	}
}
