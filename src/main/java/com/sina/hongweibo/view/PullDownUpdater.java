/*
 * Runnable that, when run, asks its PullDownView to update its views.
 */
package com.sina.hongweibo.view;

class PullDownUpdater implements Runnable {

	final PullDownView view;

	PullDownUpdater(PullDownView pullDownView) {
		view = pullDownView;
	}

	@Override
	public void run() {

		view.updateViews();

	}

}
