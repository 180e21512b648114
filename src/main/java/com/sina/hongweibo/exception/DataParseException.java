package com.sina.hongweibo.exception;

/**
 * A response whose data could not be parsed.
 */
public class DataParseException extends RuntimeException {
	public DataParseException(Throwable cause) {
		super(cause);
	}

	public DataParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
