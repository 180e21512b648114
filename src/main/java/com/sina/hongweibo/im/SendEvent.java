package com.sina.hongweibo.im;

import com.sina.hongweibo.model.MessageItem;

/**
 * The outcome of sending one message: status 0 sent, 1 uploading (bytesSent of totalBytes),
 * 4 failed.
 */
public class SendEvent extends SessionResult {
	public int status;
	public String clientId;
	public int errorCode;
	public String errorMessage;
	public String serverMessage;
	public Throwable cause;
	public MessageItem message;
	public long bytesSent;
	public long totalBytes;
}
