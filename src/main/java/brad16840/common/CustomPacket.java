/*
 * Values are appended to a growable Netty buffer and read back from a buffer by CustomPacketReader
 * in the same sequence. Strings go as a UTF-8 byte length and then the bytes. NBT tags and item
 * stacks use Minecraft's PacketBuffer encoding. Serializables write their own fields and are
 * rebuilt through a reflected constructor. Each write returns the packet, so calls chain.
 */
package brad16840.common;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.charset.Charset;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketBuffer;

/**
 * The bytes of one message. Values are read back by a CustomPacketReader in the order they were
 * written. Strings, NBT tags, item stacks and Serializables may be null: each is written after a
 * flag that says whether it is there.
 */
public class CustomPacket
{
	/**
	 * Both ends use a fixed charset, so decoding does not depend on either machine's default
	 * encoding.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");
	
	public final ByteBuf buffer;
	
	public CustomPacket()
	{
		// The buffer expands as values are written, so no size has to be known in advance.
		this.buffer = Unpooled.buffer();
	}
	
	public CustomPacket write(int value)
	{
		buffer.writeInt(value);
		return(this);
	}
	
	public CustomPacket write(boolean value)
	{
		buffer.writeBoolean(value);
		return(this);
	}
	
	public CustomPacket write(double value)
	{
		buffer.writeDouble(value);
		return(this);
	}
	
	public CustomPacket write(String value)
	{
		if(writePresence(value))
		{
			byte[] bytes = value.getBytes(UTF8);
			// The length counts encoded bytes, not characters: "é" is one character but two bytes,
			// and the reader sizes its array from this count.
			buffer.writeInt(bytes.length);
			buffer.writeBytes(bytes);
		}
		return(this);
	}
	
	public CustomPacket write(NBTTagCompound tag)
	{
		try
		{
			// PacketBuffer wraps this same buffer, so the tag's bytes follow the flag directly;
			// the IOException is rethrown unchecked so that chained writes need no throws clause.
			if(writePresence(tag)) { new PacketBuffer(buffer).func_150786_a(tag); }
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		return(this);
	}
	
	public CustomPacket write(ItemStack stack)
	{
		try
		{
			if(writePresence(stack)) { new PacketBuffer(buffer).func_150788_a(stack); }
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		return(this);
	}
	
	public CustomPacket write(Serializable value)
	{
		if(writePresence(value)) { value.write(this); }
		return(this);
	}
	
	/**
	 * Writes a value as the given class: Integer, Boolean, Double, String, NBTTagCompound,
	 * ItemStack or a Serializable.
	 */
	public CustomPacket write(Object value, Class<?> type)
	{
		// Integer, Boolean and Double are unboxed, so only the String, tag, stack and Serializable
		// branches accept null.
		if(type == Integer.class) { return(write(((Integer)value).intValue())); }
		if(type == Boolean.class) { return(write(((Boolean)value).booleanValue())); }
		if(type == Double.class) { return(write(((Double)value).doubleValue())); }
		if(type == String.class) { return(write((String)value)); }
		if(type == NBTTagCompound.class) { return(write((NBTTagCompound)value)); }
		if(type == ItemStack.class) { return(write((ItemStack)value)); }
		if(Serializable.class.isAssignableFrom(type)) { return(write((Serializable)value)); }
		throw new IllegalArgumentException("BCMod can't send a value of " + type);
	}
	
	private boolean writePresence(Object value)
	{
		// The flag is written in both cases, and the result tells the caller whether to write the
		// body.
		buffer.writeBoolean(value != null);
		return(value != null);
	}
	
	/**
	 * A value that writes itself to a packet; it is read back through its constructor that takes
	 * a CustomPacketReader.
	 */
	public static interface Serializable
	{
		public void write(CustomPacket packet);
	}
	
	public static class CustomPacketReader
	{
		private final ByteBuf buffer;
		
		public CustomPacketReader(ByteBuf buffer)
		{
			this.buffer = buffer;
		}
		
		public int readInt()
		{
			return(buffer.readInt());
		}
		
		public boolean readBoolean()
		{
			return(buffer.readBoolean());
		}
		
		public double readDouble()
		{
			return(buffer.readDouble());
		}
		
		public String readString()
		{
			if(!buffer.readBoolean()) { return(null); }
			// This has to mirror write(String): the flag, then the length, then exactly that many
			// bytes.
			byte[] bytes = new byte[buffer.readInt()];
			buffer.readBytes(bytes);
			return(new String(bytes, UTF8));
		}
		
		public NBTTagCompound readNBTTagCompound()
		{
			try
			{
				return(buffer.readBoolean() ? new PacketBuffer(buffer).func_150793_b() : null);
			}
			catch(IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		
		public ItemStack readItemStack()
		{
			try
			{
				return(buffer.readBoolean() ? new PacketBuffer(buffer).func_150791_c() : null);
			}
			catch(IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		
		public BlockPos readBlockPos()
		{
			return(readSerializable(BlockPos.class));
		}
		
		public <T extends Serializable> T readSerializable(Class<T> type)
		{
			if(!buffer.readBoolean()) { return(null); }
			try
			{
				// The type must have a public constructor taking a reader, which consumes its own
				// fields; BlockPos, for example, reads x, y and z.
				return(type.getConstructor(CustomPacketReader.class).newInstance(this));
			}
			catch(ReflectiveOperationException e)
			{
				throw new RuntimeException("BCMod can't read a " + type.getName(), e);
			}
		}
	}
}
