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
		public abstract int func_150287_d();

		public abstract short func_150289_e();

		public abstract byte func_150290_f();

		public abstract double func_150286_g();

		public abstract float func_150288_h();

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
