/*
 * Each click makes the held MyInfoHeaderView reload its info by calling loadInfo.
 */
package com.sina.hongweibo.view;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {

	final MyInfoHeaderView header;

	HeaderClickListener(MyInfoHeaderView headerview) {
		header = headerview;
	}

	@Override
	public void onClick(View view) {
		header.loadInfo();
	}

}
