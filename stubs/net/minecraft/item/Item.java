// Stand-in for the engine's net.minecraft.item.Item: the item registry, a few vanilla items, and plain defaults for the members the mod overrides.
package net.minecraft.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.IIcon;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

public class Item
{
	public static final Registry<Item> field_150901_e = new Registry<Item>(256);

	// English names of the stand-in's vanilla items, used when the language file has no entry.
	private static final Map<String, String> englishNames = new HashMap<String, String>();

	protected int field_77777_bU = 64;
	private int field_77699_b;
	protected boolean field_77787_bX;
	private String field_77774_bZ = "";
	protected IIcon field_77791_bV;

	public static int func_150891_b(Item item)
	{
		return item == null ? 0 : field_150901_e.func_148757_b(item);
	}

	public static Item func_150899_d(int id)
	{
		return field_150901_e.func_148754_a(id);
	}

	public static Item func_150898_a(Block block)
	{
		return field_150901_e.func_82594_a(Block.field_149771_c.func_148750_c(block));
	}

	public Item func_77625_d(int maxStackSize)
	{
		field_77777_bU = maxStackSize;
		return this;
	}

	public int func_77639_j()
	{
		return field_77777_bU;
	}

	public Item func_77656_e(int maxDamage)
	{
		field_77699_b = maxDamage;
		return this;
	}

	public int func_77612_l()
	{
		return field_77699_b;
	}

	public Item func_77627_a(boolean hasSubtypes)
	{
		field_77787_bX = hasSubtypes;
		return this;
	}

	public boolean func_77614_k()
	{
		return field_77787_bX;
	}

	public Item func_77655_b(String unlocalizedName)
	{
		field_77774_bZ = unlocalizedName;
		return this;
	}

	public String func_77658_a()
	{
		return "item." + field_77774_bZ;
	}

	public String func_77667_c(ItemStack stack)
	{
		return func_77658_a();
	}

	// The translation of "<unlocalized name>.name"; the stand-in's English name if the language has none.
	public String func_77653_i(ItemStack stack)
	{
		String key = func_77667_c(stack) + ".name";
		String name = StatCollector.func_74838_a(key);
		// The engine's Item returns only the trimmed translation; falling back to a built-in
		// English name is extra to this stub.
		if((name == null || name.equals(key)) && englishNames.containsKey(key))
			name = englishNames.get(key);
		return name == null ? key : name.trim();
	}

	// Enchanted stacks are rare, everything else common.
	public EnumRarity func_77613_e(ItemStack stack)
	{
		return stack.func_77986_q() != null ? EnumRarity.rare : EnumRarity.common;
	}

	public Multimap func_111205_h()
	{
		return HashMultimap.create();
	}

	public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean isHeld)
	{
	}

	public void onArmorTick(World world, EntityPlayer player, ItemStack stack)
	{
	}

	public void func_77622_d(ItemStack stack, World world, EntityPlayer player)
	{
	}

	/**
	 * Empty here, so field_77791_bV stays null and every icon getter returns null; the engine's
	 * Item registers its icon string with the given register and keeps the result.
	 */
	public void func_94581_a(IIconRegister iconRegister)
	{
	}

	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced)
	{
	}

	public FontRenderer getFontRenderer(ItemStack stack)
	{
		return null;
	}

	public int func_94901_k()
	{
		return 1;
	}

	public IIcon func_77617_a(int damage)
	{
		return field_77791_bV;
	}

	public IIcon getIcon(ItemStack stack, int pass)
	{
		return func_77617_a(stack.func_77960_j());
	}

	public IIcon func_77650_f(ItemStack stack)
	{
		return func_77617_a(stack.func_77960_j());
	}

	public int getMaxDamage(ItemStack stack)
	{
		return func_77612_l();
	}

	public int getItemStackLimit(ItemStack stack)
	{
		return func_77639_j();
	}

	public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker)
	{
		return false;
	}

	public boolean func_150894_a(ItemStack stack, World world, Block block, int x, int y, int z, EntityLivingBase player)
	{
		return false;
	}

	public EnumAction func_77661_b(ItemStack stack)
	{
		return EnumAction.none;
	}

	public int func_77626_a(ItemStack stack)
	{
		return 0;
	}

	public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ)
	{
		return false;
	}

	public boolean onItemUseFirst(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ)
	{
		return false;
	}

	public boolean func_111207_a(ItemStack stack, EntityPlayer player, EntityLivingBase entity)
	{
		return false;
	}

	public void onUsingTick(ItemStack stack, EntityPlayer player, int count)
	{
	}

	public ItemStack func_77654_b(ItemStack stack, World world, EntityPlayer player)
	{
		return stack;
	}

	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player)
	{
		return stack;
	}

	/**
	 * Always empty here, and func getHarvestLevel always -1, since the stub keeps no tool classes;
	 * Forge's Item reports the classes and levels set through setHarvestLevel.
	 */
	public Set<String> getToolClasses(ItemStack stack)
	{
		return Collections.<String>emptySet();
	}

	public int getHarvestLevel(ItemStack stack, String toolClass)
	{
		return -1;
	}

	public float getDigSpeed(ItemStack stack, Block block, int meta)
	{
		return 1F;
	}

	public boolean hasEffect(ItemStack stack, int pass)
	{
		return pass == 0 && stack.func_77986_q() != null;
	}

	public boolean isValidArmor(ItemStack stack, int armorType, Entity entity)
	{
		return false;
	}

	// The item's stacks as a creative tab lists them: damage 0 (subtypes override this).
	public void func_150895_a(Item item, CreativeTabs tab, List list)
	{
		list.add(new ItemStack(item, 1, 0));
	}

	private static void register(int id, String name, Item item, String englishName)
	{
		field_150901_e.func_148756_a(id, name, item);
		englishNames.put(item.func_77658_a() + ".name", englishName);
	}

	// The vanilla items the stand-in knows: an item for each block (same name and id), then a few plain items.
	static
	{
		String[] blockNames = {"stone", "Stone", "dirt", "Dirt", "cobblestone", "Cobblestone", "planks", "Wooden Planks",
			"iron_ore", "Iron Ore", "log", "Wood", "torch", "Torch", "chest", "Chest", "crafting_table", "Crafting Table",
			"furnace", "Furnace", "ender_chest", "Ender Chest"};
		for(int i = 0; i < blockNames.length; i += 2)
		{
			Block block = Block.field_149771_c.func_82594_a(blockNames[i]);
			ItemBlock item = new ItemBlock(block);
			field_150901_e.func_148756_a(Block.field_149771_c.func_148757_b(block), blockNames[i], item);
			englishNames.put(block.func_149739_a() + ".name", blockNames[i + 1]);
		}
		Block wool = Block.field_149771_c.func_82594_a("wool");
		field_150901_e.func_148756_a(Block.field_149771_c.func_148757_b(wool), "wool", new ItemCloth(wool));
		for(int i = 0; i < 16; i++)
			englishNames.put(wool.func_149739_a() + "." + ItemCloth.colors[i] + ".name", ItemCloth.colorNames[i] + " Wool");
		// A plain Item here, so damage 1 gets the same name as damage 0; the engine's coal is its
		// own class that names damage 1 charcoal.
		register(263, "coal", new Item().func_77627_a(true).func_77655_b("coal"), "Coal");
		register(265, "iron_ingot", new Item().func_77655_b("ingotIron"), "Iron Ingot");
		// A plain Item, so unlike the engine's sword it adds no attack damage modifier and takes
		// no durability loss on hits.
		register(267, "iron_sword", new Item().func_77625_d(1).func_77656_e(250).func_77655_b("swordIron"), "Iron Sword");
		register(280, "stick", new Item().func_77655_b("stick"), "Stick");
		register(358, "filled_map", new Item().func_77627_a(true).func_77655_b("map"), "Map");
	}
}
