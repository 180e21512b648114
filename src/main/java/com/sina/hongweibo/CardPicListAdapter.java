/*
 * Lays out the activity's pictures in rows of four PicInfo items, each row drawn by a
 * CardSecPicItemView. It shows an empty view when there are no items and adds a footer row after
 * the last picture row.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.PicInfo;
import com.sina.hongweibo.view.CardSecPicItemView;

import java.util.ArrayList;

class CardPicListAdapter extends BaseAdapter {

	final CardPicListActivity activity;

	CardPicListAdapter(CardPicListActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		int i;
		// With no list yet, one row is reported, and getView fills it with the empty view.
		if (activity.items == null)
			i = 1;
		else {
			// The row count is the item count over four, rounded up, so 9 items give 3 rows. One
			// more footer row is added while that number is below the activity's totalCount.
			i = (int) Math.ceil((double) activity.items.size() / 4D);
			if (i < activity.totalCount)
				i++;
		}
		return i;
	}

	public Object getItem(int i) {
		return activity.items.get(i);
	}

	public long getItemId(int i) {
		return (long) i;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
		if (activity.items == null || activity.items.isEmpty())
		{
			if (activity.emptyView == null)
				activity.initEmptyView();
			return activity.emptyView;
		}
		// The position just past the last picture row is the footer, so with 9 items position 3
		// returns the footer view.
		if (i == (int) Math.ceil((double) activity.items.size() / 4D))
			return activity.getFooterView();
		int j;
		ArrayList arraylist1;
		j = activity.items.size();
		arraylist1 = new ArrayList();
		int k = i * 4;
		int l = k + 4;
		int i1;
		// The last row may hold fewer than four pictures. With 9 items, row 2 covers only index 8.
		if (l > j)
			i1 = j;
		else
			i1 = l;
		while (k < i1)
		{
			arraylist1.add((PicInfo)activity.items.get(k));
			k++;
		}

		// A recycled CardSecPicItemView is rebound to this row's pictures rather than a new one
		// being built.
		if (view != null && (view instanceof CardSecPicItemView))
		{
			CardSecPicItemView cardsecpicitemview = (CardSecPicItemView)view;
			cardsecpicitemview.bindPics(arraylist1, 0);
			return cardsecpicitemview;
		}
		else
		{
			CardSecPicItemView cardsecpicitemview1 = new CardSecPicItemView(activity);
			cardsecpicitemview1.bindPics(arraylist1, 0);
			return cardsecpicitemview1;
		}
	}
}
