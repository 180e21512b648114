/*
 * Reads one group entry from JSON and converts it with toGroup into a Group. The conversion maps
 * the server's built-in ids to short local ids and works out typeId from the id and the type text.
 */
package com.sina.hongweibo.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupJson extends BaseModel implements Serializable {
	public String groupId;
	public String userId;
	public String title;
	public int count;
	public String type;

	@Override
	public BaseModel parseJson(JSONObject json) {
		return parse(json);
	}

	public GroupJson(JSONObject json) {
		super(json);
	}

	/**
	 * Missing keys give "" for the strings and 0 for count.
	 */
	public GroupJson parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		groupId = json.optString("gid");
		userId = json.optString("uid");
		title = json.optString("title");
		count = json.optInt("count");
		type = json.optString("type");
		return this;
	}
	
	public Group toGroup() {
		Group group = new Group();
		// built-in group ids from the server are mapped to short local ids
		if (groupId.startsWith("1000")) {
			// Checks run in order and use contains. An id such as "10009" starts with "1000" but
			// matches none of them, so group.groupId stays null.
			if (groupId.contains("10001")) {
				group.groupId = "1";
			} else if (groupId.contains("10003")) {
				group.groupId = "2";
			} else if (groupId.contains("10004")) {
				group.groupId = "4";
			} else if (groupId.contains("10006")) {
				group.groupId = "5";
			} else if (groupId.contains("10005")) {
				group.groupId = "6";
			} else if (groupId.contains("10000")) {
				group.groupId = groupId;
			}
		} else {
			group.groupId = groupId;
		}
		group.userId = userId;
		group.title = title;
		group.count = count;
		// This tests the original id. Any id containing "10000" gets typeId 1. Otherwise a type of
		// "3" gives 3, non-numeric type text throws NumberFormatException, and an empty type gives
		// 0.
		if (groupId.contains("10000")) {
			group.typeId = 1;
		} else if(!TextUtils.isEmpty(type)) {
			group.typeId = Integer.valueOf(type);
		} else {
			group.typeId = 0;
		}
		return group;
	}
}
