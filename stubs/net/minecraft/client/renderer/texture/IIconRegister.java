// Stand-in for the engine's net.minecraft.client.renderer.texture.IIconRegister: registers an icon by name.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.IIcon;

public interface IIconRegister
{
	IIcon func_94245_a(String name);
}
