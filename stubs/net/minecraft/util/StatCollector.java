// Stand-in for the engine's net.minecraft.util.StatCollector: translations read from assets/bcmod/lang/en_US.lang on the classpath.
package net.minecraft.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;

public class StatCollector
{
	private static HashMap<String, String> translations;

	/** key=value lines; blank lines and lines starting with # are skipped. */
	private static synchronized HashMap<String, String> translations()
	{
		if(translations == null)
		{
			translations = new HashMap<String, String>();
			// Only this one file is read, whereas the engine translates from the language files of
			// the game and of the loaded mods.
			InputStream in = StatCollector.class.getClassLoader().getResourceAsStream("assets/bcmod/lang/en_US.lang");
			if(in != null)
			{
				try
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
					String line;
					while((line = reader.readLine()) != null)
					{
						int eq = line.indexOf('=');
						if(!line.isEmpty() && line.charAt(0) != '#' && eq > 0)
							translations.put(line.substring(0, eq), line.substring(eq + 1));
					}
					reader.close();
				}
				catch(IOException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
		return translations;
	}

	public static String func_74838_a(String key)
	{
		String value = translations().get(key);
		return value == null ? key : value;
	}

	public static String func_74837_a(String key, Object... args)
	{
		String value = func_74838_a(key);
		try
		{
			return String.format(value, args);
		}
		catch(IllegalFormatException e)
		{
			return "Format error: " + value;
		}
	}
}
