/*
 * Opens the detail screen for a tapped post, or loads more items when the footer row is tapped.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.Mblog;

import java.util.List;

class HomeListItemClickListener implements AdapterView.OnItemClickListener {

	final HomeListActivity activity;

	HomeListItemClickListener(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView< ? > parent, View view, int position,
			long id) {
		// Positions are shifted by one: position 0 gives index -1 and is ignored. With 10 items,
		// position 11 gives index 10, which equals the size, so it is the footer.
		int index = position - 1;
		List< ? > list = activity.homeAdapter.items
;
		// With a null or empty list, no tap does anything, not even a footer tap.
		if (list != null && list.size() != 0) {
			if (index == list.size()) {
				// 点击底部，加载更多
				activity.loadMore();
			} else {
				if (index != -1) {
					Mblog detail = ( Mblog ) list.get(index);
					// The post and the current account travel as extras, and the hosting tab
					// activity launches the screen.
					activity.tabActivity
							.startActivity(new Intent().setClass(
									activity.getApplicationContext(),
									DetailWeiboActivity.class).putExtra(
									"KEY_MBLOG", detail)
									.putExtra(
											"KEY_MUSR",
											AppState.currentConfig));
				}
			}
		}
	}
}
