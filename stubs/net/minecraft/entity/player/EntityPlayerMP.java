// Stand-in for the engine's net.minecraft.entity.player.EntityPlayerMP: the server's player with its server, connection and game mode; window updates go to host hooks.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.ICrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer implements ICrafting
{
	public final MinecraftServer field_71133_b;
	public NetHandlerPlayServer field_71135_a;
	public final ItemInWorldManager field_71134_c;
	/** Host: carries a window the server closed to the client (the engine's close-window packet); null sends nothing. */
	public IntConsumer closeWindowSender;
	/** Host: carries window contents to the client (the engine's window packets); null sends nothing. */
	public ICrafting windowSender;

	public EntityPlayerMP(MinecraftServer server, WorldServer world, GameProfile profile)
	{
		super(world, profile);
		field_71133_b = server;
		field_71134_c = new ItemInWorldManager(world);
		field_71134_c.field_73090_b = this;
	}

	/** The open container is closed and the player's own container is open again. */
	public void func_71128_l()
	{
		field_71070_bA.func_75134_a(this);
		field_71070_bA = field_71069_bz;
	}

	@Override
	public void func_71053_j()
	{
		if(closeWindowSender != null)
			closeWindowSender.accept(field_71070_bA.field_75152_c);
		func_71128_l();
	}

	public void func_71120_a(Container container)
	{
		func_71110_a(container, container.func_75138_a());
	}

	public void func_71110_a(Container container, List stacks)
	{
		// Only the window contents go out here; the engine also sends the stack held on the
		// cursor.
		if(windowSender != null)
			windowSender.func_71110_a(container, stacks);
	}

	public void func_71111_a(Container container, int slot, ItemStack stack)
	{
		if(windowSender != null)
			windowSender.func_71111_a(container, slot, stack);
	}

	public void func_71112_a(Container container, int index, int value)
	{
		if(windowSender != null)
			windowSender.func_71112_a(container, index, value);
	}
}
