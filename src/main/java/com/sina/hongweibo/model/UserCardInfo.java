package com.sina.hongweibo.model;

import org.json.JSONObject;

/**
 * A card showing one user, read from the card's "user" object.
 */
public class UserCardInfo extends Card {
	private User2 user;

	public UserCardInfo() {
	}

	public UserCardInfo(JSONObject json) {
		super(json);
	}

	@Override
	public BaseModel parseJson(JSONObject json) {
		return parseCard(json);
	}

	@Override
	public Card parseCard(JSONObject json) {
		Card ret = null;
		if (json != null) {
			JSONObject userJson = json.optJSONObject("user");
			if (userJson != null) {
				user = new User2(userJson);
			}
			ret = super.parseCard(json);
		}
		return ret;
	}

	public User2 getUser() {
		return user;
	}
}
