// Stand-in for the engine's net.minecraft.client.settings.GameSettings: the key bindings and options the mod reads.
package net.minecraft.client.settings;

import org.lwjgl.input.Keyboard;

public class GameSettings
{
	/**
	 * Only five of the engine's bindings exist here.
	 */
	public KeyBinding field_74351_w = new KeyBinding("key.forward", Keyboard.KEY_W, "key.categories.movement");
	public KeyBinding field_74370_x = new KeyBinding("key.left", Keyboard.KEY_A, "key.categories.movement");
	public KeyBinding field_74368_y = new KeyBinding("key.back", Keyboard.KEY_S, "key.categories.movement");
	public KeyBinding field_74366_z = new KeyBinding("key.right", Keyboard.KEY_D, "key.categories.movement");
	public KeyBinding field_151445_Q = new KeyBinding("key.inventory", Keyboard.KEY_E, "key.categories.inventory");
	/** All bindings shown in the controls screen; ClientRegistry adds the mod's. */
	public KeyBinding[] field_74324_K = {field_74351_w, field_74370_x, field_74368_y, field_74366_z, field_151445_Q};
	/** Advanced tooltips (F3+H). */
	public boolean field_82882_x = false;
	/** GUI scale, 0 for auto. */
	public int field_74335_Z = 0;

	/** Saves the options: there is no options file, so nothing to do. */
	public void func_74300_a()
	{
	}
}
