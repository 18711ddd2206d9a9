// Stand-in for the engine's net.minecraftforge.common.config.Configuration: reads and writes a Forge-style .cfg file.
package net.minecraftforge.common.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.util.Map;
import java.util.TreeMap;

/**
 * The file holds categories, `name {` … `}`, each with `T:key=value` lines (T is B, I, D or S)
 * under their `# comment` lines. Comments in the file are not kept: get() gives them.
 */
public class Configuration
{
	public static final String NEW_LINE = System.getProperty("line.separator");

	private final File file;
	private final Map<String, Map<String, Property>> categories = new TreeMap<String, Map<String, Property>>();

	public Configuration(File file)
	{
		this.file = file;
		// Unlike Forge's constructor, which moves a file that fails to load aside as an .errored
		// backup and then loads again, this stub lets the RuntimeException from load() reach the
		// caller.
		load();
	}

	public Property get(String category, String key, boolean defaultValue, String comment)
	{
		return get(category, key, Boolean.toString(defaultValue), comment, Property.Type.BOOLEAN);
	}

	public Property get(String category, String key, int defaultValue, String comment)
	{
		return get(category, key, Integer.toString(defaultValue), comment, Property.Type.INTEGER);
	}

	public Property get(String category, String key, String defaultValue, String comment)
	{
		return get(category, key, defaultValue, comment, Property.Type.STRING);
	}

	/**
	 * A value already read from the file is kept (and takes the asked type); a missing one gets
	 * the default.
	 */
	private Property get(String category, String key, String defaultValue, String comment, Property.Type type)
	{
		Map<String, Property> properties = categories.get(category);
		if(properties == null)
		{
			properties = new TreeMap<String, Property>();
			categories.put(category, properties);
		}
		Property property = properties.get(key);
		if(property == null)
		{
			property = new Property(key, defaultValue, type);
		}
		else if(property.getType() != type)
		{
			property = new Property(key, property.getString(), type);
		}
		properties.put(key, property);
		property.comment = comment;
		return property;
	}

	/**
	 * Reads the file into the categories (making the folder and an empty file when missing).
	 * A line that is none of the known forms is an error naming the file and line.
	 */
	public void load()
	{
		if(file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		BufferedReader reader = null;
		try
		{
			if(!file.exists() && !file.createNewFile())
			{
				return;
			}
			reader = new BufferedReader(new UnicodeInputStreamReader(new FileInputStream(file), "UTF-8"));
			Map<String, Property> current = null;
			int lineNumber = 0;
			String line;
			while((line = reader.readLine()) != null)
			{
				lineNumber++;
				line = line.trim();
				if(line.isEmpty() || line.startsWith("#"))
				{
					continue;
				}
				// A `{` line inside a category falls through to the malformed-line error here,
				// whereas Forge reads it as a nested child category.
				if(current == null && line.endsWith("{"))
				{
					String name = unquote(line.substring(0, line.length() - 1).trim());
					current = categories.get(name);
					if(current == null)
					{
						current = new TreeMap<String, Property>();
						categories.put(name, current);
					}
					continue;
				}
				if(current != null && line.equals("}"))
				{
					current = null;
					continue;
				}
				int equals = line.indexOf('=');
				// Only single `T:key=value` lines are read, so a Forge list property (`S:key <`,
				// its items, then `>`) has no `=` on its first line and is rejected here.
				Property.Type type = line.length() > 2 && line.charAt(1) == ':' ? Property.Type.tryParse(line.charAt(0)) : null;
				if(current == null || equals < 0 || type == null)
				{
					throw new RuntimeException("Malformed line " + lineNumber + " in config file " + file.getName() + ": " + line);
				}
				String name = unquote(line.substring(2, equals).trim());
				current.put(name, new Property(name, line.substring(equals + 1), type));
			}
		}
		catch(IOException e)
		{
			throw new RuntimeException("Can't read config file " + file, e);
		}
		finally
		{
			if(reader != null)
			{
				try
				{
					reader.close();
				}
				catch(IOException e)
				{
				}
			}
		}
	}

	public void save()
	{
		if(file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		BufferedWriter writer = null;
		try
		{
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
			writer.write("# Configuration file" + NEW_LINE + NEW_LINE);
			for(Map.Entry<String, Map<String, Property>> category : categories.entrySet())
			{
				writer.write(quote(category.getKey()) + " {" + NEW_LINE);
				boolean first = true;
				for(Property property : category.getValue().values())
				{
					if(property.comment != null)
					{
						if(!first)
						{
							writer.write(NEW_LINE);
						}
						for(String commentLine : property.comment.split("\r?\n"))
						{
							writer.write("    # " + commentLine + NEW_LINE);
						}
					}
					first = false;
					writer.write("    " + property.getType().id + ":" + quote(property.getName()) + "=" + property.getString() + NEW_LINE);
				}
				writer.write("}" + NEW_LINE + NEW_LINE + NEW_LINE);
			}
		}
		catch(IOException e)
		{
			throw new RuntimeException("Can't write config file " + file, e);
		}
		finally
		{
			if(writer != null)
			{
				try
				{
					writer.close();
				}
				catch(IOException e)
				{
				}
			}
		}
	}

	private static String quote(String name)
	{
		return name.matches("[A-Za-z0-9._-]+") ? name : "\"" + name + "\"";
	}

	private static String unquote(String name)
	{
		return name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1) : name;
	}

	/**
	 * A Reader that skips a byte order mark at the start of the stream and then decodes in the
	 * encoding the mark names, or in the given encoding when there is none.
	 */
	public static class UnicodeInputStreamReader extends Reader
	{
		private final InputStreamReader input;

		public UnicodeInputStreamReader(InputStream source, String encoding) throws IOException
		{
			PushbackInputStream stream = new PushbackInputStream(source, 4);
			byte[] bom = new byte[4];
			int read = 0;
			int n;
			while(read < 4 && (n = stream.read(bom, read, 4 - read)) > 0)
			{
				read += n;
			}
			int skip = 0;
			if(read >= 4 && bom[0] == 0 && bom[1] == 0 && (bom[2] & 0xFF) == 0xFE && (bom[3] & 0xFF) == 0xFF)
			{
				encoding = "UTF-32BE";
				skip = 4;
			}
			else if(read >= 4 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE && bom[2] == 0 && bom[3] == 0)
			{
				encoding = "UTF-32LE";
				skip = 4;
			}
			else if(read >= 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF)
			{
				encoding = "UTF-8";
				skip = 3;
			}
			else if(read >= 2 && (bom[0] & 0xFF) == 0xFE && (bom[1] & 0xFF) == 0xFF)
			{
				encoding = "UTF-16BE";
				skip = 2;
			}
			else if(read >= 2 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE)
			{
				encoding = "UTF-16LE";
				skip = 2;
			}
			if(read > skip)
			{
				stream.unread(bom, skip, read - skip);
			}
			input = new InputStreamReader(stream, encoding);
		}

		@Override
		public int read(char[] buffer, int offset, int length) throws IOException
		{
			return input.read(buffer, offset, length);
		}

		@Override
		public void close() throws IOException
		{
			input.close();
		}
	}
}
