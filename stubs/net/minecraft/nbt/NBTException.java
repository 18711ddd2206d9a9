// Stand-in for the engine's net.minecraft.nbt.NBTException: the checked error of the NBT text parser.
package net.minecraft.nbt;

public class NBTException extends Exception
{
	public NBTException(String message)
	{
		super(message);
	}
}
