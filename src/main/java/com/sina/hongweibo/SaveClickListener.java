package com.sina.hongweibo;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stores the offline-message choice that the boot receiver reads.
 */
class SaveClickListener implements DialogInterface.OnClickListener {
	final MessageGroup group;

	SaveClickListener(MessageGroup group) {
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		group.getApplicationContext().getSharedPreferences("receive_offline_msg", Context.MODE_PRIVATE).edit()
				.putBoolean("key_receive_offline_msg", group.offlineMsgEnabled).commit();
	}
}
