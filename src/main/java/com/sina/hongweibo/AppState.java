package com.sina.hongweibo;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.Constants;

/**
 * The signed-in account and its token, the unread counts per list (pageSizes) and the account
 * shown when no other is given. The fields are AppConfig's, so both names read the same state.
 */
public class AppState extends AppConfig {
	public static AccountInfo account;

	/** The official account that system messages open. */
	public static class Defaults {
		public static final String cacheSuffix = Constants.appKey;
		public static final String fileName = "hongweibo";
		public static final int highlightColor = 0xff3366cc;
	}
}
