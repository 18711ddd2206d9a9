/*
 * Resolves the block inventory at a stored position and shows it as a 9-wide grid of slots inside
 * a stacked container GUI. getInventory applies the open checks and combines a TileEntityChest
 * with a same-block neighbour into an InventoryLargeChest. initContainer re-resolves the inventory
 * from the world on each call and builds the slots. onClosed closes it and refreshes updatable
 * items. The wasClosed flag pairs these two, so func_70295_k_ runs once per open rather than on
 * every re-init.
 */
package brad16840.common.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItem;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryEnderChest;
import net.minecraft.inventory.InventoryLargeChest;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.tileentity.TileEntityEnderChest;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import org.lwjgl.opengl.GL11;

/**
 * Stores only the block position between uses; the inventory field is replaced by a fresh lookup
 * on each init or refresh.
 */
public class ChestContainer extends StackableContainer implements UniqueItem.BaseInventoryProvider {
	public IInventory inventory;
	private int x;
	private int y;
	private int z;
	private static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/chest.png");
	/**
	 * Starts true so the first initContainer calls func_70295_k_; initContainer clears it and
	 * onClosed sets it again.
	 */
	private boolean wasClosed = true;;
	
	/**
	 * Tests the one-block-tall box directly above (x, y, z) for an EntityOcelot whose func_70906_o
	 * is true; the first match returns true.
	 */
	public static boolean isOcelotBlockingChest(World world, int x, int y, int z) {
        for (Object o : world.func_72872_a(EntityOcelot.class, AxisAlignedBB.func_72330_a((double)x, (double)(y + 1), (double)z, (double)(x + 1), (double)(y + 2), (double)(z + 1)))) {
            EntityOcelot ocelot = (EntityOcelot)o;
            if (ocelot.func_70906_o()) {
                return true;
            }
        }
        return false;
	}
	
	/**
	 * Returns null whenever any check fails, so callers treat null as "cannot open".
	 * Blocks.field_150486_ae tiles may become an InventoryLargeChest, Blocks.field_150477_bB uses
	 * the player's InventoryEnderChest, and any other tile only needs to implement IInventory.
	 */
	public static IInventory getInventory(EntityPlayer player, World world, int x, int y, int z) {
		Block block = world.func_147439_a(x, y, z);
		IInventory inventory = null;
		if(block == Blocks.field_150486_ae){
			inventory = (TileEntityChest)world.func_147438_o(x, y, z);
            if(inventory == null) return null;
            if(world.isSideSolid(x, y + 1, z, ForgeDirection.DOWN)) return null;
            if(ChestContainer.isOcelotBlockingChest(world, x, y, z)) return null;
            // A same-block neighbour on any of the four horizontal sides that is covered or
            // ocelot-blocked also blocks this one, because it would form half of the combined
            // inventory.
            if(world.func_147439_a(x - 1, y, z) == Blocks.field_150486_ae && (world.isSideSolid(x - 1, y + 1, z, ForgeDirection.DOWN) || ChestContainer.isOcelotBlockingChest(world, x - 1, y, z))) return null;
            if(world.func_147439_a(x + 1, y, z) == Blocks.field_150486_ae && (world.isSideSolid(x + 1, y + 1, z, ForgeDirection.DOWN) || ChestContainer.isOcelotBlockingChest(world, x + 1, y, z))) return null;
            if(world.func_147439_a(x, y, z - 1) == Blocks.field_150486_ae && (world.isSideSolid(x, y + 1, z - 1, ForgeDirection.DOWN) || ChestContainer.isOcelotBlockingChest(world, x, y, z - 1))) return null;
            if(world.func_147439_a(x, y, z + 1) == Blocks.field_150486_ae && (world.isSideSolid(x, y + 1, z + 1, ForgeDirection.DOWN) || ChestContainer.isOcelotBlockingChest(world, x, y, z + 1))) return null;
            
            // Only the first matching neighbour is combined, checked in the order x-1, x+1, z-1,
            // z+1. The x-1 or z-1 half is always passed first, so slot order matches whichever
            // half is opened.
            if(world.func_147439_a(x - 1, y, z) == Blocks.field_150486_ae)
                inventory = new InventoryLargeChest("container.chestDouble", (TileEntityChest)world.func_147438_o(x - 1, y, z), inventory);
            else if(world.func_147439_a(x + 1, y, z) == Blocks.field_150486_ae)
                inventory = new InventoryLargeChest("container.chestDouble", inventory, (TileEntityChest)world.func_147438_o(x + 1, y, z));
            else if(world.func_147439_a(x, y, z - 1) == Blocks.field_150486_ae)
                inventory = new InventoryLargeChest("container.chestDouble", (TileEntityChest)world.func_147438_o(x, y, z - 1), inventory);
            else if(world.func_147439_a(x, y, z + 1) == Blocks.field_150486_ae)
                inventory = new InventoryLargeChest("container.chestDouble", inventory, (TileEntityChest)world.func_147438_o(x, y, z + 1));
            
            if(!inventory.func_70300_a(player)) return null;
		}else if(block == Blocks.field_150477_bB){
			// Calls func_146031_a with this tile before the func_70300_a check, so the ender
			// inventory is tied to the tile being opened.
			InventoryEnderChest enderInventory = player.func_71005_bN();
            TileEntityEnderChest enderChest = (TileEntityEnderChest)world.func_147438_o(x, y, z);		
			if(enderInventory == null || enderChest == null) return null;
            if(world.func_147439_a(x, y + 1, z).func_149721_r()) return null;
            enderInventory.func_146031_a(enderChest);
            if(!enderInventory.func_70300_a(player)) return null;
            inventory = enderInventory;
		}else{
			// For other blocks the tile entity itself is the inventory, with no check above the
			// block.
			TileEntity tileEntity = world.func_147438_o(x, y, z);
			if(!(tileEntity instanceof IInventory)) return null;
			inventory = (IInventory)tileEntity;
			if(!inventory.func_70300_a(player)) return null;
		}
		
		return inventory;
	}
	
	public ChestContainer(IInventory chest, int x, int y, int z){
		// Height is 18 per full row of 9 plus 24: 27 slots give 3 rows and 78, and 54 slots give 6
		// rows and 132.
		super(176, 18 * (chest.func_70302_i_() / 9) + 24);
		this.x = x;
		this.y = y;
		this.z = z;
		inventory = chest;
		UniqueItem.registerBaseInventoryProvider(this);
	}
	
	public IInventory getInventory(EntityPlayer player){
		return inventory;
	}
	
	@Override
    public boolean initContainer(EntityPlayer player) {
		// The constructor's inventory is discarded here; if the block no longer passes
		// getInventory, init fails and returns false.
		inventory = getInventory(player, player.field_70170_p, x, y, z);
		if(inventory == null) return false;
        
		// Runs only when field_72995_K is false, and only on the first init after a close, so
		// repeated re-inits do not call func_70295_k_ again.
		if(wasClosed && !player.field_70170_p.field_72995_K) {
            wasClosed = false;
    		inventory.func_70295_k_();
		}
		
        // Integer division drops a partial row: a 31-slot inventory gets 3 rows and 27 slots, and
        // slots 27 to 30 are not shown.
        int rows = inventory.func_70302_i_() / 9;
		for(int y = 0;y < rows;y ++)
		for(int x = 0;x < 9;x ++){
			addSlotToContainer(ContainerStack.ContainerSection.CHEST, new ContainerSlot(player, inventory, x + y * 9, 8 + x * 18, 18 + y * 18));
		}
		
		// Resolving may give a different size, such as a neighbour added since construction. When
		// the height changes, the owning stack is flagged so it lays out again.
		if(guiHeight != 18 * (inventory.func_70302_i_() / 9) + 24){
			guiHeight = 18 * (inventory.func_70302_i_() / 9) + 24;
			container.reupdateContainers = true;
			return true;
		}
        return true;
	}
	
	/**
	 * Casts every entry to ChestContainer and stops at the first one that resolves to null,
	 * leaving any later entries with their old inventory.
	 */
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers){
		for(StackableContainer chestContainer : containers){
			((ChestContainer)chestContainer).inventory = getInventory(player, player.field_70170_p, ((ChestContainer)chestContainer).x, ((ChestContainer)chestContainer).y, ((ChestContainer)chestContainer).z);
			if(((ChestContainer)chestContainer).inventory == null) return false;
		}
		return true;
	}

	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers){
	}
	
	public void onClosed(EntityPlayer player){
        // Set before the null check, so the next init can reopen even when this close had no
        // inventory.
        wasClosed = true;
        
		if(inventory == null) return;
        
        // For a TileEntityChest, or the tile at this position behind an InventoryLargeChest,
        // func_70295_k_ is called first while its field_145987_o is below 1, then func_70305_f
        // runs on both kinds.
        if(!player.field_70170_p.field_72995_K){
            if(inventory instanceof TileEntityChest){
            	if(((TileEntityChest)inventory).field_145987_o < 1) inventory.func_70295_k_();
            }else if(inventory instanceof InventoryLargeChest){
            	TileEntity entity = player.field_70170_p.func_147438_o(x, y, z);
            	if(entity != null && entity instanceof TileEntityChest && ((TileEntityChest)entity).field_145987_o < 1) inventory.func_70295_k_();
            }
    		inventory.func_70305_f();
        }
		
		// Runs on both sides and passes a null first argument to updateItemStack for every
		// UpdatableItem stack in the inventory.
		for(int i = 0;i < inventory.func_70302_i_();i ++){
			ItemStack stack = inventory.func_70301_a(i);
			if(stack != null && stack.func_77973_b() instanceof UniqueItem.UpdatableItem)
				((UniqueItem.UpdatableItem)stack.func_77973_b()).updateItemStack(null, stack);
		}
	}

	/**
	 * Returns null when nothing moved, or a copy of the stack as it was before the move when part
	 * or all of it moved.
	 */
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot){
        ItemStack copy = null;
        if(slot != null && slot.func_75216_d()){
            ItemStack orig = slot.func_75211_c();
            copy = orig.func_77946_l();
            
            // The merge target is this container's own range, 0 to the slot count exclusive, and
            // the stack is moved in place.
            if (!this.container.mergeItemStack(this, orig, 0, this.inventory.func_70302_i_(), false)){
                return null;
            }
            
            slot.func_75220_a(orig, copy);
            if(orig.field_77994_a == 0){
                slot.func_75215_d((ItemStack)null);
            }else{
                slot.func_75218_e();
            }
            
            // An unchanged size means the merge took nothing, so func_82870_a is skipped.
            if(orig.field_77994_a == copy.field_77994_a){
                return null;
            }
            
            slot.func_82870_a(player, copy);
        }
         
    	return copy;
	}
	
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY){
    	// A name for which func_145818_k_ is true is drawn as is; otherwise func_145825_b is used
    	// as a key and translated through I18n.
    	gui.text(this, inventory.func_145818_k_() ? inventory.func_145825_b() : I18n.func_135052_a(inventory.func_145825_b(), new Object[0])).truncateString(guiWidth - 16).drawString(8, 6, 0xFF404040);
	}

	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY){
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		// Beyond three rows, a 61-pixel band from v=17 is drawn again at y=71 to lengthen the
		// body.
		if(inventory.func_70302_i_() / 9 > 3) gui.drawTexture(this, 0, 71, guiWidth, 61, 0, 17);
	}

	public String getId(){
		return "none";
	}
	
	/**
	 * Right-clicking an item that opens its own container opens it on this stack, or with shift on
	 * the next stack, wrapping from the last stack to 0.
	 */
	public boolean customRightClick(EntityPlayer player, int slot, boolean holdingShift){
		ItemStack stack = container.func_75139_a(slot).func_75211_c();
		int openStackId = this.stackId;
		if(holdingShift){
			openStackId ++;
			if(openStackId >= container.stacks.length) openStackId = 0;
		}
		if(stack != null){
			// Inventories are saved before any new container is opened from this slot's stack.
			container.saveInventories(player);
			if(stack.func_77973_b() instanceof UniqueItem.OpenableItem){
				UniqueItem.OpenableItem uniqueItem = (UniqueItem.OpenableItem)stack.func_77973_b();
				StackableContainer openedContainer = uniqueItem.openContainer(player, player.field_71071_by, container.func_75139_a(slot).getSlotIndex(), stack, openStackId);
				if(openedContainer != null){
					container.addContainer(player, uniqueItem.getPreferreredStack(container, openStackId), openedContainer);
				}else if(isClient()){
					gui.overrideFailed = true;
				}
				return true;
			}else if(stack.func_77973_b() == Item.func_150898_a(Blocks.field_150462_ai)){
				if(!Common.disableCraftingGui){
					container.addContainer(player, openStackId, new CraftingContainer(player));
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns 0 before the inventory is resolved or after a failed refresh.
	 */
	public int getSlotCount() {
		if(inventory == null) return 0;
		return inventory.func_70302_i_();
	}
	
	public int getRowSize(){
		return 9;
	}
	
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char chr, int keycode) {
		if(Common.loadKeyBinding != null && keycode == Common.loadKeyBinding.keyBinding.func_151463_i()){
			// The load key is sent to the server as an OpenEditorWindow packet with
			// "loadbackpack", 0 and false, and is consumed here.
			Common.channel.sendToServer(new PacketHandler.OpenEditorWindow("loadbackpack", 0, false));
			return true;
		}
		return false;
	}
}
