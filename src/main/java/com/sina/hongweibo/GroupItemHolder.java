package com.sina.hongweibo;

import com.sina.hongweibo.group.GroupCommand;
import com.sina.hongweibo.model.Group;

/**
 * One row of the group editor: the group it shows (null for a new one) and the command its edits
 * make (null while unchanged).
 */
class GroupItemHolder {
	final EditGroupActivity activity;
	final Group member;
	GroupCommand data;
	final int index;

	GroupItemHolder(EditGroupActivity activity, Group member, GroupCommand data, int index) {
		this.activity = activity;
		this.member = member;
		this.data = data;
		this.index = index;
	}
}
