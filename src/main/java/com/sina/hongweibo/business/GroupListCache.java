/*
 * Reads a user's group categories through a FileCacheDataSource that wraps GroupListDataSource,
 * cached under GROUP_CACHE_PATH followed by the uid. loadGroups asks for the feed variant with
 * last-visited generation. loadGroupsAndSave asks for the plain variant and, when save is set,
 * replaces the stored group list in GroupDataSource with the result's groups.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.datasource.GroupDataSource;
import com.sina.hongweibo.datasource.GroupListDataSource;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.GroupCategories;
import com.sina.hongweibo.model.GroupListXml;

import java.util.ArrayList;

public class GroupListCache {

	public static String GROUP_CACHE_PATH = "/group_cache";

	public GroupCategories loadGroups(AccountInfo user, Context context, boolean fetch)
	{
		return queryGroups(user, true, context, fetch, true);
	}
	
	public GroupCategories queryGroups(AccountInfo user, boolean feed, Context context, boolean fetch, boolean genLastVisited) {
		// No separator is added: uid "123" gives "/group_cache123".
		String tpl_x = GROUP_CACHE_PATH + user.uid;
		GroupListDataSource nds = new GroupListDataSource();
		DataParams params = new DataParams();
		params.put("grouplistcontext", context);
		params.put("grouplistuser", user);
		params.put("grouplistfeed", Boolean.valueOf(feed));
		params.put("grouplistconfig", Boolean.valueOf(genLastVisited));
		FileCacheDataSource cds = new FileCacheDataSource(context, nds, tpl_x, fetch, 2);
		
		return (GroupCategories) cds.load(params);
	}
	
	public GroupCategories loadGroupsAndSave(AccountInfo user, Context context, boolean fromNet, boolean save) {
		GroupCategories result = queryGroups(user, false, context, fromNet, false);
		
		if( save )
		{
			DataParams params = new DataParams();
			params.put("user", user);
			params.put("context", context);
			GroupDataSource gds = new GroupDataSource();
			// The old list is deleted before the update so no stale groups remain. Fresh
			// DataParams then carry only the keys the update needs.
			gds.deleteGroupList(params);
			params = new DataParams();
			params.put("user", user);
			params.put("context", context);
			ArrayList list = result.getGroups();
			params.put("grouplist_value", new GroupListXml(list));
			gds.updateGroupList(params);
		}
		
		return result;
	}
}
