package brad16840.common.asm;

import brad16840.common.Common;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.io.File;
import java.util.Map;

/**
 * The core mod's entry point, named by the jar's manifest (FMLCorePlugin).
 */
public class BCModPlugin implements IFMLLoadingPlugin
{
	/**
	 * The jar or folder the mod was loaded from.
	 */
	public static File source;
	
	public String[] getASMTransformerClass()
	{
		return(new String[] { ClassTransformer.class.getName() });
	}
	
	public String getModContainerClass()
	{
		return(Common.class.getName());
	}
	
	public String getSetupClass()
	{
		// No setup class and no access transformer are used.
		return(null);
	}
	
	public void injectData(Map<String, Object> data)
	{
		// FML passes the mod's location under "coremodLocation".
		source = (File)data.get("coremodLocation");
	}
	
	public String getAccessTransformerClass()
	{
		return(null);
	}
}
