/*
 * Wraps the shared DataAccessor from DataAccessor.getInstance with NotificationItem operations
 * keyed by uid. A second set of emotion-named methods delegates to the same calls.
 */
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
	
	// The draft box and the send queue reach the drafts through the facade's emotion calls:
	// addEmotion saves a draft, removeEmotionEntry deletes it, setEmotionSort moves a type.

	public List queryEmotions(String uid) {
		return loadByUid(uid);
	}

	public List queryEmotionGroups(String uid) {
		return loadByUidAndType(uid);
	}

	/**
	 * The only emotion method that reaches DataAccessor by key rather than through a uid-based
	 * wrapper.
	 */
	public boolean deleteEmotion(String uuid) {
		return mSd.deleteByKey(uuid);
	}

	public boolean hasEmotion(String uid) {
		return existsByUid(uid);
	}

	public boolean insertEmotion(NotificationItem item) {
		return saveItem(item);
	}

	/**
	 * Passes toType as begin and fromType as end of deleteRange, so entries in that range are
	 * deleted; nothing is reordered here.
	 */
	public boolean updateEmotionSort(int toType, int fromType) {
		return deleteRange(toType, fromType);
	}

	public boolean deleteEmotionEntry(NotificationItem item) {
		return deleteItem(item);
	}

	public int countEmotions(String uid) {
		return countByUid(uid);
	}
}
