// Stand-in for the engine's net.minecraft.nbt.NBTTagList: an ordered list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase
{
	private List<NBTBase> tagList = new ArrayList<NBTBase>();
	private byte tagType = 0;

	@Override
	public byte func_74732_a()
	{
		return 9;
	}

	// Appends a tag; a tag of another type than the list's is refused, as the engine does.
	public void func_74742_a(NBTBase tag)
	{
		// A mismatched tag is dropped silently here; the engine also prints a warning.
		if(tagType == 0)
			tagType = tag.func_74732_a();
		else if(tagType != tag.func_74732_a())
			return;
		tagList.add(tag);
	}

	public NBTTagCompound func_150305_b(int index)
	{
		if(index >= 0 && index < tagList.size() && tagList.get(index) instanceof NBTTagCompound)
			return (NBTTagCompound)tagList.get(index);
		return new NBTTagCompound();
	}

	public String func_150307_f(int index)
	{
		if(index < 0 || index >= tagList.size())
			return "";
		return tagList.get(index).func_150285_a_();
	}

	public int func_74745_c()
	{
		return tagList.size();
	}

	public int func_150303_d()
	{
		return tagType;
	}

	@Override
	public NBTBase func_74737_b()
	{
		NBTTagList copy = new NBTTagList();
		copy.tagType = tagType;
		for(NBTBase tag : tagList)
			copy.tagList.add(tag.func_74737_b());
		return copy;
	}

	@Override
	void write(DataOutput out) throws IOException
	{
		out.writeByte(tagList.isEmpty() ? 0 : tagType);
		out.writeInt(tagList.size());
		for(NBTBase tag : tagList)
			tag.write(out);
	}

	@Override
	void read(DataInput in, int depth) throws IOException
	{
		// IOException here; the engine throws a RuntimeException.
		if(depth > 512)
			throw new IOException("NBT tag too deep");
		tagType = in.readByte();
		int size = in.readInt();
		tagList = new ArrayList<NBTBase>();
		for(int i = 0; i < size; i++)
		{
			NBTBase tag = NBTBase.create(tagType);
			tag.read(in, depth + 1);
			tagList.add(tag);
		}
	}

	// Elements carry their index ("[0:a,1:b]") so a list of numbers reads back as a list, not an int array.
	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder("[");
		for(int i = 0; i < tagList.size(); i++)
			s.append(i > 0 ? "," : "").append(i).append(':').append(tagList.get(i));
		return s.append("]").toString();
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof NBTTagList && ((NBTTagList)o).tagList.equals(tagList);
	}

	@Override
	public int hashCode()
	{
		return tagList.hashCode();
	}
}
