/*
 * List adapter whose rows come from the raw items list. InterestLoadTask clears and refills that
 * list, then calls refresh. Each row is a new InterestListItemView built from a PlatformInfo.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.PlatformInfo;
import com.sina.hongweibo.view.InterestListItemView;

import java.util.ArrayList;
import java.util.List;

class InterestListAdapter extends BaseAdapter {

	final InterestActivity activity;
	List items = new ArrayList();
	
	InterestListAdapter(InterestActivity activity){
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty list gives null instead of throwing. A position past the end of a non-empty
		// list still throws from get.
		return items.isEmpty() ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row view is built on every call; convertView is not reused.
		return new InterestListItemView(activity, activity.listView,(PlatformInfo)getItem(position));
	}
	/**
	 * Tells the list view to redraw after items has been replaced.
	 */
	public void refresh(){
		this.notifyDataSetChanged();
	}

}
