package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Example: each record type encoded to bytes and decoded back.
 */
public class RecordExample
{

	@Test
	public void sequencedRecord()
	{
		SequencedRecord out = new SequencedRecord();
		out.sequence = 513;
		out.resetFlags();
		out.timestamp = 1300000000123L;
		out.text = "hello";
		out.payload = "a payload longer than one hundred and twenty-seven bytes, so that its length takes two bytes"
				+ " of the variable-length count ...............";
		out.extra = new byte[] { 1, 2, 3 };
		SequencedRecord in = new SequencedRecord();
		in.decode(out.encode());
		assertEquals(513, in.sequence);
		assertEquals(0x80, in.type);
		assertEquals(1300000000123L, in.timestamp);
		assertEquals("hello", in.text);
		assertEquals(out.payload, in.payload);
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[])in.extra);
	}

	@Test
	public void flaggedTextRecord()
	{
		FlaggedTextRecord out = new FlaggedTextRecord();
		out.flagged = true;
		out.hasText = true;
		out.charset = "UTF-16BE";
		out.text = "text";
		FlaggedTextRecord in = new FlaggedTextRecord();
		in.decode(out.encode());
		assertTrue(in.flagged);
		assertEquals("UTF-16BE", in.charset);
		assertEquals("text", in.text);
	}

	@Test
	public void timedRecord()
	{
		TimedRecord out = new TimedRecord();
		out.timestamp = 42L;
		out.flags = 3;
		out.value = 0x123456;
		TimedRecord in = new TimedRecord();
		in.decode(out.encode());
		assertEquals(42L, in.timestamp);
		assertEquals(3, in.flags);
		assertEquals(0x123456, in.value);
	}

	@Test
	public void nameValueRecord()
	{
		NameValueRecord in = new NameValueRecord(null, null);
		in.decode(new NameValueRecord("name", "value").encode());
		assertEquals("name", in.name);
		assertEquals("value", in.value);
	}

	@Test
	public void lengthPrefixedRecords()
	{
		LengthPrefixedBytes bytes = new LengthPrefixedBytes();
		bytes.data = new byte[] { 9, 8, 7 };
		LengthPrefixedBytes bytesIn = new LengthPrefixedBytes();
		bytesIn.decode(bytes.encode());
		assertArrayEquals(bytes.data, bytesIn.data);

		LengthPrefixedBlob blob = new LengthPrefixedBlob();
		blob.data = new byte[200];
		blob.data[199] = 5;
		LengthPrefixedBlob blobIn = new LengthPrefixedBlob();
		blobIn.decode(blob.encode());
		assertArrayEquals(blob.data, blobIn.data);

		EmptyRecord empty = new EmptyRecord();
		empty.decode(empty.encode());
		assertEquals(0x00, empty.packetType);
	}
}
