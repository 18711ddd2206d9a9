// Stand-in for the engine's cpw.mods.fml.common.ModMetadata: the mod's descriptive fields.
package cpw.mods.fml.common;

import java.util.ArrayList;
import java.util.List;

public class ModMetadata
{
	public String modId;
	public String name;
	public String version;
	public String credits;
	public List<String> authorList = new ArrayList<String>();
	public String description;
	public String url;
	public String updateUrl;
	public String[] screenshots;
	public String logoFile;
}
