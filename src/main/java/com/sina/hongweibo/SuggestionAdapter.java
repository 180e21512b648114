/*
 * Shows keyword suggestions from hotList, with each item's MatchResult at the same index in
 * recentList for highlighting. SuggestionFilter fills both lists, and clearSuggestions empties
 * them together.
 */
package com.sina.hongweibo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;

import com.sina.hongweibo.util.MatchResult;

class SuggestionAdapter extends BaseAdapter implements Filterable {
	final SearchResultActivity activity;
	private SuggestionFilter filter;
	
	SuggestionAdapter(SearchResultActivity activity) {
		this.activity=activity;
	}
	@Override
	public Filter getFilter() {
		// Returns a SuggestionFilter bound to the activity, which also serves as its context.
		return filter == null ? new SuggestionFilter(activity, activity)
				: filter;
	}
	@Override
	public int getCount() {
		// A null hotList gives no rows, an empty one gives a single notice row, and otherwise
		// there is one row per suggestion.
		return activity.hotList == null ? 0 : (activity.hotList.size() == 0 ? 1 : activity.hotList.size());
	}
	@Override
	public Object getItem(int position) {
		return activity.hotList == null ? null :(activity.hotList.size() == 0 ? null : (String) activity.hotList.get(position));
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// getView reads hotList without a null check; getCount returns 0 rows for null, so no view
		// is asked for then.
		if (activity.hotList.size() == 0) {
			int textColor = activity.themeManager
					.getColor(R.color.theme_news_default_text_color);
			int textSize = activity.getResources().getDimensionPixelSize(
					R.dimen.p_text_xsmall);
			v = activity.createLabelView(R.string.suggestion_empty, textColor,
					textSize, Gravity.CENTER_VERTICAL);
		} else {
			if (convertView != null && convertView instanceof RelativeLayout) {
				v = (RelativeLayout) convertView;
			} else {
				v = activity.getLayoutInflater().inflate(
						R.layout.search_result_history_item, null);
			}
			// recentList must be at least as long as hotList; one filter pass builds both with
			// equal lengths.
			activity.bindHighlight((RelativeLayout) v, (String)activity.hotList.get(position),
					(MatchResult) activity.recentList.get(position));
		}
		return v;
	}
	
	/**
	 * Both lists are cleared together to keep their indexes aligned; recentList must be non-null
	 * whenever hotList is.
	 */
	public void clearSuggestions(){
		if(activity.hotList!=null){
			activity.hotList.clear();
			activity.recentList.clear();
		}
	}
}
