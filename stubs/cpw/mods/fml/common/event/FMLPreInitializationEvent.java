// Stand-in for the engine's cpw.mods.fml.common.event.FMLPreInitializationEvent: the config folder and file.
package cpw.mods.fml.common.event;

import java.io.File;

public class FMLPreInitializationEvent
{
	private final File configurationDir;

	/**
	 * configurationDir is the game's config folder; the suggested file is bcmod.cfg in it.
	 */
	public FMLPreInitializationEvent(File configurationDir)
	{
		this.configurationDir = configurationDir;
	}

	public File getModConfigurationDirectory()
	{
		return configurationDir;
	}

	public File getSuggestedConfigurationFile()
	{
		// Always bcmod.cfg; FML uses modid.
		return new File(configurationDir, "bcmod.cfg");
	}
}
