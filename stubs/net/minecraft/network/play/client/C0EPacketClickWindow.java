// Stand-in for the engine's net.minecraft.network.play.client.C0EPacketClickWindow: a click in a window, read from a packet buffer.
package net.minecraft.network.play.client;

import java.io.IOException;

import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;

public class C0EPacketClickWindow
{
	private int field_149554_a;
	private int field_149552_b;
	private int field_149553_c;
	private short field_149550_d;
	private ItemStack field_149551_e;
	private int field_149549_f;

	// Window id, slot, button, transaction id, mode, then the item the client saw.
	public void func_148837_a(PacketBuffer buffer) throws IOException
	{
		field_149554_a = buffer.readByte();
		field_149552_b = buffer.readShort();
		field_149553_c = buffer.readByte();
		field_149550_d = buffer.readShort();
		field_149549_f = buffer.readByte();
		field_149551_e = buffer.func_150791_c();
	}

	public int func_149548_c()
	{
		return field_149554_a;
	}

	public int func_149544_d()
	{
		return field_149552_b;
	}

	public int func_149543_e()
	{
		return field_149553_c;
	}

	public ItemStack func_149546_g()
	{
		return field_149551_e;
	}

	public int func_149542_h()
	{
		return field_149549_f;
	}
}
