// Stand-in for the engine's net.minecraft.item.ItemStack: item, count, damage and tag, with copy, equality, NBT form and names.
package net.minecraft.item;

import com.google.common.collect.Multimap;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack
{
	public static final DecimalFormat field_111284_a = new DecimalFormat("#.###");

	public int field_77994_a;
	public NBTTagCompound field_77990_d;
	private Item field_151002_e;
	private int field_77991_e;

	private ItemStack()
	{
	}

	public ItemStack(Block block)
	{
		this(block, 1);
	}

	public ItemStack(Block block, int count)
	{
		this(block, count, 0);
	}

	public ItemStack(Block block, int count, int damage)
	{
		this(Item.func_150898_a(block), count, damage);
	}

	public ItemStack(Item item)
	{
		this(item, 1);
	}

	public ItemStack(Item item, int count)
	{
		this(item, count, 0);
	}

	public ItemStack(Item item, int count, int damage)
	{
		field_151002_e = item;
		field_77994_a = count;
		field_77991_e = Math.max(0, damage);
	}

	public Item func_77973_b()
	{
		return field_151002_e;
	}

	public void func_150996_a(Item item)
	{
		field_151002_e = item;
	}

	public int func_77960_j()
	{
		return field_77991_e;
	}

	public int func_77952_i()
	{
		return field_77991_e;
	}

	public void func_77964_b(int damage)
	{
		field_77991_e = Math.max(0, damage);
	}

	public int func_77958_k()
	{
		return field_151002_e.getMaxDamage(this);
	}

	public boolean func_77981_g()
	{
		return field_151002_e.func_77614_k();
	}

	public boolean func_77984_f()
	{
		if(field_151002_e.getMaxDamage(this) <= 0)
			return false;
		return field_77990_d == null || !field_77990_d.func_74767_n("Unbreakable");
	}

	public boolean func_77951_h()
	{
		return func_77984_f() && field_77991_e > 0;
	}

	public int func_77976_d()
	{
		return field_151002_e.getItemStackLimit(this);
	}

	public boolean func_77985_e()
	{
		return func_77976_d() > 1 && !func_77951_h();
	}

	// Adds damage; past the maximum one item of the stack breaks and the damage starts again at 0.
	public void func_77972_a(int amount, EntityLivingBase entity)
	{
		// The entity is ignored here; the engine's version also lets Unbreaking cancel damage,
		// shows the breaking item and updates a player's stats.
		if(!func_77984_f())
			return;
		field_77991_e += amount;
		if(field_77991_e > func_77958_k())
		{
			field_77994_a--;
			if(field_77994_a < 0)
				field_77994_a = 0;
			field_77991_e = 0;
		}
	}

	public ItemStack func_77979_a(int amount)
	{
		ItemStack split = new ItemStack(field_151002_e, amount, field_77991_e);
		if(field_77990_d != null)
			split.field_77990_d = (NBTTagCompound)field_77990_d.func_74737_b();
		field_77994_a -= amount;
		return split;
	}

	public ItemStack func_77946_l()
	{
		ItemStack copy = new ItemStack(field_151002_e, field_77994_a, field_77991_e);
		if(field_77990_d != null)
			copy.field_77990_d = (NBTTagCompound)field_77990_d.func_74737_b();
		return copy;
	}

	public boolean func_77942_o()
	{
		return field_77990_d != null;
	}

	public NBTTagCompound func_77978_p()
	{
		return field_77990_d;
	}

	public void func_77982_d(NBTTagCompound tag)
	{
		field_77990_d = tag;
	}

	public NBTTagList func_77986_q()
	{
		// Null here whenever there is no "ench" list; the engine's ItemStack gives null only for a
		// missing tag and otherwise an empty list.
		if(field_77990_d == null || !field_77990_d.func_150297_b("ench", 9))
			return null;
		return field_77990_d.func_150295_c("ench", 10);
	}

	public boolean func_82837_s()
	{
		return field_77990_d != null && field_77990_d.func_74775_l("display").func_150297_b("Name", 8);
	}

	public String func_82833_r()
	{
		if(func_82837_s())
			return field_77990_d.func_74775_l("display").func_74779_i("Name");
		return field_151002_e.func_77653_i(this);
	}

	public EnumRarity func_77953_t()
	{
		return field_151002_e.func_77613_e(this);
	}

	public int func_77988_m()
	{
		return field_151002_e.func_77626_a(this);
	}

	public Multimap func_111283_C()
	{
		return field_151002_e.func_111205_h();
	}

	// The name line, the item's own lines, then Forge's tooltip event (which the mod's tooltip filter listens to).
	public List func_82840_a(EntityPlayer player, boolean advanced)
	{
		// Shorter than the engine's tooltip, which also colours the name by rarity and adds
		// enchantment and attribute lines and, in advanced mode, the id and durability.
		List<String> list = new ArrayList<String>();
		list.add(func_82833_r());
		field_151002_e.func_77624_a(this, player, list, advanced);
		MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, list, advanced));
		return list;
	}

	public boolean func_77969_a(ItemStack other)
	{
		return other != null && field_151002_e == other.field_151002_e && field_77991_e == other.field_77991_e;
	}

	public static boolean func_77970_a(ItemStack a, ItemStack b)
	{
		if(a == null || b == null)
			return a == b;
		return a.field_77990_d == null ? b.field_77990_d == null : a.field_77990_d.equals(b.field_77990_d);
	}

	public static boolean func_77989_b(ItemStack a, ItemStack b)
	{
		if(a == null || b == null)
			return a == b;
		return a.field_77994_a == b.field_77994_a && a.func_77969_a(b) && func_77970_a(a, b);
	}

	public NBTTagCompound func_77955_b(NBTTagCompound tag)
	{
		tag.func_74777_a("id", (short)Item.func_150891_b(field_151002_e));
		tag.func_74774_a("Count", (byte)field_77994_a);
		tag.func_74777_a("Damage", (short)field_77991_e);
		if(field_77990_d != null)
			tag.func_74782_a("tag", field_77990_d.func_74737_b());
		return tag;
	}

	// Reads the numeric id the stand-in writes, or a registry name ("minecraft:dirt"); null for an unknown item.
	public static ItemStack func_77949_a(NBTTagCompound tag)
	{
		ItemStack stack = new ItemStack();
		// Reading a string id is extra to this stub; the engine's ItemStack reads only the numeric
		// short id.
		if(tag.func_150297_b("id", 8))
			stack.field_151002_e = Item.field_150901_e.func_82594_a(tag.func_74779_i("id"));
		else
			stack.field_151002_e = Item.func_150899_d(tag.func_74765_d("id"));
		stack.field_77994_a = tag.func_74771_c("Count");
		stack.field_77991_e = Math.max(0, tag.func_74765_d("Damage"));
		if(tag.func_150297_b("tag", 10))
			stack.field_77990_d = (NBTTagCompound)tag.func_74775_l("tag").func_74737_b();
		return stack.field_151002_e == null ? null : stack;
	}

	@Override
	public String toString()
	{
		return field_77994_a + "x" + (field_151002_e == null ? "null" : field_151002_e.func_77658_a()) + "@" + field_77991_e;
	}
}
