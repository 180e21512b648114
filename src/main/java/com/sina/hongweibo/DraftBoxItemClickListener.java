/*
 * Opens the tapped draft in EditActivity, passing the NotificationItem as the "draft" extra with
 * request code 1.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.NotificationItem;

class DraftBoxItemClickListener implements AdapterView.OnItemClickListener {
    final DraftBox draftBox;

    DraftBoxItemClickListener(DraftBox draftBox) {
        super();
        this.draftBox = draftBox;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // With no drafts the only row is the empty view, so taps on it are ignored.
        if (draftBox.drafts == null || draftBox.drafts.size() == 0) {
           return;
        }else{
	        NotificationItem notificationitem = (NotificationItem)draftBox.drafts.get(i);
	        Intent intent = new Intent(draftBox, EditActivity.class);
	        intent.putExtra("draft", notificationitem);
	        draftBox.startActivityForResult(intent, 1);
        }
    }
}
