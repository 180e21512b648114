package com.sina.hongweibo.im;

import com.sina.hongweibo.model.PageInfo;

/**
 * A result that may carry a verification session the user has to answer before sending again.
 */
public class SessionResult {
	public PageInfo session;
}
