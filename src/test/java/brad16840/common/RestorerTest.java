/*
 * Exercises the item restorer end to end in a started world with two logged-in players. lost()
 * leaves only saved data and a permission group behind for a random id, and give() mirrors stacks
 * to the server player and the client's player. The tests open the restorer view by right-clicking
 * a Restorer in the inventory screen or by sending a packet, then pick rows with synthetic mouse
 * clicks. Every network step is followed by NetworkRegistry.pump() so replies arrive before the
 * asserts. emptyHandsAndScreens resets screens, the restorer switch, unique item data and all
 * three inventories, so no test depends on another.
 */
package brad16840.common;

import static org.junit.Assert.*;

import brad16840.common.gui.PlayerContainer;
import brad16840.common.gui.RestorerContainer;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionGroup.ModeratorPermissionGroup;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;

import example.Example;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Mouse;

/**
 * The item restorer, through a dependent mod's bag restorer (Restorer restores Bags; Box is another unique item),
 * with Player (the local client, not moderating) and Other, then its rules.
 */
public class RestorerTest
{
	/**
	 * The world and config live in a folder created once for the class and removed after it.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Server-side players; the client's own copy of player is reached through client().
	 */
	private static EntityPlayerMP player, other;

	/**
	 * Both bag and box are Bags but are registered under different names, and a lost box is
	 * expected never to appear in a bag restorer's list.
	 */
	private static class Bag extends UniqueItem
	{
		public boolean hasUniqueData()
		{
			return true;
		}
	}

	/** The caller: used from the hand, it opens the restorer from the server. */
	private static class Restorer extends Item implements RestorerContainer.ItemRestorer
	{
		/**
		 * Views opened by this restorer filter on the bag's descriptor.
		 */
		public String getType()
		{
			return UniqueItem.getDescriptor(bag);
		}

		public void restore(EntityPlayer player, ItemStack stack, World world)
		{
			// No id is preselected, and the restorer's slot passed last is the currently held
			// hotbar slot, which is why the hand case sets slot 8 before sending the packet.
			RestorerContainer.createView(player, getType(), null, true, false, true, player.field_71071_by.field_70461_c);
		}
	}

	private static final Bag bag = new Bag(), box = new Bag();
	private static final Restorer restorer = new Restorer();

	@BeforeClass
	public static void startGame() throws Exception
	{
		Example.loadMod(folder.getRoot());
		Example.startWorld(new File(folder.getRoot(), "saves/World"));
		player = Example.login("Player");
		other = Example.login("Other");
		// Both unique items stack to 1.
		GameRegistry.registerItem(bag.func_77655_b("rbag").func_77625_d(1), "rbag");
		GameRegistry.registerItem(box.func_77655_b("rbox").func_77625_d(1), "rbox");
		GameRegistry.registerItem(restorer.func_77655_b("restorer"), "restorer");
		// With moderation off, player sees only lost items he owns; other's stay hidden, as the
		// first test checks.
		onServer(() -> ((ModeratorPermissionGroup)PermissionGroup.getGroup(player.field_70170_p, ModeratorPermissionGroup.id))
				.setModerationStatus(player.field_70170_p, PermissionGroup.getPlayerPermission(player), false));
	}

	@Before
	public void emptyHandsAndScreens()
	{
		// The screen is closed and pumped first so the server also drops its container before
		// inventories are cleared.
		if(Minecraft.func_71410_x().field_71462_r != null)
			client().func_71053_j();
		NetworkRegistry.pump();
		// A test that disables restorers leaves the static flag set, so it is reset here.
		Common.disableItemRestorers = false;
		// Both sides' unique item data are cleared so earlier ids neither appear in lists nor
		// linger.
		UniqueItemData.get(player.field_70170_p).items.clear();
		UniqueItemData.get(client().field_70170_p).items.clear();
		// The client's player is a separate object from the server's, so all three get emptied
		// slots, held slot 0 and an empty cursor.
		for(EntityPlayer p : new EntityPlayer[] {player, other, client()})
		{
			Arrays.fill(p.field_71071_by.field_70462_a, null);
			p.field_71071_by.field_70461_c = 0;
			p.field_71071_by.func_70437_b(null);
		}
	}

	private static EntityPlayer client()
	{
		return Minecraft.func_71410_x().field_71439_g;
	}

	private static void onServer(Runnable work)
	{
		// setEffectiveSide returns the side it replaced, which is put back after the work; the
		// pump then delivers anything the work sent.
		Side previous = FMLCommonHandler.instance().setEffectiveSide(Side.SERVER);
		work.run();
		FMLCommonHandler.instance().setEffectiveSide(previous);
		NetworkRegistry.pump();
	}

	/** A lost item of owner's with n dirt inside: only its data and its permission are left. */
	private static String lost(EntityPlayerMP owner, Item item, int n)
	{
		// A fresh random id per call keeps each lost item distinct.
		String id = UUID.randomUUID().toString();
		onServer(() -> {
			// The identifier is recorded for the owner on a stack that is then discarded; tests
			// later delete the group named "I_" plus this id to disband an item.
			UniqueItem.setIdentifier(owner, new ItemStack(item), id);
			UniqueItemInventory inventory = new UniqueItemInventory(owner.field_70170_p, id, 9);
			// n dirt in slot 0 lets a restored item be recognised by its count, for example 5 for
			// mine in the first test.
			inventory.func_70299_a(0, new ItemStack(Blocks.field_150346_d, n));
			// Saved on the server so getInventory can read it back after restoring.
			inventory.saveInventory();
		});
		return id;
	}

	/** The same stack in that slot on both sides. */
	private static void give(int slot, ItemStack stack)
	{
		player.field_71071_by.func_70299_a(slot, stack);
		// The client gets a copy so the two sides never share one stack object; null empties both.
		client().field_71071_by.func_70299_a(slot, stack == null ? null : stack.func_77946_l());
	}

	private static void openInventory()
	{
		Common.channel.sendToServer(new PacketHandler.OpenItemOnServer("inventory"));
		NetworkRegistry.pump();
	}

	/** Right-clicks the first slot of the player's section (inventory index 9). */
	private static void rightClickRestorer()
	{
		ContainerStackGui gui = (ContainerStackGui)Minecraft.func_71410_x().field_71462_r;
		// Container 1 is the player section, whose local slot 0 holds what give(9, ...) put there.
		Slot slot = gui.stack.getLocalSlot(gui.stack.getContainer(1), 0);
		// Button 1 with click mode 0 is a plain right-click.
		gui.func_146984_a(slot, slot.field_75222_d, 1, 0);
		NetworkRegistry.pump();
	}

	private static StackableContainer top(EntityPlayer p)
	{
		// Null when the open container is not a ContainerStack.
		return p.field_71070_bA instanceof ContainerStack ? ((ContainerStack)p.field_71070_bA).getContainer(1) : null;
	}

	/** The lists of the restorer views open on both sides (asserted the same). */
	private static List<String> listed()
	{
		List<String> items = ((RestorerContainer)top(client())).items;
		// Server and client lists must agree in content and order.
		assertEquals(items, ((RestorerContainer)top(player)).items);
		return items;
	}

	private static void clickAt(int x, int y)
	{
		Minecraft.func_71410_x().runTick();
		// Coordinates are doubled and y flipped around 239 to give display pixels from the bottom
		// left; for example y 39 becomes (239 - 39) * 2 = 400.
		Mouse.addEvent(0, true, x * 2, (239 - y) * 2, 0);
		Mouse.addEvent(0, false, x * 2, (239 - y) * 2, 0);
		Minecraft.func_71410_x().runTick();
		NetworkRegistry.pump();
	}

	private static void click(GuiButton button)
	{
		clickAt(button.field_146128_h + button.field_146120_f / 2, button.field_146129_i + button.field_146121_g / 2);
	}

	/** Chooses the item's row and presses Restore. */
	private static void restore(String id)
	{
		RestorerContainer view = (RestorerContainer)top(client());
		// Each row is 12 pixels tall and is clicked 10 right of the list edge and 7 below its row
		// top, so row 2 is hit at yPos + 31.
		int row = view.items.indexOf(id);
		clickAt(view.gui.getOffsetX(view) + view.list.xPos + 10, view.gui.getOffsetY(view) + view.list.yPos + 7 + 12 * row);
		// The selection must reach the view before Restore is pressed.
		assertEquals(id, view.selectedId);
		click(view.restoreButton);
	}

	/** Ids of the unique stacks the player has on this side. */
	private static List<String> uniques(EntityPlayer p)
	{
		List<String> ids = new ArrayList<String>();
		// Only the main inventory is searched, not armour or the cursor.
		for(ItemStack stack : p.field_71071_by.field_70462_a)
			if(UniqueItem.hasIdentifier(stack))
				ids.add(UniqueItem.getIdentifier(stack));
		return ids;
	}

	@Test
	public void j11RestoringALostItemFromTheInventoryAndFromTheHand()
	{
		// Of these four lost items only mine should be listed: one is other's, one gets disbanded
		// and one is a box.
		String mine = lost(player, bag, 5), others = lost(other, bag, 1), disbanded = lost(player, bag, 2);
		lost(player, box, 3);
		onServer(() -> PermissionGroup.getGroup(player.field_70170_p, "I_" + disbanded).deleteGroup(player.field_70170_p));
		give(9, new ItemStack(restorer));
		openInventory();
		rightClickRestorer();
		assertEquals(Arrays.asList(mine), listed());
		// The client never even receives data for other's item.
		assertFalse(UniqueItemData.get(client().field_70170_p).items.containsKey(others));

		restore(mine);
		// The restored bag carries the same id and its saved inventory still holds the 5 dirt.
		assertEquals(Arrays.asList(mine), uniques(player));
		assertEquals(5, UniqueItemInventory.getInventory(player, mine).func_70301_a(0).field_77994_a);
		// Back in the player's section, the next server tick shows it to the client
		((ContainerStackGui)Minecraft.func_71410_x().field_71462_r).closeContainer(1);
		NetworkRegistry.pump();
		assertTrue(top(player) instanceof PlayerContainer);
		onServer(() -> player.field_71070_bA.func_75142_b());
		assertEquals(Arrays.asList(mine), uniques(client()));
		assertEquals(5, UniqueItemInventory.getInventory(client(), mine).func_70301_a(0).field_77994_a);

		// From the hand: the server opens the screen with the view
		client().func_71053_j();
		NetworkRegistry.pump();
		// Slot 8 is held on both sides, so Restorer.restore passes 8 as the restorer's slot.
		player.field_71071_by.field_70461_c = client().field_71071_by.field_70461_c = 8;
		give(8, new ItemStack(restorer));
		Common.channel.sendToServer(new PacketHandler.OpenRestorerOnServer());
		NetworkRegistry.pump();
		assertEquals(Arrays.asList(mine), listed());
		restore(mine);
		// Restoring again gives a second stack with the same id, so mine appears twice.
		assertEquals(Arrays.asList(mine, mine), uniques(player));
	}

	@Test
	public void disabledRestorersNeitherOpenNorRestore()
	{
		String mine = lost(player, bag, 1);
		give(9, new ItemStack(restorer));
		give(0, new ItemStack(restorer));
		openInventory();
		rightClickRestorer();
		// The flag is set after the view is open, so it is the Restore press that gets refused.
		Common.disableItemRestorers = true;
		restore(mine);
		assertEquals(0, uniques(player).size());

		client().func_71053_j();
		NetworkRegistry.pump();
		give(9, new ItemStack(restorer));
		openInventory();
		rightClickRestorer();
		// With restorers disabled the right-click opens no view on either side.
		assertFalse(top(player) instanceof RestorerContainer);
		assertFalse(top(client()) instanceof RestorerContainer);
		client().func_71053_j();
		NetworkRegistry.pump();
		// The packet path opens nothing either: no screen and no ContainerStack on the server.
		Common.channel.sendToServer(new PacketHandler.OpenRestorerOnServer());
		NetworkRegistry.pump();
		assertNull(Minecraft.func_71410_x().field_71462_r);
		assertFalse(player.field_71070_bA instanceof ContainerStack);
	}

	@Test
	public void onlyAListedItemIsRestoredAndOnlyWhileTheRestorerIsInItsSlot()
	{
		String mine = lost(player, bag, 1), others = lost(other, bag, 1), disbanded = lost(player, bag, 1), boxed = lost(player, box, 1);
		give(9, new ItemStack(restorer));
		openInventory();
		rightClickRestorer();
		// Disbanded after the view opened, so the item was listed when it lost its group.
		onServer(() -> PermissionGroup.getGroup(player.field_70170_p, "I_" + disbanded).deleteGroup(player.field_70170_p));
		// Button 0 with ids that are not listed restores nothing, and neither does button 1 with a
		// listed id.
		for(String id : new String[] {others, disbanded, boxed, "unknown"})
			Common.channel.sendToServer(new PacketHandler.RestorerButtonClicked(0, id));
		Common.channel.sendToServer(new PacketHandler.RestorerButtonClicked(1, mine));
		NetworkRegistry.pump();
		assertEquals(0, uniques(player).size());

		// Only the server slot is changed: with the restorer removed or replaced by a box the
		// server refuses, and putting it back lets the same restore succeed.
		player.field_71071_by.func_70299_a(9, null);
		restore(mine);
		assertEquals(0, uniques(player).size());
		player.field_71071_by.func_70299_a(9, new ItemStack(box));
		restore(mine);
		assertEquals(0, uniques(player).size());
		player.field_71071_by.func_70299_a(9, new ItemStack(restorer));
		restore(mine);
		assertEquals(Arrays.asList(mine), uniques(player));
	}

	@Test
	public void viewsOpenedByCallersOnEitherSideListByTheirFilters()
	{
		String first = lost(player, bag, 1), second = lost(player, bag, 1);
		String type = restorer.getType();
		// The server alone: only the item asked for
		onServer(() -> RestorerContainer.createView(player, type, second, false, false, true, 9));
		assertEquals(Arrays.asList(second), listed());
		assertEquals(second, ((RestorerContainer)top(client())).selectedId);

		// The client asks from an open stack screen: only the items the player doesn't have
		client().func_71053_j();
		NetworkRegistry.pump();
		ItemStack found = new ItemStack(bag);
		found.func_77982_d(new NBTTagCompound());
		UniqueItem.setNBTId(found.func_77978_p(), first);
		// The client's stack carries first's id, so first is the item the player already has.
		give(3, found);
		openInventory();
		// Called with the client's player; the pump delivers the request and the resulting view.
		RestorerContainer.createView(client(), type, null, true, true, true, 9);
		NetworkRegistry.pump();
		assertEquals(Arrays.asList(second), listed());
	}
}
