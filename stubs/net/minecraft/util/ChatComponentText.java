// Stand-in for the engine's net.minecraft.util.ChatComponentText: a chat message of plain text.
package net.minecraft.util;

public class ChatComponentText implements IChatComponent
{
	private final String field_150267_b;

	public ChatComponentText(String text)
	{
		field_150267_b = text;
	}

	public String func_150260_c()
	{
		return field_150267_b;
	}

	@Override
	public String toString()
	{
		// Plain text here, where the engine's toString gives a debug form.
		return field_150267_b;
	}
}
