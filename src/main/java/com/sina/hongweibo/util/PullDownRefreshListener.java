/*
 * Turns a pull-down gesture into a presenter refresh, setting autoLoading first so
 * showLoadingState won't open the view again.
 */
package com.sina.hongweibo.util;

import com.sina.hongweibo.view.UpdateHandle;

class PullDownRefreshListener implements UpdateHandle {
	PullDownRefreshListener(PagedListPresenter param) {
		this.owner = param;
	}

	final PagedListPresenter owner;

	@Override
	public void invoke() {
		this.owner.autoLoading = true;
		this.owner.refresh();
	}
}
