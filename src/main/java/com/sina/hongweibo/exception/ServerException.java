package com.sina.hongweibo.exception;

import android.text.TextUtils;

import com.sina.hongweibo.model.ApiErrorResult;
import com.sina.hongweibo.model.PageInfo;

/**
 * The server answered with an error result (errno, errmsg, errurl, annotations).
 */
public class ServerException extends RuntimeException {
	private ApiErrorResult errorResult;

	public ServerException(String message) {
		super(message);
	}

	public ServerException(ApiErrorResult errorResult) {
		super(errorResult == null ? null : errorResult.errMsg);
		this.errorResult = errorResult;
	}

	public ApiErrorResult getErrorResult() {
		return errorResult;
	}

	public boolean hasPageInfo() {
		return errorResult != null && errorResult.hasAnnotations();
	}

	public PageInfo getPageInfo() {
		return errorResult == null ? null : errorResult.annotations;
	}

	/**
	 * True when the server asks for an access code first (errno -1006 with annotations).
	 */
	public boolean requiresAccessCode() {
		return errorResult != null && errorResult.annotations != null && errorResult.annotations.enabled;
	}

	public boolean hasServerMessage() {
		return errorResult != null && !TextUtils.isEmpty(errorResult.errMsg);
	}

	public String getServerMessage() {
		return errorResult == null ? null : errorResult.errMsg;
	}
}
