// Stand-in for the engine's cpw.mods.fml.common.FMLLog: formatted lines to a java.util.logging logger.
package cpw.mods.fml.common;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FMLLog
{
	private static final Logger logger = Logger.getLogger("FML");

	private static void log(Level level, String format, Object... data)
	{
		// With no arguments the format is logged unformatted, unlike FML, which always applies
		// String.format.
		logger.log(level, data.length == 0 ? format : String.format(format, data));
	}

	public static void severe(String format, Object... data)
	{
		log(Level.SEVERE, format, data);
	}

	public static void warning(String format, Object... data)
	{
		log(Level.WARNING, format, data);
	}
}
