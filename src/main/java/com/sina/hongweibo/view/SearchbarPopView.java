/*
 * A FrameLayout holding a ListView with no divider and no fading edge, showing the
 * searchbar_pop_items strings as popup content. Row clicks go to a SearchItemClickListener built
 * with this view. The selected listener and bindItemView are package-visible for such helpers.
 * selectedItemId marks the current row, and changing it refreshes the adapter so the rows are
 * bound again.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;

/**
 * 微博搜索Searchbar的PoPView.
 * 
 */
public class SearchbarPopView extends FrameLayout {
	ThemeManager themeHelper;
	int selectedItemId;
	LayoutInflater inflater;
	String[] items;
	private ListView listView;
	SearchSelectListener selectedListener;

	public SearchbarPopView(Context paramContext, int paramInt) {
		super(paramContext);
		init(paramInt);
	}

	public SearchbarPopView(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet);
		init(paramInt);
	}

	private void init(int selectedItemId) {
		themeHelper = ThemeManager.getInstance(getContext());
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		items = getResources().getStringArray(R.array.searchbar_pop_items);
		listView = new ListView(getContext());
		listView.setSelector(R.drawable.bg_transparent);
		listView.setCacheColorHint(0);
		listView.setDrawSelectorOnTop(false);
		listView.setFadingEdgeLength(0);
		listView.setDivider(null);
		int padding = getResources().getDimensionPixelSize(
				R.dimen.pop_padding_13px);
		listView.setPadding(padding, padding, padding, 0);
		// The adapter must be set before setCurSelectedItemId below, which casts
		// listView.getAdapter() to BaseAdapter.
		SearchPopAdapter adapter = new SearchPopAdapter(this);
		listView.setAdapter(adapter);
		setCurSelectedItemId(selectedItemId);
		listView.setOnItemClickListener(new SearchItemClickListener(this));
		addView(listView);
	}

	public void setSelectedListener(SearchSelectListener paramSelectedListener) {
		this.selectedListener = paramSelectedListener;
	}

	public void setCurSelectedItemId(int itemId) {
		// Negative ids become 0; larger ids are stored as given.
		if (itemId < 0) {
			itemId = 0;
		}
		selectedItemId = itemId;
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * bind item view .
	 * 
	 * @param text
	 * @param txtView
	 */
	final void bindItemView(String text, TextView txtView) {
		// Text color comes from a ColorStateList, so it can follow the row's state, and the
		// background is a themed drawable.
		txtView.setText(text);
		txtView.setTextColor(themeHelper
				.getColorStateList(R.color.search_pop_txt));
		txtView.setBackgroundDrawable(themeHelper
				.getDrawable(R.drawable.bg_search_pop_item));
	}
}
