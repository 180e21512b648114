/*
 * Timer task that, when it fires, aborts the HTTP request held in a RequestHolder unless the
 * holder is flagged aborted or holds no request.
 */
package com.sina.hongweibo.net;

import java.util.TimerTask;

final class AbortTask extends TimerTask {

	final RequestHolder owner;

	/** Constructor. */
	AbortTask(RequestHolder owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	public void run() {
		if (owner != null && owner.request != null && !owner.aborted) {
			owner.request.abort();
		}
	}
}
