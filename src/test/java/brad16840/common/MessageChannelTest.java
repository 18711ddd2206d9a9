/*
 * Starts the mod, a world and a logged-in player once, then sends the mod's messages from the
 * server side and checks what reaches the client. onServer runs its work with the effective side
 * set to server, puts the old side back and pumps the network. Only after the pump are the sent
 * messages delivered, so assertions come after each call.
 */
package brad16840.common;

import static org.junit.Assert.*;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.relauncher.Side;

import example.Example;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Translated chat messages and the channel: the mod's messages cross from the server to the client.
 */
public class MessageChannelTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The server-side entity for "Player"; the client's own player is read separately through
	 * clientPlayer.
	 */
	private static EntityPlayerMP player;

	@BeforeClass
	public static void startGame() throws Exception
	{
		Example.loadMod(folder.getRoot());
		Example.startWorld(new File(folder.getRoot(), "saves/World"));
		player = Example.login("Player");
	}

	private static EntityPlayer clientPlayer()
	{
		return Minecraft.func_71410_x().field_71439_g;
	}

	private static void onServer(Runnable work)
	{
		Side previous = FMLCommonHandler.instance().setEffectiveSide(Side.SERVER);
		work.run();
		FMLCommonHandler.instance().setEffectiveSide(previous);
		NetworkRegistry.pump();
	}

	@Test
	public void heldStackReachesTheClientWithItsTagAndAsNull()
	{
		final ItemStack stack = new ItemStack(Blocks.field_150325_L, 3, 5);
		// A tag with a value checks that the tag crosses the channel, not just the item, count and
		// metadata.
		stack.func_77982_d(new NBTTagCompound());
		stack.func_77978_p().func_74778_a("note", "kept");
		onServer(new Runnable()
		{
			public void run()
			{
				Common.channel.sendToPlayer(player, new PacketHandler.TellTheClientTheHeldItemStackHasChanged(stack));
			}
		});
		ItemStack held = clientPlayer().field_71071_by.func_70445_o();
		// The client gets its own stack, not the object sent, but one equal in item, count,
		// metadata and tag.
		assertNotSame(stack, held);
		assertTrue(ItemStack.func_77989_b(stack, held));

		onServer(new Runnable()
		{
			public void run()
			{
				// Sending null must clear the client's held stack.
				Common.channel.sendToPlayer(player, new PacketHandler.TellTheClientTheHeldItemStackHasChanged(null));
			}
		});
		assertNull(clientPlayer().field_71071_by.func_70445_o());
	}

	@Test
	public void translatedMessageReachesTheChatAndThePlainFormTheServerLog()
	{
		final List<String> log = new ArrayList<String>();
		// The handler records the plain messages the mod's logger gets while the server sends.
		Logger.logger.addHandler(new Handler()
		{
			public void publish(LogRecord record)
			{
				log.add(record.getMessage());
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		});
		onServer(new Runnable()
		{
			public void run()
			{
				// A Translatable may hold another Translatable as an argument, together with
				// strings, numbers and booleans.
				new Translatable("disband.block", new Translatable("permission.group"), "Overworld", 7, 2.5, true).send(player);
				new Translatable("tooltip.unknownitem.proxy", 7L, true).send(player);
			}
		});

		// The log holds the untranslated form, with the nested argument shown as its own
		// Translation(...).
		assertEquals("Translation(disband.block: Translation(permission.group), Overworld, 7, 2.5, true)", log.get(0));
		int shown = clientPlayer().chatMessages.size();
		// Two messages were sent, so they are the last two chat lines, in sending order.
		assertEquals("The permissions of the block at group in Overworld were disbanded", clientPlayer().chatMessages.get(shown - 2).func_150260_c());
		assertEquals("Stands in for 7:true", clientPlayer().chatMessages.get(shown - 1).func_150260_c());
		// The chat reaches the client player only; the server player's list stays empty.
		assertTrue(player.chatMessages.isEmpty());
	}
}
