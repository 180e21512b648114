package com.sina.hongweibo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.UserEntry;

class MessageContactItemClickListener implements AdapterView.OnItemClickListener {

	final MessageContactActivity activity;

	MessageContactItemClickListener(MessageContactActivity messageContactActivity) {
		this.activity = messageContactActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Reloads the adapter's lists from contactData before the position is looked up.
		activity.contactAdapter.notifyDataSetChanged();
		// The footer opens a fan search for the current keyword, expecting a result with request
		// code 10.
		if (view == activity.footerLayout) {
			Intent intent = new Intent(activity,
					UserWeiboAttentionFansList.class);
			intent.putExtra("mode", 13);
			intent.putExtra("searchFans", true);
			intent.putExtra("needresult", true);
			intent.putExtra("searchStr", activity.searchKeyword);
			activity.startActivityForResult(intent, 10);
		} else if (((ContactsAdapter) activity.contactList.getAdapter())
				.getContactAt(position) != null) {
			Intent intent = new Intent();
			UserEntry user = activity.contactAdapter.getContactAt(position);
			intent.putExtra("KEY_SEARCH_FAN_RESULT", user);
			// With a msgId, the chosen user is returned to the caller along with it. fromSource 1
			// returns the user without it. Otherwise the contact is opened here.
			if (!TextUtils.isEmpty(activity.msgId)) {
				intent.putExtra("msgid", activity.msgId);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else if (activity.fromSource == 1) {
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else {
				activity.openContact(user);
			}
		}
	}
}
