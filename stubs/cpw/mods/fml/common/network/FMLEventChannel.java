// Stand-in for the engine's cpw.mods.fml.common.network.FMLEventChannel: queues packets and posts them to handlers on arrival.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Each send copies the bytes; NetworkRegistry.pump() delivers them on the receiving side to the
 * handlers of the channel the packet names.
 */
public class FMLEventChannel
{
	final EventBus bus = new EventBus();

	FMLEventChannel()
	{
	}

	public void register(Object handler)
	{
		bus.register(handler);
	}

	/**
	 * From the local client to the server, sent by the local client's server player.
	 */
	public void sendToServer(FMLProxyPacket packet)
	{
		final EntityPlayerMP sender = NetworkRegistry.localPlayer;
		if(sender == null)
		{
			throw new IllegalStateException("The client is not connected to a server");
		}
		final FMLProxyPacket copy = copy(packet);
		NetworkRegistry.queue(Side.SERVER, new Runnable()
		{
			public void run()
			{
				NetworkRegistry.post(new FMLNetworkEvent.ServerCustomPacketEvent(sender.field_71135_a, copy));
			}
		});
	}

	/**
	 * To the player's client: the local client gets it on the next pump; any other player's
	 * packets are kept in NetworkRegistry.sentToRemotePlayers.
	 */
	public void sendTo(FMLProxyPacket packet, EntityPlayerMP player)
	{
		final FMLProxyPacket copy = copy(packet);
		if(player == NetworkRegistry.localPlayer)
		{
			NetworkRegistry.queue(Side.CLIENT, new Runnable()
			{
				public void run()
				{
					// No handler here; FML passes the client's net handler.
					NetworkRegistry.post(new FMLNetworkEvent.ClientCustomPacketEvent(null, copy));
				}
			});
		}
		else
		{
			// Kept, never delivered; FML sends it to that player.
			NetworkRegistry.getSentTo(player).add(copy);
		}
	}

	public void sendToAll(FMLProxyPacket packet)
	{
		for(EntityPlayerMP player : new ArrayList<EntityPlayerMP>(NetworkRegistry.connectedPlayers))
		{
			sendTo(packet, player);
		}
	}

	private static FMLProxyPacket copy(FMLProxyPacket packet)
	{
		return new FMLProxyPacket(packet.payload().copy(), packet.channel());
	}
}
