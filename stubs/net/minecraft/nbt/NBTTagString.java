// Stand-in for the engine's net.minecraft.nbt.NBTTagString: one string value, quoted in the text form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase
{
	private String data;

	public NBTTagString(String data)
	{
		if(data == null)
			throw new IllegalArgumentException("Empty string not allowed");
		this.data = data;
	}

	@Override
	public byte func_74732_a()
	{
		return 8;
	}

	@Override
	public NBTBase func_74737_b()
	{
		return new NBTTagString(data);
	}

	@Override
	void write(DataOutput out) throws IOException
	{
		out.writeUTF(data);
	}

	@Override
	void read(DataInput in, int depth) throws IOException
	{
		data = in.readUTF();
	}

	@Override
	public String func_150285_a_()
	{
		return data;
	}

	@Override
	public String toString()
	{
		// This stub escapes backslashes and quotes inside the quotes, while the engine's class
		// only wraps the raw string in quotes.
		return "\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof NBTTagString && ((NBTTagString)o).data.equals(data);
	}

	@Override
	public int hashCode()
	{
		return data.hashCode();
	}
}
