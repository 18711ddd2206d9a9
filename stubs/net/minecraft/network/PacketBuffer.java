// Stand-in for the engine's net.minecraft.network.PacketBuffer: a netty ByteBuf wrapper that also carries NBT compounds and item stacks.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

public class PacketBuffer
{
	private final ByteBuf field_150794_a;

	public PacketBuffer(ByteBuf buffer)
	{
		field_150794_a = buffer;
	}

	public ByteBuf writeByte(int value)
	{
		return field_150794_a.writeByte(value);
	}

	public ByteBuf writeShort(int value)
	{
		return field_150794_a.writeShort(value);
	}

	public byte readByte()
	{
		return field_150794_a.readByte();
	}

	public short readShort()
	{
		return field_150794_a.readShort();
	}

	// An int byte count (-1 for null), then the compound in the stand-in's binary tag form.
	public void func_150786_a(NBTTagCompound tag) throws IOException
	{
		if(tag == null)
		{
			// Int lengths and uncompressed bytes here, unlike the engine, which writes a short
			// length and gzipped data.
			field_150794_a.writeInt(-1);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CompressedStreamTools.func_74800_a(tag, new DataOutputStream(bytes));
		field_150794_a.writeInt(bytes.size());
		field_150794_a.writeBytes(bytes.toByteArray());
	}

	public NBTTagCompound func_150793_b() throws IOException
	{
		int length = field_150794_a.readInt();
		if(length < 0)
			return null;
		if(length > field_150794_a.readableBytes())
			throw new IOException("NBT data longer than the packet");
		byte[] bytes = new byte[length];
		field_150794_a.readBytes(bytes);
		return CompressedStreamTools.func_74794_a(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	// Item id as a short (-1 for null), count byte, damage short, then the tag. An unknown id reads as null.
	public void func_150788_a(ItemStack stack) throws IOException
	{
		if(stack == null)
		{
			field_150794_a.writeShort(-1);
			return;
		}
		field_150794_a.writeShort(Item.func_150891_b(stack.func_77973_b()));
		field_150794_a.writeByte(stack.field_77994_a);
		field_150794_a.writeShort(stack.func_77960_j());
		func_150786_a(stack.field_77990_d);
	}

	public ItemStack func_150791_c() throws IOException
	{
		short id = field_150794_a.readShort();
		if(id < 0)
			return null;
		byte count = field_150794_a.readByte();
		short damage = field_150794_a.readShort();
		NBTTagCompound tag = func_150793_b();
		Item item = Item.func_150899_d(id);
		if(item == null)
			return null;
		ItemStack stack = new ItemStack(item, count, damage);
		stack.field_77990_d = tag;
		return stack;
	}
}
