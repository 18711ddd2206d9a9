// Stand-in for the engine's net.minecraft.nbt.CompressedStreamTools: plain (uncompressed) binary write/read of a compound.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class CompressedStreamTools
{
	public static void func_74800_a(NBTTagCompound tag, DataOutput out) throws IOException
	{
		// Omits the engine's root name.
		out.writeByte(tag.func_74732_a());
		tag.write(out);
	}

	public static NBTTagCompound func_74794_a(DataInput in) throws IOException
	{
		if(in.readByte() != 10)
			throw new IOException("Root tag must be a compound");
		NBTTagCompound tag = new NBTTagCompound();
		tag.read(in, 0);
		return tag;
	}
}
