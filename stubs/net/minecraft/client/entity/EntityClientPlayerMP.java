// Stand-in for the engine's net.minecraft.client.entity.EntityClientPlayerMP: the client player that tells the server when its window closes.
package net.minecraft.client.entity;

import java.util.function.IntConsumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.World;

public class EntityClientPlayerMP extends EntityPlayerSP
{
	/** Host: carries a closed window's id to the server (the engine's close-window packet); null sends nothing. */
	public IntConsumer closeWindowSender;

	public EntityClientPlayerMP(World world, GameProfile profile)
	{
		super(world, profile);
	}

	/** Tells the server, then closes without telling it. */
	public void func_71053_j()
	{
		if(closeWindowSender != null)
			closeWindowSender.accept(field_71070_bA.field_75152_c);
		func_92015_f();
	}

	/** Closes without telling the server (what the server's close-window asks for): drops what the mouse held, then closes as EntityPlayerSP does. */
	public void func_92015_f()
	{
		field_71071_by.func_70437_b(null);
		super.func_71053_j();
	}
}
