/*
 * Filters the activity's suggestList against a typed key with PinyinMatcher and keeps each item
 * whose match start and end are both at or above zero. performFiltering returns the items and
 * their MatchResults as two parallel lists. publishResults stores them as hotList and recentList
 * and refreshes the list view under the suggestion adapter.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.sina.hongweibo.util.MatchResult;
import com.sina.hongweibo.util.PinyinMatcher;

import java.util.ArrayList;
import java.util.List;

class SuggestionFilter extends Filter {
	final SearchResultActivity activity;
	private Context context;

	public SuggestionFilter(SearchResultActivity activity, Context context) {
		this.activity=activity;
		// Only the application context is kept, and it is what PinyinMatcher.getInstance receives.
		this.context = context.getApplicationContext();
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		String key = constraint.toString();
		FilterResults result = null;
		// An empty key or a null suggestList returns null results, which publishResults ignores,
		// so the earlier suggestions stay shown.
		if (!TextUtils.isEmpty(key) && activity.suggestList != null) {
			final int count = activity.suggestList.size();
			final List hots = new ArrayList<String>(10);
			final List recents = new ArrayList<MatchResult>(10);
			String item;
			MatchResult mr;
			for (int i = 0; i < count; i++) {
				item = (String) activity.suggestList.get(i);
				mr = PinyinMatcher.getInstance(context).match(item, key);
				// A negative start or end means the item did not match.
				if (mr.start >= 0 && mr.end >= 0) {
					hots.add(item);
					recents.add(mr);
				}
			}
			result = new FilterResults();
			// Index 0 holds the matching items and index 1 their MatchResults, in the same order.
			result.values = new List[] { hots, recents };
		}
		return result;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (results != null && results.values != null) {
			List[] l = (List[]) results.values;
			activity.hotList = l[0];
			activity.recentList = l[1];
			if (!(activity.historyListView.getAdapter() instanceof SuggestionAdapter)) {
				activity.historyListView
						.setAdapter(activity.suggestAdapter);
			}
			((BaseAdapter) activity.historyListView.getAdapter())
					.notifyDataSetChanged();
		}
	}
}
