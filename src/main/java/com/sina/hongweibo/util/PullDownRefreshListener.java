package com.sina.hongweibo.util;

import com.sina.hongweibo.view.ActionCallback2;

class PullDownRefreshListener implements ActionCallback2 {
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
