// Stand-in for the engine's net.minecraft.client.gui.FontRenderer: widths from the text (6 px a character, colour codes 0), drawing does nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer
{
	public static final int CHAR_WIDTH = 6;

	public int func_78256_a(String text)
	{
		if(text == null)
			return 0;
		int width = 0;
		for(int i = 0; i < text.length(); i++)
		{
			// Unlike the engine, bold text gets no extra pixel a character.
			if(text.charAt(i) == '\u00a7' && i + 1 < text.length())
				i++;
			else
				width += CHAR_WIDTH;
		}
		return width;
	}

	/** The longest start of the text that fits in the width. */
	public String func_78269_a(String text, int width)
	{
		int used = 0;
		for(int i = 0; i < text.length(); i++)
		{
			if(text.charAt(i) == '\u00a7' && i + 1 < text.length())
			{
				i++;
				continue;
			}
			used += CHAR_WIDTH;
			if(used > width)
				return text.substring(0, i);
		}
		return text;
	}

	public int func_78276_b(String text, int x, int y, int color)
	{
		return x + func_78256_a(text);
	}

	public int func_78261_a(String text, int x, int y, int color)
	{
		return x + func_78256_a(text);
	}
}
