/*
 * Feeds EmotionView's emoticon grid: each item is an Integer drawable resource id, shown in a
 * square ImageView with the themed item background.
 */
package com.sina.hongweibo.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;

import java.util.List;

class EmotionAdapter extends BaseAdapter {
	public EmotionAdapter(EmotionView emotionView, List paramList) {
		this.emotionView = emotionView;
		items = paramList;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return items.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		// Positions double as ids, since the list holds no separate identifiers.
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		ThemeManager localThemeManager = ThemeManager.getInstance(emotionView
				.getContext());
		int i = emotionView.getResources().getDimensionPixelSize(
				R.dimen.emoticon_item_padding);

		// Items must be Integer resource ids; any other type fails this cast.
		int j = ((Integer) getItem(paramInt)).intValue();
		ImageView localObject1 = null;
		if (paramView == null) {
			ImageView localImageView = (ImageView) new ImageView(emotionView
					.getContext().getApplicationContext());
			// Cell side is twice the padding plus the item width: padding 4 px and width 40 px
			// give a 48 by 48 cell.
			int k = i
					* 2
					+ emotionView.getContext().getResources()
							.getDimensionPixelSize(R.dimen.emoticon_item_width);
			AbsListView.LayoutParams localLayoutParams = new AbsListView.LayoutParams(
					k, k);
			localImageView.setLayoutParams(localLayoutParams);
			localImageView
					.setBackgroundDrawable(localThemeManager
							.getDrawable(R.drawable.emoticon_item_bg));
			// Only top and bottom padding is set, although the width also includes twice the
			// padding.
			localImageView.setPadding(0, i, 0, i);
			localObject1 = localImageView;
		} else {
			// A recycled cell keeps its size, background and padding; only its image is replaced
			// below.
			localObject1 = (ImageView) paramView;
		}

		localObject1.setImageResource(j);
		return localObject1;
	}

	final EmotionView emotionView;
	List items;
}
