/*
 * Presents the player's own inventory as one section of a stackable container GUI: three rows of
 * nine main slots above a nine-slot hotbar. initContainer builds the slots, and
 * transferStackInSlot moves shift-clicked stacks. customRightClick opens a further container when
 * an openable item, the item of Blocks.field_150462_ai or an item restorer is right-clicked,
 * placing it on the current stack or, with shift, on the next one. Client-side methods draw the
 * title and the background texture, and turn the permission and load key presses into packets for
 * the server.
 */
package brad16840.common.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItem;
import brad16840.common.permissions.PacketHandler;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.AchievementList;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class PlayerContainer extends StackableContainer {

	/**
	 * The inventory whose slots this container shows; every slot built in initContainer indexes
	 * into it.
	 */
	public InventoryPlayer inventory;
	
	public static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/player.png");
	
	public PlayerContainer(InventoryPlayer inventory) {
		super(176, 100);
		
		this.inventory = inventory;
		inventory.field_70458_d.func_71064_a(AchievementList.field_76004_f, 1);
		
	}
	
	@Override
	public boolean initContainer(EntityPlayer player) {
		
		for(int i = 0; i < 3; i++) {
			for(int j = 0; j < 9; j++) {
				// Inventory indices 9 to 35 form the main grid; for row i=1, column j=2 the index
				// is 2+9+9=20, drawn at (44, 36).
				addSlotToContainer(ContainerStack.ContainerSection.INVENTORY_NOT_HOTBAR, new ContainerSlot(player, this.inventory, j + i * 9 + 9, 8 + j * 18, 18 + i * 18));
			}
		}

		for(int i = 0; i < 9; i++){
			// Hotbar indices 0 to 8 sit in one row at y=76, below the grid whose last row starts
			// at y=54.
			addSlotToContainer(ContainerStack.ContainerSection.INVENTORY_HOTBAR, new ContainerSlot(player, this.inventory, i, 8 + i * 18, 76));
		}
		
		return true;
	}
	
	@Override
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {
		return true;
	}
	
	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {
	}
	
	@Override
	public void onClosed(EntityPlayer player) {

		// Every inventory slot is visited on close, not only the 36 shown, and each UpdatableItem
		// gets updateItemStack with a null first argument.
		for(int i = 0; i < this.inventory.func_70302_i_(); i++) {
			
			ItemStack stack = this.inventory.func_70301_a(i);
			
			if(stack != null && stack.func_77973_b() instanceof UniqueItem.UpdatableItem) {
				
				((UniqueItem.UpdatableItem)stack.func_77973_b()).updateItemStack(null, stack);
				
			}
			
		}
		
	}
	
	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot)
	{
		ItemStack copy = null;
		
		if(slot != null && slot.func_75216_d()) {
		
			ItemStack orig = slot.func_75211_c();
			copy = orig.func_77946_l();
	
			 // The merge range 0 to 36 matches getSlotCount; if nothing merges, the click does
			 // nothing and null is returned.
			 if(!container.mergeItemStack(this, orig, 0, 36, false)) {
				 return null;
			 }
			 
			 slot.func_75220_a(orig, copy); 
			
			// When the original's field_77994_a reaches zero the slot is emptied; otherwise
			// func_75218_e is called on it.
			if(orig.field_77994_a == 0) {
				slot.func_75215_d((ItemStack)null);
			} else {
				slot.func_75218_e();
			}
			
			// If field_77994_a still equals the copy taken before merging, null is returned and
			// func_82870_a is not called.
			if(orig.field_77994_a == copy.field_77994_a) {
				return null; 
			}
			
	
			slot.func_82870_a(player, copy);
			
		}
		
		return copy;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mx, int my) {
		// A name with func_145818_k_ true is drawn as is, otherwise it goes through I18n; either
		// way it is cut to guiWidth minus 16 so it fits between the 8-pixel margins.
		gui.text(this, inventory.func_145818_k_() ? inventory.func_145825_b() : I18n.func_135052_a(inventory.func_145825_b(), new Object[0])).truncateString(guiWidth - 16).drawString(8, 6, 0xFF404040);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mx, int my) {
        // Resetting the colour to opaque white keeps a tint left by earlier drawing from colouring
        // the texture.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
	}
	
	@Override
	public int getSlotCount() {
		return 36;
	}
	
	@Override
	public int getRowSize() {
		return 9;
	}

	@Override
	public String getId() {
		return "none";
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char key, int keyCode) {
		
		if(keyCode == Common.permissionKey.func_151463_i()) {

			// the permission key with shift held is not handled on the first stack
			if((Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT)) && (stackId == 0)) {
				return false;
			}
			
			// Reached without shift, or with shift on any stack other than 0.
			Common.channel.sendToServer(new PacketHandler.OpenPlayer());
			return true;

		} else if(Common.loadKeyBinding != null  && keyCode == Common.loadKeyBinding.keyBinding.func_151463_i()) {
			
			// Reached only when a load binding exists; it asks the server for the editor window
			// named loadbackpack.
			Common.channel.sendToServer(new brad16840.common.PacketHandler.OpenEditorWindow("loadbackpack", 0, false));
			return true;
			
		}
		
		return false;
	}
	
	@Override
	public boolean customRightClick(EntityPlayer player, int slot, boolean shiftPressed) {
		
		ItemStack itemstack = container.func_75139_a(slot).func_75211_c();
		
		int openStackId = stackId;
		
		if(shiftPressed) {

			// Shift targets the next stack, wrapping past the end: with 3 stacks, stackId 2
			// becomes 3 and then 0.
			openStackId++;
			
			if(openStackId >= container.stacks.length) {
				openStackId = 0;
			}
			
		}
		
		if(itemstack != null) {
			
			// save the current inventories before opening another container
			container.saveInventories(player);
			
			// Inventories are already saved here even when no branch below matches and false is
			// returned.
			if(itemstack.func_77973_b() instanceof UniqueItem.OpenableItem) {
				
				UniqueItem.OpenableItem item = (UniqueItem.OpenableItem)itemstack.func_77973_b();
				
				StackableContainer c = item.openContainer(player, player.field_71071_by, container.func_75139_a(slot).getSlotIndex(), itemstack, openStackId);
				// A null container from openContainer marks the override as failed on the client,
				// but the click still counts as handled.
				if(c != null) {
					container.addContainer(player, item.getPreferreredStack(container, openStackId), c);
				} else if(this.isClient()) {
					gui.overrideFailed = true;
				}
				
				return true;
				
			} else if(itemstack.func_77973_b() == Item.func_150898_a(Blocks.field_150462_ai) && !Common.disableCraftingGui) {

				container.addContainer(player, openStackId, new CraftingContainer(player));
				
				return true;
				
			} else if(itemstack.func_77973_b() instanceof RestorerContainer.ItemRestorer) {
				
				// With restorers disabled the click is reported as unhandled.
				if(Common.disableItemRestorers) {
					return false;
				}
				
				// Only the server side subscribes the player for restore updates; both sides then
				// build the view for this slot's index.
				if(!player.field_70170_p.field_72995_K) {
				
					brad16840.common.PacketHandler.CreateRestorerView.subscribePlayerForRestore(player);
					
				}
				
				RestorerContainer.createView(player, ((RestorerContainer.ItemRestorer)itemstack.func_77973_b()).getType(), null, true, false, false, container.func_75139_a(slot).getSlotIndex());
				
				return true;
				
			}
			
		}
		
		return false;
	}

}
