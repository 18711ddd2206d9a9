// Stand-in for the engine's net.minecraft.entity.Entity: position, motion, rotation, world, riding, fire, name, drops.
package net.minecraft.entity;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public abstract class Entity
{
	public World field_70170_p;
	public double field_70165_t;
	public double field_70163_u;
	public double field_70161_v;
	public double field_70159_w;
	public double field_70181_x;
	public double field_70179_y;
	public float field_70177_z;
	public float field_70125_A;
	public float field_70130_N = 0.6F;
	public float field_70131_O = 1.8F;
	public AxisAlignedBB field_70121_D = AxisAlignedBB.func_72330_a(0, 0, 0, 0, 0, 0);
	public boolean field_70122_E;
	public boolean field_70171_ac;
	/** Not an engine field: the engine works lava contact out from the blocks; the host sets it. */
	public boolean inLava;
	public float field_70143_R;
	public int field_70151_c;
	public int field_71093_bK;
	public boolean field_70128_L;
	public Entity field_70153_n;
	public Entity field_70154_o;
	/** The rider under its deobfuscated name, read by the bytes ClassTransformer injects; kept equal to field_70153_n. */
	public Entity riddenByEntity;
	private boolean sneaking;

	public Entity(World world)
	{
		field_70170_p = world;
		if(world != null)
			field_71093_bK = world.field_73011_w.field_76574_g;
	}

	public String func_70005_c_()
	{
		// The engine translates this name as "entity.<name>.name"; this stub returns the raw
		// registered name or "generic".
		String name = EntityList.func_75621_b(this);
		return name == null ? "generic" : name;
	}

	public void func_70107_b(double x, double y, double z)
	{
		field_70165_t = x;
		field_70163_u = y;
		field_70161_v = z;
		double w = field_70130_N / 2.0D;
		field_70121_D = AxisAlignedBB.func_72330_a(x - w, y, z - w, x + w, y + field_70131_O, z + w);
	}

	public void func_70080_a(double x, double y, double z, float yaw, float pitch)
	{
		field_70177_z = yaw;
		field_70125_A = pitch;
		func_70107_b(x, y, z);
	}

	public void func_70078_a(Entity entity)
	{
		for(Entity e = entity; e != null; e = e.field_70154_o)
			if(e == this)
				return;
		if(field_70154_o != null)
			field_70154_o.setRider(null);
		field_70154_o = entity;
		if(entity != null)
		{
			if(entity.field_70153_n != null)
				entity.field_70153_n.field_70154_o = null;
			entity.setRider(this);
		}
	}

	private void setRider(Entity rider)
	{
		field_70153_n = rider;
		riddenByEntity = rider;
	}

	public boolean func_70090_H()
	{
		return field_70171_ac;
	}

	public boolean func_70058_J()
	{
		return inLava;
	}

	public boolean func_70027_ad()
	{
		return field_70151_c > 0;
	}

	public void func_70015_d(int seconds)
	{
		field_70151_c = Math.max(field_70151_c, seconds * 20);
	}

	public void func_70066_B()
	{
		field_70151_c = 0;
	}

	public boolean func_70093_af()
	{
		return sneaking;
	}

	public void func_70095_a(boolean sneak)
	{
		sneaking = sneak;
	}

	public void func_70106_y()
	{
		field_70128_L = true;
	}

	public EntityItem func_70099_a(ItemStack stack, float offsetY)
	{
		if(stack == null || stack.field_77994_a == 0)
			return null;
		EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u + offsetY, field_70161_v, stack);
		field_70170_p.func_72838_d(item);
		return item;
	}

	/** Moves the entity into the server's world for that dimension (no portal search). */
	public void func_71027_c(int dimension)
	{
		MinecraftServer server = MinecraftServer.func_71276_C();
		WorldServer target = server == null ? null : server.func_71218_a(dimension);
		if(field_70170_p == null || field_70170_p.field_72995_K || target == null)
			return;
		// The engine spawns a new entity of this type in the target world and marks this one dead;
		// here the same object moves.
		field_70170_p.func_72900_e(this);
		field_71093_bK = dimension;
		field_70170_p = target;
		target.func_72838_d(this);
	}

	/**
	 * Empty here; the engine's tick counts fire down and updates water and lava contact.
	 */
	public void func_70071_h_()
	{
	}
}
