/*
 * Long-press handler for the list. The header row (-1), or a list with no items, is not consumed.
 * The row just past the last item is consumed without doing anything. A real item is recorded and
 * opened with onLoadStart(0).
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

class ListBaseItemLongClickListener implements AdapterView.OnItemLongClickListener{

	final ListBaseActivity activity;
	ListBaseItemLongClickListener(ListBaseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		activity.getResources();
		if (activity.items == null || position == -1) {
			return false;
		}
		if (activity.items.size() == position) {
			return true;
		}
		activity.expectedItemCount = position;
		activity.onLoadStart(0);
		return true;
	}

}
