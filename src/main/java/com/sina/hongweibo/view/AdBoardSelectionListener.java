/*
 * Keeps the board's page indicator in step with the gallery by mapping each selected adapter
 * position to a list index and marking that index in indicatorLayout.
 */
package com.sina.hongweibo.view;

import android.view.View;
import android.widget.AdapterView;

class AdBoardSelectionListener implements AdapterView.OnItemSelectedListener{
	final SquareAdBoardView board;

	AdBoardSelectionListener(SquareAdBoardView board) {
		this.board = board;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		int realPosition = board.getRealPosition(position);
		SquareAdBoardView.selectIndicator( board.indicatorLayout, realPosition );
	}

	@Override
	public void onNothingSelected(AdapterView parent) {}
}
