// Stand-in for the engine's net.minecraft.nbt.NBTTagLong: one long value.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagLong extends NBTBase.NBTPrimitive
{
	private long data;

	public NBTTagLong(long data)
	{
		this.data = data;
	}

	@Override
	public byte func_74732_a()
	{
		return 4;
	}

	@Override
	public NBTBase func_74737_b()
	{
		return new NBTTagLong(data);
	}

	@Override
	void write(DataOutput out) throws IOException
	{
		out.writeLong(data);
	}

	@Override
	void read(DataInput in, int depth) throws IOException
	{
		data = in.readLong();
	}

	@Override
	public String toString()
	{
		return "" + data + "L";
	}

	@Override
	Number number()
	{
		return data;
	}
}
