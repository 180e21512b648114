package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

class ListBaseItemClickListener implements AdapterView.OnItemClickListener {

	final ListBaseActivity activity;
	ListBaseItemClickListener(ListBaseActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no data, only the header row (-1) gets past this check.
		if ((activity.items == null) || activity.items.size() == 0) {
			if (position != -1)
				return;
		}
		// the position just past the last item is the "load more" footer
		if (activity.items != null && position == activity.items.size()) {
			if (!activity.loading) {
				activity.onLoadComplete(position);
			}
			return;
		}
		// Stored before refresh or onItemAction so they can read the chosen row.
		activity.expectedItemCount = position;
		// -1 is the header row, which triggers a refresh
		if (position == -1) {
			if (!activity.loading) {
				activity.invoke();
			}
		} else {
			// 1 marks a click. The long-click listener passes 0.
			activity.onLoadStart(1);
		}
	}

}
