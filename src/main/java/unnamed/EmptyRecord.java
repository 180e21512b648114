/*
 * Packet of type 0x00 with no body: decoding ignores its input and encoding returns null.
 */
package unnamed;

public class EmptyRecord extends BasePacket
{

	public EmptyRecord()
	{
		packetType = 0x00;
	}

	@Override
	public void decode(byte[] dummy)
	{
		/* Nope */
	}

	@Override
	public byte[] encode()
	{
		return null;
	}

}
