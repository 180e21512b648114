/*
 * Pairs an unread count, kept as text and empty when absent, with a user. The user key is read as
 * a string, so an object value arrives as its JSON text. That text is parsed into a User2 and
 * wrapped in a UserEntry.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONObject;

public class UnreadUserInfo extends BaseModel implements Serializable{
	public String unreadCount;
	public UserEntry user;
	public UnreadUserInfo() {
	}
	
	public UnreadUserInfo(JSONObject jsonObject) {
		super(jsonObject);
	}
	
	@Override
	public BaseModel initFromJsonObject(JSONObject jobject) {
		this.unreadCount = jobject.optString("unread_count");
		String userJson = jobject.optString("user");
		User2 user = new User2(userJson);
		this.user = new UserEntry(user);
		return this;
	}
}
