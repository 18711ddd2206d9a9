// Stand-in for the engine's net.minecraft.potion.Potion: potion types by id (only those the mod names are made).
package net.minecraft.potion;

public class Potion
{
	public static final Potion[] field_76425_a = new Potion[32];
	public static final Potion field_76436_u = new Potion(19);
	public static final Potion field_82731_v = new Potion(20);

	public final int field_76415_H;

	protected Potion(int id)
	{
		field_76415_H = id;
		field_76425_a[id] = this;
	}

	public int func_76396_c()
	{
		return field_76415_H;
	}
}
