// Stand-in for the engine's namespaced registries (item and block registries): "minecraft:dirt" style names and numeric ids both ways.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Registry<T> implements Iterable<T>
{
	private final Map<String, T> byName = new HashMap<String, T>();
	private final Map<T, String> names = new IdentityHashMap<T, String>();
	private final Map<Integer, T> byId = new HashMap<Integer, T>();
	private final Map<T, Integer> ids = new IdentityHashMap<T, Integer>();
	private final List<T> order = new ArrayList<T>();
	private int nextId;

	public Registry(int firstFreeId)
	{
		nextId = firstFreeId;
	}

	// A name without a domain is taken as "minecraft:name".
	private static String namespaced(String name)
	{
		return name.indexOf(':') < 0 ? "minecraft:" + name : name;
	}

	// An object added under a name or id already in use replaces the earlier one, as the engine's registry does.
	public void func_148756_a(int id, String name, T object)
	{
		name = namespaced(name);
		remove(byName.get(name));
		remove(byId.get(id));
		remove(object);
		byName.put(name, object);
		names.put(object, name);
		byId.put(id, object);
		ids.put(object, id);
		order.add(object);
		nextId = Math.max(nextId, id + 1);
	}

	private void remove(T object)
	{
		if(object == null || !names.containsKey(object))
			return;
		byName.remove(names.remove(object));
		byId.remove(ids.remove(object));
		order.remove(object);
	}

	// Registers under the name's id if the name is taken (replacing), else under the next free id; returns the id
	// (what FML's GameRegistry does for mods).
	public int register(String name, T object)
	{
		T old = func_82594_a(name);
		int id = old != null ? ids.get(old) : nextId;
		func_148756_a(id, name, object);
		return id;
	}

	public T func_82594_a(String name)
	{
		return name == null ? null : byName.get(namespaced(name));
	}

	public String func_148750_c(Object object)
	{
		return names.get(object);
	}

	public int func_148757_b(Object object)
	{
		Integer id = ids.get(object);
		return id == null ? -1 : id;
	}

	public T func_148754_a(int id)
	{
		return byId.get(id);
	}

	@Override
	public Iterator<T> iterator()
	{
		// Registration order here; the engine's registry iterates in id order.
		return order.iterator();
	}
}
