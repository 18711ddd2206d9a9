// Stand-in for the engine's cpw.mods.fml.common.DummyModContainer: a core mod's container around its metadata.
package cpw.mods.fml.common;

import com.google.common.eventbus.EventBus;

import java.io.File;

public class DummyModContainer
{
	private final ModMetadata md;

	public DummyModContainer(ModMetadata md)
	{
		this.md = md;
	}

	public ModMetadata getMetadata()
	{
		return md;
	}

	public String getModId()
	{
		return md.modId;
	}

	public File getSource()
	{
		return null;
	}

	public Class<?> getCustomResourcePackClass()
	{
		return null;
	}

	public Object getMod()
	{
		return null;
	}

	/**
	 * The host calls this with the Guava bus it then posts the lifecycle events on.
	 */
	public boolean registerBus(EventBus bus, LoadController controller)
	{
		return false;
	}
}
