package com.sina.hongweibo.exception;

/**
 * An answer of the API that is not a usable result.
 */
public class ApiException extends RuntimeException {
	public ApiException(String message) {
		super(message);
	}

	public ApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
