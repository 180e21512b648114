/*
 * Decodes a byte stream in a given charset. Block reads pass straight through, while readLine
 * builds lines one character at a time. changeCharset rewraps the same stream, so later reads
 * decode with the new charset.
 */
package welvovo.it.sauronsoftware.ftp4j;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A reader of NVT ASCII encoded files.
 */
class NVTASCIIReader extends Reader {

    private static final String SYSTEM_LINE_SEPARATOR = System
	    .getProperty("line.separator");

    private InputStream stream;

    private Reader reader;

    public NVTASCIIReader(InputStream stream, String charset)
	    throws IOException {
	this.stream = stream;
	reader = new InputStreamReader(stream, charset);
    }

    @Override
    public void close() throws IOException {
	synchronized (this) {
	    reader.close();
	}
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
	synchronized (this) {
		    return reader.read(cbuf, off, len);
	}
    }

    public void changeCharset(String charset) throws IOException {
	synchronized (this) {
	    reader = new InputStreamReader(stream, charset);
	}
    }

    /**
     * Stops at '\n', which is not kept, drops every CR and NUL, and turns a CR followed by NUL
     * into the system line separator, so "a\r\0b\r\n" gives "a", the separator, then "b". At end
     * of stream it returns the partial line, or null if nothing was read.
     */
    public String readLine() throws IOException {
	StringBuffer buffer = new StringBuffer();
	int previous = -1;
	int current = -1;
	while (true) {
	    int c = reader.read();
	    if (c == -1) {
		// End of stream: null only when nothing was read
		if (buffer.length() == 0) {
		    return null;
		} else {
		    return buffer.toString();
		}
	    }
	    previous = current;
	    current = c;
	    if (current == '\n') {
		break;
	    } else if (previous == '\r') {
		if (current == 0) {
		    buffer.append(SYSTEM_LINE_SEPARATOR);
		    continue;
		}
	    }
	    if ((current != 0) && (current != '\r')) {
		buffer.append((char) current);
	    }
	}
	return buffer.toString();
    }

}
