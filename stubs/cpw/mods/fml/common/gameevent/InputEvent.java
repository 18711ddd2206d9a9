// Stand-in for the engine's cpw.mods.fml.common.gameevent.InputEvent: key and mouse input on the client.
package cpw.mods.fml.common.gameevent;

import cpw.mods.fml.common.eventhandler.Event;

public class InputEvent extends Event
{
	public static class KeyInputEvent extends InputEvent
	{
	}
}
