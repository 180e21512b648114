/*
 * Process-wide static settings; defaultConfig is created at class load and given its token and uid
 * in the static block.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.model.AccountInfo;

public class AppConfig {
	public static String currentToken;
	public static int pageSizes[];
	public static AccountInfo currentConfig;
	public static AccountInfo defaultConfig = new AccountInfo();

	static {
		defaultConfig.token = "YOUR_ACCESS_TOKEN";
		defaultConfig.uid = "YOUR_USER_ID";
	}
}
