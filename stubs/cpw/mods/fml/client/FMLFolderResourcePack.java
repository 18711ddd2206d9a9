// Stand-in for the engine's cpw.mods.fml.client.FMLFolderResourcePack: names the resource pack kind for a mod folder.
package cpw.mods.fml.client;

public class FMLFolderResourcePack
{
}
