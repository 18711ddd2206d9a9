// Stand-in for the engine's net.minecraft.client.entity.EntityPlayerSP: the client's player; closing its screen also closes the client's GUI.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntityPlayerSP extends EntityPlayer
{
	public EntityPlayerSP(World world, GameProfile profile)
	{
		super(world, profile);
	}

	/** The open container goes back to the inventory and the client shows no screen. */
	public void func_71053_j()
	{
		super.func_71053_j();
		Minecraft mc = Minecraft.func_71410_x();
		if(mc != null)
			mc.func_147108_a(null);
	}
}
