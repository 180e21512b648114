/*
 * Caches comment and @-mention lists in per-account files. Each load wraps a remote source,
 * UidTimelineSource or CommentMessageDataSource, in a FileCacheDataSource. The file name comes
 * from AppState.currentConfig.uid plus the filter type, or the box and role, not from the user
 * argument. deleteComment asks the remote source first, then removes the comment from the matching
 * cached list and writes the list back.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.datasource.CommentMessageDataSource;
import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.datasource.UidTimelineSource;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.CommentItem2;
import com.sina.hongweibo.model.CommentList;

import java.util.Iterator;

public class MessageCache {

	public CommentList loadAtMeList(Context context, AccountInfo user,
			String uid, int page, int pageSize, int filterType,
			boolean isCacheFirst) {
		DataParams params = new DataParams();
		params.put("context", context);
		params.put("user", user);
		params.put("uid", uid);
		params.put("page", page);
		params.put("pagesize", pageSize);
		params.put("filterType", filterType);

		// With a uid of "42" and a filterType of 0 this is "/at_me_comment_cache_42_0".
		String fileName = atMeCacheName(filterType);
		// Only the first page uses the cache as its tail, so page 2 passes false.
		boolean useCacheAsTail = page == 1;
		FileCacheDataSource fileCacheSource = new FileCacheDataSource(context,
				new UidTimelineSource(), fileName, isCacheFirst, 2,
				useCacheAsTail);
		return (CommentList) fileCacheSource.load(params);
	}

	public boolean hasAtMeCache(Context context, int filterType) {
		String fileName = atMeCacheName(filterType);
		// No inner source is given, so the object is used only to check whether the file exists.
		return new FileCacheDataSource(context, null, fileName, true, 2)
				.isCached();
	}

	public CommentList loadCommentMessages(Context context, AccountInfo user,
			int boxType, int page, int pageSize, int role, boolean isCacheFirst) {
		DataParams params = new DataParams();
		params.put("commentmessagecontext", context);
		params.put("commentmessageuser", user);
		params.put("commentmessageboxtype", boxType);
		params.put("commentmessagepage", page);
		params.put("commentmessagepagesize", pageSize);
		params.put("commentmessagerole", role);

		String fileName = commentCacheName(boxType, role);
		boolean useCacheAsTail = page == 1;
		FileCacheDataSource fileCacheSource = new FileCacheDataSource(context,
				new CommentMessageDataSource(), fileName, isCacheFirst, 2,
				useCacheAsTail);
		return (CommentList) fileCacheSource.load(params);
	}

	public boolean deleteComment(Context context, AccountInfo user,
			String rootuserid, String rootcommentid, String ownerid,
			String cmtid, int role, int boxType) {
		DataParams params = new DataParams();
		params.put("commentmessagecontext", context);
		params.put("commentmessageuser", user);
		params.put("uid_mblog_message_comment", rootuserid);
		params.put("id_mblog_message_comment",
				rootcommentid);
		params.put("uid_comment_message_comment", ownerid);
		params.put("id_comment_message_comment", cmtid);
		CommentMessageDataSource source = new CommentMessageDataSource();
		// The cache is changed only when this call returns true, and the same value is returned to
		// the caller.
		boolean result = source.isCommentSent(params);
		if (result) {
			String fileName = commentCacheName(boxType, role);
			FileCacheDataSource fileCacheSource = new FileCacheDataSource(
					context, null, fileName, true, 2);
			// Reads from the same file that loadCommentMessages uses for this box and role.
			CommentList list = (CommentList) fileCacheSource.load(null);
			boolean hasdelete = false;
			if (null != list && null != list.items) {
				CommentItem2 delete = null;
				// Stops at the first item whose id matches, so only one copy is removed if ids
				// repeat.
				Iterator<CommentItem2> iterator = list.items.iterator();
				while (iterator.hasNext()) {
					CommentItem2 item = iterator.next();
					if (null != item && null != item.id
							&& item.id.equals(cmtid)) {
						delete = item;
						break;
					}
				}
				if (null != delete) {
					list.items.remove(delete);
					hasdelete = true;
				}
			}
			// If no item matched, the cached file is left as it is.
			if (hasdelete) {
				// Deletes the old file first, then saves the shortened list back under the key
				// "filecachedatasourceobject".
				fileCacheSource.deleteCache(null);
				DataParams para = new DataParams();
				para.put("filecachedatasourceobject", list);
				fileCacheSource.saveFromContext(para);
			}

		}
		return result;
	}

	public boolean hasCommentCache(Context context, int role, int boxType) {
		String fileName = commentCacheName(boxType, role);
		return new FileCacheDataSource(context, null, fileName, true, 2)
				.isCached();
	}

	private String atMeCacheName(int filterType) {
		// Produces "/at_me_comment_cache_<uid>_<filterType>".
		return "/at_me_comment_cache"
				+ String.format("_%s_%d",
						AppState.currentConfig.uid, filterType);
	}

	private String commentCacheName(int boxType, int role) {
		String result = "";
		switch (boxType) {
		// A boxType of 2 is the outbox: its name has no underscore and ignores role, for example
		// "/outbox_comment_cache42". Any other boxType uses the inbox name with the role, for
		// example "/inbox_comment_cache_42_1".
		case 2:
			result = "/outbox_comment_cache"
					+ AppState.currentConfig.uid;
			break;
		default:
			result = "/inbox_comment_cache"
					+ String.format("_%s_%d",
							AppState.currentConfig.uid, role);
			break;
		}

		return result;
	}
}
