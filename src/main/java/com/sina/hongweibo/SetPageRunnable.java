/*
 * Runnable that moves the SquareActivity's view pager to the position fixed at construction,
 * passing false so the page changes without a scroll animation.
 */
package com.sina.hongweibo;

class SetPageRunnable implements Runnable {
    final SquareActivity activity;
    final int position;

    SetPageRunnable(SquareActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.viewPager.setCurrentItem(this.position, false);
    }
}
