package com.sina.hongweibo;

import android.os.Handler;
import android.os.Message;

import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

/**
 * Message 1, sent when a post result arrives, reads the drafts again. Other messages are ignored.
 */
class RefreshHandler extends Handler {
	final DraftBox draftBox;

	RefreshHandler(DraftBox draftBox) {
		this.draftBox = draftBox;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			try {
				draftBox.loadTask = new DraftBoxLoadTask(draftBox);
				draftBox.loadTask.execute();
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
	}
}
