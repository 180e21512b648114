/*
 * Loads and stores a user's followed users and groups, either from the network through
 * UserSettingsDataSource or from local data sources. getFollowsAndGroups picks the source: when
 * the data is not first-loaded it fetches from the net, optionally carries nick2 values over from
 * the cached lists, and saves the result. Otherwise it builds GroupUserData from the cached
 * groups, follow list and extra users. The remaining methods pack DataParams for a single data
 * source call.
 */
package com.sina.hongweibo.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.GroupDataSource;
import com.sina.hongweibo.datasource.UserInfoUpdateDataSource;
import com.sina.hongweibo.datasource.UserSettingsDataSource;
import com.sina.hongweibo.group.GroupCommand;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.GroupListXml;
import com.sina.hongweibo.model.GroupUserData;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserEntryList;
import com.sina.hongweibo.model.UserListResult;
import com.sina.hongweibo.util.AppUtils;

import java.util.List;

public class FollowGroupRepository {
	public boolean saveFollowsAndGroups(AccountInfo user, Context ctx,
			GroupUserData value) {
		DataParams params = new DataParams();
		params.put("user", user);
		params.put("context", ctx);
		params.put("value", value);

		UserSettingsDataSource usds = new UserSettingsDataSource();
		return usds.saveUserSettings(params);
	}

	/**
	 * isFirstLoaded true means cache only with no network access; isRetry matters only on the
	 * network path.
	 */
	public GroupUserData getFollowsAndGroups(AccountInfo user, Context ctx,
			boolean isFirstLoaded, boolean isRetry) {
		
		GroupUserData gud = null;
		
		if( !isFirstLoaded )
		{
			gud = fetchFollowsAndGroupsFromNet(user, ctx);
			
			if( isRetry )
			{
				// add those which don't has nick
				List cachedfollows = loadFollowList(user, ctx);
				// Runs before the save below, so the stored data keeps nick2 values that the fresh
				// fetch lacks.
				mergeNicknames(cachedfollows, gud.userList.users);
				List extras = AppUtils.loadExtraUsers(user, ctx);
				mergeNicknames(extras, gud.extra.users);
			}
			
			saveFollowsAndGroups(user, ctx, gud);
		}
		else
		{
			gud = loadFollowsAndGroupsFromCache(user, ctx);
		}

		return gud;
	}
	
	/**
	 * For each source entry with a non-empty nick2, copies it onto the first dest entry with the
	 * same uid. Dest entries without a match keep their own nick2.
	 */
	private void mergeNicknames(final List source, final List dest)
	{
		for(final Object o : source )
		{
			UserEntry u = (UserEntry)o;
			if( !TextUtils.isEmpty(u.nick2) )
			{
				for( final Object o2 : dest )
				{
					UserEntry u2 = (UserEntry)o2;
					if( u2.uid.equals(u.uid) )
					{
						u2.nick2 = u.nick2;
						break;
					}
				}
			}
		}
	}

	private GroupUserData fetchFollowsAndGroupsFromNet(AccountInfo user,
			Context ctx) {
		DataParams params = new DataParams();
		params.put("user", user);

		UserSettingsDataSource nds = new UserSettingsDataSource();
		GroupUserData value = nds.loadUserSettings(params);
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// A per-uid preference flag set after a network fetch; it is only written when not already
		// true.
		String key = "GET_FOLLOWS_AND_GROUPS_FROM_NET_" + user.uid;
		if( !sp.getBoolean(key, false) )
			sp.edit().putBoolean(key, true).commit();

		return value;
	}

	private GroupUserData loadFollowsAndGroupsFromCache(AccountInfo user,
			Context ctx) {
		GroupListXml gl = new GroupListXml(loadGroups(user, ctx));
		UserEntryList ul = new UserEntryList(loadFollowList(user, ctx));
		UserListResult ur = new UserListResult(AppUtils.loadExtraUsers(user, ctx));
				
		GroupUserData value = new GroupUserData(gl, ul, ur);

		return value;
	}

	public List loadFollowList(AccountInfo user, Context ctx) {
		DataParams params = new DataParams();
		params.put("user", user);
		params.put("context", ctx);
		UserInfoUpdateDataSource uds = new UserInfoUpdateDataSource();
		return uds.loadUpdates(params).users;
	}

	public List loadGroups(AccountInfo user, Context ctx) {
		DataParams params = new DataParams();
		params.put("user", user);
		params.put("context", ctx);
		GroupDataSource gds = new GroupDataSource();
		return gds.loadGroupList(params).groups;
	}

	public GroupListXml runGroupCommand(GroupCommand cmd) {
		return cmd.executeCommand();
	}

	/**
	 * Reuses one DataParams and makes one data source call per entry, overwriting "update_list"
	 * each time. Returns true whenever the list is non-null, even when it is empty, regardless of
	 * the call outcomes.
	 */
	public boolean updateUsers(AccountInfo user, Context ctx, List updateList) {
		DataParams params = new DataParams();
		boolean dRet = false;
		if (updateList != null) {
			for (Object u : updateList) {
				params.put("user", user);
				params.put("context", ctx);
				params.put("update_list", (UserEntry) u);
				UserInfoUpdateDataSource uds = new UserInfoUpdateDataSource();
				uds.updateList(params);
			}
			dRet = true;
		}
		return dRet;
	}

}
