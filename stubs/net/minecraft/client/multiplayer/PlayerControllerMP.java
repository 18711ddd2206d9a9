// Stand-in for the engine's net.minecraft.client.multiplayer.PlayerControllerMP: window clicks applied to the client player's open container, then handed to the host for the server.
package net.minecraft.client.multiplayer;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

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
		// Unlike the engine, no transaction number is taken from the container.
		ItemStack clicked = player.field_71070_bA.func_75144_a(slot, button, mode, player);
		if(clickSender != null)
			clickSender.send(windowId, slot, button, mode, clicked);
		return clicked;
	}

	/**
	 * Host: the client player right-clicks a block (the engine's hit vector left out). Forge's
	 * PlayerInteractEvent is posted first; the vanilla use of the block or item that follows when
	 * it is not canceled is not simulated. True when the event was not canceled.
	 */
	public boolean func_78760_a(EntityPlayer player, World world, ItemStack stack, int x, int y, int z, int side)
	{
		return !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent(player, PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, x, y, z, side, world));
	}
}
