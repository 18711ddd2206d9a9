// Stand-in for the engine's net.minecraft.nbt.JsonToNBT: parses the NBT text form ({a:"b",n:3,l:[x,y],c:{...}}).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class JsonToNBT
{
	private final String text;
	private int pos;

	private JsonToNBT(String text)
	{
		this.text = text;
	}

	// The text must be one compound; numbers take the suffixes the tags print (3b 3s 3 3L 3.0f 3.0d),
	// "[1,2]" is an int array, "[0:a,1:b]" or "[a,b]" a list, unquoted words are strings.
	public static NBTBase func_150315_a(String text) throws NBTException
	{
		// Null text gives an NBTException here; the engine's parser trims the text first, so null
		// there throws a NullPointerException.
		if(text == null)
			throw new NBTException("No text to parse");
		JsonToNBT parser = new JsonToNBT(text);
		parser.skipSpace();
		if(!parser.at('{'))
			throw new NBTException("Invalid tag encountered, expected '{' as first char.");
		NBTBase tag = parser.compound();
		parser.skipSpace();
		if(parser.pos < text.length())
			throw parser.error("Unexpected text after the end of the tag");
		return tag;
	}

	private NBTException error(String message)
	{
		return new NBTException(message + " at position " + pos + ": " + text);
	}

	private void skipSpace()
	{
		while(pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private boolean at(char c)
	{
		return pos < text.length() && text.charAt(pos) == c;
	}

	private NBTBase value(char closer) throws NBTException
	{
		skipSpace();
		if(at('{'))
			return compound();
		if(at('['))
			return list();
		if(at('"'))
			return new NBTTagString(quoted());
		String token = token(closer);
		if(token.isEmpty())
			throw error("Missing value");
		return primitive(token);
	}

	private NBTTagCompound compound() throws NBTException
	{
		NBTTagCompound tag = new NBTTagCompound();
		pos++;
		while(true)
		{
			skipSpace();
			if(at('}'))
			{
				pos++;
				return tag;
			}
			String key;
			if(at('"'))
				key = quoted();
			else
			{
				int start = pos;
				while(pos < text.length() && ":,{}[]".indexOf(text.charAt(pos)) < 0)
					pos++;
				key = text.substring(start, pos).trim();
			}
			skipSpace();
			if(!at(':'))
				throw error(pos >= text.length() ? "Unbalanced braces" : "Expected ':' after the key \"" + key + "\"");
			pos++;
			tag.func_74782_a(key, value('}'));
			skipSpace();
			if(at(','))
				pos++;
			else if(!at('}'))
				throw error(pos >= text.length() ? "Unbalanced braces" : "Expected ',' or '}'");
		}
	}

	private NBTBase list() throws NBTException
	{
		List<NBTBase> elements = new ArrayList<NBTBase>();
		List<String> raw = new ArrayList<String>();
		boolean indexed = false;
		pos++;
		while(true)
		{
			skipSpace();
			if(at(']'))
			{
				pos++;
				break;
			}
			int start = pos;
			while(pos < text.length() && Character.isDigit(text.charAt(pos)))
				pos++;
			if(pos > start && at(':'))
			{
				pos++;
				indexed = true;
			}
			else
				pos = start;
			skipSpace();
			boolean plain = !at('{') && !at('[') && !at('"');
			int valueStart = pos;
			elements.add(value(']'));
			raw.add(plain ? text.substring(valueStart, pos).trim() : null);
			skipSpace();
			if(at(','))
				pos++;
			else if(!at(']'))
				throw error(pos >= text.length() ? "Unbalanced brackets" : "Expected ',' or ']'");
		}
		boolean allInts = !elements.isEmpty() && !indexed;
		boolean anyString = false;
		for(NBTBase e : elements)
		{
			allInts &= e instanceof NBTTagInt;
			anyString |= e instanceof NBTTagString;
		}
		if(allInts)
		{
			int[] values = new int[elements.size()];
			for(int i = 0; i < values.length; i++)
				values[i] = ((NBTTagInt)elements.get(i)).func_150287_d();
			return new NBTTagIntArray(values);
		}
		NBTTagList list = new NBTTagList();
		for(int i = 0; i < elements.size(); i++)
		{
			NBTBase e = elements.get(i);
			// A list of unquoted words may hold one that looks like a number: it stays a string.
			if(anyString && !(e instanceof NBTTagString) && raw.get(i) != null)
				e = new NBTTagString(raw.get(i));
			// Mixed element types fail the whole parse here; the engine's parser adds each element
			// through the list's own append, which drops a mismatching one instead.
			if(list.func_74745_c() > 0 && list.func_150303_d() != e.func_74732_a())
				throw error("List elements of different types");
			list.func_74742_a(e);
		}
		return list;
	}

	private String quoted() throws NBTException
	{
		StringBuilder s = new StringBuilder();
		pos++;
		while(pos < text.length())
		{
			char c = text.charAt(pos);
			if(c == '\\' && pos + 1 < text.length() && (text.charAt(pos + 1) == '"' || text.charAt(pos + 1) == '\\'))
			{
				s.append(text.charAt(pos + 1));
				pos += 2;
			}
			else if(c == '"')
			{
				pos++;
				return s.toString();
			}
			else
			{
				s.append(c);
				pos++;
			}
		}
		throw error("Unbalanced quotation");
	}

	private String token(char closer) throws NBTException
	{
		int start = pos;
		while(pos < text.length() && text.charAt(pos) != ',' && text.charAt(pos) != closer)
		{
			char c = text.charAt(pos);
			if(c == '{' || c == '[' || c == '}' || c == ']')
				throw error("Unexpected '" + c + "'");
			pos++;
		}
		return text.substring(start, pos).trim();
	}

	private static final String DECIMAL = "[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?";

	private static NBTBase primitive(String token)
	{
		try
		{
			if(token.matches("[-+]?\\d+[bB]"))
				return new NBTTagByte(Byte.parseByte(token.substring(0, token.length() - 1)));
			if(token.matches("[-+]?\\d+[sS]"))
				return new NBTTagShort(Short.parseShort(token.substring(0, token.length() - 1)));
			if(token.matches("[-+]?\\d+[lL]"))
				return new NBTTagLong(Long.parseLong(token.substring(0, token.length() - 1)));
			if(token.matches(DECIMAL + "[fF]"))
				return new NBTTagFloat(Float.parseFloat(token.substring(0, token.length() - 1)));
			if(token.matches(DECIMAL + "[dD]"))
				return new NBTTagDouble(Double.parseDouble(token.substring(0, token.length() - 1)));
			if(token.matches("[-+]?\\d+"))
				return new NBTTagInt(Integer.parseInt(token));
			if(token.matches(DECIMAL))
				return new NBTTagDouble(Double.parseDouble(token));
		}
		catch(NumberFormatException e)
		{
			return new NBTTagString(token);
		}
		if(token.equals("true") || token.equals("false"))
			return new NBTTagByte((byte)(token.equals("true") ? 1 : 0));
		return new NBTTagString(token);
	}
}
