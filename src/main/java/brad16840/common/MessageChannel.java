package brad16840.common;

import brad16840.common.CustomPacket.CustomPacketReader;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLEventChannel;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

/**
 * The mod's network channel. Each registered message class is known by its index in registration
 * order, so both sides must register the same classes in the same order. A received message is
 * made with its no-argument constructor and then reads its own values.
 */
public class MessageChannel
{
	private String name;
	private FMLEventChannel channel;
	private final ArrayList<Class<? extends Message>> messages = new ArrayList<Class<? extends Message>>();
	
	public void initialize(String name)
	{
		this.name = name;
		channel = NetworkRegistry.INSTANCE.newEventDrivenChannel(name);
		// Registered so that the @SubscribeEvent methods below receive this channel's packets.
		channel.register(this);
	}
	
	public void registerMessage(Class<? extends Message> type)
	{
		// The index is the position in this list: both sides must register the same classes in the
		// same order.
		messages.add(type);
	}
	
	public void sendToServer(Message message)
	{
		channel.sendToServer(toPacket(message));
	}
	
	/**
	 * Only a server-side player has a connection to send to.
	 */
	public void sendToPlayer(EntityPlayer player, Message message)
	{
		if(player instanceof EntityPlayerMP)
		{
			channel.sendTo(toPacket(message), (EntityPlayerMP)player);
		}
	}
	
	public void sendToAll(Message message)
	{
		channel.sendToAll(toPacket(message));
	}
	
	private FMLProxyPacket toPacket(Message message)
	{
		// Matched by exact class, so a subclass of a registered message that is not registered
		// itself throws.
		int index = messages.indexOf(message.getClass());
		if(index < 0)
		{
			throw new IllegalArgumentException(message.getClass().getName() + " is not registered on channel " + name);
		}
		CustomPacket packet = new CustomPacket();
		// The index is written first because receive reads it first.
		packet.write(index);
		message.send(packet);
		return(new FMLProxyPacket(packet.buffer, name));
	}
	
	@SubscribeEvent
	public void onServerPacket(FMLNetworkEvent.ServerCustomPacketEvent event)
	{
		receive(event.packet, ((NetHandlerPlayServer)event.handler).field_147369_b, true);
	}
	
	@SubscribeEvent
	public void onClientPacket(FMLNetworkEvent.ClientCustomPacketEvent event)
	{
		receive(event.packet, Minecraft.func_71410_x().field_71439_g, false);
	}
	
	private void receive(FMLProxyPacket packet, EntityPlayer player, boolean serverSide)
	{
		CustomPacketReader reader = new CustomPacketReader(packet.payload());
		Message message;
		try
		{
			// An unknown index throws from get, and the class needs a public no-argument
			// constructor.
			message = messages.get(reader.readInt()).newInstance();
		}
		catch(ReflectiveOperationException e)
		{
			throw new RuntimeException("BCMod can't make a received message", e);
		}
		message.receive(player, reader, serverSide);
	}
	
	/**
	 * A message holds the values it sends. By default each value is written as the class given
	 * for it in setClasses (or its own class); a List is written as its size and then each
	 * element as that class, where Object.class means each element as its own class.
	 */
	public static abstract class Message
	{
		private final Object[] values;
		private Class<?>[] classes;
		
		public Message(Object... values)
		{
			this.values = values;
		}
		
		public void setClasses(Class<?>... classes)
		{
			this.classes = classes;
		}
		
		public void send(CustomPacket packet)
		{
			for(int i = 0; i < values.length; i++)
			{
				// When setClasses gives fewer classes than there are values, the rest use their
				// own class. A null value with no class given fails here.
				Class<?> type = classes != null && i < classes.length ? classes[i] : values[i].getClass();
				
				// For a List, the class names its elements. With no class given, the list's own
				// class is used for each element, and write rejects it. Object.class writes each
				// element as its own class, e.g. a list of 3 Integers becomes the int 3 followed
				// by three ints.
				if(values[i] instanceof List)
				{
					List<?> list = (List<?>)values[i];
					packet.write(list.size());
					for(Object element : list)
					{
						packet.write(element, type == Object.class ? element.getClass() : type);
					}
				}
				else
				{
					packet.write(values[i], type);
				}
			}
		}
		
		/**
		 * player is the sending player on the server and the client's player on the client.
		 */
		public abstract void receive(EntityPlayer player, CustomPacketReader packet, boolean serverSide);
	}
}
