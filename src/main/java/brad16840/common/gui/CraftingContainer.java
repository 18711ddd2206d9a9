package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * A 3x3 crafting grid with its result slot (GUI 0 at a crafting table, GUI 2, or a crafting table
 * item opened in the stack).
 */
public class CraftingContainer extends StackableContainer {
	public EntityPlayer player;
	
	public static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/crafting.png");
	
	// The grid; made on the first init, when the container stack that forwards its changes is known
	public CraftingContainerInventory craftMatrix;
	
	// The result slot's inventory; ContainerStack keeps it out of merge-collecting
	public IInventory craftResult = new InventoryBasic("Result", false, 1);
	
	// Told when the grid changes, so it can update the result
	public Container callbackContainer = new Container() {
		@Override
		public boolean func_75145_c(EntityPlayer player) {
			return true;
		}
		
		@Override
		public void func_75130_a(IInventory inventory) {
			// Every grid change recomputes the result; no matching recipe leaves it empty.
			craftResult.func_70299_a(0, CraftingManager.func_77594_a().func_82787_a(craftMatrix, player.field_70170_p));
		}
	};
	
	/**
	 * A slot of this crafting container. The result slot takes nothing, gives its whole stack and
	 * uses up one of each ingredient when taken.
	 */
	public class CraftingContainerSlot extends ContainerSlot {
		public CraftingContainerSlot(EntityPlayer player, IInventory inventory, int slot, int x, int y) {
			super(player, inventory, slot, x, y);
		}
		
		public CraftingContainer getContainer() {
			return CraftingContainer.this;
		}
		
		@Override
		public boolean func_75214_a(ItemStack stack) {
			// Nothing can be placed into the result slot.
			return field_75224_c != craftResult && super.func_75214_a(stack);
		}
		
		@Override
		public ItemStack func_75209_a(int amount) {
			if(field_75224_c == craftResult && func_75216_d()) {
				// Taking from the result always takes the whole stack, whatever amount is asked.
				amount = func_75211_c().field_77994_a;
			}
			return super.func_75209_a(amount);
		}
		
		@Override
		public void func_82870_a(EntityPlayer player, ItemStack stack) {
			if(field_75224_c == craftResult) {
				// Crafting uses up one item from each non-empty grid slot before the pickup is
				// passed on.
				for(int i = 0; i < craftMatrix.func_70302_i_(); i++) {
					if(craftMatrix.func_70301_a(i) != null) {
						craftMatrix.func_70298_a(i, 1);
					}
				}
			}
			super.func_82870_a(player, stack);
		}
	}
	
	/**
	 * The grid of this crafting container.
	 */
	public class CraftingContainerInventory extends InventoryCrafting {
		public CraftingContainerInventory() {
			// Grid changes go to the container stack, so container must already be set.
			super(container, 3, 3);
		}
		
		public CraftingContainer getContainer() {
			return CraftingContainer.this;
		}
	}
	
	public CraftingContainer(EntityPlayer player) {
		// A title and three rows, measured as ChestContainer measures its rows.
		super(176, 18 * 3 + 24);
		this.player = player;
	}
	
	@Override
	public boolean initContainer(EntityPlayer player) {
		// The grid is made once, so its items survive the stack being initialised again.
		if(craftMatrix == null) {
			craftMatrix = new CraftingContainerInventory();
		}
		for(int y = 0; y < 3; y++) {
			for(int x = 0; x < 3; x++) {
				// Grid slots are 0 to 8 in row order (x + y * 3).
				addSlotToContainer(ContainerStack.ContainerSection.CRAFTING_IN, new CraftingContainerSlot(player, craftMatrix, x + y * 3, 30 + x * 18, 18 + y * 18));
			}
		}
		// The result is slot 9, just past the merge range 0 to 9.
		addSlotToContainer(ContainerStack.ContainerSection.CRAFTING_OUT, new CraftingContainerSlot(player, craftResult, 0, 124, 36));
		return true;
	}
	
	@Override
	public int getSlotCount() {
		// Nine grid slots plus the result.
		return 10;
	}
	
	@Override
	public void onClosed(EntityPlayer player) {
		// What is left in the grid goes back to the player, and is dropped on the server if it
		// doesn't fit.
		if(craftMatrix == null) {
			return;
		}
		for(int i = 0; i < craftMatrix.func_70302_i_(); i++) {
			ItemStack stack = craftMatrix.func_70304_b(i);
			// Leftovers that do not fit are dropped only on the server; the client does not spawn
			// drops.
			if(stack != null && !player.field_71071_by.func_70441_a(stack) && !player.field_70170_p.field_72995_K) {
				player.func_71019_a(stack, false);
			}
		}
		// The result is cleared, since its ingredients are gone.
		craftResult.func_70299_a(0, null);
	}
	
	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot) {
		ItemStack copy = null;
		if(slot != null && slot.func_75216_d()) {
			ItemStack orig = slot.func_75211_c();
			copy = orig.func_77946_l();
			// Into the grid only, never the result slot.
			if(!container.mergeItemStack(this, orig, 0, 9, false)) {
				return null;
			}
			if(orig.field_77994_a == 0) {
				slot.func_75215_d((ItemStack)null);
			} else {
				slot.func_75218_e();
			}
			if(orig.field_77994_a == copy.field_77994_a) {
				return null;
			}
			slot.func_82870_a(player, copy);
		}
		return copy;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {
		// The title is the grid's inventory name, translated.
		gui.text(this, I18n.func_135052_a(craftMatrix.func_145825_b(), new Object[0])).truncateString(guiWidth - 16).drawString(8, 6, 0xFF404040);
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
		return 3;
	}
	
	@Override
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> stack) {
		return true;
	}
	
	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> stack) {
	}
}
