// Stand-in for the engine's net.minecraft.client.gui.GuiTextField: real text, cursor, selection, focus, length limit and key typing; drawing does nothing.
package net.minecraft.client.gui;

import org.lwjgl.input.Keyboard;

public class GuiTextField
{
	private final FontRenderer fontRenderer;
	private final int xPos, yPos, width, height;
	private String text = "";
	private int maxLength = 32;
	private int cursor;
	private int selectionEnd;
	private int scroll;
	private boolean focused;
	private boolean canLoseFocus = true;
	private boolean background = true;

	public GuiTextField(FontRenderer fontRenderer, int x, int y, int width, int height)
	{
		this.fontRenderer = fontRenderer;
		this.xPos = x;
		this.yPos = y;
		this.width = width;
		this.height = height;
	}

	public void func_146180_a(String newText)
	{
		text = newText.length() > maxLength ? newText.substring(0, maxLength) : newText;
		func_146190_e(text.length());
	}

	public String func_146179_b()
	{
		return text;
	}

	public void func_146203_f(int length)
	{
		maxLength = length;
		// Cutting the text also moves the cursor to its end here; the engine only cuts.
		if(text.length() > length)
			func_146180_a(text);
	}

	public void func_146195_b(boolean focus)
	{
		focused = focus;
	}

	public boolean func_146206_l()
	{
		return focused;
	}

	public void func_146205_d(boolean canLose)
	{
		canLoseFocus = canLose;
	}

	public void func_146185_a(boolean drawBackground)
	{
		background = drawBackground;
	}

	public void func_146193_g(int color)
	{
	}

	public void func_146204_h(int color)
	{
	}

	public void func_146194_f()
	{
	}

	public int func_146198_h()
	{
		return cursor;
	}

	/** Moves the cursor and collapses the selection onto it. */
	public void func_146190_e(int position)
	{
		cursor = Math.max(0, Math.min(position, text.length()));
		func_146199_i(cursor);
	}

	/** Moves the other end of the selection, scrolling so that it stays in view. */
	public void func_146199_i(int position)
	{
		selectionEnd = Math.max(0, Math.min(position, text.length()));
		scroll = Math.min(scroll, text.length());
		if(selectionEnd < scroll)
			scroll = selectionEnd;
		while(scroll < selectionEnd && fontRenderer.func_78256_a(text.substring(scroll, selectionEnd)) > innerWidth())
			scroll++;
	}

	/** A click inside takes the focus (outside loses it, if it may) and a left click places the cursor. */
	public void func_146192_a(int mouseX, int mouseY, int button)
	{
		boolean inside = mouseX >= xPos && mouseX < xPos + width && mouseY >= yPos && mouseY < yPos + height;
		if(canLoseFocus)
			func_146195_b(inside);
		if(focused && inside && button == 0)
		{
			int offset = mouseX - xPos - (background ? 4 : 0);
			String shown = fontRenderer.func_78269_a(text.substring(scroll), innerWidth());
			func_146190_e(scroll + fontRenderer.func_78269_a(shown, offset).length());
		}
	}

	/** Typing into the focused field: characters, ctrl+A, backspace, delete, home, end and the arrows; true when the key was used. */
	public boolean func_146201_a(char character, int keyCode)
	{
		if(!focused)
			return false;
		if(character == 1)
		{
			func_146190_e(text.length());
			func_146199_i(0);
			return true;
		}
		// Unlike the engine, there is no copy, paste or cut, no shift-selection and no ctrl word
		// jumps.
		switch(keyCode)
		{
			case Keyboard.KEY_BACK:
				delete(-1);
				return true;
			case Keyboard.KEY_DELETE:
				delete(1);
				return true;
			case Keyboard.KEY_HOME:
				func_146190_e(0);
				return true;
			case Keyboard.KEY_END:
				func_146190_e(text.length());
				return true;
			case Keyboard.KEY_LEFT:
				func_146190_e(cursor - 1);
				return true;
			case Keyboard.KEY_RIGHT:
				func_146190_e(cursor + 1);
				return true;
			default:
				if(!isAllowed(character))
					return false;
				writeText(String.valueOf(character));
				return true;
		}
	}

	private int innerWidth()
	{
		return background ? width - 8 : width;
	}

	/** Replaces the selection with the allowed characters of the text, as many as the length limit leaves room for. */
	private void writeText(String input)
	{
		int start = Math.min(cursor, selectionEnd);
		int end = Math.max(cursor, selectionEnd);
		int room = maxLength - text.length() + (end - start);
		// The input is taken as given; the engine first drops characters that are not allowed.
		String inserted = input.length() > room ? input.substring(0, Math.max(room, 0)) : input;
		text = text.substring(0, start) + inserted + text.substring(end);
		func_146190_e(start + inserted.length());
	}

	/** Deletes the selection, else the character before (-1) or after (1) the cursor. */
	private void delete(int direction)
	{
		if(cursor != selectionEnd)
		{
			writeText("");
			return;
		}
		int other = Math.max(0, Math.min(cursor + direction, text.length()));
		int start = Math.min(cursor, other);
		text = text.substring(0, start) + text.substring(Math.max(cursor, other));
		func_146190_e(start);
	}

	private static boolean isAllowed(char c)
	{
		return c >= ' ' && c != 127 && c != '\u00a7';
	}
}
