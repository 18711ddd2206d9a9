// Stand-in for the engine's cpw.mods.fml.common.network.internal.FMLNetworkHandler: opens a mod's GUI on server and client.
package cpw.mods.fml.common.network.internal;

import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;

public class FMLNetworkHandler
{
	private static int lastWindowId = 0;

	/**
	 * On the server: the open container is closed and the mod's server container becomes the
	 * player's open container under a new window id (the player listens to it); the local client
	 * (when the player is its twin) opens the matching screen on the next pump, before the
	 * window contents the listening sends. On the client: the client screen is shown directly.
	 */
	public static void openGui(EntityPlayer player, Object mod, int id, World world, final int x, final int y, final int z)
	{
		final IGuiHandler handler = NetworkRegistry.INSTANCE.getGuiHandler(mod);
		if(handler == null)
		{
			return;
		}
		if(!(player instanceof EntityPlayerMP))
		{
			show(handler.getClientGuiElement(id, player, world, x, y, z), -1);
			return;
		}
		Object element = handler.getServerGuiElement(id, player, world, x, y, z);
		if(!(element instanceof Container))
		{
			return;
		}
		EntityPlayerMP playerMP = (EntityPlayerMP)player;
		Container container = (Container)element;
		playerMP.func_71128_l();
		// One counter for all players; FML keeps it per player.
		lastWindowId = lastWindowId % 100 + 1;
		final int windowId = lastWindowId;
		// Only the local twin opens a screen; FML messages every player's client.
		if(player == NetworkRegistry.localPlayer)
		{
			final int guiId = id;
			NetworkRegistry.queue(Side.CLIENT, new Runnable()
			{
				public void run()
				{
					Minecraft mc = Minecraft.func_71410_x();
					show(handler.getClientGuiElement(guiId, mc.field_71439_g, mc.field_71441_e, x, y, z), windowId);
				}
			});
		}
		playerMP.field_71070_bA = container;
		container.field_75152_c = windowId;
		container.func_75132_a(playerMP);
	}

	private static void show(Object screen, int windowId)
	{
		if(!(screen instanceof GuiScreen))
		{
			return;
		}
		Minecraft.func_71410_x().func_147108_a((GuiScreen)screen);
		if(windowId >= 0 && screen instanceof GuiContainer)
		{
			((GuiContainer)screen).field_147002_h.field_75152_c = windowId;
		}
	}
}
