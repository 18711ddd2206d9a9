// Stand-in for the engine's net.minecraft.nbt.NBTTagFloat: one float value.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagFloat extends NBTBase.NBTPrimitive
{
	private float data;

	public NBTTagFloat(float data)
	{
		this.data = data;
	}

	@Override
	public byte func_74732_a()
	{
		return 5;
	}

	@Override
	public NBTBase func_74737_b()
	{
		return new NBTTagFloat(data);
	}

	@Override
	void write(DataOutput out) throws IOException
	{
		out.writeFloat(data);
	}

	@Override
	void read(DataInput in, int depth) throws IOException
	{
		data = in.readFloat();
	}

	@Override
	public String toString()
	{
		return "" + data + "f";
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
