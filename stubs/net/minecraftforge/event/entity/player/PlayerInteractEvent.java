// Stand-in for the engine's net.minecraftforge.event.entity.player.PlayerInteractEvent: a click on a block or the air, cancelable.
package net.minecraftforge.event.entity.player;

import cpw.mods.fml.common.eventhandler.Cancelable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

@Cancelable
public class PlayerInteractEvent extends PlayerEvent
{
	public enum Action
	{
		RIGHT_CLICK_AIR,
		RIGHT_CLICK_BLOCK,
		LEFT_CLICK_BLOCK
	}

	public final Action action;
	public final int x;
	public final int y;
	public final int z;
	public final int face;
	public final World world;

	/**
	 * Whether the block's own activation runs; whether the held item's use runs.
	 */
	public Result useBlock = Result.DEFAULT;
	public Result useItem = Result.DEFAULT;

	public PlayerInteractEvent(EntityPlayer player, Action action, int x, int y, int z, int face, World world)
	{
		super(player);
		this.action = action;
		this.x = x;
		this.y = y;
		this.z = z;
		this.face = face;
		this.world = world;
		if(face == -1)
		{
			useBlock = Result.DENY;
		}
	}

	/**
	 * Canceling denies both the block and the item; uncanceling lifts those denials.
	 */
	@Override
	public void setCanceled(boolean cancel)
	{
		super.setCanceled(cancel);
		if(cancel)
		{
			useBlock = Result.DENY;
			useItem = Result.DENY;
		}
		else
		{
			if(useBlock == Result.DENY)
			{
				useBlock = Result.DEFAULT;
			}
			if(useItem == Result.DENY)
			{
				useItem = Result.DEFAULT;
			}
		}
	}
}
