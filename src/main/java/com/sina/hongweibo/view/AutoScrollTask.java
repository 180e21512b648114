/*
 * Runs one auto-scroll step. Unless the gallery is at its last adapter position, the user is
 * touching, the controller has stopped or the board is detached, it flings by minus the screen
 * width and schedules the next step; otherwise the chain ends.
 */
package com.sina.hongweibo.view;

import android.app.Activity;

import com.sina.hongweibo.util.AppUtils;

class AutoScrollTask implements Runnable{
	
	final AutoScrollController controller;
	
	AutoScrollTask(AutoScrollController inController){
		controller = inController;
	}
	
	@Override
	public void run() {
		int position = controller.board.gallery.getSelectedItemPosition();
		if ((position < controller.board.adapter.getCount() - 1) && !controller.board.touching && controller.running && controller.board.attached) {
			int unitLength = -AppUtils.getScreenWidth((Activity) controller.board.getContext());
			controller.board.gallery.startFling(unitLength);
			controller.scheduleNext(controller.board.getRealPosition(position));
		}
	}
}
