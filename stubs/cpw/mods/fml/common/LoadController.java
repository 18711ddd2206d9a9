// Stand-in for the engine's cpw.mods.fml.common.LoadController: passed to registerBus, holds nothing.
package cpw.mods.fml.common;

public class LoadController
{
}
