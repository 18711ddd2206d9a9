// Stand-in for Forge's net.minecraftforge.oredict.RecipeSorter: remembers the category registered for each recipe class.
package net.minecraftforge.oredict;

import java.util.HashMap;
import java.util.Map;

public class RecipeSorter
{
	public enum Category
	{
		UNKNOWN, SHAPELESS, SHAPED
	}

	private static final Map<Class, Category> categories = new HashMap<Class, Category>();

	// The name and the ordering hints ("after:minecraft:shaped") are not used by the stand-in.
	public static void register(String name, Class recipe, Category category, String dependencies)
	{
		categories.put(recipe, category);
	}

	public static Category getCategory(Class recipe)
	{
		Category category = categories.get(recipe);
		return category == null ? Category.UNKNOWN : category;
	}
}
