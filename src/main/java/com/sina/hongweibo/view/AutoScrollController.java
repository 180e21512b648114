/*
 * Drives the ad board's automatic advance. start creates an AutoScrollTask and posts it on the
 * gallery after the selected ad's display time, and the task calls scheduleNext again after each
 * fling. stop clears the running flag and removes the pending task.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.model.AdItem;

class AutoScrollController {
	final SquareAdBoardView board;
	private AutoScrollTask task;
	
	boolean running;

	AutoScrollController(SquareAdBoardView inBoard) {
		board = inBoard;
	}

	void start() {
		if (!running) {
			running = true;
			if (task == null) {
				task = new AutoScrollTask(this);
				int selectedItemPosition = board.gallery.getSelectedItemPosition();
				scheduleNext(board.getRealPosition(selectedItemPosition));
			}
		}
	}

	void stop() {
		if (running) {
			running = false;
			board.gallery.removeCallbacks(task);
			task = null;
		}
	}

	final void scheduleNext(int position) {
		if (task != null) {
			int index = board.getRealPosition(position);
			AdItem item = null;
			if (board.adData != null && index < board.adData.getAds().size()) {
				item = (AdItem) board.adData.getAds().get(index);
			}
			if (item != null) {
				// display time is given in seconds
				long displayTime = item.getDisplayTime();
				// A display time of 0 posts nothing, so auto-scroll halts on that ad; a value of 5
				// gives a 5000 ms delay.
				if (displayTime != 0) {
					board.gallery.postDelayed(task, displayTime * 1000);
				}
			}
		}
	}
}
