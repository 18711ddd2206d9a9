// Stand-in for the engine's net.minecraft.nbt.NBTBase: typed tag with id, copy, value equality, text form and binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class NBTBase
{
	public abstract byte func_74732_a();

	public abstract NBTBase func_74737_b();

	abstract void write(DataOutput out) throws IOException;

	abstract void read(DataInput in, int depth) throws IOException;

	public String func_150285_a_()
	{
		return toString();
	}

	static NBTBase create(byte id) throws IOException
	{
		// Ids 0 and 7 are unknown here and throw; the engine's factory makes tags for both and
		// returns null for other ids.
		switch(id)
		{
			case 1: return new NBTTagByte((byte)0);
			case 2: return new NBTTagShort((short)0);
			case 3: return new NBTTagInt(0);
			case 4: return new NBTTagLong(0L);
			case 5: return new NBTTagFloat(0F);
			case 6: return new NBTTagDouble(0D);
			case 8: return new NBTTagString("");
			case 9: return new NBTTagList();
			case 10: return new NBTTagCompound();
			case 11: return new NBTTagIntArray(new int[0]);
			default: throw new IOException("Unknown NBT tag type " + id);
		}
	}

	// Numeric tags: each can be read as any number type.
	public abstract static class NBTPrimitive extends NBTBase
	{
		abstract Number number();

		public int func_150287_d()
		{
			return number().intValue();
		}

		public short func_150289_e()
		{
			return number().shortValue();
		}

		public byte func_150290_f()
		{
			return number().byteValue();
		}

		public double func_150286_g()
		{
			return number().doubleValue();
		}

		public float func_150288_h()
		{
			return number().floatValue();
		}

		@Override
		public boolean equals(Object o)
		{
			return o != null && o.getClass() == getClass() && o.toString().equals(toString());
		}

		@Override
		public int hashCode()
		{
			return toString().hashCode();
		}
	}
}
