// Stand-in for the engine's cpw.mods.fml.common.network.NetworkRegistry: channels, GUI handlers and the host's packet queue.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.DummyModContainer;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;

public enum NetworkRegistry
{
	INSTANCE;

	/**
	 * The server player whose client is this game (the local client's twin); the host sets it
	 * at login. Null: the client has no connection.
	 */
	public static EntityPlayerMP localPlayer;

	/**
	 * Every server player logged in, the local one included; sendToAll reaches these.
	 */
	public static final List<EntityPlayerMP> connectedPlayers = new ArrayList<EntityPlayerMP>();

	private static final Map<EntityPlayerMP, List<FMLProxyPacket>> sentToRemotePlayers = new IdentityHashMap<EntityPlayerMP, List<FMLProxyPacket>>();

	private static final class Delivery
	{
		final Side side;
		final Runnable work;

		Delivery(Side side, Runnable work)
		{
			this.side = side;
			this.work = work;
		}
	}

	private static final ArrayDeque<Delivery> queue = new ArrayDeque<Delivery>();

	private final Map<String, FMLEventChannel> channels = new HashMap<String, FMLEventChannel>();
	private final Map<String, IGuiHandler> guiHandlers = new HashMap<String, IGuiHandler>();

	/**
	 * A channel made again under a name replaces the earlier one.
	 */
	public FMLEventChannel newEventDrivenChannel(String name)
	{
		FMLEventChannel channel = new FMLEventChannel();
		// A repeated name replaces the channel here; FML throws on it.
		channels.put(name, channel);
		return channel;
	}

	/**
	 * mod is the mod's id (a String) or its container.
	 */
	public void registerGuiHandler(Object mod, IGuiHandler handler)
	{
		guiHandlers.put(modId(mod), handler);
	}

	public IGuiHandler getGuiHandler(Object mod)
	{
		return guiHandlers.get(modId(mod));
	}

	private static String modId(Object mod)
	{
		if(mod instanceof DummyModContainer)
		{
			return ((DummyModContainer)mod).getModId();
		}
		return mod instanceof String ? (String)mod : mod.getClass().getName();
	}

	/**
	 * Packets sent to a server player who is not the local client's twin (kept, never delivered).
	 */
	public static List<FMLProxyPacket> getSentTo(EntityPlayerMP player)
	{
		List<FMLProxyPacket> list = sentToRemotePlayers.get(player);
		if(list == null)
		{
			list = new ArrayList<FMLProxyPacket>();
			sentToRemotePlayers.put(player, list);
		}
		return list;
	}

	/**
	 * Work that reaches the other side: it runs on the next pump with that side effective.
	 */
	public static void queue(Side side, Runnable work)
	{
		queue.add(new Delivery(side, work));
	}

	/**
	 * Delivers everything queued, in order, each with its receiving side effective, including
	 * what the deliveries queue in turn, until nothing is left.
	 */
	public static void pump()
	{
		FMLCommonHandler handler = FMLCommonHandler.instance();
		while(!queue.isEmpty())
		{
			Delivery delivery = queue.poll();
			Side previous = handler.setEffectiveSide(delivery.side);
			try
			{
				delivery.work.run();
			}
			finally
			{
				handler.setEffectiveSide(previous);
			}
		}
	}

	/**
	 * Drops the connection: the local player, connected players, kept packets and the queue.
	 */
	public static void reset()
	{
		localPlayer = null;
		connectedPlayers.clear();
		sentToRemotePlayers.clear();
		queue.clear();
	}

	/**
	 * Posts a received packet to the handlers of the channel it names (none: dropped).
	 */
	static void post(FMLNetworkEvent.CustomPacketEvent event)
	{
		FMLEventChannel channel = INSTANCE.channels.get(event.packet.channel());
		if(channel != null)
		{
			channel.bus.post(event);
		}
	}
}
