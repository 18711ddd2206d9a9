// Stand-in for the engine's net.minecraft.client.settings.KeyBinding: key code, held state and press count; every binding is listed.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

public class KeyBinding
{
	/** Every binding made, in order (the engine's keybindArray). */
	public static final List<KeyBinding> field_74516_a = new ArrayList<KeyBinding>();

	private final int keyCode;
	private boolean pressed;
	private int pressTime;

	public KeyBinding(String description, int keyCode, String category)
	{
		this.keyCode = keyCode;
		field_74516_a.add(this);
	}

	/** Host: a key went down, so each binding with that code counts one press. */
	public static void func_74507_a(int keyCode)
	{
		if(keyCode == 0)
			return;
		// Every binding with the code counts here; the engine's lookup picks just one.
		for(KeyBinding binding : field_74516_a)
		{
			if(binding.keyCode == keyCode)
				binding.pressTime++;
		}
	}

	/** Sets whether the bindings with that code are held. */
	public static void func_74510_a(int keyCode, boolean pressed)
	{
		if(keyCode == 0)
			return;
		for(KeyBinding binding : field_74516_a)
		{
			if(binding.keyCode == keyCode)
				binding.pressed = pressed;
		}
	}

	/** Held down. */
	public boolean func_151470_d()
	{
		return pressed;
	}

	/** Consumes one counted press; false when none is left. */
	public boolean func_151468_f()
	{
		if(pressTime == 0)
			return false;
		pressTime--;
		return true;
	}

	public int func_151463_i()
	{
		return keyCode;
	}
}
