// Stand-in for the engine's net.minecraft.util.ResourceLocation: a domain and a path ("minecraft" when none is given).
package net.minecraft.util;

public class ResourceLocation
{
	private final String field_110626_a;
	private final String field_110625_b;

	public ResourceLocation(String domain, String path)
	{
		field_110626_a = domain;
		field_110625_b = path;
	}

	public ResourceLocation(String location)
	{
		int colon = location.indexOf(':');
		// Unlike the engine, which lowercases the domain, this stub keeps its case.
		field_110626_a = colon < 0 ? "minecraft" : location.substring(0, colon);
		field_110625_b = colon < 0 ? location : location.substring(colon + 1);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ResourceLocation && ((ResourceLocation)o).field_110626_a.equals(field_110626_a) && ((ResourceLocation)o).field_110625_b.equals(field_110625_b);
	}

	@Override
	public int hashCode()
	{
		return 31 * field_110626_a.hashCode() + field_110625_b.hashCode();
	}

	@Override
	public String toString()
	{
		return field_110626_a + ":" + field_110625_b;
	}
}
