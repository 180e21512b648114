/*
 * Output stream wrapper that flushes after every write and counts the bytes passed through,
 * reporting progress against a known total to a TransferCallback.
 */
package com.sina.hongweibo.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {

	private final TransferCallback listener;
	private long bytesWritten;
	private long totalLength;

	public ProgressOutputStream(OutputStream out, TransferCallback listener, long totalLength) {
		super(out);
		this.listener = listener;
		this.bytesWritten = 0;
		this.totalLength = totalLength;
	}
	
	public void write(byte[] buffer, int offset, int count) throws IOException {
		out.write(buffer, offset, count);
		out.flush();
		// get progress
		if (count > 0) {
			bytesWritten += count;
			// Long arithmetic truncates before the float conversion, so progress is a whole
			// percentage: 150 of 400 bytes gives 15000 / 400 = 37.0.
			float progress = bytesWritten * 100 / totalLength;
			listener.onProgress(progress);
		}
	}
	
	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		out.flush();
		bytesWritten += 1;
	}
}
