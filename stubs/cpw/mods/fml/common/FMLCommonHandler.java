// Stand-in for the engine's cpw.mods.fml.common.FMLCommonHandler: the running side and FML's event bus.
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.relauncher.Side;

public class FMLCommonHandler
{
	private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

	private final EventBus eventBus = new EventBus();
	private Side effectiveSide = Side.CLIENT;

	public static FMLCommonHandler instance()
	{
		return INSTANCE;
	}

	public EventBus bus()
	{
		return eventBus;
	}

	/**
	 * The side whose work is running now; the host switches it.
	 */
	public Side getEffectiveSide()
	{
		// Stored here; FML infers it from the thread.
		return effectiveSide;
	}

	/**
	 * Switches the running side and returns the one it replaces, so the host can switch back.
	 */
	public Side setEffectiveSide(Side side)
	{
		Side previous = effectiveSide;
		effectiveSide = side;
		return previous;
	}
}
