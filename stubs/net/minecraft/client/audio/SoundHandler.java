// Stand-in for the engine's net.minecraft.client.audio.SoundHandler: there is no sound, so playing does nothing.
package net.minecraft.client.audio;

public class SoundHandler
{
	public void func_147682_a(ISound sound)
	{
	}
}
