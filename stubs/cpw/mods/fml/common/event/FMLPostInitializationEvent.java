// Stand-in for the engine's cpw.mods.fml.common.event.FMLPostInitializationEvent: the post-init phase, no data.
package cpw.mods.fml.common.event;

public class FMLPostInitializationEvent
{
}
