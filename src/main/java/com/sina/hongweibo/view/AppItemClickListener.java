package com.sina.hongweibo.view;

import android.view.View;

import com.sina.hongweibo.model.RecommendItem;

/**
 * Opens the card item that was clicked.
 */
class AppItemClickListener implements View.OnClickListener {
	final CardAppListView card;
	final RecommendItem item;

	AppItemClickListener(CardAppListView card, RecommendItem item) {
		this.card = card;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		card.openItem(item);
	}
}
