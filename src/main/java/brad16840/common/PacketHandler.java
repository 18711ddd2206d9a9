/*
 * Defines the network messages that keep client and server in step for unique items, stacked
 * containers, restorer views, dynamic recipes, custom items and editor windows. Each message class
 * passes its values to the MessageChannel.Message constructor, with setClasses naming one class
 * per value and a list named by its element class, and its receive reads the fields back in that
 * same order. The serverSide flag picks which half of a handler runs. Several exchanges take more
 * than one message: InventoryIdRequest is answered by InventoryIdResponse, which the client can
 * send back as a confirmation; CreateRestorerView and OpenEditorWindow go to the server and return
 * to the client. Handlers share static state in Common, DynamicRecipes, UnknownItem and
 * UniqueItemData, and most of them first check whether player.field_71070_bA is a ContainerStack.
 */
package brad16840.common;

import brad16840.common.CustomPacket.CustomPacketReader;
import brad16840.common.DynamicRecipes.DynamicRecipeException;
import brad16840.common.DynamicRecipes.FurnaceRecipe;
import brad16840.common.DynamicRecipes.Recipe;
import brad16840.common.UniqueItem.OpenableItem;
import brad16840.common.gui.BlockSelector;
import brad16840.common.gui.NBTEditor;
import brad16840.common.gui.RecipeEditor;
import brad16840.common.gui.RestorerContainer;
import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldSettings;

/**
 * Holds no state of its own; it only groups the message classes, the isOp check and
 * registerMessages.
 */
public class PacketHandler {

	// Subscribe to an item uuid, reply with its item data
	public static class SubscribeToItem extends MessageChannel.Message {
		public SubscribeToItem() {
		}

		public SubscribeToItem(String uuid) {
			super(uuid);
			setClasses(String.class);
		}

		/**
		 * Server only: the uuid is subscribed through the UniqueItemData of player.field_70170_p,
		 * with false as the last flag, and the tags collected into the new list go back as a
		 * DataUpdate, which is sent even when the list stayed empty.
		 */
		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (serverSide) {
				String uuid = packet.readString();
				ArrayList<NBTTagCompound> tags = new ArrayList<NBTTagCompound>();
				UniqueItemData.get(player.field_70170_p).subscribePlayer(player, uuid, tags, false);
				Common.channel.sendToPlayer(player, new DataUpdate(tags));
			}
		}
	}

	/**
	 * Inventory/container identifier request. The client sends a list of slot
	 * numbers in the parent inventory, along with a list of item uuids to
	 * subscribe to. The server assigns identifiers to those slots and replies
	 * with the slots and their ids, along with the item data of those items.
	 * 
	 * The last two values are passed back so the client can open the item in
	 * the given slot when they are >= 0.
	 */
	public static class InventoryIdRequest extends MessageChannel.Message {
		public InventoryIdRequest() {
		}

		/**
		 * Wire order is parent, slot list, uuid list, openedSlot, stackId; the receiver reads each
		 * list as a count followed by its entries.
		 */
		public InventoryIdRequest(String parent, ArrayList<Integer> slots, ArrayList<String> uuids, int openedSlot, int stackId) {
			super(parent, slots, uuids, openedSlot, stackId);
			setClasses(String.class, Integer.class, String.class, Integer.class, Integer.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (serverSide) {
				// Get the parent inventory; "none" means the player's own
				// inventory
				String parent = packet.readString();
				if (player.field_71070_bA instanceof ContainerStack) {
					((ContainerStack) player.field_71070_bA).saveInventories(player);
				}
				IInventory parentInventory = player.field_71071_by;
				if (!parent.equals("none")) {
					parentInventory = UniqueItemInventory.getInventory(player, parent);
				}

				// An unknown parent id still reads every remaining field in order (slot count and
				// slots, uuid count and uuids, openedSlot, stackId), and no reply is sent.
				if (parentInventory == null) {
					// Skip all this.
					int numInventorySlots = packet.readInt();
					for (int i = 0; i < numInventorySlots; i++) {
						packet.readInt();
					}
					int numUuids = packet.readInt();
					for (int i = 0; i < numUuids; i++) {
						packet.readString();
					}
					packet.readInt();
					packet.readInt();
					return;
				}

				// c stays null unless a ContainerStack is open; its func_75142_b() runs before
				// identifiers are requested, detectAndIgnoreChanges() after they are assigned, and
				// refreshInventories() only once the reply has gone out.
				ContainerStack c = null;
				if (player.field_71070_bA instanceof ContainerStack) {
					c = (ContainerStack) player.field_71070_bA;
					c.func_75142_b();
				}

				// Read the inventory slots
				int numInventorySlots = packet.readInt();
				// slotsAndIDs is a flat list of pairs, the slot as an Integer followed by its
				// identifier String; slots whose request returned null are left out and validItems
				// counts the pairs kept. Example: slots 2, 5 and 9 with 5 failing give [2, idA, 9,
				// idB] and validItems 2.
				ArrayList<Object> slotsAndIDs = new ArrayList<Object>();
				int validItems = 0;
				for (int i = 0; i < numInventorySlots; i++) {
					int slot = packet.readInt();
					String id = Common.requestInventoryIdentifier(player, parentInventory, slot);
					if (id != null) {
						validItems++;
						slotsAndIDs.add(slot);
						slotsAndIDs.add(id);
					}
				}

				// The parent is saved only after all identifiers have been assigned to its slots.
				if (parentInventory instanceof UniqueItemInventory) {
					((UniqueItemInventory) parentInventory).saveInventory();
				}
				if (c != null) {
					c.detectAndIgnoreChanges();
				}

				UniqueItemData data = UniqueItemData.get(player.field_70170_p);
				// Pack the existing NBT data
				int numUuids = packet.readInt();
				ArrayList<NBTTagCompound> tags = new ArrayList<NBTTagCompound>();
				// Pair i keeps its slot at index i*2 and its id at i*2+1, so in the example above
				// i=1 reads slot 9 and idB; only items whose hasUniqueData() is true get their
				// data subscribed.
				for (int i = 0; i < validItems; i++) {
					ItemStack item = parentInventory.func_70301_a(((Integer) slotsAndIDs.get(i * 2)).intValue());
					UniqueItem unique = (UniqueItem) item.func_77973_b();

					if (unique.hasUniqueData()) {
						data.subscribePlayer(player, ((String) slotsAndIDs.get(i * 2 + 1)), tags, false);
					}
				}
				// Uuids asked for directly are appended to the same tags list after the slot
				// items; the two final ints are then read straight into the response, and since
				// Java evaluates arguments left to right, openedSlot is read before stackId.
				for (int i = 0; i < numUuids; i++) {
					data.subscribePlayer(player, packet.readString(), tags, false);
				}

				// Send off all of the data
				Common.channel.sendToPlayer(player, new InventoryIdResponse(parent, slotsAndIDs, tags, packet.readInt(),
						packet.readInt()));

				if (c != null) {
					c.refreshInventories(player);
				}
			}
		}
	}

	/**
	 * Has two layouts: the server's reply carrying identifiers and item data, and the client's
	 * confirmation that an item was opened, which carries stack sizes.
	 */
	public static class InventoryIdResponse extends MessageChannel.Message {

		public InventoryIdResponse() {
		}

		/**
		 * Server-to-client layout: parent, flat slot/id list, item tags, openedSlot, stackId.
		 */
		public InventoryIdResponse(String parent, ArrayList<Object> slotsAndIDs, ArrayList<NBTTagCompound> tags,
				int openedSlot, int stackId) {
			super(parent, slotsAndIDs, tags, openedSlot, stackId);
			setClasses(String.class, Object.class, NBTTagCompound.class, Integer.class, Integer.class);
		}

		/**
		 * Client-to-server layout: parent, openedSlot, stackId and then the list of stack sizes;
		 * the two ints come before the list here, unlike the reply layout.
		 */
		public InventoryIdResponse(String parentID, int openedSlot, int stackId, ArrayList<Integer> affected) {
			super(parentID, openedSlot, stackId, affected);
			setClasses(String.class, Integer.class, Integer.class, Integer.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (!serverSide) {

				String parent = packet.readString();
				if (player.field_71070_bA instanceof ContainerStack) {
					((ContainerStack) player.field_71070_bA).saveInventories(player);
				}
				UniqueItemData data = UniqueItemData.get(player.field_70170_p);
				IInventory parentInventory = player.field_71071_by;
				if (!parent.equals("none")) {
					parentInventory = UniqueItemInventory.getInventory(player, parent);
				}

				// The slot/id list's count covers both halves of each pair, so halving it gives
				// the number of int/string pairs to drop; a count of 4 means 2 pairs.
				if (parentInventory == null) {
					// Skip all this.
					int numInventorySlots = packet.readInt() / 2;
					for (int i = 0; i < numInventorySlots; i++) {
						packet.readInt();
						packet.readString();
					}
					int numTags = packet.readInt();
					for (int i = 0; i < numTags; i++) {
						packet.readNBTTagCompound();
					}
					packet.readInt();
					packet.readInt();
					return;
				}

				// Read and set the identifiers
				int numStackSlots = packet.readInt() / 2;
				int slot;
				for (int i = 0; i < numStackSlots; i++) {
					slot = packet.readInt();
					Common.setInventoryIdentifier(player, parentInventory, slot, packet.readString());
				}

				if (parentInventory instanceof UniqueItemInventory) {
					((UniqueItemInventory) parentInventory).saveInventory();
				}

				// Read the item data tags
				int numTags = packet.readInt();
				for (int i = 0; i < numTags; i++) {
					data.updateData(packet.readNBTTagCompound());
				}

				int slotToOpen = packet.readInt();
				int stackId = packet.readInt();

				// A negative slotToOpen means the request only asked for identifiers, so nothing
				// is opened and no confirmation is sent; an empty slot also ends here.
				if (slotToOpen >= 0) {
					// Try to open the GUI or container
					ItemStack item = parentInventory.func_70301_a(slotToOpen);
					if (item == null) {
						return;
					}

					if (item.func_77973_b() instanceof OpenableItem) {
						// stackId -1 opens the item as a plain GUI; only when open() returns true
						// does the client confirm, with an empty size list that the server reads
						// as a zero count.
						if (stackId == -1) {
							if (((OpenableItem) item.func_77973_b()).open(player, item, player.field_70170_p)) {
								Common.channel.sendToServer(new InventoryIdResponse(parent, slotToOpen, stackId,
										new ArrayList<Integer>()));
							}
						} else {

							StackableContainer c = ((OpenableItem) item.func_77973_b()).openContainer(
									player,
									UniqueItem.getInventoryContaining(player, UniqueItem.getIdentifier(item), null),
									slotToOpen, item, stackId);

							// The confirmation is sent only if a container was made, a
							// ContainerStack is open and its inventories could be refreshed.
							if (c != null && player.field_71070_bA instanceof ContainerStack) {
								ContainerStack p = (ContainerStack) player.field_71070_bA;
								// Stop if the inventories could not be
								// refreshed.
								if (!p.refreshInventories(player)) {
									return;
								}

								// affected records each stack's size before and then after
								// addContainer, so it holds 2 * stacks.length ints. With two
								// stacks of sizes 1 and 0 and the container landing on the second,
								// it becomes [1, 0, 1, 1].
								ArrayList<Integer> affected = new ArrayList<Integer>();
								for (int i = 0; i < p.stacks.length; i++) {
									affected.add(p.stacks[i].size());
								}

								p.addContainer(player, ((OpenableItem) item.func_77973_b()).getPreferreredStack(p, stackId), c);

								for (int i = 0; i < p.stacks.length; i++) {
									affected.add(p.stacks[i].size());
								}

								Common.channel.sendToServer(new InventoryIdResponse(parent, slotToOpen, stackId,
										affected));
							}
						}
					}
				}
			} else {
				// ------------------- Server -------------------

				String parent = packet.readString();
				// The server reads openedSlot and stackId first, matching the confirmation layout,
				// and the size list stays unread until a branch needs it.
				int toOpen = packet.readInt();
				int stackId = packet.readInt();
				IInventory parentInventory = player.field_71071_by;
				if (!parent.equals("none")) {
					parentInventory = UniqueItemInventory.getInventory(player, parent);
				}

				// An unknown parent drains the size list and stops.
				if (parentInventory == null) {

					// Skip all this.
					int numItems = packet.readInt();
					for (int i = 0; i < numItems; i++) {
						packet.readInt();
					}
					return;
				}

				if (toOpen >= 0) {
					// Try to open the GUI or container
					ItemStack item = parentInventory.func_70301_a(toOpen);
					if (item == null) {
						return;
					}

					if (item.func_77973_b() instanceof OpenableItem) {

						// For a plain GUI the size list is drained before open() runs on the
						// server as well.
						if (stackId == -1) {
							int numItems = packet.readInt();
							for (int i = 0; i < numItems; i++) {
								packet.readInt();
							}
							((OpenableItem) item.func_77973_b()).open(player, item, player.field_70170_p);
						} else {

							StackableContainer c = ((OpenableItem) item.func_77973_b()).openContainer(
									player,
									UniqueItem.getInventoryContaining(player, UniqueItem.getIdentifier(item), null),
									toOpen, item, stackId);

							if (c != null && player.field_71070_bA instanceof ContainerStack) {

								ContainerStack p = (ContainerStack) player.field_71070_bA;
								// The list length is checked first: its count halved must equal
								// the server's stack count, so with two stacks the client must
								// have sent 4 ints.
								if (packet.readInt() / 2 != p.stacks.length) {
									// Client and server disagree on the stacks
									new Translatable("problem.guioutofsync").send(player);
									ContainerStack.closeScreen(player);
									return;
								}
								// Every before-size is read even after a mismatch, so the
								// after-sizes that follow stay lined up; the container is added
								// only if all before-sizes matched.
								boolean validItemCount = true;

								for (int i = 0; i < p.stacks.length; i++) {
									if (p.stacks[i].size() != packet.readInt()) {
										validItemCount = false;
									}
								}
								if (validItemCount) {
									p.addContainer(player,
											((OpenableItem) item.func_77973_b()).getPreferreredStack(p, stackId), c);
								}
								// The after-sizes must then equal the server's stack sizes after
								// the add; any difference sends the out-of-sync message and closes
								// the screen.
								for (int i = 0; i < p.stacks.length; i++) {
									if (p.stacks[i].size() != packet.readInt()) {
										// Client and server disagree on the
										// stacks
										new Translatable("problem.guioutofsync").send(player);
										ContainerStack.closeScreen(player);
										return;
									}
								}
							} else {
								// Skip it all
								int numItems = packet.readInt();
								for (int i = 0; i < numItems; i++) {
									packet.readInt();
								}
								new Translatable("problem.guioutofsync").send(player);
								ContainerStack.closeScreen(player);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Client-bound item data: a count followed by that many tags, each handed to updateData.
	 */
	public static class DataUpdate extends MessageChannel.Message {
		public DataUpdate() {
		}

		public DataUpdate(ArrayList<NBTTagCompound> tags) {
			super(tags);
			setClasses(NBTTagCompound.class);
		}

		/**
		 * Writes 1 and then the tag, so a single tag uses the same count-then-tags layout the list
		 * constructor produces.
		 */
		public DataUpdate(NBTTagCompound tag) {
			super(1, tag);
			setClasses(Integer.class, NBTTagCompound.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (!serverSide) {
				UniqueItemData data = UniqueItemData.get(player.field_70170_p);
				int numTags = packet.readInt();
				for (int i = 0; i < numTags; i++) {
					NBTTagCompound tag = packet.readNBTTagCompound();
					data.updateData(tag);
				}
			}
		}

	}

	/**
	 * Has three layouts: the client's request, a data-only reply and a full reply that also tells
	 * the client which view to open.
	 */
	public static class CreateRestorerView extends MessageChannel.Message {
		public CreateRestorerView() {

		}

		/**
		 * Client request; a false pleaseJustOpenIt asks the server to subscribe the player to
		 * restorable items and send them before opening the view.
		 */
		public CreateRestorerView(String type, String stackID, int slot, boolean forMultipleItems,
				boolean showRestorable, boolean pleaseJustOpenIt) {
			super(type, stackID, slot, forMultipleItems, showRestorable, pleaseJustOpenIt);
			setClasses(String.class, String.class, Integer.class, Boolean.class, Boolean.class, Boolean.class);
		}

		/**
		 * Data-only reply: tags then false, so the client stores the data and only refreshes an
		 * open ContainerStack.
		 */
		public CreateRestorerView(ArrayList<NBTTagCompound> tags) {
			super(tags, false);
			setClasses(NBTTagCompound.class, Boolean.class);
		}

		/**
		 * Full reply: tags, true, then type, stackID, forMultipleItems, showRestorable and slot;
		 * slot moves to the end here, and the client's read order follows this constructor, not
		 * the request's.
		 */
		public CreateRestorerView(ArrayList<NBTTagCompound> tags, String type, String stackID, int slot,
				boolean forMultipleItems, boolean showRestorable) {
			super(tags, true, type, stackID, forMultipleItems, showRestorable, slot);
			setClasses(NBTTagCompound.class, Boolean.class, String.class, String.class, Boolean.class, Boolean.class,
					Integer.class);
		}

		/**
		 * Collects every non-deleted item the player may restore and sends it as a data-only
		 * reply; all permissions are loaded before the player's permission is fetched.
		 */
		public static void subscribePlayerForRestore(EntityPlayer player) {
			ArrayList<NBTTagCompound> tags = new ArrayList<NBTTagCompound>();
			UniqueItemData data = UniqueItemData.get(player.field_70170_p);
			PermissionData.get(player.field_70170_p).loadAllPermissions(player.field_70170_p);

			PermissionPlayer p = PermissionGroup.getPlayerPermission(player);

			// If the item map changes during iteration, the method returns and nothing is sent.
			try {
				// Give up if the item map changes while iterating.
				for (String id : data.items.keySet()) {
					NBTTagCompound tag = data.items.get(id);
					if (tag == null || tag.func_74764_b("deleted")) {
						continue;
					}
					// Each item is checked against the permission group named "I_" plus its id, so
					// item id abc uses group I_abc; only access level 4 qualifies.
					PermissionGroup g = PermissionGroup.getGroup(player.field_70170_p, "I_" + id);
					if (g.getAccessLevel(p) == 4) {
						// A failure on one item is logged with its stack trace and the loop goes
						// on to the next id.
						try {
							data.subscribePlayer(player, id, tags, true);
						} catch (final Exception e) {
							Logger.logger.severe("Exception while subscribing player to restorable item: "
									+ e.toString());
							e.printStackTrace();
						}
					}
				}
			} catch (ConcurrentModificationException e) {
				return;
			}

			Common.channel.sendToPlayer(player, new CreateRestorerView(tags));
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (serverSide) {
				String type = packet.readString();
				String stackID = packet.readString();
				int slot = packet.readInt();
				boolean forMultipleItems = packet.readBoolean();
				boolean showRestorable = packet.readBoolean();

				// The last boolean picks the path; when it is true the server subscribes nothing,
				// sends no reply and just builds its view.
				if (!packet.readBoolean()) {
					// The client wants us to subscribe them first.
					ArrayList<NBTTagCompound> tags = new ArrayList<NBTTagCompound>();
					UniqueItemData data = UniqueItemData.get(player.field_70170_p);
					PermissionData.get(player.field_70170_p).loadAllPermissions(player.field_70170_p);

					PermissionPlayer p = PermissionGroup.getPlayerPermission(player);

					// Same selection as subscribePlayerForRestore, except that a failing item is
					// not caught here; on concurrent modification the handler returns before
					// createView, so no view is made on either side.
					try {
						// Give up if the item map changes while iterating.
						for (String id : data.items.keySet()) {
							NBTTagCompound tag = data.items.get(id);
							if (tag == null || tag.func_74764_b("deleted")) {
								continue;
							}
							PermissionGroup g = PermissionGroup.getGroup(player.field_70170_p, "I_" + id);
							if (g.getAccessLevel(p) == 4) {
								data.subscribePlayer(player, id, tags, true);
							}
						}
					} catch (ConcurrentModificationException e) {
						return;
					}

					Common.channel.sendToPlayer(player, new CreateRestorerView(tags, type, stackID, slot,
							forMultipleItems, showRestorable));
				}

				// The server builds its own view whether or not a reply was sent.
				RestorerContainer.createView(player, type, stackID, forMultipleItems, showRestorable, false, slot);

			} else {
				// Client stores the received item data
				int numTags = packet.readInt();
				for (int i = 0; i < numTags; i++) {
					NBTTagCompound tag = packet.readNBTTagCompound();
					if (tag != null) {
						UniqueItemData.get(player.field_70170_p).updateData(tag);
					}
				}

				// true arrives only with the full reply, whose remaining fields are read as
				// createView arguments left to right; otherwise an open ContainerStack is
				// refreshed with the new data.
				boolean pleaseJustOpenIt = packet.readBoolean();
				if (pleaseJustOpenIt) {
					RestorerContainer.createView(player, packet.readString(), packet.readString(), packet.readBoolean(),
							packet.readBoolean(), false, packet.readInt());
				} else if (player.field_71070_bA instanceof ContainerStack) {
					((ContainerStack) player.field_71070_bA).updateContainers(player);
				}

			}
		}
	}

	/**
	 * Asks the server to handle a right click in the open container; closes
	 * the screen if client and server are out of sync.
	 */
	public static class CustomRightClick extends MessageChannel.Message {
		public CustomRightClick() {

		}

		public CustomRightClick(int slot, int mouseButton, boolean shift) {
			super(slot, mouseButton, shift);
			setClasses(Integer.class, Integer.class, Boolean.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (serverSide) {
				// Fields are read only inside the ContainerStack branch; otherwise the same three
				// fields are read and dropped.
				if (player.field_71070_bA instanceof ContainerStack) {
					int slot = packet.readInt();
					int button = packet.readInt();
					boolean shift = packet.readBoolean();
					// overrideRightClick returning false means the server's container disagrees
					// with the click, so the player gets the out-of-sync message and the screen
					// closes.
					if (!((ContainerStack) player.field_71070_bA).overrideRightClick(slot, button, shift, player)) {
						// Client and server disagree on the container
						new Translatable("problem.guioutofsync").send(player);
						ContainerStack.closeScreen(player);
					}
				} else {
					packet.readInt();
					packet.readInt();
					packet.readBoolean();
				}
			}
		}
	}

	/**
	 * Tells the server that a slot was right-clicked.
	 */
	public static class ServerRightClick extends MessageChannel.Message {

		public ServerRightClick() {

		}

		/**
		 * The short action is widened to an Integer to be written as an int; receive narrows it
		 * back with a (short) cast, which gives the same value because it started as a short, e.g.
		 * -3 stays -3.
		 */
		public ServerRightClick(int slot, int mouseButton, boolean shift, short action) {
			super(slot, mouseButton, shift, Integer.valueOf(action));
			setClasses(Integer.class, Integer.class, Boolean.class, Integer.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (serverSide) {
				// Arguments are evaluated left to right, so the four reads match the write order:
				// slot, button, shift, action.
				if (player.field_71070_bA instanceof ContainerStack) {
					((ContainerStack) player.field_71070_bA).tryRightClick(packet.readInt(), packet.readInt(),
							packet.readBoolean(), player, (short) packet.readInt());

				} else {
					packet.readInt();
					packet.readInt();
					packet.readBoolean();
					packet.readInt();
				}
			}
		}
	}

	/**
	 * Tells the server that the container in the given stack was closed.
	 */
	public static class CloseContainer extends MessageChannel.Message {
		public CloseContainer() {

		}

		public CloseContainer(int stackId) {
			super(stackId);
			setClasses(Integer.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (serverSide) {
				// The stack id is consumed even when no ContainerStack is open.
				if (player.field_71070_bA instanceof ContainerStack) {
					((ContainerStack) player.field_71070_bA).closeContainer(player, packet.readInt());
				} else {
					packet.readInt();
				}
			}
		}
	}

	/**
	 * Sends a translatable message.
	 */
	public static class LogMessage extends MessageChannel.Message {
		public LogMessage() {

		}

		public LogMessage(Translatable t) {
			super(t);
			setClasses(Translatable.class);
		}

		/**
		 * Runs on both sides, unlike most messages here: the Translatable is read and logged for
		 * the player wherever it arrives.
		 */
		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			packet.readSerializable(Translatable.class).log(player);
		}
	}

	public static class RestorerButtonClicked extends MessageChannel.Message {
		public RestorerButtonClicked() {

		}

		public RestorerButtonClicked(int button, String selectedStack) {
			super(button, selectedStack);
			setClasses(Integer.class, String.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (serverSide) {

				// Handled only when the open ContainerStack's container at index 1 is a
				// RestorerContainer; otherwise the button and stack fields are read and dropped.
				if (player.field_71070_bA instanceof ContainerStack
						&& ((ContainerStack) player.field_71070_bA).getContainer(1) instanceof RestorerContainer) {
					((RestorerContainer) ((ContainerStack) player.field_71070_bA).getContainer(1)).specialButton(
							player, packet.readInt(), packet.readString());
				} else {
					packet.readInt();
					packet.readString();
				}
			}
		}

	}

	public static class OpenChest extends MessageChannel.Message {
		public OpenChest() {

		}

		public OpenChest(BlockPos pos) {
			super(pos);
			setClasses(BlockPos.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			// Opens gui id 0 of "bcmod" at the block's coordinates.
			if (serverSide) {
				BlockPos pos = packet.readBlockPos();
				player.openGui("bcmod", 0, player.field_70170_p, pos.x, pos.y, pos.z);
			}
		}
	}

	public static class OpenItemOnServer extends MessageChannel.Message {
		public OpenItemOnServer() {

		}

		public OpenItemOnServer(String id) {
			super(id);
			setClasses(String.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (serverSide) {
				String id = packet.readString();
				// The ids "inventory" and "none" open gui 1 at the player's position; casting each
				// double to int drops the fraction toward zero, so -2.7 becomes -2 and 5.9 becomes
				// 5.
				if (id.equals("inventory") || id.equals("none")) {
					player.openGui("bcmod", 1, player.field_70170_p, (int) player.field_70165_t, (int) player.field_70163_u, (int) player.field_70161_v);
					return;
				}
				if (id.equals("workbench")) {
					ItemStack item = player.field_71071_by.func_70445_o();
					// The stack from func_70445_o() is kept in item and cleared before gui 2
					// opens. It is put back and sent to the client when a ContainerStack opened,
					// and otherwise dropped via func_71019_a, unless it was null.
					player.field_71071_by.func_70437_b(null);
					player.openGui("bcmod", 2, player.field_70170_p, (int) player.field_70165_t, (int) player.field_70163_u, (int) player.field_70161_v);
					if (player.field_71070_bA instanceof ContainerStack) {
						// The container opened; give the held item back.
						player.field_71071_by.func_70437_b(item);
						Common.channel.sendToPlayer(player, new TellTheClientTheHeldItemStackHasChanged(item));
					} else if(item != null){
						// Drop the item on the ground.
						player.func_71019_a(item, false);
					}
					return;
				}
				// Any other id is looked up with UniqueItem.findItem and opened only if it is an
				// OpenableItem.
				ItemStack item = UniqueItem.findItem(player, id);
				if (item == null || !(item.func_77973_b() instanceof OpenableItem)) {
					return;
				}
				((OpenableItem) item.func_77973_b()).open(player, item, player.field_70170_p);
			}
		}
	}

	public static class TellTheClientTheHeldItemStackHasChanged extends MessageChannel.Message {
		public TellTheClientTheHeldItemStackHasChanged() {

		}

		/**
		 * A null stack is written as false followed by the Integer 0, so both cases send two
		 * fields.
		 */
		public TellTheClientTheHeldItemStackHasChanged(ItemStack stack) {
			super(stack != null, (stack != null ? stack : Integer.valueOf(0)));
			setClasses(Boolean.class, (stack != null ? ItemStack.class : Integer.class));
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (!serverSide) {
				// On false the int is read and dropped before the stack from func_70445_o() is
				// cleared; on true the received stack is set.
				if (!packet.readBoolean()) {
					packet.readInt();
					// No item is held any more.
					player.field_71071_by.func_70437_b(null);
					return;
				}
				player.field_71071_by.func_70437_b(packet.readItemStack());
			}
		}

	}

	/**
	 * Opens the restorer held in the player's hand.
	 */
	public static class OpenRestorerOnServer extends MessageChannel.Message {

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (serverSide) {
				// Does nothing unless the stack from func_71045_bC() holds an ItemRestorer.
				ItemStack item = player.func_71045_bC();
				if (item == null || !(item.func_77973_b() instanceof RestorerContainer.ItemRestorer)) {
					return;
				}
				((RestorerContainer.ItemRestorer) item.func_77973_b()).restore(player, item, player.field_70170_p);
			}
		}
	}

	/**
	 * Sends a joining client the server's settings, dynamic recipes, disabled recipes, custom
	 * items and furnace recipes in one packet with a hand-written layout.
	 */
	public static class InitializePlayer extends MessageChannel.Message {
		@Override
		public void send(CustomPacket p) {
			// The four flags are taken from the underscored fields, but receive stores them in the
			// plain ones.
			p.write(Common._disableItemRestorers);
			p.write(Common._disableChestOpening);
			p.write(Common._disableCraftingGui);
			p.write(Common._allEditorsRequireOpPermission);
			p.write(DynamicRecipes.recipesServerSide.size());
			for (String s : DynamicRecipes.recipesServerSide) {
				p.write(s);
			}
			p.write(DynamicRecipes.disabledRecipesServerSide.size());
			for (String s : DynamicRecipes.disabledRecipesServerSide) {
				p.write(s);
			}
			// One count covers both custom item maps, existing entries first; if a name is in
			// both, the client stores the _customItems value last, so that one wins, while the
			// count still matches the entries written.
			p.write(UnknownItem._customItems.size() + UnknownItem._existingCustomItems.size());
			for(String s : UnknownItem._existingCustomItems.keySet()){
				p.write(s).write(UnknownItem._existingCustomItems.get(s));
			}
			for (String s : UnknownItem._customItems.keySet()) {
				p.write(s).write(UnknownItem._customItems.get(s));
			}
			// Each furnace recipe is written as output, input and its enabled flag.
			p.write(DynamicRecipes.FurnaceRecipe.serverRecipes.size());
			for (FurnaceRecipe f : DynamicRecipes.FurnaceRecipe.serverRecipes.keySet()) {
				p.write(f.output).write(f.input).write(DynamicRecipes.FurnaceRecipe.serverRecipes.get(f).booleanValue());
			}
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (!serverSide) {
				Logger.clear();
				Common.disableItemRestorers = packet.readBoolean();
				Common.disableChestOpening = packet.readBoolean();
				Common.disableCraftingGui = packet.readBoolean();
				Common.allEditorsRequireOpPermission = packet.readBoolean();
				int recipes = packet.readInt();
				// The crafting list is reset before new recipes go in: disabled recipes are put
				// back, then every Recipe instance is removed, which leaves only the recipes that
				// are not of that class.
				DynamicRecipes.recipes.clear();
				CraftingManager.func_77594_a().func_77592_b().addAll(DynamicRecipes.disabledRecipes.values());
				DynamicRecipes.disabledRecipes.clear();
				for (Iterator<IRecipe> i = CraftingManager.func_77594_a().func_77592_b().iterator(); i.hasNext();) {
					if (i.next() instanceof Recipe) {
						i.remove();
					}
				}
				// A string that fails to process aborts with a RuntimeException wrapping the
				// DynamicRecipeException.
				for (int i = 0; i < recipes; i++) {
					try {
						DynamicRecipes.processRecipe(packet.readString(), false);
					} catch (DynamicRecipeException e) {
						throw new RuntimeException("The dynamic recipes that the server sent us were unprocessable/invalid: " + e.getMessage(), e);
					}
				}
				// Processed recipes are added to the crafting list only after all of them have
				// been read.
				CraftingManager.func_77594_a().func_77592_b().addAll(DynamicRecipes.recipes.values());

				// Disabled recipes come next, each prefixed with "!", the prefix OverrideRecipe
				// uses for the recipe it replaces; the count variable is reused.
				recipes = packet.readInt();
				for (int i = 0; i < recipes; i++) {
					try {
						DynamicRecipes.processRecipe("!" + packet.readString(), false);
					} catch (DynamicRecipeException e) {
						throw new RuntimeException("The dynamic recipes that the server sent us were unprocessable/invalid: " + e.getMessage(), e);
					}
				}
				
				recipes = packet.readInt();
				// The client's custom item map is cleared and refilled with name/tag pairs.
				UnknownItem.customItems.clear();
				for (int i = 0; i < recipes; i++) {
					String name = packet.readString();
					UnknownItem.customItems.put(name, packet.readNBTTagCompound());
				}
				
				recipes = packet.readInt();
				// Furnace recipes are reset, then each received output/input pair is fetched with
				// getRecipe and set by its flag: true calls enable(false), false calls
				// disable(false).
				FurnaceRecipe.resetRecipes();
				for(int i = 0; i < recipes; i++){
					ItemStack output = packet.readItemStack();
					FurnaceRecipe r = FurnaceRecipe.getRecipe(output, packet.readItemStack());
					if(packet.readBoolean()){
						r.enable(false);
					}else{
						r.disable(false);
					}
				}
				DynamicRecipes.sortRecipes();

			}

		}

	}

	/**
	 * For live recipe editing. The server only accepts it from ops and
	 * forwards it to all clients.
	 */
	public static class OverrideRecipe extends MessageChannel.Message {
		public OverrideRecipe() {

		}

		/**
		 * Either string may be null: a null old recipe skips the "!" step and a null new recipe
		 * skips the plain step.
		 */
		public OverrideRecipe(String oldRecipe, String newRecipe) {
			super(oldRecipe, newRecipe);
			setClasses(String.class, String.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (serverSide) {
				// A packet from a non-op is dropped before its two strings are read.
				if (!isOp(player)) {
					return;
				}
				String oldRecipe = packet.readString();
				String newRecipe = packet.readString();

				// settingOverriddenValues is true only while the two processRecipe calls run.
				DynamicRecipes.settingOverriddenValues = true;

				if (oldRecipe != null) {
					DynamicRecipes.processRecipe("!" + oldRecipe, true);
				}
				if (newRecipe != null) {
					DynamicRecipes.processRecipe(newRecipe, true);
				}

				DynamicRecipes.settingOverriddenValues = false;

				// The server passes true as processRecipe's second argument and clients pass
				// false; the change then goes to every client, the overridden values are saved and
				// the recipes sorted.
				Common.channel.sendToAll(new OverrideRecipe(oldRecipe, newRecipe));
				Common.saveOverriddenDRDValues();
				DynamicRecipes.sortRecipes();
			} else {
				String oldRecipe = packet.readString();
				String newRecipe = packet.readString();

				DynamicRecipes.settingOverriddenValues = true;

				if (oldRecipe != null) {
					DynamicRecipes.processRecipe("!" + oldRecipe, false);
				}
				if (newRecipe != null) {
					DynamicRecipes.processRecipe(newRecipe, false);
				}

				DynamicRecipes.settingOverriddenValues = false;

				if (player.field_71070_bA instanceof ContainerStack) {
					ContainerStack c = (ContainerStack) player.field_71070_bA;
					// The stacks.length > 1 guard comes before getContainer(1), and a RecipeEditor
					// at index 1 is told of the change.
					if (c.stacks.length > 1 && c.getContainer(1) instanceof RecipeEditor) {
						((RecipeEditor) c.getContainer(1)).recipeChanged(oldRecipe, newRecipe);
					}
				}
				DynamicRecipes.sortRecipes();
			}
		}
	}

	/**
	 * For live item editing. The server only accepts it from ops and forwards
	 * it to all clients.
	 */
	public static class OverrideCustomItem extends MessageChannel.Message {
		public OverrideCustomItem() {

		}

		public OverrideCustomItem(String name, NBTTagCompound tag) {
			super(name, tag);
			setClasses(String.class, NBTTagCompound.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			if (serverSide) {
				// Both fields are read before the op and disableCustomItemEditing checks, so the
				// packet is fully consumed even when it is ignored.
				String name = packet.readString();
				NBTTagCompound tag = packet.readNBTTagCompound();
				if (!isOp(player)) {
					return;
				}
				if (Common.disableCustomItemEditing) {
					return;
				}
				// Stored in both _customItems, which InitializePlayer writes out, and customItems,
				// then forwarded to every client and saved.
				UnknownItem._customItems.put(name, tag);
				UnknownItem.customItems.put(name, tag);
				Common.channel.sendToAll(new OverrideCustomItem(name, tag));
				Common.saveOverriddenCustomItems();
			} else {
				String name = packet.readString();
				NBTTagCompound tag = packet.readNBTTagCompound();
				UnknownItem.customItems.put(name, tag);
			}
		}
	}

	public static class OpenEditorWindow extends MessageChannel.Message {

		/**
		 * Tried in list order for any type other than "selector" and "recipe"; the first whose
		 * loadEditor returns true handles it.
		 */
		public static ArrayList<CustomEditor> editors = new ArrayList<CustomEditor>();
		/**
		 * Types a non-op may open while allEditorsRequireOpPermission is off; it starts with only
		 * "recipe".
		 */
		public static ArrayList<String> nonOpEditors = new ArrayList<String>();
		static {
			nonOpEditors.add("recipe");
		}

		public static interface CustomEditor {
			/**
			 * Returns true when it handled the type; container is null for "loadbackpack" when no
			 * ContainerStack is open.
			 */
			public boolean loadEditor(String name, int id, ContainerStack container, EntityPlayer p);
		}

		public OpenEditorWindow() {

		}

		public OpenEditorWindow(String type, int id, boolean isOp) {
			super(type, id, isOp);
			setClasses(String.class, Integer.class, Boolean.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			boolean isOp;
			String type;
			int id;
			if (serverSide) {
				type = packet.readString();
				id = packet.readInt();
				// The client's isOp flag is read and dropped; the server uses its own isOp check
				// and sends that value back.
				packet.readBoolean();

				isOp = isOp(player);

				// "loadbackpack" skips these checks. For other types, a non-op asking for "recipe"
				// passes while allEditorsRequireOpPermission is false and fails while it is true,
				// and a non-op asking for "selector" always fails.
				if (!type.equals("loadbackpack")) {
					if (!isOp && (!nonOpEditors.contains(type) || Common.allEditorsRequireOpPermission)) {
						return;
					}
					// The player must also be an EntityPlayerMP whose func_73081_b() is not
					// ADVENTURE.
					if (!(player instanceof EntityPlayerMP)) {
						return;
					} else if (((EntityPlayerMP) player).field_71134_c.func_73081_b() == WorldSettings.GameType.ADVENTURE) {
						return;
					}
				}

				// "selector" adds a BlockSelector at the given stack id, "recipe" adds a
				// BlockSelector and a RecipeEditor, and any other type goes to the registered
				// editors.
				if (player.field_71070_bA instanceof ContainerStack) {
					ContainerStack c = (ContainerStack) player.field_71070_bA;
					if (type.equals("selector")) {
						c.addContainer(player, id, new BlockSelector());
					} else if (type.equals("recipe")) {
						// disableRecipeEditor is checked only on the server; the client adds the
						// recipe containers whenever the reply arrives.
						if (Common.disableRecipeEditor) {
							return;
						}
						c.addContainers(player, new StackableContainer[] { new BlockSelector(), new RecipeEditor(isOp) });
					} else {
						boolean success = false;
						for (CustomEditor e : editors) {
							if (e.loadEditor(type, id, c, player)) {
								success = true;
								break;
							}
						}
						if (!success) {
							return;
						}
					}
					// The reply repeats type and id so the client builds the same containers.
					Common.channel.sendToPlayer(player, new OpenEditorWindow(type, id, isOp));
				} else {
					// Without an open ContainerStack only "loadbackpack" does anything, and it is
					// passed a null container.
					if (type.equals("loadbackpack")) {
						boolean success = false;
						for (CustomEditor e : editors) {
							if (e.loadEditor(type, id, null, player)) {
								success = true;
								break;
							}
						}
						if (!success) {
							return;
						}
						Common.channel.sendToPlayer(player, new OpenEditorWindow(type, id, isOp));
					}
					return;
				}
			} else {
				// The client mirrors the server's container building, using the isOp value the
				// server sent.
				type = packet.readString();
				id = packet.readInt();
				isOp = packet.readBoolean();
				if (player.field_71070_bA instanceof ContainerStack) {
					ContainerStack c = (ContainerStack) player.field_71070_bA;
					if (type.equals("selector")) {
						c.addContainer(player, id, new BlockSelector());
					} else if (type.equals("recipe")) {
						c.addContainers(player, new StackableContainer[] { new BlockSelector(), new RecipeEditor(isOp) });
					} else {
						boolean success = false;
						for (CustomEditor e : editors) {
							if (e.loadEditor(type, id, c, player)) {
								success = true;
								break;
							}
						}
						if (!success) {
							return;
						}
					}
				} else {
					if (type.equals("loadbackpack")) {
						boolean success = false;
						for (CustomEditor e : editors) {
							if (e.loadEditor(type, id, null, player)) {
								success = true;
								break;
							}
						}
						if (!success) {
							return;
						}
						return;
					}
					// Any other type arriving without an open ContainerStack closes the screen.
					ContainerStack.closeScreen(player);
				}
			}
		}
	}

	/**
	 * Returns false whenever FML's effective side is not the server.
	 */
	public static boolean isOp(EntityPlayer player) {
		boolean isOp;
		if (FMLCommonHandler.instance().getEffectiveSide() != Side.SERVER) {
			return false;
		}
		// The player counts as op when func_152596_g accepts their func_146103_bH() value.
		isOp = MinecraftServer.func_71276_C().func_71203_ab().func_152596_g(player.func_146103_bH());
		// With allowOpFunctionsInSinglePlayer on, a non-op still passes when func_72365_p()'s
		// func_71264_H() is true and its func_71214_G() matches the player's name, ignoring case.
		if (!isOp && Common.allowOpFunctionsInSinglePlayer) {
			isOp = MinecraftServer.func_71276_C().func_71203_ab().func_72365_p().func_71264_H()
					&& MinecraftServer.func_71276_C().func_71203_ab().func_72365_p().func_71214_G().equalsIgnoreCase(player.func_70005_c_());
		}
		return isOp;
	}

	/**
	 * Opens an NBT editor in the player's open container.
	 */
	public static class EditNBT extends MessageChannel.Message {
		@Override
		public void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide) {
			// Only ops get an editor; with no open ContainerStack the screen is closed instead.
			if (serverSide) {
				if (!isOp(player)) {
					return;
				}
				if (!(player.field_71070_bA instanceof ContainerStack)) {
					ContainerStack.closeScreen(player);
					return;
				}
				ContainerStack c = (ContainerStack) player.field_71070_bA;
				// The NBTEditor is added with a null stack id.
				c.addContainer(player, null, new NBTEditor(null, ""));
			}
		}
	}

	/**
	 * Registers every one of the nineteen message classes in this file with the channel.
	 */
	public static void registerMessages(MessageChannel c) {
		c.registerMessage(SubscribeToItem.class);
		c.registerMessage(InventoryIdRequest.class);
		c.registerMessage(InventoryIdResponse.class);
		c.registerMessage(DataUpdate.class);
		c.registerMessage(CreateRestorerView.class);
		c.registerMessage(CustomRightClick.class);
		c.registerMessage(ServerRightClick.class);
		c.registerMessage(CloseContainer.class);
		c.registerMessage(LogMessage.class);
		c.registerMessage(RestorerButtonClicked.class);
		c.registerMessage(OpenChest.class);
		c.registerMessage(OpenItemOnServer.class);
		c.registerMessage(OpenRestorerOnServer.class);
		c.registerMessage(InitializePlayer.class);
		c.registerMessage(OverrideRecipe.class);
		c.registerMessage(OpenEditorWindow.class);
		c.registerMessage(EditNBT.class);
		c.registerMessage(TellTheClientTheHeldItemStackHasChanged.class);
		c.registerMessage(OverrideCustomItem.class);
	}

}
