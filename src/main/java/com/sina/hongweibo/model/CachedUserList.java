package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of users (User2) as JSON: keys users and total_number.
 */
public class CachedUserList extends BaseModel implements Serializable {
	public List users;
	public int total;

	public CachedUserList() {
		users = new ArrayList();
	}

	public CachedUserList(String json) {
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
		total = json.optInt("total_number");
		return this;
	}
}
