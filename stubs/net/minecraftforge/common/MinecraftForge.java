// Stand-in for the engine's net.minecraftforge.common.MinecraftForge: Forge's event bus.
package net.minecraftforge.common;

import cpw.mods.fml.common.eventhandler.EventBus;

public class MinecraftForge
{
	public static final EventBus EVENT_BUS = new EventBus();
}
