// Stand-in for the engine's net.minecraftforge.event.entity.player.PlayerEvent: an event about one player.
package net.minecraftforge.event.entity.player;

import cpw.mods.fml.common.eventhandler.Event;

import net.minecraft.entity.player.EntityPlayer;

/**
 * This extends Event directly, while Forge's PlayerEvent extends LivingEvent.
 */
public class PlayerEvent extends Event
{
	public final EntityPlayer entityPlayer;

	public PlayerEvent(EntityPlayer player)
	{
		entityPlayer = player;
	}
}
