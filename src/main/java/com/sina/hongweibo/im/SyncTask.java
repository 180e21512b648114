/*
 * Synchronises the owner's conversation list in one of two modes. While retryEnabled is set, it
 * loads the stored messages, adds this user's messages still waiting in dbQueue, and reports that
 * list. It then fetches the latest conversation page and saves any new items. If that page never
 * reaches the previously newest key, it rebuilds the list from storage, the queue and the page.
 * Otherwise, when started is clear, it pages forward from summary until it meets that key again.
 * The finally block resets lastSequence to the current time, or to lastSyncTime if that is later.
 */
package com.sina.hongweibo.im;

import android.text.TextUtils;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.model.MessageList2;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

class SyncTask extends TimerTask {

	final MessageSender owner;

	SyncTask(MessageSender owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			List<MessageItem> messages = new ArrayList<MessageItem>(2);
			if (owner.retryEnabled) {
				// A lastSyncTime of 0 means nothing has been loaded yet, so stored messages are
				// read from time 0.
				if (owner.lastSyncTime == 0) {
					owner.lastSyncTime = 0;
					owner.lastPollTime = 0;
					List<MessageItem> messages3 = AppUtils.queryMessages(
							owner.appContext, owner.conversationId, owner.selfId,
							owner.sessionKey, owner.lastPollTime, -1, false);
					// lastPollTime starts at the current time so the loop can only lower it to the
					// oldest loaded timestamp. With no stored messages it stays at the current
					// time.
					owner.lastPollTime = System.currentTimeMillis();
					List<MessageItem> messages4 = null;
					int n = 0;
					if (messages3 != null && messages3.size() > 0) {
						for (MessageItem lm : messages3) {
							// Status 4 items are skipped here and added from the second query
							// instead. n counts the remaining items.
							if (lm.status != 4) {
								n++;
								owner.messages.add(lm);
								if (lm.key != null) {
									if (owner.summary.compareTo(lm.key) < 0) {
										owner.summary = lm.key;
									}
									if ("".equals(owner.extra)
											|| owner.extra.compareTo(lm.key) > 0) {
										owner.extra = lm.key;
									}
								}
								if (owner.lastPollTime > lm.timestamp) {
									owner.lastPollTime = lm.timestamp;
								}
								if (owner.lastSyncTime < lm.timestamp) {
									owner.lastSyncTime = lm.timestamp;
								}
								// An item with non-zero status that is no longer in dbQueue is set
								// to status 4, while one still queued keeps its status. Either way
								// it stays in the list.
								if (lm.status != 0) {
									if (MessageSender.dbQueue.contains(lm)) {
										continue;
									} else {
										lm.status = 4;
									}
								}
							}
						}
						// If notifyFlag is clear and fewer than retryLimit items were counted,
						// status 4 items are read from time 0. For example, with retryLimit 20 and
						// 7 counted items, everything is read. Otherwise the read starts at
						// lastPollTime.
						if (!owner.notifyFlag
								&& n < owner.retryLimit) {
							messages4 = AppUtils.queryMessages(
									owner.appContext, owner.conversationId, owner.selfId,
									owner.sessionKey, 0, -1, true);
						} else {
							messages4 = AppUtils.queryMessages(
									owner.appContext, owner.conversationId, owner.selfId,
									owner.sessionKey, owner.lastPollTime, -1, true);
						}
						if (messages4 != null && messages4.size() > 0) {
							for (MessageItem lm : messages4) {
								if (lm.status == 4) {
									if (owner.messages.indexOf(lm) < 0) {
										owner.messages.add(lm);
									}
								}
							}
						}
					}
					owner.lastSequence = owner.lastSyncTime;
				}
				// fill messages in db queue
				MessageItem lm = null;
				// DispatchThread removes from dbQueue while holding its lock, so this iteration
				// holds the same lock.
				synchronized (MessageSender.dbQueue) {
					for (Iterator<MessageItem> it = MessageSender.dbQueue
							.iterator(); it.hasNext();) {
						lm = it.next();
						if (lm.senderId.equals(owner.selfId)) {
							if (owner.messages.indexOf(lm) < 0) {
								owner.messages.add(lm);
							}
						}
					}
				}

				boolean init = false;
				// If lastSyncTime is still 0, storage held nothing. init then keeps the network
				// timestamps as they are, and lastSequence starts at the current time.
				if (owner.lastSyncTime == 0) {
					init = true;
					owner.lastSequence = System.currentTimeMillis();
				}
				Collections.sort(owner.messages, owner.retryPolicy);

				// This type 4 event shows the stored list before the network round trip.
				if (owner.listener != null && !owner.silent) {
					ChatEvent xe = new ChatEvent();
					xe.messages = owner.messages;
					xe.type = 4;
					xe.hasMore = owner.notifyFlag;
					xe.stillLoading = false;
					owner.listener.onPageLoaded(xe);
				}

				// Without a user id, the account info is fetched first and its uid is adopted.
				// BroadcastRunnable later saves and broadcasts this same config.
				if (TextUtils.isEmpty(owner.selfId)) {
					owner.config = NetEngineFactory.getInstance(owner.appContext).fetchUserInfo(
							(AccountInfo) owner.session, null,
							owner.sessionKey);
					owner.selfId = owner.config.uid;
				}

				MessageList2 res = NetEngineFactory.getInstance(owner.appContext).fetchConversation(
						owner.session, owner.selfId, owner.getSenderUid(), 1,
						owner.retryLimit);

				// retryEnabled is cleared only after the fetch succeeds, so if an earlier step
				// throws, the next run repeats the initial load.
				owner.retryEnabled = false;

				if (res.items != null) {
					if (res.items.size() == owner.retryLimit) {
						owner.notifyFlag = true;
					} else {
						owner.notifyFlag = false;
					}
				}
				String key = owner.summary;
				if (res.items != null && res.items.size() > 0) {
					// The page is sorted with sessionTracker first, so the timestamp bumping below
					// follows that order.
					Collections.sort(res.items, owner.sessionTracker);
					long now = owner.lastSyncTime;
					long sync = System.currentTimeMillis();
					String minKey = "";
					for (Iterator<MessageItem> it = res.items.iterator(); it
							.hasNext();) {
						lm = (MessageItem) it.next();
						lm.conversationId = owner.conversationId;
						lm.ownerId = owner.selfId;
						lm.timestamp = lm.createdAt.getTime();
						// sync ends up as the oldest server timestamp on the page.
						sync = sync > lm.timestamp ? lm.timestamp : sync;
						// Outside init, an item older than the newest stored timestamp is stamped
						// with now, and now then advances by one. For example, with now at 1000,
						// items at 900 and 950 become 1000 and 1001.
						if (lm.timestamp < now && (!init)) {
							lm.timestamp = now;
							now = now + 1;
						}
						lm.prevKey = lm.key;
						lm.type = 1;
						lm.merge(MessageItem.attachmentOf(lm.attachmentName));

						Uploader.log(MessageSender.LOG_TAG,
								"WeiboIM item.attachment_name = "
										+ lm.attachmentName);

						// paused records that a new item arrived. If sendEnabled is clear, paused
						// selects the type 0 event at the end.
						if (owner.messages.indexOf(lm) < 0) {
							owner.paused = true;
							owner.messages.add(lm);
							messages.clear();
							messages.add(lm);
							AppUtils.saveMessages(owner.appContext, messages,
									10, owner.conversationId, lm.ownerId);

						}
						// An item whose key equals the summary from before the fetch means the
						// page overlaps known messages, so cancelled is set. An empty summary sets
						// it as well.
						if ("".equals(key) || key.compareTo(lm.key) == 0) { // meet
							// one
							// message
							// in
							// last
							// search
							owner.cancelled = true;
						}
						if (owner.summary.compareTo(lm.key) < 0) {
							owner.summary = lm.key;
						}
						// minKey collects the smallest key on the page, and an empty string means
						// unset.
						minKey = "".equals(minKey) || minKey.compareTo(lm.key) > 0 ? lm.key
								: minKey;

						if (owner.lastSyncTime < lm.timestamp) {
							owner.lastSyncTime = lm.timestamp;
						}

					}
					// Without overlap the list is rebuilt from stored status 4 items (starting at
					// sync when notifyFlag is set, otherwise at time 0), the queued sends and the
					// page. The conversation is then marked read, the page is saved, and extra and
					// lastPollTime move to the page's lower bounds.
					if (!owner.cancelled && res.items != null
							&& res.items.size() > 0) {
						owner.messages.clear();
						List<MessageItem> messages2 = null;
						if (!owner.notifyFlag) {
							messages2 = AppUtils.queryMessages(
									owner.appContext, owner.conversationId, owner.selfId,
									owner.sessionKey, 0, -1, true);
						} else {
							messages2 = AppUtils.queryMessages(
									owner.appContext, owner.conversationId, owner.selfId,
									owner.sessionKey, sync, -1, true);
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

						// fill message in db queue
						MessageItem lm3 = null;
						synchronized (MessageSender.dbQueue) {
							for (Iterator<MessageItem> it2 = MessageSender.dbQueue
									.iterator(); it2.hasNext();) {
								lm3 = it2.next();
								if (lm3.senderId.equals(owner.selfId)) {
									if (owner.messages.indexOf(lm3) < 0) {
										owner.messages.add(lm3);
									}
								}
							}
						}

						for (Iterator<MessageItem> it = res.items.iterator(); it
								.hasNext();) {
							lm = (MessageItem) it.next();
							if (owner.messages.indexOf(lm) < 0) {
								owner.messages.add(lm);
							}
						}

						AppUtils.markConversationRead(
								owner.appContext, owner.conversationId, owner.selfId, true);

						AppUtils.saveMessages(owner.appContext, res.items,
								10, owner.conversationId, owner.selfId);

						owner.extra = minKey;
						owner.lastPollTime = sync;
					} else {
						// When the page overlaps, the list is kept and only the lower bounds widen
						// to include the page.
						if (owner.lastPollTime > sync) {
							owner.lastPollTime = sync;
						}
						if ("".equals(owner.extra)
								|| owner.extra.compareTo(minKey) > 0) {
							owner.extra = minKey;
						}
					}
				}

				Collections.sort(owner.messages, owner.retryPolicy);

				if (owner.listener != null && !owner.silent) {
					ChatEvent xe2 = new ChatEvent();
					xe2.messages = owner.messages;
					// If sendEnabled is set, a type 4 event is sent. Otherwise a type 0 event is
					// sent only when paused is set.
					if (owner.sendEnabled) {
						xe2.type = 4;
						xe2.hasMore = owner.notifyFlag;
						owner.listener.onPageLoaded(xe2);
					} else if (owner.paused) {
						xe2.type = 0;
						xe2.hasMore = owner.notifyFlag;
						owner.listener.onPageLoaded(xe2);
					}
				}
			} else if (!owner.started) {
				String key = null;
				String val = owner.summary;

				owner.uploading = true;

				// Each pass gives fetchMessages summary and key, where key is the smallest key
				// fetched so far and is null on the first pass. Paging stops when a page contains
				// summary's item or has fewer than two items.
				while (owner.uploading) {

					MessageList2 res = NetEngineFactory.getInstance(owner.appContext).fetchMessages(
							owner.session, owner.selfId, val, key,
							owner.retryLimit);
					if (res.items != null && res.items.size() > 1) {
						Collections.sort(res.items, owner.sessionTracker);
						boolean any = false;
						for (MessageItem lm : res.items) {
							lm.conversationId = owner.conversationId;
							lm.ownerId = owner.selfId;
							lm.timestamp = lm.createdAt.getTime();
							lm.prevKey = lm.key;
							lm.type = 1;
							// A timestamp older than lastSequence is raised to it, and
							// lastSequence advances by one for each raised item.
							if (lm.timestamp < owner.lastSequence) {
								lm.timestamp = owner.lastSequence;
								owner.lastSequence = owner.lastSequence + 1;
							}
							lm.merge(MessageItem.attachmentOf(lm.attachmentName));
							if (owner.messages.indexOf(lm) < 0) {
								any = true;
								owner.messages.add(lm);
								messages.clear();
								messages.add(lm);
								AppUtils.saveMessages(owner.appContext, messages,
										10,
										owner.conversationId, lm.ownerId);
							}
							if (val.compareTo(lm.key) == 0) { // meet one message
								// in last search
								owner.uploading = false;
							}
							if (owner.summary.compareTo(lm.key) < 0) {
								owner.summary = lm.key;
							}
							key = (key == null || key.compareTo(lm.key) > 0) ? lm.key
									: key;
							if (owner.lastSyncTime < lm.timestamp) {
								owner.lastSyncTime = lm.timestamp;
							}
						}
						// The list is published only when paging stops, and only if that final
						// page added a new item, because any is reset on every page.
						if (!owner.uploading) {
							if (key != null
									&& ("".equals(owner.extra) || owner.extra
											.compareTo(key) > 0)) {
								owner.extra = key;
							}
							Collections.sort(owner.messages, owner.retryPolicy);

							if (owner.listener != null && !owner.silent) {
								if (any) {
									ChatEvent xe = new ChatEvent();
									xe.messages = owner.messages;
									xe.type = 0;
									xe.hasMore = owner.notifyFlag;
									owner.listener.onPageLoaded(xe);
								}
							}
						}
					} else {
						owner.uploading = false;
					}
				}
			}
		} catch (Exception ex) {
			// This fallback runs only when the initial load fails while sendEnabled is set. The
			// list is reset to all stored messages and reported with the error. sendEnabled is
			// cleared, so a later failure skips the fallback unless the flag is set again.
			if (owner.retryEnabled && owner.sendEnabled) {
				owner.sendEnabled = false;
				List<MessageItem> messages2 = AppUtils.queryMessages(
						owner.appContext, owner.conversationId, owner.selfId,
						owner.sessionKey, 0, -1, false);
				owner.messages.clear();
				owner.messages.addAll(messages2);
				Collections.sort(owner.messages, owner.retryPolicy);
				if (owner.listener != null && !owner.silent) {
					ChatEvent xe = new ChatEvent();
					xe.messages = owner.messages;
					xe.type = 4;
					xe.hasMore = owner.notifyFlag;
					xe.error = ex;
					owner.listener.onPageLoaded(xe);
				}
			}
		} finally {
			// This runs on every outcome, so the next paging pass raises timestamps to at least
			// the later of the current time and lastSyncTime.
			owner.lastSequence = System.currentTimeMillis();
			if (owner.lastSequence < owner.lastSyncTime) {
				owner.lastSequence = owner.lastSyncTime;
			}
		}
	}
}
