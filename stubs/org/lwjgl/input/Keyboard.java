// Stand-in for the engine's org.lwjgl.input.Keyboard: key states and a key event queue that the host sets.
package org.lwjgl.input;

import java.util.ArrayDeque;

public class Keyboard
{
	public static final int KEY_ESCAPE = 1;
	public static final int KEY_BACK = 14;
	public static final int KEY_W = 17;
	public static final int KEY_E = 18;
	public static final int KEY_R = 19;
	public static final int KEY_P = 25;
	public static final int KEY_LCONTROL = 29;
	public static final int KEY_A = 30;
	public static final int KEY_S = 31;
	public static final int KEY_D = 32;
	public static final int KEY_LSHIFT = 42;
	public static final int KEY_RSHIFT = 54;
	public static final int KEY_RCONTROL = 157;
	public static final int KEY_HOME = 199;
	public static final int KEY_UP = 200;
	public static final int KEY_LEFT = 203;
	public static final int KEY_RIGHT = 205;
	public static final int KEY_END = 207;
	public static final int KEY_DOWN = 208;
	public static final int KEY_DELETE = 211;

	private static final boolean[] down = new boolean[256];
	private static final ArrayDeque<Object[]> events = new ArrayDeque<Object[]>();
	private static Object[] event;

	public static boolean isKeyDown(int key)
	{
		return key >= 0 && key < down.length && down[key];
	}

	/** Host: holds a key down or lets it go (what isKeyDown reads). */
	public static void setKeyDown(int key, boolean pressed)
	{
		down[key] = pressed;
	}

	/** Host: queues a key event for the open screen (read with next()). Also sets the key's state. */
	public static void addEvent(int key, char character, boolean pressed)
	{
		setKeyDown(key, pressed);
		events.add(new Object[] {key, character, pressed});
	}

	public static boolean next()
	{
		// An empty queue clears the event here, so the getters give 0 or false. LWJGL keeps the
		// last event instead.
		event = events.poll();
		return event != null;
	}

	public static int getEventKey()
	{
		return event == null ? 0 : (Integer)event[0];
	}

	public static char getEventCharacter()
	{
		return event == null ? 0 : (Character)event[1];
	}

	public static boolean getEventKeyState()
	{
		return event != null && (Boolean)event[2];
	}
}
