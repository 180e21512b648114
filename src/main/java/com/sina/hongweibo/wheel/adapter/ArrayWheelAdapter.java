package com.sina.hongweibo.wheel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows each item of an array as a line of text in a wheel.
 */
public class ArrayWheelAdapter extends BaseAdapter {
	private Context context;
	private Object[] items;

	public ArrayWheelAdapter(Context context, Object[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		configureTextView(view);
		view.setText(items[position] == null ? "" : items[position].toString());
		return view;
	}

	protected void configureTextView(TextView view) {
	}
}
