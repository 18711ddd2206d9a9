// Stand-in for the engine's cpw.mods.fml.common.network.FMLNetworkEvent: a received packet with the connection it came by.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

public class FMLNetworkEvent extends Event
{
	/**
	 * The receiving side's net handler: on the server the sender's NetHandlerPlayServer
	 * (its field_147369_b is the sending player); null on the client.
	 */
	public final Object handler;

	public FMLNetworkEvent(Object handler)
	{
		this.handler = handler;
	}

	public static class CustomPacketEvent extends FMLNetworkEvent
	{
		public final FMLProxyPacket packet;

		public CustomPacketEvent(Object handler, FMLProxyPacket packet)
		{
			super(handler);
			this.packet = packet;
		}
	}

	public static class ServerCustomPacketEvent extends CustomPacketEvent
	{
		public ServerCustomPacketEvent(Object handler, FMLProxyPacket packet)
		{
			super(handler, packet);
		}
	}

	public static class ClientCustomPacketEvent extends CustomPacketEvent
	{
		public ClientCustomPacketEvent(Object handler, FMLProxyPacket packet)
		{
			super(handler, packet);
		}
	}
}
