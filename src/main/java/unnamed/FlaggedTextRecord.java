package unnamed;

public class FlaggedTextRecord extends BasePacket
{

	public boolean flagged, hasText;
	public String text;
	public String charset;

	public FlaggedTextRecord()
	{
		packetType = 0x05;
	}

	@Override
	public void decode(byte[] datum)
	{
		int ofs;
		ofs = 0;
		byte type = datum[ofs];
		ofs += 1; // Increment pointer
		flagged = (type & 0x40) != 0;
		hasText = (type & 0x80) != 0;
		if (hasText)
		{
			charset = charsetOf(type);
			int textLength = ByteCodec.readShort(datum, ofs); // Utilizing ByteCodec to get a 2-byte
											// value
			ofs += 2; // Increment pointer
			try
			{
				text = new String(datum, ofs, textLength, charset);
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	public byte[] encode()
	{
		byte[] data = null;
		int ofs = 0;
		byte type = 0;
		if (flagged) type |= 0x40;
		int textLength = 0;
		byte[] text = null;
		if (hasText)
		{
			type |= 0x80;
			try
			{
				text = this.text.getBytes(charset);
				textLength = text.length;
				ofs += 2 + textLength;// Increase data length by 2 for text length, plus the text.
			}
			catch (Exception e)
			{
				ofs += 2;
			}
			type |= charsetFlags(charset);
		}
		ofs++;// Increase data length by 1 for flags byte.
		data = new byte[ofs];
		ofs = 0;
		ofs += ByteCodec.writeByte((byte)type, data, ofs);
		if (hasText)
		{
			ofs += ByteCodec.writeShort(textLength, data, ofs);
			if (text != null) ofs += ByteCodec.writeBytes(text, 0, data, ofs, textLength);
		}
		return data;
	}
}
