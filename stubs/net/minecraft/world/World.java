// Stand-in for the engine's net.minecraft.world.World: blocks, metadata and tile entities in plain maps, an entity list, the saved-data storage.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.util.ForgeDirection;

public class World
{
	public final boolean field_72995_K;
	public final WorldProvider field_73011_w;
	public final List field_72996_f = new ArrayList();
	public MapStorage field_72988_C = new MapStorage();
	private final HashMap<Pos, Block> blocks = new HashMap<Pos, Block>();
	private final HashMap<Pos, Integer> metadata = new HashMap<Pos, Integer>();
	private final HashMap<Pos, TileEntity> tileEntities = new HashMap<Pos, TileEntity>();

	/** A world of one side (remote: the client's) for one dimension; every position starts as air. */
	public World(boolean remote, int dimension)
	{
		field_72995_K = remote;
		field_73011_w = new WorldProvider();
		field_73011_w.field_76574_g = dimension;
	}

	private static final class Pos
	{
		final int x, y, z;

		Pos(int x, int y, int z)
		{
			this.x = x;
			this.y = y;
			this.z = z;
		}

		@Override
		public boolean equals(Object o)
		{
			return o instanceof Pos && ((Pos)o).x == x && ((Pos)o).y == y && ((Pos)o).z == z;
		}

		@Override
		public int hashCode()
		{
			return (x * 31 + y) * 31 + z;
		}
	}

	public Block func_147439_a(int x, int y, int z)
	{
		Block block = blocks.get(new Pos(x, y, z));
		return block == null ? Blocks.field_150350_a : block;
	}

	public int func_72805_g(int x, int y, int z)
	{
		Integer meta = metadata.get(new Pos(x, y, z));
		return meta == null ? 0 : meta;
	}

	/** Placing a different block drops the tile entity that was there. */
	public boolean func_147465_d(int x, int y, int z, Block block, int meta, int flags)
	{
		Pos pos = new Pos(x, y, z);
		if(func_147439_a(x, y, z) != block)
			tileEntities.remove(pos);
		if(block == null || block == Blocks.field_150350_a)
		{
			blocks.remove(pos);
			metadata.remove(pos);
		}
		else
		{
			blocks.put(pos, block);
			metadata.put(pos, meta);
		}
		// Always true here, where the engine gives false for positions outside the world's bounds,
		// such as y below 0 or above 255.
		return true;
	}

	public boolean func_147449_b(int x, int y, int z, Block block)
	{
		return func_147465_d(x, y, z, block, 0, 3);
	}

	public boolean func_147468_f(int x, int y, int z)
	{
		return func_147465_d(x, y, z, Blocks.field_150350_a, 0, 3);
	}

	public TileEntity func_147438_o(int x, int y, int z)
	{
		return tileEntities.get(new Pos(x, y, z));
	}

	public void func_147455_a(int x, int y, int z, TileEntity tileEntity)
	{
		tileEntity.field_145850_b = this;
		tileEntity.field_145851_c = x;
		tileEntity.field_145848_d = y;
		tileEntity.field_145849_e = z;
		tileEntities.put(new Pos(x, y, z), tileEntity);
	}

	/** Solid when the block there is a normal cube, whatever the side. */
	public boolean isSideSolid(int x, int y, int z, ForgeDirection side)
	{
		// Forge asks the block about each side, and this stub ignores the side.
		return func_147439_a(x, y, z).func_149721_r();
	}

	/** The y above the highest block of the column, 0 for an empty column. */
	public int func_72976_f(int x, int z)
	{
		int height = 0;
		for(Pos pos : blocks.keySet())
			if(pos.x == x && pos.z == z)
				height = Math.max(height, pos.y + 1);
		return height;
	}

	/** Also fits the entity's box to its position and size. */
	public boolean func_72838_d(Entity entity)
	{
		entity.field_70170_p = this;
		entity.func_70107_b(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v);
		entity.field_71093_bK = field_73011_w.field_76574_g;
		if(!field_72996_f.contains(entity))
			field_72996_f.add(entity);
		return true;
	}

	public void func_72900_e(Entity entity)
	{
		field_72996_f.remove(entity);
	}

	public List func_72872_a(Class type, AxisAlignedBB box)
	{
		List result = new ArrayList();
		for(Object o : field_72996_f)
		{
			Entity entity = (Entity)o;
			if(type.isInstance(entity) && entity.field_70121_D.func_72326_a(box))
				result.add(entity);
		}
		return result;
	}

	public WorldSavedData func_72943_a(Class type, String name)
	{
		return field_72988_C.func_75742_a(type, name);
	}

	public void func_72823_a(String name, WorldSavedData data)
	{
		field_72988_C.func_75745_a(name, data);
	}
}
