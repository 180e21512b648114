package unnamed;

/**
 * Big-endian reads and writes of the fields of a record. The writes return the number of bytes
 * written.
 */
public final class ByteCodec
{

	private ByteCodec()
	{
	}

	public static int writeByte(int value, byte[] data, int ofs)
	{
		data[ofs] = (byte)value;
		return 1;
	}

	public static int writeShort(int value, byte[] data, int ofs)
	{
		data[ofs] = (byte)(value >> 8);
		data[ofs + 1] = (byte)value;
		return 2;
	}

	public static int writeInt(int value, byte[] data, int ofs)
	{
		for (int i = 0; i < 4; i++)
			data[ofs + i] = (byte)(value >> (24 - 8 * i));
		return 4;
	}

	public static int writeLong(long value, byte[] data, int ofs)
	{
		for (int i = 0; i < 8; i++)
			data[ofs + i] = (byte)(value >> (56 - 8 * i));
		return 8;
	}

	public static int writeBytes(byte[] src, int srcOfs, byte[] data, int ofs, int length)
	{
		System.arraycopy(src, srcOfs, data, ofs, length);
		return length;
	}

	public static int readShort(byte[] data, int ofs)
	{
		return ((data[ofs] & 0xff) << 8) | (data[ofs + 1] & 0xff);
	}

	public static int readInt(byte[] data, int ofs)
	{
		int value = 0;
		for (int i = 0; i < 4; i++)
			value = (value << 8) | (data[ofs + i] & 0xff);
		return value;
	}

	public static long readLong(byte[] data, int ofs)
	{
		long value = 0;
		for (int i = 0; i < 8; i++)
			value = (value << 8) | (data[ofs + i] & 0xff);
		return value;
	}

	/**
	 * The value in groups of seven bits, highest first; every byte but the last has the top bit
	 * set.
	 */
	public static byte[] encodeVarInt(int value)
	{
		int count = 1;
		for (int v = value >>> 7; v != 0; v >>>= 7)
			count++;
		byte[] data = new byte[count];
		for (int i = count - 1; i >= 0; i--)
		{
			data[i] = (byte)((value & 0x7f) | (i == count - 1 ? 0 : 0x80));
			value >>>= 7;
		}
		return data;
	}
}
