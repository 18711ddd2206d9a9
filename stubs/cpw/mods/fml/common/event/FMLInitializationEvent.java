// Stand-in for the engine's cpw.mods.fml.common.event.FMLInitializationEvent: the init phase, no data.
package cpw.mods.fml.common.event;

public class FMLInitializationEvent
{
}
