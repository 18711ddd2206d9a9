/*
 * Combines several inventory screens into one container by keeping an array of stacks, each a list
 * whose last element is the active StackableContainer. updateContainers rebuilds the shared slot
 * list from scratch in stack order, so a slot's global index is its local index plus the slot
 * counts of all earlier stacks; mergeItemStack, getLocalSlot and triggerSlotClick rely on that.
 * Containers are pushed and popped through addContainer, addContainers, replaceContainer and the
 * closeContainer overloads, with chainOrder remembering where each push went so pops undo them in
 * reverse. Pushes and pops save inventories first and end with a rebuild, and ContainerLayout
 * supplies the per-stack pixel offsets applied to slots.
 */
package brad16840.common;

import brad16840.common.gui.CraftingContainer;
import brad16840.common.gui.EmptyContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import invtweaks.api.container.ChestContainer;
import invtweaks.api.container.ContainerSectionCallback;
import invtweaks.api.container.InventoryContainer;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ICrafting;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.client.C0EPacketClickWindow;
import net.minecraftforge.client.GuiIngameForge;

/**
 * Inventory Tweaks reads this class through its annotations: getRowSize answers its row-size query
 * and getSections its section query, both built from the stacks' active containers.
 */
@InventoryContainer (showOptions = false)
public class ContainerStack extends Container {
	
	public static interface Callback {
		public abstract void call();
	}
	
	public static interface LoadableContainer {
		public abstract String getName ();
	}
	
	// Implemented by the screen showing this container; after each rebuild its scroll values are
	// subtracted from the slot positions and then its updateContainers is called.
	public static interface ContainerStackListener {
		public abstract void updateContainers ();
		public abstract int getScrollX ();
		public abstract int getScrollY ();
	}
	
	// While null, rebuilds apply no scroll offset and notify nobody.
	public ContainerStackListener listener = null;
	
	// One list per stack; the last element is the active container and those beneath are covered
	// but still loaded. An empty stack 0 is what hasContainers treats as the screen being
	// finished.
	public ArrayList <StackableContainer> [] stacks;
	// Slots grouped by role as they are added, cleared on each rebuild, and translated for
	// Inventory Tweaks in getSections.
	public HashMap <ContainerSection, ArrayList<Slot>> sections;
	// Push history: an Integer for a push onto one stack, null for a push onto all stacks at once;
	// pops take the last entry. Initial containers are not recorded here.
	public ArrayList <Integer> chainOrder;
	public ContainerLayout layout;
	// Set during a rebuild to request another one; updateContainers resets it before initializing
	// containers and restarts when it turns true.
	public boolean reupdateContainers;
	public boolean hasClosed = false;
	// When true, the next server-side click hands this container to the player's func_71120_a once
	// and clears the flag.
	public boolean theClientMayBeOutofSync;
	// Static, so shared by all instances: remembers that the crosshair was hidden so closing can
	// restore it.
	private static boolean wasRenderingCrosshairs;
	public boolean fromChest = false;
	
	public ContainerStack (EntityPlayer player, StackableContainer [] initialContainers) {
		this (player, initialContainers, null, false);
	}
	
	public ContainerStack (EntityPlayer player, StackableContainer [] initialContainers, boolean fromChest) {
		this (player, initialContainers, null, fromChest);
	}
	
	// Each stack starts with one container whose stackId is its array index. The default layout
	// must be created after stacks is allocated because ContainerLayout sizes its arrays from
	// stacks.length; the final updateContainers builds the slots while listener is still null.
	public ContainerStack (EntityPlayer player, StackableContainer [] initialContainers, ContainerLayout layout, boolean fromChest) {
		this.fromChest = fromChest;
		stacks = new ArrayList[initialContainers.length];
		sections = new HashMap <ContainerSection, ArrayList<Slot>>();
		chainOrder = new ArrayList <Integer>();
		if (layout == null)
			layout = new ContainerLayout ();
		this.layout = layout;
		for (int i = 0; i < stacks.length; i++) {
			stacks[i] = new ArrayList ();
			stacks [i].add(initialContainers[i]);
			initialContainers[i].stackId = i;
		}
		// On the side where closeScreen treats the player as EntityPlayerSP, hides the crosshair
		// while this screen is open.
		if (player.field_70170_p.field_72995_K && GuiIngameForge.renderCrosshairs) {
			wasRenderingCrosshairs = true;
			GuiIngameForge.renderCrosshairs = false;
		} 
		updateContainers (player);
	}
	
	@ChestContainer.RowSizeCallback
	public int getRowSize () {
		int min = 0;
		for (int i = 0; i < stacks.length; i++) {
			StackableContainer c = stacks[i].get(stacks[i].size()-1);
			if (c != null) {
				int m = c.getRowSize();
				if (min == 0 || (m != 0 && m < min))
					min = m;
			}
		}
		return min;
	}

	// An empty stack yields a new EmptyContainer that is not stored. For a real container the
	// back-reference and stackId are rewritten on each call, which is why the index-translation
	// methods restore the caller's stackId after looping over other stacks.
	public StackableContainer getContainer (int stackId) {
		int i = stacks [stackId].size()-1;
		if (i < 0)
			return new EmptyContainer ();
		StackableContainer c = stacks [stackId].get(i);
		c.container = this;
		c.stackId = stackId;
		return c;
	}
	
	// Clears the sections, the snapshot list and the slot list, re-lays out, then asks each active
	// container in stack order to add its slots, which keeps global slot indices in stack order.
	// Does nothing when hasContainers finds stack 0 empty, which also closes the screen.
	public void updateContainers (EntityPlayer player) {
		if (!hasContainers (player))
			return;
		sections.clear();
		field_75153_a.clear();
		field_75151_b.clear();
		layout.arrangeContainers();
		reupdateContainers = false;
		for (int i = 0; i < stacks.length; i++) {
			// A container that fails to initialize is popped via closeContainer, which runs its
			// own rebuild, so this pass stops. If a container set reupdateContainers, the whole
			// rebuild restarts from a clean slot list.
			if (!getContainer(i).setAndInitContainer (player, this)) {
				closeContainer (player, i);
				return;
			} else if (reupdateContainers) {
				updateContainers (player);
				return;
			}
		}
		
		
		// Slots already carry the layout offset from addSlotToContainer; the scroll is subtracted
		// on top of it. The cast requires every slot to be a ContainerSlot.
		if (listener != null) {
			for (int i = 0; i < field_75151_b.size(); i++) {
				((StackableContainer.ContainerSlot)field_75151_b.get(i)).field_75223_e -= listener.getScrollX ();
				((StackableContainer.ContainerSlot)field_75151_b.get(i)).field_75221_f -= listener.getScrollY ();
			}
			listener.updateContainers();
		}
	}
	
	public int getOffsetX (StackableContainer container) {
		return layout.containerOffsetX [container.stackId];
	}
	
	public int getOffsetY (StackableContainer container) {
		return layout.containerOffsetY [container.stackId];
	}

	@ContainerSectionCallback
	HashMap<invtweaks.api.container.ContainerSection, List<Slot>> getSections() {
		HashMap <invtweaks.api.container.ContainerSection, List<Slot>> map = 
				new HashMap <invtweaks.api.container.ContainerSection, List<Slot>>();
		if (sections.containsKey(ContainerSection.INVENTORY))
	    	map.put(invtweaks.api.container.ContainerSection.INVENTORY, sections.get (ContainerSection.INVENTORY));
	    if (sections.containsKey(ContainerSection.INVENTORY_HOTBAR))
	    	map.put(invtweaks.api.container.ContainerSection.INVENTORY_HOTBAR, sections.get (ContainerSection.INVENTORY_HOTBAR));
	    if (sections.containsKey(ContainerSection.INVENTORY_NOT_HOTBAR))
	    	map.put(invtweaks.api.container.ContainerSection.INVENTORY_NOT_HOTBAR, sections.get (ContainerSection.INVENTORY_NOT_HOTBAR));
	    if (sections.containsKey(ContainerSection.CHEST))
	    	map.put(invtweaks.api.container.ContainerSection.CHEST, sections.get (ContainerSection.CHEST));
	    if (sections.containsKey(ContainerSection.CRAFTING_IN))
	    	map.put(invtweaks.api.container.ContainerSection.CRAFTING_IN, sections.get (ContainerSection.CRAFTING_IN));
	    if (sections.containsKey(ContainerSection.CRAFTING_IN_PERSISTENT))
	    	map.put(invtweaks.api.container.ContainerSection.CRAFTING_IN_PERSISTENT, sections.get (ContainerSection.CRAFTING_IN_PERSISTENT));
	    if (sections.containsKey(ContainerSection.CRAFTING_OUT))
	    	map.put(invtweaks.api.container.ContainerSection.CRAFTING_OUT, sections.get (ContainerSection.CRAFTING_OUT));
	    if (sections.containsKey(ContainerSection.ARMOR))
	    	map.put(invtweaks.api.container.ContainerSection.ARMOR, sections.get (ContainerSection.ARMOR));
	    if (sections.containsKey(ContainerSection.FURNACE_IN))
	    	map.put(invtweaks.api.container.ContainerSection.FURNACE_IN, sections.get (ContainerSection.FURNACE_IN));
	    if (sections.containsKey(ContainerSection.FURNACE_OUT))
	    	map.put(invtweaks.api.container.ContainerSection.FURNACE_OUT, sections.get (ContainerSection.FURNACE_OUT));
	    if (sections.containsKey(ContainerSection.FURNACE_FUEL))
	    	map.put(invtweaks.api.container.ContainerSection.FURNACE_FUEL, sections.get (ContainerSection.FURNACE_FUEL));
	    if (sections.containsKey(ContainerSection.ENCHANTMENT))
	    	map.put(invtweaks.api.container.ContainerSection.ENCHANTMENT, sections.get (ContainerSection.ENCHANTMENT));
	    if (sections.containsKey(ContainerSection.BREWING_BOTTLES))
	    	map.put(invtweaks.api.container.ContainerSection.BREWING_BOTTLES, sections.get (ContainerSection.BREWING_BOTTLES));
	    if (sections.containsKey(ContainerSection.BREWING_INGREDIENT))
	    	map.put(invtweaks.api.container.ContainerSection.BREWING_INGREDIENT, sections.get (ContainerSection.BREWING_INGREDIENT));
	    return map;
	}

	public enum ContainerSection {
		INVENTORY, INVENTORY_HOTBAR, INVENTORY_NOT_HOTBAR,
		CHEST, 
		CRAFTING_IN, CRAFTING_IN_PERSISTENT, CRAFTING_OUT,
		ARMOR,
		FURNACE_IN, FURNACE_OUT, FURNACE_FUEL,
		ENCHANTMENT,
		BREWING_BOTTLES, BREWING_INGREDIENT;
	}
	
	// Records the slot under its section, shifts it by its container's layout offset, then
	// registers it with the base container. Called while updateContainers runs, so the slot's
	// global index follows all slots of earlier stacks.
	public Slot addSlotToContainer (StackableContainer container, ContainerSection section, StackableContainer.ContainerSlot slot) {
		if (!sections.containsKey(section))
			sections.put(section, new ArrayList <Slot>());
		sections.get(section).add(slot);
		slot.field_75223_e += getOffsetX (container);
		slot.field_75221_f += getOffsetY (container);
		return super.func_75146_a(slot);
	}
	
	// Translates a container-local range to global indices by adding the slot counts of all
	// earlier stacks. Example: stack 0 has 36 slots and the container in stack 1 asks for 0 to 9,
	// so the base merge gets 36 to 45.
	public boolean mergeItemStack (StackableContainer container, ItemStack itemStack, int startPos, int endPos, boolean inReverse) {
		int originalStackId = container.stackId;
		for (int i = 0; i < originalStackId; i++) {
			int slotCount = getContainer(i).getSlotCount();
			startPos += slotCount;
			endPos += slotCount;
		}
		container.stackId = originalStackId;
		return super.func_75135_a(itemStack, startPos, endPos, inReverse);
	}
	
	// Uses the same offset as mergeItemStack, then bounds-checks the global index; an out-of-range
	// index or a negative stackId gives null. Example: stacks of 36 and 27 slots, container in
	// stack 2, local slot 4 gives index 67.
	public Slot getLocalSlot (StackableContainer container, int slot) {
		int originalStackId = container.stackId;
		int offset = 0;
		for (int i = 0; i <= originalStackId; i++) {
			if (i == originalStackId) {
				container.stackId = originalStackId;
				int index = offset + slot;
				if (index < 0 || index >= field_75151_b.size())
					return null;
				return (Slot) field_75151_b.get (index);
			} else {
				int slotCount = getContainer(i).getSlotCount();
				offset += slotCount;
			}
		}
		container.stackId = originalStackId;
		return null;
	}

	@SideOnly(Side.CLIENT)
	public void triggerSlotClick (StackableContainer container, int slot, int button, int holdingShift, EntityPlayer player) {
		int originalStackId = container.stackId;
		for (int i = 0; i < originalStackId; i++) {
			slot += getContainer(i).getSlotCount();
		}
		container.stackId = originalStackId;
		Minecraft.func_71410_x().field_71442_b.func_78753_a(this.field_75152_c, slot, button, holdingShift, player);
	}

	@Override
	public void func_75134_a (EntityPlayer player) {
		super.func_75134_a (player);
		if (player.field_70170_p.field_72995_K && wasRenderingCrosshairs) {
			GuiIngameForge.renderCrosshairs = true;
			wasRenderingCrosshairs = false;
		}
		if (stacks[0].size() < 1)
			return;
		saveInventories (player);
		for (int i = 0; i < stacks.length; i++) {
			getContainer (i).onClosed (player);
			for (int j = stacks [i].size()-1; j >= 0; j--) {
				StackableContainer c = stacks [i].get (j);
				c.stackId = i;
				c.onUnload (player);
			}
			stacks [i].clear();
		}
		chainOrder.clear();;
	}
	
	@Override
    public boolean func_75145_c (EntityPlayer player) {
		if (!hasContainers (player))
			return false;
        return true;
    }
	
	@Override
    public ItemStack func_82846_b (EntityPlayer player, int slot) {
		if (hasContainers (player) && slot >= 0 && slot < this.field_75151_b.size()
				&& this.field_75151_b.get(slot) instanceof StackableContainer.ContainerSlot) {
			StackableContainer.ContainerSlot containerSlot = (StackableContainer.ContainerSlot)this.field_75151_b.get (slot);
			int nextStack = containerSlot.stackId + 1;
			if (nextStack >= stacks.length)
				nextStack = 0;
			return getContainer (nextStack).transferStackInSlot (player, containerSlot);
		}
		return null;
    }
	
	// Client-side right-click hook: only button 1 on a takeable ContainerSlot that holds an item,
	// unless its container accepts right clicks on empty slots; the container's customRightClick
	// then decides, and true means it handled the click.
	public boolean overrideRightClick (int inventorySlot, final int mouseClick, final boolean holdingShift, EntityPlayer player) {
		if (mouseClick == 1 && inventorySlot >= 0 && inventorySlot < this.field_75151_b.size()
				&& this.field_75151_b.get(inventorySlot) instanceof StackableContainer.ContainerSlot) {
			final StackableContainer.ContainerSlot slot = (StackableContainer.ContainerSlot)this.field_75151_b.get(inventorySlot);
			if ((slot.func_75211_c() != null || getContainer (slot.stackId).customRightClickOnEmpty())
					&& slot.canTakeStack (player, true)) {	
				if (getContainer (slot.stackId).customRightClick(player, inventorySlot, holdingShift)) {
					return true;
				}
			}
			return false;
		} else
			return false;
	}
	
	// Server counterpart: requires an item in the slot in all cases and asks tryRightClickServer
	// instead.
	public boolean overrideRightClickServer (int inventorySlot, final int mouseClick, final boolean holdingShift, EntityPlayer player) {
		if (mouseClick == 1 && inventorySlot >= 0 && inventorySlot < this.field_75151_b.size()
				&& this.field_75151_b.get(inventorySlot) instanceof StackableContainer.ContainerSlot) {
			final StackableContainer.ContainerSlot slot = (StackableContainer.ContainerSlot)this.field_75151_b.get(inventorySlot);
			if (slot.func_75211_c() != null && slot.canTakeStack (player, true)) {	
				if (getContainer (slot.stackId).tryRightClickServer (player, inventorySlot, holdingShift)) {
					return true;
				}
			}
			return false;
		} else
			return false;
	}
	
	// If the server hook handles the click, returns true. Otherwise, for a server player, writes a
	// click-window packet field by field (window id byte, slot short, button byte, transaction
	// short, shift byte, item stack), loads it into the packet via func_148837_a, passes it to the
	// player's field_71135_a handler, then sends the client the held stack. A write failure
	// returns false before anything is sent.
	public boolean tryRightClick (int inventorySlot, final int mouseClick, final boolean holdingShift, EntityPlayer player, short transactionId) {
		if (overrideRightClickServer (inventorySlot, mouseClick, holdingShift, player)) {
			return true;
		} else if (player instanceof EntityPlayerMP){
			C0EPacketClickWindow packet = new C0EPacketClickWindow ();
			try {
				PacketBuffer b = new PacketBuffer(Unpooled.buffer());
				b.writeByte (field_75152_c);
				b.writeShort (inventorySlot);
				b.writeByte (mouseClick);
				b.writeShort (transactionId);
				b.writeByte (holdingShift ? 1 : 0);
				b.func_150788_a(new ItemStack (Blocks.field_150346_d, 72).func_77946_l());
				packet.func_148837_a (b);
			} catch (IOException e) {
				return false;
			}
			((EntityPlayerMP)player).field_71135_a.func_147351_a (packet);
			Common.channel.sendToPlayer (player, new PacketHandler.TellTheClientTheHeldItemStackHasChanged (player.field_71071_by.func_70445_o()));
		}
		return false;
	}
	
	@Override
	public ItemStack func_75144_a (final int slot, final int button, final int clickType, final EntityPlayer player) {
		if (!hasContainers (player))
			return null;
		ItemStack res = super.func_75144_a (slot, button, clickType, player);
		// Only for a server player, and only once per time the flag is raised.
		if (player instanceof EntityPlayerMP && theClientMayBeOutofSync) {
			theClientMayBeOutofSync = false;
			((EntityPlayerMP)player).func_71120_a (this);
		}
		return res;
	}
	
	// Chooses the player class by the world's field_72995_K flag; the player must be that side's
	// class or the cast throws.
	public static void closeScreen (EntityPlayer player) {
		if (player.field_70170_p.field_72995_K) {
			((EntityPlayerSP)player).func_71053_j(); 
		} else {
			((EntityPlayerMP)player).func_71053_j();
		}
	}
	
	// Only stack 0 is checked; when it is empty the screen is closed and hasClosed set as a side
	// effect.
	public boolean hasContainers (EntityPlayer player) {
		if (stacks [0].size() < 1) {
			closeScreen (player);
			hasClosed = true;
			return false;
		}
		return true;
	}
	
	// Groups active containers by exact class and gives each group to that class's
	// static_refreshInventories once. The first failing group logs a translated problem message,
	// closes the screen and stops, so later groups are not refreshed.
	public boolean refreshInventories (EntityPlayer player) {
		ArrayList <Integer> stacksLeft = new ArrayList <Integer> ();
		for (int i = 0; i < stacks.length; i++) {
			stacksLeft.add (i);
		}
		while (stacksLeft.size() > 0) {
			ArrayList <StackableContainer> instances = filterNextClass (stacksLeft);
			if (!instances.get (0).static_refreshInventories (player, instances)) {
				(new Translatable ("problem.guiinvalidstate")).log (player);
				closeScreen (player);
				hasClosed = true;
				return false;
			}
		}
		return true;
	}
	
	// Same grouping as refreshInventories, but results are ignored, so each group is saved.
	public void saveInventories (EntityPlayer player) {
		ArrayList <Integer> stacksLeft = new ArrayList <Integer> ();
		for (int i = 0; i < stacks.length; i++) {
			stacksLeft.add (i);
		}
		while (stacksLeft.size() > 0) {
			ArrayList <StackableContainer> instances = filterNextClass (stacksLeft);
			instances.get (0).static_saveInventories (player, instances);
		}
	}
	
	@SideOnly (Side.CLIENT)
	public void addItemStackTooltips (List list, ItemStack itemStack) {
		ArrayList <Integer> stacksLeft = new ArrayList <Integer> ();
		for (int i = 0; i < stacks.length; i++) {
			stacksLeft.add (i);
		}
		while (stacksLeft.size() > 0) {
			ArrayList <StackableContainer> instances = filterNextClass (stacksLeft);
			instances.get (0).static_addItemStackTooltip (list, itemStack);
		}
	}
	
	// Removes from stacksLeft each id whose active container has exactly the same class as the
	// first remaining one, returning those containers in stack order; i advances only on a
	// mismatch because removal shifts the list. Example: classes A, B, A on stacks 0 to 2 give
	// stacks 0 and 2 first, then 1.
	private ArrayList <StackableContainer> filterNextClass (ArrayList <Integer> stacksLeft) {
		int id = stacksLeft.get (0);
		Class nextClass = getContainer (id).getClass();
		ArrayList <StackableContainer> instances = new ArrayList <StackableContainer> ();
		for (int i = 0; i < stacksLeft.size(); ) {
			id = stacksLeft.get (i);
			if (getContainer (id).getClass().equals (nextClass)) {
				instances.add (getContainer (id));
				stacksLeft.remove (i);
			} else
				i++;
		}
		return instances;
	}
	
	// Pushes onto one stack; a null stackId pushes onto all stacks instead, and a null container
	// does nothing. The old top gets onClosed but stays loaded beneath the new one until it is
	// popped.
	public void addContainer (EntityPlayer player, Integer stackId, StackableContainer container) {
		if (container == null) {
			return;
		}
		if (stackId == null) {
			addContainers (player, new StackableContainer [] {container});
			return;
		}
		chainOrder.add (stackId);
		container.stackId = stackId;
		saveInventories (player);
		getContainer (stackId).onClosed (player);
		stacks[stackId].add (container);
		updateContainers (player);
	}
	
	// Swaps the top of one stack without touching chainOrder, so a later pop removes the
	// replacement as if it were the original push. The old top is closed and unloaded at once.
	public void replaceContainer (EntityPlayer player, int stackId, StackableContainer container) {
		if (container == null)
			return;
		if (!hasContainers (player))
			return;
		saveInventories (player);
		getContainer (stackId).onClosed (player);
		getContainer (stackId).onUnload (player);
		stacks[stackId].remove (stacks [stackId].size()-1);
		stacks [stackId].add (container);
		container.stackId = stackId;
		updateContainers (player);
	}
	
	// Pushes one container onto each stack as a single undo step, marked by null in chainOrder.
	// Stacks beyond the array get an EmptyContainer so all stacks grow together; containers past
	// stacks.length are ignored.
	public void addContainers (EntityPlayer player, StackableContainer [] containers) {
		saveInventories (player);
		for (int i = 0; i < stacks.length; i++)
			getContainer (i).onClosed (player);
		chainOrder.add (null);
		for (int i = 0; i < stacks.length; i++) {
			if (i < containers.length) {
				stacks [i].add (containers [i]);
				containers [i].stackId = i;
			} else {
				stacks [i].add (new EmptyContainer ());
			}
		}
		updateContainers (player);
	}
	
	// Undoes the most recent push. With no history it pops the initial container of every stack,
	// which empties stack 0, so the closing rebuild ends up closing the screen.
	public void closeContainer (EntityPlayer player) {
		if (!hasContainers (player))
			return;
		saveInventories (player);
		if (chainOrder.size() == 0) {
			for (int i = 0; i < stacks.length; i++) {
				getContainer (i).onClosed (player);
				getContainer (i).onUnload (player);
				stacks[i].remove (stacks[i].size()-1);
			}
		} else {
			Integer i = chainOrder.get (chainOrder.size()-1);
			chainOrder.remove (chainOrder.size()-1);
			if (i == null) {
				// a null entry marks containers added to every stack at once
				for (i = 0; i < stacks.length; i++) {
					getContainer (i).onClosed (player);
					getContainer (i).onUnload (player);
					stacks[i].remove (stacks [i].size()-1);
				}
			} else {
				getContainer (i).onClosed (player);
				getContainer (i).onUnload (player);
				stacks[i].remove (stacks [i].size()-1);
			}
		}
		updateContainers (player);
	}
	
	// Pops the container most recently pushed onto one stack; a negative stackId means undo the
	// last push. If an all-stacks push came after it, that push is undone instead, since the top
	// of this stack belongs to that group. With chainOrder [1, null], closing stack 1 pops the
	// group; with [null, 1] it pops stack 1 and removes index 1. With no recorded push and no null
	// entry, the container is an initial one and the whole screen closes.
	public void closeContainer (EntityPlayer player, int stackId) {
		if (stackId < 0) {
			closeContainer (player);
			return;
		}
		if (!hasContainers (player))
			return;
		int i = chainOrder.lastIndexOf(stackId);
		for (int j = i+1; j < chainOrder.size(); j++) {
			if (chainOrder.get(j) == null) {
				closeContainer (player);
				return;
			}
		}
		if (i == -1) {
			closeScreen (player);
			hasClosed = true;
		} else {
			saveInventories (player);
			getContainer (stackId).onClosed (player);
			getContainer (stackId).onUnload (player);
			chainOrder.remove (i);
			stacks [stackId].remove(stacks [stackId].size()-1);
			updateContainers (player);
		}
	}
	
	@Override
	public boolean func_94530_a (ItemStack itemStack, Slot slot) {
		if (slot instanceof CraftingContainer.CraftingContainerSlot) {
			CraftingContainer.CraftingContainerSlot craftingSlot = (CraftingContainer.CraftingContainerSlot) slot;
			return slot.field_75224_c != craftingSlot.getContainer().craftResult && super.func_94530_a (itemStack, slot);
		}
		return super.func_94530_a (itemStack, slot);
	}
	
	@Override
	public void func_75130_a (IInventory inventory) {
		if (inventory instanceof CraftingContainer.CraftingContainerInventory) {
			((CraftingContainer.CraftingContainerInventory) inventory).getContainer ()
				.callbackContainer.func_75130_a (inventory);
		}
	}
	
	// One-slot inventory that holds nothing, accepts nothing and refuses use, backing the dummy
	// slot returned by func_75139_a.
	public static class InvalidInventory implements IInventory {

		public void func_70299_a (int index, ItemStack stack) {} 

		public void func_70295_k_ () {}

		public void func_70296_d() {}

		public boolean func_70300_a (EntityPlayer player) {return false;}
		public boolean func_94041_b (int index, ItemStack stack) {return false;}

        @Override
        public boolean func_145818_k_() {
            return false;
        }

        public ItemStack func_70304_b (int index) {return null;}
		public ItemStack func_70301_a (int index) {return null;}

		public int func_70302_i_() {return 1;}

		public int func_70297_j_() { return 64;	}

		public String func_145825_b () {return "invalidslot";}

		public ItemStack func_70298_a (int index, int amount) { return null;}

		@Override
		public void func_70305_f() {}

	}
	
	// Overwrites the snapshot list with current slot contents wherever they differ, without
	// sending anything, so those changes stop counting as differences. Relies on the snapshot list
	// matching the slot list in length, which updateContainers keeps by clearing both together.
	public void detectAndIgnoreChanges () {
		for (int i = 0; i < this.field_75151_b.size(); ++i)	{
			ItemStack current = ((Slot)this.field_75151_b.get(i)).func_75211_c();
			ItemStack snapshot = (ItemStack)this.field_75153_a.get(i);

			if (!ItemStack.func_77989_b (snapshot, current)) {
				snapshot = current == null ? null : current.func_77946_l();
				this.field_75153_a.set(i, snapshot);
			}
		}
	}
	
	@Override
    public void func_75132_a (ICrafting crafting) {
        if (this.field_75149_d.contains (crafting)) {
            throw new IllegalArgumentException ("Listener already listening");
        } else {
            this.field_75149_d.add (crafting);
            if (this.field_75152_c != 0) {
                crafting.func_71110_a (this, this.func_75138_a ());
            }
            this.func_75142_b ();
        }
    }
	
	@Override
	public Slot func_75139_a (int slotIndex) {
		if (slotIndex >= this.field_75151_b.size()) {
			return new Slot (new InvalidInventory (), 0, -1000, -1000);
		}
		return (Slot)this.field_75151_b.get (slotIndex);
	}
	
	@Override
	public void func_75141_a (int slotIndex, ItemStack itemStack) {
		if (slotIndex >= this.field_75151_b.size()) {
			return;
		}
		super.func_75141_a(slotIndex, itemStack);
	}
	
    @SideOnly (Side.CLIENT)
    @Override
    public void func_75131_a (ItemStack[] itemStacks) {
    	for (int i = 0; i < itemStacks.length; i++) {
    		if (i >= this.field_75151_b.size()) {
    			return;
    		}
            this.func_75139_a (i).func_75215_d (itemStacks[i]);
        }
    }
	
	// Stacks containers vertically in stack order, each centred on the widest. As an inner class
	// it reads stacks, so it must only be built after stacks is allocated.
	public class ContainerLayout {
		public int [] containerOffsetX;
		public int [] containerOffsetY;
		public int spacer = 3;
		public ContainerLayout () {
			containerOffsetX = new int [stacks.length];
			containerOffsetY = new int [stacks.length];
		}
		/**
		 * Example with spacer 3: containers of 176x100 and 120x80 get Y offsets 0 and 103, and X
		 * offsets 0 and (176-120)/2 = 28.
		 */
		public void arrangeContainers () {
			int largestWidth = getContainer(0).guiWidth;
			int offsetY = 0;
			for (int i = 0; i < stacks.length; i++) {
				StackableContainer c = getContainer(i);
				if (c.guiWidth > largestWidth)
					largestWidth = c.guiWidth;
				containerOffsetY[i] = offsetY;
				offsetY += c.guiHeight + spacer;
			}
			for (int i = 0; i < stacks.length; i++)
				containerOffsetX [i] = (largestWidth-getContainer(i).guiWidth)/2;
		}
		public int getTotalWidth () {
			int xSize = 0;
			for (int i = 0; i < stacks.length; i++) {
				StackableContainer container = getContainer(i);
				if (container.guiWidth > xSize)
					xSize = container.guiWidth;
			}
			return xSize;
		}
		/**
		 * Sum of heights with one spacer between neighbours: 100 + 3 + 80 = 183 for the example
		 * above.
		 */
		public int getTotalHeight () {
			int ySize = 0;
			for (int i = 0; i < stacks.length; i++)
				ySize += getContainer(i).guiHeight + spacer;
			return ySize-spacer;
		}
		/**
		 * True for the first half of the stacks, including the middle one when the count is odd:
		 * with 3 or 4 stacks, ids 0 and 1.
		 */
		public boolean isTop (int stackId) {
			return (stackId <= (stacks.length - 1) / 2);
		}
	}

}
