// Stand-in for the engine's net.minecraft.client.audio.PositionedSoundRecord: a GUI sound by name.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public class PositionedSoundRecord implements ISound
{
	private PositionedSoundRecord()
	{
	}

	public static PositionedSoundRecord func_147674_a(ResourceLocation sound, float pitch)
	{
		// The sound and pitch are dropped here; the engine keeps both.
		return new PositionedSoundRecord();
	}
}
