// Stand-in for Forge's net.minecraftforge.oredict.RecipeSorter: recipe classes are registered with a category; the stand-in doesn't sort.
package net.minecraftforge.oredict;

public class RecipeSorter
{
	public enum Category
	{
		SHAPELESS, SHAPED
	}

	public static void register(String name, Class recipe, Category category, String dependencies)
	{
	}
}
