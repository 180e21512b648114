package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Users found near the user (User2) as JSON: keys users and total_number.
 */
public class FriendResponse extends BaseModel implements Serializable {
	public List users;
	public int count;

	public FriendResponse() {
		users = new ArrayList();
	}

	public FriendResponse(String json) {
		super(json);
	}

	@Override
	public BaseModel parseJson(JSONObject json) {
		users = new ArrayList();
		JSONArray array = json.optJSONArray("users");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject user = array.optJSONObject(i);
				if (user != null) {
					users.add(new User2(user));
				}
			}
		}
		count = json.optInt("total_number");
		return this;
	}
}
