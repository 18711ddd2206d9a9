// Stand-in for the engine's cpw.mods.fml.relauncher.IFMLLoadingPlugin: what a core mod's plugin answers.
package cpw.mods.fml.relauncher;

import java.util.Map;

public interface IFMLLoadingPlugin
{
	String[] getASMTransformerClass();

	String getModContainerClass();

	String getSetupClass();

	void injectData(Map<String, Object> data);

	String getAccessTransformerClass();
}
