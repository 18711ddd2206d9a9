// Stand-in for the engine's net.minecraft.nbt.NBTTagCompound: named tags with typed get/set, copy and text form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound extends NBTBase
{
	private Map<String, NBTBase> tagMap = new LinkedHashMap<String, NBTBase>();

	@Override
	public byte func_74732_a()
	{
		return 10;
	}

	public Set<String> func_150296_c()
	{
		return tagMap.keySet();
	}

	public void func_74782_a(String key, NBTBase value)
	{
		tagMap.put(key, value);
	}

	public void func_74774_a(String key, byte value)
	{
		tagMap.put(key, new NBTTagByte(value));
	}

	public void func_74777_a(String key, short value)
	{
		tagMap.put(key, new NBTTagShort(value));
	}

	public void func_74768_a(String key, int value)
	{
		tagMap.put(key, new NBTTagInt(value));
	}

	public void func_74776_a(String key, float value)
	{
		tagMap.put(key, new NBTTagFloat(value));
	}

	public void func_74780_a(String key, double value)
	{
		tagMap.put(key, new NBTTagDouble(value));
	}

	public void func_74778_a(String key, String value)
	{
		tagMap.put(key, new NBTTagString(value));
	}

	public void func_74757_a(String key, boolean value)
	{
		func_74774_a(key, (byte)(value ? 1 : 0));
	}

	public NBTBase func_74781_a(String key)
	{
		return tagMap.get(key);
	}

	// The type id of the named tag, 0 if there is none.
	public byte func_150299_b(String key)
	{
		NBTBase tag = tagMap.get(key);
		return tag == null ? 0 : tag.func_74732_a();
	}

	public boolean func_74764_b(String key)
	{
		return tagMap.containsKey(key);
	}

	// Type 99 stands for any number type (1 to 6).
	public boolean func_150297_b(String key, int type)
	{
		byte id = func_150299_b(key);
		if(id == type)
			return true;
		return type == 99 && id >= 1 && id <= 6;
	}

	private NBTPrimitive number(String key)
	{
		NBTBase tag = tagMap.get(key);
		return tag instanceof NBTPrimitive ? (NBTPrimitive)tag : null;
	}

	public byte func_74771_c(String key)
	{
		NBTPrimitive n = number(key);
		return n == null ? 0 : n.func_150290_f();
	}

	public short func_74765_d(String key)
	{
		NBTPrimitive n = number(key);
		return n == null ? 0 : n.func_150289_e();
	}

	public int func_74762_e(String key)
	{
		NBTPrimitive n = number(key);
		return n == null ? 0 : n.func_150287_d();
	}

	public float func_74760_g(String key)
	{
		NBTPrimitive n = number(key);
		return n == null ? 0F : n.func_150288_h();
	}

	public double func_74769_h(String key)
	{
		NBTPrimitive n = number(key);
		return n == null ? 0D : n.func_150286_g();
	}

	public boolean func_74767_n(String key)
	{
		return func_74771_c(key) != 0;
	}

	public String func_74779_i(String key)
	{
		NBTBase tag = tagMap.get(key);
		return tag == null ? "" : tag.func_150285_a_();
	}

	public int[] func_74759_k(String key)
	{
		NBTBase tag = tagMap.get(key);
		return tag instanceof NBTTagIntArray ? ((NBTTagIntArray)tag).func_150302_c() : new int[0];
	}

	// A missing or differently typed entry gives a new empty compound that is not stored.
	public NBTTagCompound func_74775_l(String key)
	{
		NBTBase tag = tagMap.get(key);
		return tag instanceof NBTTagCompound ? (NBTTagCompound)tag : new NBTTagCompound();
	}

	// The stored list if it holds elements of the given type (or is empty), else a new empty list.
	public NBTTagList func_150295_c(String key, int type)
	{
		NBTBase tag = tagMap.get(key);
		if(!(tag instanceof NBTTagList))
			return new NBTTagList();
		NBTTagList list = (NBTTagList)tag;
		if(list.func_74745_c() > 0 && list.func_150303_d() != type)
			return new NBTTagList();
		return list;
	}

	public void func_82580_o(String key)
	{
		tagMap.remove(key);
	}

	@Override
	public NBTBase func_74737_b()
	{
		NBTTagCompound copy = new NBTTagCompound();
		for(Map.Entry<String, NBTBase> e : tagMap.entrySet())
			copy.tagMap.put(e.getKey(), e.getValue().func_74737_b());
		return copy;
	}

	@Override
	void write(DataOutput out) throws IOException
	{
		for(Map.Entry<String, NBTBase> e : tagMap.entrySet())
		{
			out.writeByte(e.getValue().func_74732_a());
			out.writeUTF(e.getKey());
			e.getValue().write(out);
		}
		out.writeByte(0);
	}

	@Override
	void read(DataInput in, int depth) throws IOException
	{
		// Too deep nesting throws an IOException here, where the engine's compound throws an
		// unchecked RuntimeException.
		if(depth > 512)
			throw new IOException("NBT tag too deep");
		tagMap.clear();
		byte id;
		while((id = in.readByte()) != 0)
		{
			String key = in.readUTF();
			NBTBase tag = NBTBase.create(id);
			tag.read(in, depth + 1);
			tagMap.put(key, tag);
		}
	}

	// Keys are quoted only when the parser could not read them back unquoted.
	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder("{");
		for(Map.Entry<String, NBTBase> e : tagMap.entrySet())
		{
			if(s.length() > 1)
				s.append(',');
			String key = e.getKey();
			if(key.isEmpty() || key.matches(".*[:,{}\\[\\]\"].*") || !key.trim().equals(key))
				key = new NBTTagString(key).toString();
			s.append(key).append(':').append(e.getValue());
		}
		return s.append('}').toString();
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof NBTTagCompound && ((NBTTagCompound)o).tagMap.equals(tagMap);
	}

	@Override
	public int hashCode()
	{
		return tagMap.hashCode();
	}
}
