/*
 * Packet of type 0x19 laid out as a 2-byte sequence, a flags byte, an 8-byte timestamp, and a
 * length-prefixed text of at most 255 bytes. A payload and an extra block follow, each preceded by
 * a variable-length size. The flags byte holds the payload kind in its top two bits and also
 * carries the charset through charsetFlags and charsetOf. Decode and encode walk the fields in the
 * same order, so changing the order in one breaks the other.
 */
package unnamed;

import java.util.Arrays;

public class SequencedRecord extends BasePacket
{

	public String text;
	public int sequence, type;
	public Object payload, extra;

	public long timestamp;

	public String charset = "UTF-8";

	public SequencedRecord()
	{
		packetType = 0x19;
	}

	/**
	 * Setting 0x80 without 0x40 makes encode and decode treat the payload as a String rather than
	 * raw bytes.
	 */
	public final void resetFlags()
	{
		type = 0x80;// Marks the payload as text
	}

	@Override
	public void decode(byte[] datum)
	{

		int ofs = 0;
		sequence = ByteCodec.readShort(datum, ofs);
		ofs += 2;
		type = datum[ofs] & 0xc0;
		charset = charsetOf(datum[ofs]);
		ofs += 1;
		timestamp = ByteCodec.readLong(datum, ofs);
		ofs += 8;
		int messageLength = datum[ofs] & 0xff;
		try
		{
			text = new String(datum, ofs + 1, messageLength, charset);
		}
		catch (Exception e)
		{
			/* Nope */
		}
		ofs += 1 + messageLength;
		int payloadLength = 0, payloadLengthA = 0;
		// Sizes are big-endian groups of 7 bits, with the high bit set on every byte except the
		// last. For example, 0x81 0x00 gives 1, which is shifted to 128, and then 128 | 0 = 128.
		do
		{
			payloadLength |= datum[ofs] & 0x7f;// shift out the
												// top-most bit
			payloadLengthA = (byte)(datum[ofs] & 0x80);// store
														// whether
														// there
														// are
														// more
														// bytes
			if (payloadLengthA != 0) payloadLength <<= 7;// shift
															// over
															// 7
															// bits
															// if
															// there
															// are
															// more
		}
		while (payloadLengthA != 0 && ++ofs != 0);
		// The loop leaves ofs on the final size byte, so this steps past it to the data.
		ofs++;
		if (payloadLength > 0)
		{
			// 0xc0 marks a raw byte payload, anything else is text
			if (type == 0xc0)
			{
				payload = new byte[payloadLength];
				System.arraycopy(datum, ofs, (byte[])payload, 0, payloadLength);
			}
			else
			{
				try
				{
					payload = new String(datum, ofs, payloadLength, charset);
				}
				catch (Exception e)
				{
					/* Nope */
				}
			}
		}
		ofs += payloadLength;
		int extraLength = 0, extraLengthA = 0;
		do
		{
			extraLength |= datum[ofs] & 0x7f;// shift out the top-most bit
			extraLengthA = (byte)(datum[ofs] & 0x80);// store whether there
														// are more bytes
			if (extraLengthA != 0) extraLength <<= 7;// shift over 7 bits if
														// there are more
		}
		while (extraLengthA != 0 && ++ofs != 0);
		ofs++;
		if (extraLength > 0)
		{
			extra = new byte[extraLength];
			System.arraycopy(datum, ofs, (byte[])extra, 0, extraLength);
		}
	}

	@Override
	public byte[] encode()
	{
		byte[] data = null;
		// Any exception is swallowed and null is returned, for example from a null text, an
		// unsupported charset, or a payload whose type does not match the flags.
		try
		{
			byte[] message = text.getBytes(charset);
			if (message.length > 0xff) message = Arrays.copyOf(message, 0xff);
			byte[] payloadBytes = null;
			// An empty-string payload is sent as size 0, and a type of 0xc0 requires payload to be
			// a byte array.
			if (payload != null && !"".equals(payload))
			{
				if (type == 0xc0) payloadBytes = (byte[])payload;
				else payloadBytes = ((String)payload).getBytes(charset);
			}
			byte[] extraPayloadBytes = null;
			if (extra != null) extraPayloadBytes = (byte[])extra;
			int payloadLength = payloadBytes == null ? 0 : payloadBytes.length, extraLength = extraPayloadBytes == null
					? 0
					: extraPayloadBytes.length;
			byte[] payloadLength2 = ByteCodec.encodeVarInt(payloadLength), extraLength2 = ByteCodec.encodeVarInt(extraLength);
			// The fixed part is 2 + 1 + 8 + 1 = 12 bytes; the rest depends on the text, payload
			// and extra sizes.
			data = new byte[2 + 1 + 8 + 1 + message.length + payloadLength2.length + payloadLength + extraLength2.length
					+ extraLength];
			int ofs = 0;
			ofs += ByteCodec.writeShort(sequence, data, ofs);
			ofs += ByteCodec.writeByte(type | charsetFlags(charset), data, ofs);
			ofs += ByteCodec.writeLong(timestamp, data, ofs);
			ofs += ByteCodec.writeByte(message.length, data, ofs);
			ofs += ByteCodec.writeBytes(message, 0, data, ofs, message.length);
			ofs += ByteCodec.writeBytes(payloadLength2, 0, data, ofs, payloadLength2.length);
			if (payloadLength > 0) ofs += ByteCodec.writeBytes(payloadBytes, 0, data, ofs, payloadLength);
			ofs += ByteCodec.writeBytes(extraLength2, 0, data, ofs, extraLength2.length);
			if (extraLength > 0) ofs += ByteCodec.writeBytes(extraPayloadBytes, 0, data, ofs, extraLength);
		}
		catch (Exception e)
		{
			/* Nope */
		}
		return data;
	}

}
