// Stand-in for the engine's net.minecraft.network.NetHandlerPlayServer: a server player's connection; applies window clicks and position resets.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.client.C0EPacketClickWindow;

public class NetHandlerPlayServer
{
	public EntityPlayerMP field_147369_b;

	// Becomes the player's connection (field_71135_a).
	public NetHandlerPlayServer(EntityPlayerMP player)
	{
		field_147369_b = player;
		player.field_71135_a = this;
	}

	// The click goes to the open container if the window id matches. A result that differs from what the client
	// saw makes the whole window be sent again; otherwise only the changes are.
	public void func_147351_a(C0EPacketClickWindow packet)
	{
		Container container = field_147369_b.field_71070_bA;
		if(container == null || container.field_75152_c != packet.func_149548_c())
			return;
		ItemStack result = container.func_75144_a(packet.func_149544_d(), packet.func_149543_e(), packet.func_149542_h(), field_147369_b);
		if(ItemStack.func_77989_b(packet.func_149546_g(), result))
			container.func_75142_b();
		else
			field_147369_b.func_71120_a(container);
	}

	public void func_147364_a(double x, double y, double z, float yaw, float pitch)
	{
		// Only moves the player here; the engine also sends the client a position packet.
		field_147369_b.func_70080_a(x, y, z, yaw, pitch);
	}
}
