/*
 * Packet of type 0x04 of 12 bytes: an 8-byte timestamp, then one 4-byte word whose top byte is the
 * flags and whose lower 24 bits are the value.
 */
package unnamed;

public class TimedRecord extends BasePacket
{

	public long timestamp;
	public byte flags;
	public int value;

	public TimedRecord()
	{
		packetType = 0x04;
	}

	@Override
	public void decode(byte[] datum)
	{
		timestamp = ByteCodec.readLong(datum, 0);
		flags = datum[8];
		// Reading the whole word at offset 8 and masking it drops the flags byte from the value.
		value = ByteCodec.readInt(datum, 8) & 0xffffff;
	}

	@Override
	public byte[] encode()
	{
		byte[] data = new byte[8 + 4];
		int ofs = 0;
		ofs += ByteCodec.writeLong(timestamp, data, ofs);
		// flags in the top byte, value in the lower 24 bits
		ofs += ByteCodec.writeInt(((flags & 0xff) << 24) | value, data, ofs);
		return data;
	}
}
