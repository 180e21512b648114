/*
 * Sends several group commands as one request. buildParams concatenates every sub-command's
 * entries, in the order the commands were added. After the response, the stored group list is
 * replaced and member entries are reloaded. Each sub-command's filterList then picks users whose
 * data must be rewritten, and the union of those users is written back in one updateGroups pass.
 */
package com.sina.hongweibo.group;

import android.content.Context;

import com.sina.hongweibo.model.GroupListXml;
import com.sina.hongweibo.model.UserEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 复合命令。如果需要同时执行多条命令，可以使用此命令来将多条请求合并成一次请求，然后将多条命令的结果进行过滤。
 * 
 * 通过addSubCommand方法来添加多条命令。
 * 
 *
 */
public class CompositeGroupCommand extends GroupCommand {

	private List commands = new ArrayList();
	
	public CompositeGroupCommand(Context c) {
		super(c);
	}

	@Override
	protected JSONArray buildParams() {
		JSONArray params = new JSONArray();
		try {
			// Sub-commands are asked for their params only here, so adding one after the request
			// is built has no effect on that request.
			for (GroupCommand cmd : (List<GroupCommand>) commands) {
				JSONArray array = cmd.buildParams();
				for (int i = 0; i < array.length(); i++) {
					params.put(array.get(i));
				}
			}
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
		return params;
	}
	
	@Override
	protected boolean handleResponse(GroupListXml response) {
		updateGroupList(context, response);
		List<UserEntry> list = loadGroupList(context);
		List<UserEntry> filterList = new ArrayList<UserEntry>();
		for (GroupCommand cmd : (List<GroupCommand>) commands) {
			List<UserEntry> subList = cmd.filterList(list);
			// Commands that keep the base filterList return null and are skipped. Of the shown
			// commands, only DeleteGroupCommand supplies users.
			if (subList != null) {
				for (UserEntry u : subList) {
					// This duplicate check relies on UserEntry's equals, so a user picked by two
					// sub-commands is written once.
					if (!filterList.contains(u)) {
						filterList.add(u);
					}
				}
			}
		}
		if (!filterList.isEmpty()) {
			updateGroups(context, filterList);
		}
		return false;
	}
	
	@Override
	public GroupCommand addSubCommand(GroupCommand grpCmd) {
		commands.add(grpCmd);
		return this;
	}
}
