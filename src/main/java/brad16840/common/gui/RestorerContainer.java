package brad16840.common.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.PacketHandler;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.permissions.gui.GroupView;

import cpw.mods.fml.common.registry.GameData;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;

/**
 * Lists the player's restorable unique items of one type; a button restores the chosen one.
 * Shown over the player section (stack 1), on both sides.
 */
public class RestorerContainer extends EmptyContainer {
	/**
	 * An item that restores unique items of its type; dependent mods implement it.
	 */
	public static interface ItemRestorer {
		/**
		 * The registry name of the unique item it restores (the "item" of the item's data).
		 */
		public String getType();
		
		/**
		 * Used from the hand (OpenRestorerOnServer), on the server.
		 */
		public void restore(EntityPlayer player, ItemStack stack, World world);
	}
	
	public String type, stackID;
	public boolean forMultipleItems, showRestorable;
	// The player's inventory slot holding the restorer
	public int slot;
	// Ids of the items listed, and the one chosen
	public ArrayList<String> items = new ArrayList<String>();
	public String selectedId;
	
	public ContainerList list;
	@SideOnly(Side.CLIENT)
	public ContainerButton restoreButton;
	
	public RestorerContainer(String type, String stackID, boolean forMultipleItems, boolean showRestorable, int slot) {
		super(176, 160);
		this.type = type;
		// The item the view was opened for starts out selected.
		this.stackID = this.selectedId = stackID;
		this.forMultipleItems = forMultipleItems;
		this.showRestorable = showRestorable;
		this.slot = slot;
	}
	
	/**
	 * Pushes the restorer view (items of type, over stack 1) on this side: only the item stackID
	 * unless forMultipleItems, only items not found on the player if showRestorable; slot is the
	 * restorer's inventory slot. Without justOpen the other side pushes its own. With justOpen
	 * this side starts it alone: the client asks the server; the server opens the stack screen if
	 * none is open, subscribes the player for restore and has the client push the view too.
	 */
	public static void createView(EntityPlayer player, String type, String stackID, boolean forMultipleItems, boolean showRestorable, boolean justOpen, int slot) {
		// With restorers disabled, neither side opens anything.
		if(Common.disableItemRestorers) {
			return;
		}
		// A client that opens the view only asks the server. The server pushes the view on both
		// sides.
		if(justOpen && player.field_70170_p.field_72995_K) {
			Common.channel.sendToServer(new PacketHandler.CreateRestorerView(type, stackID, slot, forMultipleItems, showRestorable, false));
			return;
		}
		if(justOpen) {
			// Opens GUI 1 first, so there is a container stack to push onto.
			if(!(player.field_71070_bA instanceof ContainerStack)) {
				player.openGui("bcmod", 1, player.field_70170_p, 0, 0, 0);
			}
			// The player is subscribed before the client is told to push its view.
			PacketHandler.CreateRestorerView.subscribePlayerForRestore(player);
			Common.channel.sendToPlayer(player, new PacketHandler.CreateRestorerView(new ArrayList<NBTTagCompound>(), type, stackID, slot, forMultipleItems, showRestorable));
		}
		// If no container stack is open, nothing is pushed.
		if(player.field_71070_bA instanceof ContainerStack) {
			((ContainerStack)player.field_71070_bA).addContainer(player, 1, new RestorerContainer(type, stackID, forMultipleItems, showRestorable, slot));
		}
	}
	
	/**
	 * The items listed: of the type, owned by the player (access level 4), not disbanded.
	 */
	public ArrayList<String> listItems(EntityPlayer player) {
		UniqueItemData data = UniqueItemData.get(player.field_70170_p);
		ArrayList<String> ids = new ArrayList<String>();
		for(String id : data.items.keySet()) {
			// Access level 4 is required, and the "item" must equal the type. With showRestorable,
			// items found on the player are left out.
			if(data.hasRequiredPermission(player, id, 4) && type.equals(data.items.get(id).func_74779_i("item"))
					&& (forMultipleItems || id.equals(stackID)) && !(showRestorable && UniqueItem.findItem(player, id) != null)) {
				ids.add(id);
			}
		}
		// keySet has no set order; sorting lists the ids in the same order every time.
		Collections.sort(ids);
		return ids;
	}
	
	/**
	 * Handles a button of the view on the server, for the selected stack: button 0 gives the
	 * player a stack of the selected item, with its id (its data comes with the id), while the
	 * restorer is still in its slot.
	 */
	public void specialButton(EntityPlayer player, int button, String selectedStack) {
		ItemStack restorer = player.field_71071_by.func_70301_a(slot);
		// Everything is checked again on the server. The id must still be listable for this
		// player, and the restorer slot must still hold an ItemRestorer.
		if(Common.disableItemRestorers || button != 0 || !listItems(player).contains(selectedStack) || restorer == null
				|| !(restorer.func_77973_b() instanceof ItemRestorer)) {
			return;
		}
		// An unregistered type restores nothing.
		Item item = GameData.getItemRegistry().func_82594_a(type);
		if(item == null) {
			return;
		}
		ItemStack stack = new ItemStack(item);
		UniqueItem.setIdentifier(player, stack, selectedStack);
		// If the inventory is full, the stack is dropped at the player.
		if(!player.field_71071_by.func_70441_a(stack)) {
			player.func_71019_a(stack, false);
		}
	}
	
	@Override
	public boolean initContainer(EntityPlayer player) {
		// The list is rebuilt on every init, so restored or found items drop out.
		items = listItems(player);
		return true;
	}
	
	@SideOnly(Side.CLIENT)
	public void updateScreen() {
		list.updateData();
		// Restore is enabled only while the selection is in the current list.
		restoreButton.field_146124_l = items.contains(selectedId);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons() {
		// The list is made once and kept; its buttons are added again on each initButtons.
		if(list == null)
			list = new ContainerList(this, 7, 18, 162, 112, new ContainerList.DataProvider(this) {
				public int size() {
					return items.size();
				}
				
				public int getRowHeight(int row) {
					return 12;
				}
				
				public void drawRowForeground(int row, int x, int y, int width, int mouseX, int mouseY) {
					String id = items.get(row);
					Item item = GameData.getItemRegistry().func_82594_a(type);
					// An unregistered type is shown by its registry name.
					String name = item == null ? type : new ItemStack(item).func_82833_r();
					gui.text(RestorerContainer.this, name + " " + id).truncateString(width - 4).drawString(x + 2, y + 2, 0xFF404040);
				}
				
				public void drawRowBackground(int row, int x, int y, int width, int mouseX, int mouseY) {
					if(items.get(row).equals(selectedId))
						gui.drawRectangle(RestorerContainer.this, x, y, x + width, y + 12, 0xFF8B8B8B);
				}
				
				public void rowSelected(int row, boolean doubleClick, int mouseX) {
					selectedId = items.get(row);
					updateScreen();
				}
			});
		list.addButtons();
		gui.addButton(restoreButton = new ContainerButton(1, 7, 134, 162, 20, new Translatable("gui.restorer.restore").translate(), new ContainerStack.Callback() {
			public void call() {
				// Button 0 is the only one specialButton acts on.
				Common.channel.sendToServer(new PacketHandler.RestorerButtonClicked(0, selectedId));
			}
		}));
		updateScreen();
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int mouseX, int mouseY, int button) {
		// Mouse input goes to the list.
		return list.mouseDown(mouseX, mouseY);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDragged(int mouseX, int mouseY, int button) {
		return list.mouseDragged(mouseX, mouseY);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseUp(int mouseX, int mouseY, int button) {
		return list.mouseUp(mouseX, mouseY);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int mouseX, int mouseY, int dir) {
		return list.mouseWheel(mouseX, mouseY, dir);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY) {
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(GroupView.texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		list.drawBackground(mouseX, mouseY);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {
		gui.text(this, new Translatable("gui.restorer.title").translate()).truncateString(guiWidth - 16).drawString(8, 6, 0xFF404040);
		list.drawForeground(mouseX, mouseY);
	}
}
