package brad16840.common;

/**
 * The position of a block, as sent in a message.
 */
public class BlockPos implements CustomPacket.Serializable
{
	public final int x;
	public final int y;
	public final int z;
	
	public BlockPos(int x, int y, int z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public BlockPos(CustomPacket.CustomPacketReader reader)
	{
		// Reads x, y and z in the same order write puts them; the two must change together.
		this(reader.readInt(), reader.readInt(), reader.readInt());
	}
	
	public void write(CustomPacket packet)
	{
		packet.write(x).write(y).write(z);
	}
}
