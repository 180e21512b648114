/*
 * Supplies the rows of SearchResultActivity's search history list: one row per entry in the shared
 * historyList, plus a final label row. That label reads as an empty-history notice when there are
 * no entries and as a clear-history prompt otherwise.
 */
package com.sina.hongweibo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

class HistoryAdapter extends BaseAdapter {
	final SearchResultActivity activity;
	HistoryAdapter(SearchResultActivity activity) {
		this.activity=activity;
	}
	@Override
	public int getCount() {
		// The extra row is the label row, so a null history still yields one row.
		return activity.historyList==null?1:activity.historyList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// The label position and a null list both give null instead of an entry.
		return activity.historyList==null||position>=activity.historyList.size()?null:(String) activity.historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// The last position is always the label; with 3 entries, position 3 shows the
		// clear-history text.
		if (position == getCount() - 1) {
			int textColor = activity.themeManager.getColor(R.color.theme_news_default_text_color);
			int textSize = activity.getResources().getDimensionPixelSize(R.dimen.p_text_xsmall);
			if (activity.historyList == null || activity.historyList.size() == 0) {
				v = activity.createLabelView(R.string.history_empty, textColor, textSize, Gravity.CENTER_VERTICAL);
			} else {
				v = activity.createLabelView(
						R.string.search_clear_history, textColor, textSize, Gravity.CENTER_VERTICAL);
			}
		} else {
			// A recycled view is reused only when it is a RelativeLayout, the type bindTitle
			// takes; otherwise a history item layout is inflated.
			if (convertView != null && convertView instanceof RelativeLayout) {
				v = (RelativeLayout) convertView;
			} else {
				v = activity.getLayoutInflater().inflate(R.layout.search_result_history_item, null);
			}
			activity.bindTitle((RelativeLayout) v, (String) activity.historyList.get(position));
		}
		return v;
	}
	
	/**
	 * Empties the shared historyList in place, so the activity and this adapter both see it empty;
	 * a null list is left untouched.
	 */
	public void clearHistory(){
		// 历史列表
		if (activity.historyList != null) {
			activity.historyList.clear();
		}
	}
}
