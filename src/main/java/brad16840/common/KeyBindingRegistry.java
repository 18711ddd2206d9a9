package brad16840.common;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;

import java.util.ArrayList;

import net.minecraft.client.settings.KeyBinding;

/**
 * Calls the key handler whose binding was pressed. Registered on FML's bus on the client.
 */
public class KeyBindingRegistry
{
	private static final ArrayList<KeyHandler> handlers = new ArrayList<KeyHandler>();
	
	@SubscribeEvent
	public void onKeyInput(InputEvent.KeyInputEvent event)
	{
		for(KeyHandler handler : handlers)
		{
			// Every handler's binding is checked on each key event, so several handlers can fire
			// for one event.
			if(handler.keyBinding.func_151468_f())
			{
				handler.keyPressed();
			}
		}
	}
	
	/**
	 * A key binding with what to do when it is pressed; making one registers both.
	 */
	public static abstract class KeyHandler
	{
		public final KeyBinding keyBinding;
		
		public KeyHandler(KeyBinding keyBinding)
		{
			this.keyBinding = keyBinding;
			ClientRegistry.registerKeyBinding(keyBinding);
			// Kept in a static list for the rest of the game; the same binding made into two
			// handlers fires both.
			handlers.add(this);
		}
		
		public abstract void keyPressed();
	}
}
