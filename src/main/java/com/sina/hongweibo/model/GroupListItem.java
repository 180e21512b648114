/*
 * Reads one list entry from JSON and converts it into a Group through toGroup. The entry carries
 * an id string, a name, a count, a type and the owning user's id.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupListItem extends BaseModel implements Serializable {
	public String idStr;
	public String userId;
	public String name;
	public int count;
	public String type;

	@Override
	public BaseModel parseJson(JSONObject json) {
		return parse(json);
	}

	public GroupListItem(JSONObject json) {
		super(json);
	}

	public GroupListItem parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		idStr = json.optString("idstr");
		name = json.optString("name");
		count = json.optInt("count");
		type = json.optString("type");
		JSONObject userJson = json.optJSONObject("user");
		// Without a "user" object, userId stays null and the converted Group gets a null userId.
		if (userJson != null) {
			userId = userJson.optString("id");
		}
		return this;
	}
	
	public Group toGroup() {
		Group group = new Group();
		group.groupId = idStr;
		group.userId = userId;
		group.title = name;
		group.count = count;
		// typeId is set to 0 whatever type was parsed.
		group.typeId = 0;
		return group;
	}
}
