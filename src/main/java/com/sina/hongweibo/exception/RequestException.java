package com.sina.hongweibo.exception;

/**
 * A request that the server refused or that could not be built.
 */
public class RequestException extends RuntimeException {
	public RequestException(String message) {
		super(message);
	}

	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
