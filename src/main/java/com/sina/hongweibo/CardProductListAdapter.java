/*
 * Shows the activity's ContentCard items one per row as ProductItemView entries. It shows an empty
 * view before any data arrives and adds a footer row while fewer items are loaded than totalCount.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.CardSummary;
import com.sina.hongweibo.model.ContentCard;
import com.sina.hongweibo.view.ProductItemView;

class CardProductListAdapter extends BaseAdapter
{
	final CardProductListActivity activity;

	CardProductListAdapter(CardProductListActivity activity)
	{
		this.activity = activity;
	}

	public int getCount()
	{
		if (activity.items == null)
			return 1;
		// For example, 20 loaded items out of 35 total give 21 rows, and the last row is the
		// footer.
		if (activity.items.size() < activity.totalCount)
			return 1 + activity.items.size();
		else
			return activity.items.size();
	}

	public Object getItem(int i)
	{
		return activity.items.get(i);
	}

	public long getItemId(int i)
	{
		return (long)i;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
		if (activity.items == null || activity.items.isEmpty())
		{
			if (activity.emptyView == null)
				activity.initEmptyView();
			return activity.emptyView;
		}
		// The position equal to items.size() is the footer row added by getCount.
		if (i == activity.items.size())
			return activity.getFooterView();
		CardSummary cardsummary = ((ContentCard)activity.items.get(i)).getContent();
		// A card without content gets a blank View, so its position still has a row.
		if (cardsummary == null)
		{
			return new View(activity);
		} else
		{
			ProductItemView productitemview;
			// A recycled ProductItemView is reused, and every row is then bound to the current
			// summary and the activity's itemStyle.
			if (view != null && (view instanceof ProductItemView))
			{
				productitemview = (ProductItemView)view;
			} else
			{
				productitemview = new ProductItemView(activity, cardsummary);
				view = productitemview;
			}
			productitemview.bind(cardsummary, activity.itemStyle);
			return view;
		}
	}
}
