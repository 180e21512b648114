/*
 * Renames a group with one {"act":"edit","name","gid"} entry. handleResponse only replaces the
 * stored group list and returns that store's result. There is no filterList override, so inside a
 * composite it adds no users.
 */
package com.sina.hongweibo.group;

import android.content.Context;

import com.sina.hongweibo.model.GroupListXml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑分组名称。
 * 
 *
 */
public class EditGroupCommand extends GroupCommand {

	public EditGroupCommand(Context c, String gid, String gname) {
		super(c);
		groupId = gid;
		groupName = gname;
	}

	@Override
	protected JSONArray buildParams() {
		return new JSONArray().put(toJson());
	}

	public JSONObject toJson() {
		try {
			return new JSONObject().put("act", "edit").put("name", groupName).put("gid", groupId);
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	protected boolean handleResponse(GroupListXml response) {
		return updateGroupList(context, response);
	}
}
