/*
 * Confirms clearing all drafts. It empties draftBox.drafts, refreshes the adapter, cancels
 * notification id 2 and, if the send queue service is bound, resumes it; a RemoteException is
 * logged, not thrown.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.sina.hongweibo.util.AppUtils;

class DraftBoxClearListener implements DialogInterface.OnClickListener {
	final DraftBox draftBox;

	DraftBoxClearListener(DraftBox draftBox1) {
		super();
		this.draftBox = draftBox1;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// drafts must be non-null here. The list is cleared in place, so the adapter reads the
		// same, now empty, list object.
		draftBox.drafts.clear();
		draftBox.adapter.notifyDataSetChanged();
		draftBox.notificationManager2.cancel(2);
		if (draftBox.sendQueueService != null)
			try {
				draftBox.sendQueueService.resume();
			} catch (RemoteException remoteexception) {
			    AppUtils.logException(remoteexception);
			}
	}
}
