/*
 * Selects the activity's current defaultButtonId in the filter tab view, passing false as the
 * second argument to setSelection.
 */
package com.sina.hongweibo;

class PicFilterSelectRunnable implements Runnable {

    final PicFilterActivity activity;

    PicFilterSelectRunnable(PicFilterActivity host) {
        activity = host;
    }

    @Override
    public void run() {
        activity.filterTabView.setSelection(activity.defaultButtonId, false);
    }

}
