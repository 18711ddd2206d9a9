// Stand-in for the engine's cpw.mods.fml.common.network.internal.FMLProxyPacket: a channel name and its payload bytes.
package cpw.mods.fml.common.network.internal;

import io.netty.buffer.ByteBuf;

public class FMLProxyPacket
{
	private final ByteBuf payload;
	private final String channel;

	public FMLProxyPacket(ByteBuf payload, String channel)
	{
		this.payload = payload;
		this.channel = channel;
	}

	public ByteBuf payload()
	{
		return payload;
	}

	public String channel()
	{
		return channel;
	}
}
