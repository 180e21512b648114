/*
 * Creates a group. The request is a one-element array holding {"act":"add","name":groupName}.
 * Afterwards handleResponse only replaces the stored group list with the server's and returns that
 * store's result.
 */
package com.sina.hongweibo.group;

import android.content.Context;

import com.sina.hongweibo.model.GroupListXml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建分组命令。
 * 
 *
 */
public class AddGroupCommand extends GroupCommand {

	public AddGroupCommand(Context c, String gname) {
		super(c);
		groupName = gname;
	}

	@Override
	protected JSONArray buildParams() {
		return new JSONArray().put(toJson());
	}

	public JSONObject toJson() {
		try {
			return new JSONObject().put("act", "add").put("name", groupName);
		} catch (JSONException e) {
			// sneakyThrow rethrows the JSONException unchecked, so the call never returns.
			throw sneakyThrow(e);
		}
	}

	@Override
	protected boolean handleResponse(GroupListXml response) {
		return updateGroupList(context, response);
	}
}
