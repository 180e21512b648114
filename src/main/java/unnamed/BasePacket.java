package unnamed;

/**
 * A record of the packet stream: its type and its body, which encode writes and decode reads
 * back. A type byte may carry the charset of the record's text in its low six bits.
 */
public abstract class BasePacket
{

	private static final String[] CHARSETS = { "UTF-8", "UTF-16BE", "ISO-8859-1", "US-ASCII" };

	public int packetType;

	public abstract void decode(byte[] datum);

	public abstract byte[] encode();

	/** The charset named by the low six bits of a type byte; UTF-8 when unknown. */
	protected static String charsetOf(byte type)
	{
		int index = type & 0x3f;
		return index < CHARSETS.length ? CHARSETS[index] : CHARSETS[0];
	}

	/** The low bits of a type byte that name the charset. */
	protected static int charsetFlags(String charset)
	{
		for (int i = 0; i < CHARSETS.length; i++)
		{
			if (CHARSETS[i].equalsIgnoreCase(charset)) return i;
		}
		return 0;
	}
}
