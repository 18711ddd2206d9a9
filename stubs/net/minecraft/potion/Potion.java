// Stand-in for the engine's net.minecraft.potion.Potion: potion types by id and name (only those the mod names are made).
package net.minecraft.potion;

public class Potion
{
	public static final Potion[] field_76425_a = new Potion[32];
	public static final Potion field_76436_u = new Potion(19, "potion.poison");
	public static final Potion field_82731_v = new Potion(20, "potion.wither");

	public final int field_76415_H;
	private final String field_76416_I;

	protected Potion(int id, String name)
	{
		field_76415_H = id;
		field_76416_I = name;
		field_76425_a[id] = this;
	}

	public int func_76396_c()
	{
		return field_76415_H;
	}

	public String func_76393_a()
	{
		return field_76416_I;
	}
}
