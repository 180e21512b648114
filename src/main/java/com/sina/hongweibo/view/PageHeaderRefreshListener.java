package com.sina.hongweibo.view;

import android.view.View;

class PageHeaderRefreshListener implements View.OnClickListener {
	final CardPageHeaderView header;

	PageHeaderRefreshListener(CardPageHeaderView header) {
		this.header = header;
	}

	@Override
	public void onClick(View view) {
		// Each click opens the header card's own link.
		this.header.openCardScheme();
	}
}
