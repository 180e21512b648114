/*
 * On a long press of a post, records it as the activity's selected post and shows a choice dialog
 * whose options depend on who wrote it.
 */
package com.sina.hongweibo;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

class HomeListLongClickListener implements AdapterView.OnItemLongClickListener {

	final HomeListActivity activity;

	HomeListLongClickListener(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView< ? > adapter, View view,
			int position, long id) {
		boolean handled = false;
		// The same one-row offset as for item clicks applies: position 0 maps to -1 and is not
		// handled.
		int index = position - 1;
		Resources resources = activity.getResources();
		List< ? > list = activity.homeAdapter.items;
		// When the list exists and the row is not position 0, the press is always consumed, even
		// for the footer or for a non-post item, for which no dialog appears.
		if (list != null && index != -1) {
			if (list.size() == index) {
				// 点击底部
			} else if (list.get(index) instanceof Mblog) {
				activity.selectedBlog = (Mblog) list.get(index);
				List<String> items = new ArrayList<String>();
				Mblog srcBlog = (Mblog) list.get(index);
				// The reply option, and the status-comment option for retweets, appear only for
				// other users' posts, so the list holds four to six labels.
				if (!AppUtils.isOwnBlog(srcBlog)) {
					items.add(resources.getString(R.string.blog_reply));
					if (srcBlog.retweeted) {
						items.add(resources.getString(R.string.comment_status));
					}
				}
				// These four options follow the conditional ones, in this fixed order, for every
				// post.
				items.add(resources.getString(R.string.comment_blog));
				items.add(resources.getString(R.string.forward_blog));
				items.add(resources.getString(R.string.favorite_blog));
				items.add(resources.getString(R.string.cmd_copy_blog));
				activity.showChoiceDialog(items);

			}
			handled = true;
		}

		return handled;
	}
}
