/*
 * Data set observer that asks the grid view to lay itself out again whenever the observed data
 * changes or becomes invalid.
 */
package com.sina.hongweibo.view;

import android.database.DataSetObserver;

class GridViewDataObserver extends DataSetObserver {
	final MyGridView gridView;
	GridViewDataObserver(MyGridView v) {
		gridView = v;
	}
	
	@Override
	public void onChanged() {
		gridView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		gridView.requestLayout();
	}

}
