/*
 * Supplies one page of SquareView's grid. The page starts at offset in squareList.items and shows
 * up to nine PlatformInfo items, each as a SquareItemView that is created once and then rebound
 * through setItem.
 */
package com.sina.hongweibo.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.PlatformInfo;

class SquareItemAdapter extends BaseAdapter
{

	final SquareView squareView;
	private int offset;

	@Override
	public Object getItem(int position)
	{
		return getDataItem(position);
	}

	SquareItemAdapter(SquareView view, int offset)
	{
		super();
		this.squareView = view;
		this.offset = offset;
	}

	public int getCount()
	{
		if (squareView.squareList == null || squareView.squareList.items == null || squareView.squareList.items.size() == 0)
		{
			return 0;
		}
		else
		{
			// at most 9 items per page
			int size = squareView.squareList.items.size() - offset;
			// With 20 items, offset 18 gives 2 and offset 9 gives 9.
			return size <= 9 ? size : 9;
		}
	}

	public PlatformInfo getDataItem(int position)
	{
		return (PlatformInfo) squareView.squareList.items.get(offset + position);
	}

	public long getItemId(int position)
	{
		// Ids come from the link's hashCode, so two items with the same link share an id.
		return getDataItem(position).link.hashCode();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = new SquareItemView(squareView.getContext(), (MyGridView) parent, getDataItem(position));
		}
		else
		{
			((SquareItemView) convertView).setItem(getDataItem(position));
		}
		return convertView;
	}
}
