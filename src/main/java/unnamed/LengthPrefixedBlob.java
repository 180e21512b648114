/*
 * Packet of type 0x31 whose body is one unsigned length byte followed by that many data bytes;
 * decode and encode use the same layout.
 */
package unnamed;

public class LengthPrefixedBlob extends BasePacket
{

	public byte[] data;

	public LengthPrefixedBlob()
	{
		packetType = 0x31;
	}

	@Override
	public void decode(byte[] datum)
	{
		// Masking with 0xff reads a length of 0 to 255, so 0x80 gives 128 rather than -128.
		this.data = new byte[datum[0] & 0xff];
		System.arraycopy(datum, 1, data, 0, data.length);
	}

	@Override
	public byte[] encode()
	{
		byte[] data = new byte[this.data.length + 1];
		data[0] = (byte)this.data.length;
		ByteCodec.writeBytes(this.data, 0, data, 1, this.data.length);
		return data;
	}

}
