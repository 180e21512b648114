/*
 * Packet of type 0x6 carrying two strings in the platform default charset, each as a length byte
 * plus its bytes, value first and then name; encoding also appends one byte from a counter shared
 * by all instances.
 */
package unnamed;

import java.util.Arrays;

public class NameValueRecord extends BasePacket
{

	static int counter = 0;
	String name, value;

	public NameValueRecord(final String name, final String value)
	{
		super();
		this.packetType = 0x6;
		this.name = name == null ? "" : name;
		this.value = value == null ? "" : value;
	}

	@Override
	public void decode(byte[] d)
	{
		int ofs = 0;
		int length = d[ofs++] & 0xff;
		value = new String(d, ofs, length);
		ofs += length;
		length = d[ofs++] & 0xff;
		name = new String(d, ofs, length);
	}

	@Override
	public byte[] encode()
	{
		byte[] message = value.getBytes();
		byte[] reason = name.getBytes();
		if (message.length > 0xff) message = Arrays.copyOf(message, 0xff);
		if (reason.length > 0xff) reason = Arrays.copyOf(reason, 0xff);
		// Two length bytes plus the trailing counter byte: value "ab" and name "x" give 1+2+1+1+1
		// = 6 bytes.
		byte[] data = new byte[2 + message.length + reason.length + 1];
		int ofs = 0;
		ofs += ByteCodec.writeByte(message.length, data, ofs);
		System.arraycopy(message, 0, data, ofs, message.length);
		ofs += message.length;
		ofs += ByteCodec.writeByte(reason.length, data, ofs);
		System.arraycopy(reason, 0, data, ofs, reason.length);
		ofs += reason.length;
		ofs += ByteCodec.writeByte(counter, data, ofs);
		// Across encode calls of any instance the counter byte goes 0, 1, 0, 1; decode never reads
		// it.
		counter = counter > 0 ? 0 : counter + 1;
		return data;
	}
}
