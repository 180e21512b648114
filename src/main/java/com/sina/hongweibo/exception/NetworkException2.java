package com.sina.hongweibo.exception;

/**
 * A response that could not be parsed; the message is the raw text when known.
 */
public class NetworkException2 extends RuntimeException {
	public NetworkException2(String message) {
		super(message);
	}

	public NetworkException2(Throwable cause) {
		super(cause);
	}

	public NetworkException2(String message, Throwable cause) {
		super(message, cause);
	}
}
