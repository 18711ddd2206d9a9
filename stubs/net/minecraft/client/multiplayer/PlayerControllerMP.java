// Stand-in for the engine's net.minecraft.client.multiplayer.PlayerControllerMP: window clicks applied to the client player's open container, then handed to the host for the server.
package net.minecraft.client.multiplayer;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class PlayerControllerMP
{
	/** Host: carries a click to the server (the engine's click-window packet). */
	public static interface ClickSender
	{
		void send(int windowId, int slot, int button, int mode, ItemStack clicked);
	}

	/** Set by the host; null sends nothing. */
	public ClickSender clickSender;

	public ItemStack func_78753_a(int windowId, int slot, int button, int mode, EntityPlayer player)
	{
		ItemStack clicked = player.field_71070_bA.func_75144_a(slot, button, mode, player);
		if(clickSender != null)
			clickSender.send(windowId, slot, button, mode, clicked);
		return clicked;
	}
}
