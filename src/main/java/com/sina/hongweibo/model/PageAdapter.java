package com.sina.hongweibo.model;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.sina.hongweibo.R;

/**
 * The navigator's pages, one a main tab, in the tab order of MainTabActivity.
 */
public class PageAdapter extends BaseAdapter {
	private static final int[] PAGES = { R.string.tab_timeline_text, R.string.main_news, R.string.contacts_title,
			R.string.square_tab, R.string.more };
	private final Context context;

	public PageAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return PAGES.length;
	}

	public Object getItem(int position) {
		return PAGES[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView page = new TextView(context);
		page.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		page.setGravity(Gravity.CENTER);
		page.setTextSize(28);
		page.setText(PAGES[position]);
		return page;
	}
}
