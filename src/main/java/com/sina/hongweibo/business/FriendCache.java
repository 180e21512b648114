package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.model.NotificationItem;
import com.sina.hongweibo.util.DataAccessor;

import java.util.List;

public class FriendCache {

	private DataAccessor mSd = null;

	public FriendCache(Context ctx) {
		this.mSd = DataAccessor.getInstance(ctx);
	}

	public boolean deleteItem(NotificationItem item) {
		return mSd.deleteItem(item);
	}

	public boolean saveItem(NotificationItem item) {
		return mSd.saveItem(item);
	}

	public boolean deleteRange(int begin, int end) {
		return mSd.deleteRange(begin, end);
	}
	
	public boolean deleteByUid(String uid) {
		return mSd.deleteByUid(uid);
	}
	
	public boolean existsByUid(String uid) {
		return mSd.existsByUid(uid);
	}

	public List loadByUid(String uid) {
		return mSd.loadByUid(uid);
	}
	
	public List loadByUidAndType(String uid) {
		return mSd.loadByUidAndType(uid);
	}
	
	public int countByUid(String uid) {
		return mSd.countByUid(uid);
	}
	
}
