/*
 * Deletes a group by id with one {"act":"del","gid":groupId} entry. On response it replaces the
 * stored group list and reloads the members. It then removes the deleted id from each member's gid
 * list and writes back only the users it changed.
 */
package com.sina.hongweibo.group;

import android.content.Context;

import com.sina.hongweibo.model.GroupListXml;
import com.sina.hongweibo.model.UserEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除分组的命令。
 * 
 *
 */
public class DeleteGroupCommand extends GroupCommand {

	public DeleteGroupCommand(Context c, String gId) {
		super(c);
		groupId = gId;
	}

	@Override
	protected JSONArray buildParams() {
		return new JSONArray().put(toJson());
	}

	public JSONObject toJson() {
		try {
			return new JSONObject().put("act", "del").put("gid", groupId);
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public boolean handleResponse(GroupListXml response) {
		updateGroupList(context, response);
		List<UserEntry> list = loadGroupList(context);
		// The UserEntry objects are edited in place by filterList before being written back.
		List<UserEntry> filterList = filterList(list);
		if (filterList != null && !filterList.isEmpty()) {
			updateGroups(context, filterList);
		}
		// True is returned whatever the store calls report.
		return true;
	}

	@Override
	public List filterList(List list) {
		List<UserEntry> filterList = new ArrayList<UserEntry>();
		for (UserEntry user : (List<UserEntry>) list) {
			String gids = user.gid;
			StringBuilder kept = new StringBuilder();
			boolean found = false;
			for (String id : gids.split(",")) {
				if (id.equals(groupId)) {
					found = true;
				} else {
					if (kept.length() > 0) {
						kept.append(",");
					}
					kept.append(id);
				}
			}
			if (found) {
				gids = kept.length() > 0 ? kept.toString() : "-1";
				user.gid = gids;
				filterList.add(user);
			}
		}
		return filterList;
	}
}
