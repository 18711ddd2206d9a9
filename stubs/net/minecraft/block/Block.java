// Stand-in for the engine's net.minecraft.block.Block: the block registry, a few vanilla blocks, and the members the mod calls or overrides.
package net.minecraft.block;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Registry;
import net.minecraft.world.World;

public class Block
{
	public static final Registry<Block> field_149771_c = new Registry<Block>(0);

	private String field_149770_b = "";
	protected float field_149782_v;
	private final boolean normalCube;
	private String harvestTool;
	/** The harvest tool's level needed for drops; -1 where the block's material needs no tool. */
	private int harvestLevel;

	protected Block(boolean normalCube)
	{
		this.normalCube = normalCube;
	}

	public Block func_149663_c(String name)
	{
		field_149770_b = name;
		return this;
	}

	public Block func_149711_c(float hardness)
	{
		field_149782_v = hardness;
		return this;
	}

	public String func_149739_a()
	{
		return "tile." + field_149770_b;
	}

	public boolean func_149721_r()
	{
		return normalCube;
	}

	public float func_149712_f(World world, int x, int y, int z)
	{
		return field_149782_v;
	}

	public void func_149664_b(World world, int x, int y, int z, int metadata)
	{
	}

	// Drops the block's own item where it stood.
	public void func_149636_a(World world, EntityPlayer player, int x, int y, int z, int metadata)
	{
		// Always the block itself; vanilla drops what getItemDropped names, e.g. cobblestone for
		// stone.
		world.func_72838_d(new EntityItem(world, x + 0.5D, y + 0.5D, z + 0.5D, new ItemStack(this, 1, metadata)));
	}

	public void func_149681_a(World world, int x, int y, int z, int metadata, EntityPlayer player)
	{
	}

	public boolean removedByPlayer(World world, EntityPlayer player, int x, int y, int z, boolean willHarvest)
	{
		return world.func_147468_f(x, y, z);
	}

	// Forge's hook: a block that needs a tool drops only for a held item of its harvest tool class at its level or above.
	public boolean canHarvestBlock(EntityPlayer player, int metadata)
	{
		ItemStack stack = player.field_71071_by.func_70448_g();
		return harvestLevel < 0 || stack != null && stack.func_77973_b().getHarvestLevel(stack, harvestTool) >= harvestLevel;
	}

	// Forge's check of the tool class that mines the block fastest ("pickaxe", "shovel", "axe").
	public boolean isToolEffective(String type, int metadata)
	{
		return type != null && type.equals(harvestTool);
	}

	private static void register(int id, String name, String unlocalizedName, float hardness, boolean normalCube, String tool, int level)
	{
		Block block = new Block(normalCube).func_149663_c(unlocalizedName).func_149711_c(hardness);
		block.harvestTool = tool;
		block.harvestLevel = level;
		field_149771_c.func_148756_a(id, name, block);
	}

	// The vanilla blocks the stand-in knows, under their vanilla names and ids.
	static
	{
		register(0, "air", "air", 0F, false, null, -1);
		register(1, "stone", "stone", 1.5F, true, "pickaxe", 0);
		register(3, "dirt", "dirt", 0.5F, true, "shovel", -1);
		register(4, "cobblestone", "stonebrick", 2F, true, "pickaxe", 0);
		register(5, "planks", "wood", 2F, true, "axe", -1);
		register(15, "iron_ore", "oreIron", 3F, true, "pickaxe", 1);
		register(17, "log", "log", 2F, true, "axe", -1);
		register(35, "wool", "cloth", 0.8F, true, null, -1);
		register(50, "torch", "torch", 0F, false, null, -1);
		register(54, "chest", "chest", 2.5F, false, "axe", -1);
		register(58, "crafting_table", "workbench", 2.5F, true, "axe", -1);
		register(61, "furnace", "furnace", 3.5F, true, "pickaxe", 0);
		register(130, "ender_chest", "enderChest", 22.5F, false, "pickaxe", 0);
	}
}
