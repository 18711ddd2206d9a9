// Stand-in for the engine's net.minecraft.nbt.NBTTagDouble: one double value.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagDouble extends NBTBase.NBTPrimitive
{
	private double data;

	public NBTTagDouble(double data)
	{
		this.data = data;
	}

	@Override
	public byte func_74732_a()
	{
		return 6;
	}

	@Override
	public NBTBase func_74737_b()
	{
		return new NBTTagDouble(data);
	}

	@Override
	void write(DataOutput out) throws IOException
	{
		out.writeDouble(data);
	}

	@Override
	void read(DataInput in, int depth) throws IOException
	{
		data = in.readDouble();
	}

	@Override
	public String toString()
	{
		return "" + data + "d";
	}

	/**
	 * Int, short and byte reads truncate here (-1.5 gives -1); the engine's tag floors (-2).
	 */
	@Override
	Number number()
	{
		return data;
	}
}
