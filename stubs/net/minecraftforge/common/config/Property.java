// Stand-in for the engine's net.minecraftforge.common.config.Property: one typed config value with its comment.
package net.minecraftforge.common.config;

public class Property
{
	public enum Type
	{
		STRING('S'),
		INTEGER('I'),
		BOOLEAN('B'),
		DOUBLE('D');

		final char id;

		Type(char id)
		{
			this.id = id;
		}

		static Type tryParse(char id)
		{
			for(Type type : values())
			{
				if(type.id == id)
				{
					return type;
				}
			}
			return null;
		}
	}

	private final String name;
	private final String value;
	private final Type type;
	public String comment;

	public Property(String name, String value, Type type)
	{
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public Type getType()
	{
		return type;
	}

	public String getString()
	{
		return value;
	}

	/**
	 * The value when it reads as true or false, otherwise the default.
	 */
	public boolean getBoolean(boolean defaultValue)
	{
		if("true".equalsIgnoreCase(value))
		{
			return true;
		}
		if("false".equalsIgnoreCase(value))
		{
			return false;
		}
		return defaultValue;
	}

	public int getInt(int defaultValue)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch(NumberFormatException e)
		{
			return defaultValue;
		}
	}
}
