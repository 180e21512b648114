/*
 * Supplies the trends gallery, mapping adapter positions to items through
 * TrendsView.getRealPosition. This lets a looping view report Integer.MAX_VALUE entries while its
 * items repeat. Item views are reused from convertView first, then from a per-position cache of
 * soft references, and are built only when neither yields one. Each view is sized and rebound to
 * the trend and its item on every call.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.SoftReference;

class TrendsAdapter extends BaseAdapter {
	final TrendsView trendsView;
	private Context context;
	/**
	 * Keyed by real position; soft references let the system reclaim cached item views under
	 * memory pressure.
	 */
	SparseArray viewCache = new SparseArray();

	public TrendsAdapter(TrendsView trendsView, Context c) {
		this.trendsView = trendsView;
		this.context = c;
	}

	@Override
	public int getCount() {
		if (this.trendsView.items == null) {
			return 0;
		}
		if (this.trendsView.canLoop()) {
			// Looping mode reports an effectively endless count, so the gallery can keep scrolling
			// without reaching an end.
			return Integer.MAX_VALUE;
		}
		return this.trendsView.items.size();
	}

	@Override
	public Object getItem(int position) {
		int realPosition = this.trendsView.getRealPosition(position);
		// Negative or out-of-range real positions give null instead of throwing.
		if (this.trendsView.items != null && realPosition > -1 && realPosition < this.trendsView.items.size()) {
			return this.trendsView.items.get(realPosition);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are real positions, which TrendsItemClickListener uses directly as indexes into
		// items.
		return (long) this.trendsView.getRealPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int realPosition = this.trendsView.getRealPosition(position);
		TrendItemView trendItemView = (TrendItemView) convertView;
		if (trendItemView == null && this.viewCache.get(realPosition) != null) {
			trendItemView = (TrendItemView) ((SoftReference) this.viewCache
					.get(realPosition)).get();
		}
		if (trendItemView == null) {
			trendItemView = new TrendItemView(this.context);
			this.viewCache.put(realPosition, new SoftReference(trendItemView));
		}
		this.trendsView.setItemWidth(trendItemView);
		// Binding is skipped for a position outside the list, leaving the view as it was.
		if (realPosition > -1 && realPosition < this.trendsView.items.size()) {
			trendItemView
					.onStateChanged(
							new Object[] { this.trendsView.trend,
									this.trendsView.items.get(realPosition) },
							this.trendsView.firstFlag, this.trendsView.flagH,
							this.trendsView.flagI, this.trendsView.sizeValue,
							this.trendsView.flagK, this.trendsView.flagL);
		}
		return trendItemView;
	}
}
