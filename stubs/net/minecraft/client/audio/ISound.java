// Stand-in for the engine's net.minecraft.client.audio.ISound: a sound to play.
package net.minecraft.client.audio;

public interface ISound
{
}
