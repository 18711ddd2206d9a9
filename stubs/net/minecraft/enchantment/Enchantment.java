// Stand-in for the engine's net.minecraft.enchantment.Enchantment: the enchantments by id and their names with a level.
package net.minecraft.enchantment;

import net.minecraft.util.StatCollector;

public class Enchantment
{
	public static final Enchantment[] field_77331_b = new Enchantment[256];

	private static final String[] numerals = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

	private final String field_77350_z;
	private final String englishName;

	private Enchantment(int id, String name, String englishName)
	{
		field_77350_z = name;
		this.englishName = englishName;
		field_77331_b[id] = this;
	}

	// A few vanilla enchantments, under their vanilla ids.
	static
	{
		new Enchantment(0, "protect.all", "Protection");
		new Enchantment(16, "damage.all", "Sharpness");
		new Enchantment(32, "digging", "Efficiency");
		new Enchantment(34, "durability", "Unbreaking");
	}

	private static String translate(String key, String english)
	{
		String s = StatCollector.func_74838_a(key);
		// A key with no translation gives the English name here; the engine's shows the raw key
		// instead.
		return s == null || s.equals(key) ? english : s;
	}

	// "Sharpness II": the name and the level, each translated when the language has them.
	public String func_77316_c(int level)
	{
		String levelName = level >= 1 && level <= numerals.length ? numerals[level - 1] : "" + level;
		return translate("enchantment." + field_77350_z, englishName) + " "
			+ translate("enchantment.level." + level, levelName);
	}
}
