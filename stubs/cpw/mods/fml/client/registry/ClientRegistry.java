// Stand-in for the engine's cpw.mods.fml.client.registry.ClientRegistry: adds a mod's key bindings to the game settings.
package cpw.mods.fml.client.registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry
{
	/**
	 * Every binding registered, in order.
	 */
	public static final List<KeyBinding> keyBindings = new ArrayList<KeyBinding>();

	/**
	 * Kept here and, when the game has settings, appended to their binding list.
	 */
	public static void registerKeyBinding(KeyBinding key)
	{
		keyBindings.add(key);
		Minecraft mc = Minecraft.func_71410_x();
		GameSettings settings = mc == null ? null : mc.field_71474_y;
		if(settings != null)
		{
			KeyBinding[] bindings = Arrays.copyOf(settings.field_74324_K, settings.field_74324_K.length + 1);
			bindings[bindings.length - 1] = key;
			settings.field_74324_K = bindings;
		}
	}
}
