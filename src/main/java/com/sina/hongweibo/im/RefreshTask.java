/*
 * Fetches one network page starting at the owner's extra key and merges it into the owner's list,
 * saving each new item and widening the key and time bounds. It then reloads stored status 4 items
 * within the new time window, sorts the list with retryPolicy and reports a type 1 event. If
 * anything throws, it reports a type 3 event that carries the exception. The finally block always
 * clears owner.started.
 */
package com.sina.hongweibo.im;

import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.model.MessageList2;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RefreshTask implements Runnable {

	final MessageSender owner;

	RefreshTask(MessageSender owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			MessageList2 res = NetEngineFactory.getInstance(owner.appContext).fetchMessages(
					owner.session, owner.selfId, null,
					owner.extra, owner.retryLimit);
			if (res.items != null) {
				// A full page (size equal to retryLimit) sets notifyFlag, which is reported as
				// hasMore. For example, with retryLimit 20, 20 items sets it and 12 clears it.
				if (res.items.size() == owner.retryLimit) {
					owner.notifyFlag = true;
				} else {
					owner.notifyFlag = false;
				}
			}
			if (res.items != null && res.items.size() > 0) {
				List<MessageItem> messages = new ArrayList<MessageItem>(2);
				for (MessageItem lm : res.items) {
					lm.conversationId = owner.conversationId;
					lm.ownerId = owner.selfId;
					lm.type = 1;
					lm.timestamp = lm.createdAt.getTime();
					lm.prevKey = lm.key;
					lm.merge(MessageItem.attachmentOf(lm.attachmentName));
					// Lookup goes by MessageItem equality, so a known item is merged in place
					// instead of being duplicated.
					int pos = owner.messages.indexOf(lm);
					if (pos >= 0) {
						MessageItem lm2 = owner.messages.get(pos);
						lm2.merge(lm);
					} else {
						owner.messages.add(lm);
						messages.clear();
						messages.add(lm);
						AppUtils.saveMessages(owner.appContext, messages,
								10, owner.conversationId,
								lm.ownerId);
					}
					// summary keeps the largest key and extra the smallest, compared as strings.
					// An empty extra counts as unset, so the first key replaces it.
					if (owner.summary.compareTo(lm.key) < 0) {
						owner.summary = lm.key;
					}
					if ("".equals(owner.extra)
							|| owner.extra.compareTo(lm.key) > 0) {
						owner.extra = lm.key;
					}
					// lastPollTime and lastSyncTime become the oldest and newest timestamps seen,
					// and they bound the reload below.
					if (owner.lastPollTime > lm.timestamp) {
						owner.lastPollTime = lm.timestamp;
					}
					if (owner.lastSyncTime < lm.timestamp) {
						owner.lastSyncTime = lm.timestamp;
					}
				}
				List<MessageItem> messages2 = null;
				// When notifyFlag is clear, the reload starts at time 0 and covers all stored
				// history. Otherwise it starts at lastPollTime.
				if (!owner.notifyFlag) {
					messages2 = AppUtils
							.queryMessages(owner.appContext, owner.conversationId, owner.selfId,
									owner.sessionKey, 0, owner.lastSyncTime, true);
				} else {
					messages2 = AppUtils
							.queryMessages(owner.appContext, owner.conversationId, owner.selfId,
									owner.sessionKey, owner.lastPollTime,
									owner.lastSyncTime, true);
				}
				if (messages2 != null && messages2.size() > 0) {
					for (MessageItem lm2 : messages2) {
						if (lm2.status == 4) {
							if (owner.messages.indexOf(lm2) < 0) {
								owner.messages.add(lm2);
							}
						}

					}
				}

			}
			Collections.sort(owner.messages, owner.retryPolicy);
			if (owner.listener != null && !owner.silent) {
				ChatEvent xe2 = new ChatEvent();
				xe2.messages = owner.messages;
				xe2.type = 1;
				xe2.hasMore = owner.notifyFlag;
				owner.listener.onPageLoaded(xe2);
			}
		} catch (Exception ex) {
			Collections.sort(owner.messages, owner.retryPolicy);
			if (owner.listener != null && !owner.silent) {
				ChatEvent xe2 = new ChatEvent();
				xe2.messages = owner.messages;
				xe2.type = 3;
				xe2.error = ex;
				xe2.hasMore = owner.notifyFlag;
				owner.listener.onPageLoaded(xe2);
			}
		} finally {
			owner.started = false;
		}
	}
}
