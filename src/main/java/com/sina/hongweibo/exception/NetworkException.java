package com.sina.hongweibo.exception;

/**
 * The request could not be made or its answer could not be read.
 */
public class NetworkException extends RuntimeException {
	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(Throwable cause) {
		super(cause);
	}

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
