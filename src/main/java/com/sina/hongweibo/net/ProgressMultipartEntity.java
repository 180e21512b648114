/*
 * Multipart request body that reports upload progress: writeTo wraps the target stream in a
 * ProgressOutputStream sized to this entity's content length, so the callback receives percentages
 * as parts are written.
 */
package com.sina.hongweibo.net;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {
	private final TransferCallback listener;

	public ProgressMultipartEntity(TransferCallback listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new ProgressOutputStream(outstream, listener, getContentLength()));
	}

}
