package com.sina.hongweibo.exception;

/**
 * Data needed for a request is not available (for example the location).
 */
public class DataException extends RuntimeException {
	public DataException(String message) {
		super(message);
	}
}
