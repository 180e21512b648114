// Stand-in for the account store's second DES cipher: the same scheme under its own key.
package com.sina.weibo.security;

public class DesEncrypt2 extends DesEncrypt {
	public DesEncrypt2() {
		super("Pq7xW2nd");
	}
}
