/*
 * Keeps the trend's stored position and the page indicator in step with the gallery selection. The
 * looping adapter position is first converted to a real item index.
 */
package com.sina.hongweibo.view;

import android.view.View;
import android.widget.AdapterView;

class TrendsItemSelectListener implements AdapterView.OnItemSelectedListener {
	final TrendsView trendsView;

	TrendsItemSelectListener(TrendsView trendsView) {
		this.trendsView = trendsView;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (this.trendsView.trend != null) {
			int realPosition = this.trendsView.getRealPosition(position);
			this.trendsView.trend.setCount(realPosition);
			this.trendsView.updateIndicator(realPosition);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
