package com.sina.hongweibo.business;

import android.content.Context;
import android.text.TextUtils;

import com.sina.hongweibo.datasource.BlacklistSource;
import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FanDataSource;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ContactMatch;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.UserProfile;

/**
 * Follows, unfollows, fans and the blacklist of an account, through FanDataSource and
 * BlacklistSource. Each returns whether the server accepted it; the page info answers a
 * verification the server asked for.
 */
public class FanManager {

	/** Follows every user in one request (uids joined with commas); false when none has a uid. */
	public boolean addFanUsers(Context context, AccountInfo account, UserInfo[] users, PageInfo info, String from) {
		StringBuilder uids = new StringBuilder();
		for (UserInfo user : users) {
			append(uids, user == null ? null : user.uid);
		}
		return addFans(context, account, uids, info, from);
	}

	public boolean addFanUserList(Context context, AccountInfo account, ContactMatch[] list, PageInfo info, String from) {
		StringBuilder uids = new StringBuilder();
		for (ContactMatch match : list) {
			append(uids, match == null || match.user == null ? null : match.user.getUserId());
		}
		return addFans(context, account, uids, info, from);
	}

	public boolean requestFollow(Context context, AccountInfo account, String uid, String focus, PageInfo info,
			String from, String mark) {
		DataParams params = fanParams(context, account, uid);
		params.put("focus", focus);
		params.put("fanaccesscode", info);
		params.put("attentfrom", from);
		params.put("mark", mark);
		return new FanDataSource().focusFan(params);
	}

	public boolean addFanUser(Context context, AccountInfo account, UserInfo user, PageInfo info, String from,
			String mark) {
		return requestFollow(context, account, user.uid, "", info, from, mark);
	}

	public boolean addFanUserByInfo(Context context, AccountInfo account, UserProfile profile, PageInfo info) {
		return requestFollow(context, account, profile.uid, "", info, "", "");
	}

	public boolean addFanUserWithMark(Context context, AccountInfo account, ContactMatch match, PageInfo info,
			String mark) {
		return requestFollow(context, account, match.user.getUserId(), "", info, "", mark);
	}

	public boolean addToBlacklist(Context context, AccountInfo account, String uid) {
		return new BlacklistSource().addToBlacklist(blacklistParams(context, account, uid));
	}

	public boolean removeFromBlacklist(Context context, AccountInfo account, String uid) {
		return new BlacklistSource().isBlacklisted(blacklistParams(context, account, uid));
	}

	public boolean unfollow(Context context, AccountInfo account, String uid) {
		return new FanDataSource().removeFan(fanParams(context, account, uid));
	}

	/** Removes the user from the account's fans. */
	public boolean updateLocalFan(Context context, AccountInfo account, String uid) {
		return new FanDataSource().blockFan(fanParams(context, account, uid));
	}

	private boolean addFans(Context context, AccountInfo account, StringBuilder uids, PageInfo info, String from) {
		if (uids.length() == 0) {
			return false;
		}
		DataParams params = fanParams(context, account, null);
		params.put("fanuids", uids.toString());
		params.put("fanaccesscode", info);
		params.put("attentfrom", from);
		return new FanDataSource().addFans(params);
	}

	private static DataParams fanParams(Context context, AccountInfo account, String uid) {
		DataParams params = new DataParams();
		params.put("fancontext", context);
		params.put("fanuser", account);
		params.put("fanuid", uid);
		return params;
	}

	private static DataParams blacklistParams(Context context, AccountInfo account, String uid) {
		DataParams params = new DataParams();
		params.put("blacklistcontext", context);
		params.put("blacklistuser", account);
		params.put("blacklistuid", uid);
		return params;
	}

	private static void append(StringBuilder uids, String uid) {
		if (!TextUtils.isEmpty(uid)) {
			if (uids.length() > 0) {
				uids.append(',');
			}
			uids.append(uid);
		}
	}
}
