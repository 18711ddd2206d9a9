// Stand-in for the engine's cpw.mods.fml.client.FMLFileResourcePack: names the resource pack kind for a mod jar.
package cpw.mods.fml.client;

public class FMLFileResourcePack
{
}
