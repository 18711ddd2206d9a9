// Stand-in for the engine's net.minecraft.entity.player.EntityPlayer: inventory and containers, profile, food, held item; chat it receives is kept in the public list chatMessages.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.network.internal.FMLNetworkHandler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryEnderChest;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatBase;
import net.minecraft.util.FoodStats;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public abstract class EntityPlayer extends EntityLivingBase
{
	public InventoryPlayer field_71071_by = new InventoryPlayer(this);
	public Container field_71069_bz;
	public Container field_71070_bA;
	public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
	public ItemStack field_71074_e;
	public int field_71072_f;
	protected FoodStats field_71100_bB = new FoodStats();
	private InventoryEnderChest field_71078_a = new InventoryEnderChest();
	private final GameProfile field_146106_i;
	/** Not an engine field: every chat component func_145747_a received, oldest first. */
	public final List<IChatComponent> chatMessages = new ArrayList<IChatComponent>();

	public EntityPlayer(World world, GameProfile profile)
	{
		super(world);
		field_146106_i = profile;
		field_71069_bz = new InventoryContainer(field_71071_by);
		field_71070_bA = field_71069_bz;
	}

	/** The player's own container: the 40 inventory slots in inventory order. */
	private static class InventoryContainer extends Container
	{
		InventoryContainer(InventoryPlayer inventory)
		{
			// The engine's player container has 45 slots: crafting result, grid and armour first,
			// and the hotbar last.
			for(int i = 0; i < inventory.func_70302_i_(); i++)
				func_75146_a(new Slot(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9) * 18));
		}

		@Override
		public boolean func_75145_c(EntityPlayer player)
		{
			return true;
		}
	}

	public static UUID func_146094_a(GameProfile profile)
	{
		UUID id = profile.getId();
		return id != null ? id : UUID.nameUUIDFromBytes(("OfflinePlayer:" + profile.getName()).getBytes(StandardCharsets.UTF_8));
	}

	public GameProfile func_146103_bH()
	{
		return field_146106_i;
	}

	@Override
	public String func_70005_c_()
	{
		return field_146106_i.getName();
	}

	public ItemStack func_71045_bC()
	{
		return field_71071_by.func_70448_g();
	}

	public InventoryEnderChest func_71005_bN()
	{
		return field_71078_a;
	}

	public FoodStats func_71024_bL()
	{
		return field_71100_bB;
	}

	public void func_71008_a(ItemStack stack, int duration)
	{
		field_71074_e = stack;
		field_71072_f = duration;
	}

	public boolean func_82247_a(int x, int y, int z, int side, ItemStack stack)
	{
		// The stack is ignored here; the engine also allows the edit when the stack can edit
		// blocks.
		return field_71075_bZ.field_75099_e;
	}

	public EntityItem func_71019_a(ItemStack stack, boolean randomly)
	{
		// randomly is ignored and the item gets no motion; the engine throws it from eye height
		// with a pickup delay.
		return func_70099_a(stack, 1.32F);
	}

	public void func_71064_a(StatBase stat, int amount)
	{
	}

	public void func_145747_a(IChatComponent message)
	{
		chatMessages.add(message);
	}

	/** Back to the player's own container; the server and client players add the rest. */
	public void func_71053_j()
	{
		field_71070_bA = field_71069_bz;
	}

	public void openGui(Object mod, int id, World world, int x, int y, int z)
	{
		FMLNetworkHandler.openGui(this, mod, id, world, x, y, z);
	}
}
