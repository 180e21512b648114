/*
 * Works through the owner's send queue one message at a time. For each message it merges in any
 * equal active message, has the owner process it, updates its stored record, removes it from the
 * shared dbQueue and starts a broadcast thread. When the queue is idle the thread waits up to 60
 * seconds, and wakeUp() ends that wait early. Setting stopped ends the loop, while paused lets a
 * stopped thread keep draining.
 */
package com.sina.hongweibo.im;

import android.util.Log;

import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.util.AppUtils;

class DispatchThread extends Thread {

	final MessageSender owner;

	boolean stopped = false;
	boolean paused = false;

	private MessageItem current;

	public DispatchThread(MessageSender parent, String name) {
		super(name);
		this.owner = parent;
	}

	synchronized void wakeUp() {
		notify();
	}

	@Override
	public void run() {
		while (true) {
			try {
				synchronized (this) {
					// The thread sleeps only while it is running with an empty queue. A stopped
					// thread skips the wait so it can drain the queue and exit.
					if (!stopped && owner.sendQueue.size() == 0) {
						try {
							this.wait(60000);
						} catch (InterruptedException xie) {
						}
					}
				}
				// drain the queue; once stopped, only while paused is set
				while (!stopped || paused) {
					// The head is taken under the queue's lock, and the message is processed
					// outside the lock.
					synchronized (owner.sendQueue) {
						if (owner.sendQueue.size() > 0) {
							current = owner.sendQueue.get(0);
							owner.sendQueue.remove(0);
						} else {
							current = null;
						}

					}
					if (current == null) {
						break;
					}
					try {
						// A failure here is only logged, so the message is still processed.
						if (MessageSender.activeMessages.contains(current)) {
							int key = MessageSender.activeMessages
									.indexOf(current);
							MessageItem item = MessageSender.activeMessages
									.get(key);
							current.merge(item.copy());
						}
					} catch (Exception e) {
						Log.d(MessageSender.LOG_TAG, e.toString());
					}
					owner.processMessage(current);

					AppUtils.updateMessage(owner.appContext,
							current, 0, 0, 10);

					synchronized (MessageSender.dbQueue) {
						MessageSender.dbQueue.remove(current);
					}

					this.startBroadcast();
				}
			} catch (Exception e) {
				AppUtils.logError(e);
			} finally {
				// This check also runs after a pass that threw, so once stopped is set the thread
				// ends after the current pass.
				if (stopped) {
					break;
				}
			}
		}
	}

	private void startBroadcast() {
		new Thread(new BroadcastRunnable(this)).start();
	}

}
