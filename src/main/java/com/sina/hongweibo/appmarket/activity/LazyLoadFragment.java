package com.sina.hongweibo.appmarket.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Defers loadData until the view exists. requestLoad only sets a flag, and the next onViewCreated
 * clears it and calls loadData once.
 */
public  abstract class LazyLoadFragment extends Fragment {

	private boolean loadPending = false;
	private boolean viewDestroyed;

	public void requestLoad() {
		this.loadPending = true;
	}

	protected boolean isViewDestroyed(){
		return viewDestroyed;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// loadData runs before viewDestroyed is reset, so during it isViewDestroyed still reports
		// true when an earlier view was destroyed.
		if (loadPending) {
			loadPending = false;
			loadData();
		}
		viewDestroyed = false;
		super.onViewCreated(view, savedInstanceState);
	}

	public abstract void loadData();

	@Override
	public void onDestroyView() {
		viewDestroyed = true;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		viewDestroyed = true;
		super.onDestroy();
	}
}
