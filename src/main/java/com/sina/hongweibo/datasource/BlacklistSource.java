/*
 * Wraps the blacklist network calls. Each method gets a ContactsSession for the Context under
 * "blacklistcontext" and passes it the account under "blacklistuser", along with either a target
 * uid or page numbers from the same DataParams. load only forwards to getBlacklist, so the generic
 * DataSource path can only fetch a page; the block calls must be invoked directly.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.BlacklistPage;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;

public class BlacklistSource implements DataSource {

	@Override
	public Object load(DataParams params) {
		return getBlacklist(params);
	}
	
	/**
	 * 获取用户是否已经在黑名单标志
	 */
	public boolean isBlacklisted(DataParams params) {
		ContactsSession engine = NetEngineFactory.getInstance((Context) params.get("blacklistcontext"));
		return engine.unblockUser((AccountInfo) params.get("blacklistuser"), (String) params.get("blacklistuid")).isSuccess();
	}
	
	/**
	 * 添加用户到黑名单
	 */
	public boolean addToBlacklist(DataParams params) {
		ContactsSession engine = NetEngineFactory.getInstance((Context) params.get("blacklistcontext"));
		// Only the success flag of the block response is returned; everything else in the response
		// is dropped.
		return engine.blockUser((AccountInfo) params.get("blacklistuser"), (String) params.get("blacklistuid")).isSuccess();
	}
	
	/**
	 * 获取黑名单用户
	 */
	public BlacklistPage getBlacklist(DataParams params) {
		ContactsSession engine = NetEngineFactory.getInstance((Context) params.get("blacklistcontext"));
		BlacklistPage userPage = engine.fetchBlacklistPage((AccountInfo) params.get("blacklistuser"), (Integer) params.get("blacklistpage"),
				(Integer) params.get("blacklistpagesize"));
		
		return userPage;
	}

}
