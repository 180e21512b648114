/*
 * Parses one repost from JSON: its id, its text, a creation time in the English pattern below, and
 * an optional nested User2 built from the "user" object.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import com.sina.hongweibo.exception.NetworkException2;

public class Repost extends BaseModel implements Serializable {
	/**
	 * SimpleDateFormat keeps internal state while parsing, so this shared static instance is only
	 * used inside synchronized (dateFormat). Locale.US makes English day and month names parse on
	 * any device locale.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"EEE MMM d HH:mm:ss Z yyyy", Locale.US);
	public String id;
	public Date createdAt;
	public User2 user;
	public String text;

	public Repost() {

	}

	public Repost(JSONObject json) {
		super(json);
	}

	@Override
	public BaseModel parseJson(JSONObject json) {
		id = json.optString("id");
		// A missing created_at gives "", which fails to parse. A repost without a valid date
		// therefore throws NetworkException2.
		String createdAtStr = json.optString("created_at");
		try {
			synchronized (dateFormat) {
				createdAt = dateFormat.parse(createdAtStr);
			}
		} catch (ParseException e) {
			throw new NetworkException2(rawText, e);
		}
		text = json.optString("text");
		JSONObject userJson = json.optJSONObject("user");
		// Without a "user" object, user stays null.
		if (userJson != null) {
			user = new User2(userJson);
		}
		return this;
	}

}
