/*
 * Click listener that forwards every click, whichever view was clicked, to the card's onCardClick.
 */
package com.sina.hongweibo.view;

import android.view.View;

class MainCardClickListener implements View.OnClickListener {
	final MainCardView cardView;
	MainCardClickListener(MainCardView v) {
		cardView = v;
	}
	@Override
	public void onClick(View v) {
		cardView.onCardClick();
	}

}
