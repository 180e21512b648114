package com.sina.hongweibo;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sina.hongweibo.model.SquareFeed;
import com.sina.hongweibo.model.SquareItemData;
import com.sina.hongweibo.model.SquareTitleData;
import com.sina.hongweibo.view.NewSquareItemView;
import com.sina.hongweibo.view.SquareItemGuideView;
import com.sina.hongweibo.view.SquareItemTitleView;

import java.util.List;

/**
 * Each item is a SquareTitleData or an Object[] of up to four SquareItemData. With hasFooter, one
 * guide row follows the last item.
 */
class SquareListAdapter extends BaseAdapter {

	private SquareFeed feed;
	private List<Object> items;
	private boolean hasFooter;

	SquarePageView owner;

	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	boolean getHasFooter() {
		return hasFooter;
	}

	/**
	 * Returns an integer between 0 and [viewTypeCount - 1] representing the view type for a certain
	 * position, so the recycler can recycle the right views.
	 * 
	 * @param position
	 *            The position, usually calculated from {@code getCount()}
	 * @return the view type of the item at position {@code position}
	 */
	@Override
	public int getItemViewType(int position) {
		int type;
		// The footer check must come first. getItem gives null past items.size(), so the footer
		// would otherwise report type 0 and be cast to a row.
		if (position == getCount() - 1 && getHasFooter()) {
			type = 2;
		} else {
			type = getItem(position) instanceof SquareTitleData ? 1 : 0;
		}
		return type;
	}

	/**
	 * Returns a small integer representing the number of view types handled by this adapter.
	 * 
	 * @return how many different view types this adapter handles
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		int count = 0;

		// Items count only once feed is set. With no feed but a footer, the footer is the only
		// position.
		if (feed != null) {
			count += items.size();
		}

		if (hasFooter) {
			++count;
		}

		return count;
	}

	@Override
	public Object getItem(int index) {
		Object item = null;
		// Positions at or past items.size(), such as the footer, yield null instead of throwing.
		if (index < items.size()) {
			item = items.get(index);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Return the desired view for row {@code position}: a row of square items, a section title or
	 * the footer guide view.
	 * 
	 * @param position
	 *            The position of the item in the model
	 * @param convertView
	 *            The view correspondent to the item at position {@code position}
	 * @param parent
	 *            The parent view {@code convertView} will be attached to
	 * @return The {@code View} that displays item {@code position}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		switch (getItemViewType(position)) {
			case 0:
				v = createRowView(position, convertView, parent);
				break;

			case 1:
				// The recycler hands back only views of the same type, so this cast matches the
				// view built for type 1.
				SquareItemTitleView ti = (SquareItemTitleView) convertView;
				if (ti == null) {
					ti = new SquareItemTitleView(owner.activity);
					// Left padding is one full item width, twice the half width rows use on each
					// side.
					ti.setPadding(owner.computeItemWidth(), ti.getPaddingTop(), ti.getPaddingRight(), ti
							.getPaddingBottom());
				}
				v = ti;
				SquareTitleData sed = (SquareTitleData) getItem(position);
				ti.setTitle(sed.getTitle());
				break;

			case 2:
				SquareItemGuideView vi = (SquareItemGuideView) convertView;
				if (vi == null) {
					vi = new SquareItemGuideView(owner.activity);
					vi.setLayoutParams(new android.widget.AbsListView.LayoutParams(
							android.widget.AbsListView.LayoutParams.MATCH_PARENT,
							android.widget.AbsListView.LayoutParams.WRAP_CONTENT));
					vi.setGravity(Gravity.CENTER_HORIZONTAL);
				}

				v = vi;
				vi.refresh();
				break;
		}

		return v;
	}

	/**
	 * Returns a row view for the {@code convertView} at {@code position}.
	 * <p>
	 * The existing view (if it exists) is treated as a row view, so all its 4 items are reused, or
	 * created if needed.
	 * 
	 * @param convertView
	 *            The currently recycled row view
	 * @param position
	 *            The position of the row {@code convertView} represents
	 * @param parent
	 *            The parent to attach the new view to (if needed)
	 * @return A {@code View} that holds 4 {@code NewSquareItemView}s
	 */
	private View createRowView(int position, View convertView, ViewGroup parent) {
		// Rows always hold four slots. A longer Object[] shows only its first four entries.
		final int ITEMS_IN_ROW = 4;
		LinearLayout rowContainer = (LinearLayout) convertView;
		if (rowContainer == null) {
			rowContainer = new LinearLayout(owner.activity);
			rowContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			rowContainer.setOrientation(LinearLayout.HORIZONTAL);
			// The row consumes touches that reach it. Item views with click listeners take their
			// own touches first.
			rowContainer.setOnTouchListener(new RowTouchConsumer(this));
			for (int i = 0; i < ITEMS_IN_ROW; ++i) {
				NewSquareItemView itemView = new NewSquareItemView(owner.activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				itemView.setLayoutParams(params);
				// Ids 0 to 3 let the bind loop below find each slot with findViewById(i).
				itemView.setId(i);
				itemView.setOnClickListener(owner);
				rowContainer.addView(itemView);
			}
		}

		// Adjust padding to the calculated width
		int marginLeft = owner.computeItemWidth() / 2;
		int marginTop = 0, marginBottom;

		Resources r = owner.activity.getResources();
		// Top padding only when the previous row is not a title
		if (position > 0 && getItemViewType(position - 1) != 1) {
			marginTop = r.getDimensionPixelSize(R.dimen.square_item_padding_top);
		}
		marginBottom = r.getDimensionPixelSize(R.dimen.square_item_padding_bottom);
		// Only the very last position gets the extra space, so when a footer is present no row
		// receives it.
		if (position == getCount() - 1) {
			marginBottom += r.getDimensionPixelSize(R.dimen.square_radio_group_height);
		}
		rowContainer.setPadding(marginLeft, marginTop, marginLeft, marginBottom);

		Object rowItems[] = (Object[]) getItem(position);
		for (int i = 0; i < ITEMS_IN_ROW; ++i) {
			// Empty slots become INVISIBLE, not GONE, so the remaining items keep their quarter
			// width.
			SquareItemData dataItem = (SquareItemData) (i < rowItems.length ? rowItems[i] : null);
			NewSquareItemView itemView = (NewSquareItemView) rowContainer.findViewById(i);
			if (dataItem != null) {
				itemView.bind(dataItem);
				// Hidden slots keep the tag from their previous binding; only visible slots get a
				// fresh one.
				itemView.setTag(dataItem);
				itemView.setVisibility(View.VISIBLE);
			} else {
				itemView.setVisibility(View.INVISIBLE);
			}
		}
		return rowContainer;
	}
}
