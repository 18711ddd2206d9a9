// Stand-in for the engine's org.lwjgl.input.Mouse: cursor, wheel and a button event queue that the host sets (display pixels, origin bottom-left).
package org.lwjgl.input;

import java.util.ArrayDeque;

public class Mouse
{
	private static int x, y, dWheel;
	private static final ArrayDeque<int[]> events = new ArrayDeque<int[]>();
	private static int[] event;

	/** Wheel movement since the last call. */
	public static int getDWheel()
	{
		int wheel = dWheel;
		dWheel = 0;
		return wheel;
	}

	public static void setCursorPosition(int newX, int newY)
	{
		x = newX;
		y = newY;
	}

	public static int getX()
	{
		return x;
	}

	public static int getY()
	{
		return y;
	}

	/**
	 * Host: queues a mouse event at display pixel (x, y): button -1 for a move or wheel turn, else
	 * that button pressed or released. It also moves the cursor and adds the wheel (read by getDWheel).
	 */
	public static void addEvent(int button, boolean pressed, int eventX, int eventY, int wheel)
	{
		setCursorPosition(eventX, eventY);
		dWheel += wheel;
		events.add(new int[] {button, pressed ? 1 : 0, eventX, eventY});
	}

	public static boolean next()
	{
		// An empty queue clears the event here, so the getters fall back to -1, false and the
		// cursor. LWJGL keeps the last event instead.
		event = events.poll();
		return event != null;
	}

	public static int getEventButton()
	{
		return event == null ? -1 : event[0];
	}

	public static boolean getEventButtonState()
	{
		return event != null && event[1] != 0;
	}

	public static int getEventX()
	{
		return event == null ? x : event[2];
	}

	public static int getEventY()
	{
		return event == null ? y : event[3];
	}
}
