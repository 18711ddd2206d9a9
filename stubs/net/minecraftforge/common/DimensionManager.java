// Stand-in for the engine's net.minecraftforge.common.DimensionManager: the running world's save folder.
package net.minecraftforge.common;

import java.io.File;

public class DimensionManager
{
	/**
	 * The folder of the world the server is running; the host sets it (null with no world).
	 */
	public static File saveRootDirectory;

	public static File getCurrentSaveRootDirectory()
	{
		// Forge works this folder out from the loaded world; here it is only the field the host
		// sets.
		return saveRootDirectory;
	}
}
