/*
 * Animates a view horizontally between equal-width pages by feeding Scroller offsets into the
 * view's scroll position, one frame at a time. scrollToPage divides the view width by pageCount,
 * starts a 300 ms scroll for the page difference and records the target page at once. run applies
 * each frame's movement, and once the Scroller finishes, snapToPage sets the exact resting offset.
 * Offsets are negative: page n rests at scrollX = -n * pageWidth.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Scroller;
import com.sina.hongweibo.R;

public class ScrollAnimator implements Runnable {
   private Context context;
   private int currentPage;
   private int pageCount;
   private int pageWidth;
   private View view;
   private int lastScrollX;
   private Scroller scroller;

   public ScrollAnimator(Context context, View view, int pages, int currentPage) {
      this.scroller = new Scroller(context);
      this.view = view;
      this.pageCount = pages;
      this.currentPage = currentPage;
      this.context = context;
   }

   public void scrollToPage(int page) {
      // pageCount must be nonzero. Example: a width of 600 with 3 pages gives a pageWidth of 200.
      this.pageWidth = this.view.getWidth() / this.pageCount;
      if (this.pageWidth <= 0) {
         // The view is not laid out yet; retry shortly.
         this.view.postDelayed(new ScrollTask(this, page), 50L);
      } else {
         // The move is relative: going from page 1 to page 3 is a delta of 2, so dx is 400 with a
         // pageWidth of 200.
         int pageDelta = page - this.currentPage;
         this.startScroll(pageDelta);
         this.currentPage = page;
      }

   }

   private void startScroll(int pages) {
      int dx = pages * this.pageWidth;
      // Cancels any frame still queued from an earlier scroll, so two animations never drive the
      // view at once.
      this.view.removeCallbacks(this);
      this.scroller.startScroll(0, 0, dx, 0, 300);
      // The scroller always starts at 0, so resetting lastScrollX makes the first frame's delta
      // the full first step.
      this.lastScrollX = 0;
      this.view.postOnAnimation(this);
   }

   public void run() {
      Scroller scroller = this.scroller;
      boolean moved = scroller.computeScrollOffset();
      int currentX = scroller.getCurrX();
      // Scroll contents in the opposite direction of the scroller offset.
      int delta = this.lastScrollX - currentX;
      this.scrollByDelta(delta);
      if (moved) {
         this.lastScrollX = currentX;
         this.view.postOnAnimation(this);
      } else {
         // snapToPage then corrects any gap between the summed frame deltas and the exact page
         // offset.
         this.view.removeCallbacks(this);
         this.snapToPage();
      }

   }

   private void snapToPage() {
      int targetX = this.currentPage * this.pageWidth;
      int currentX = this.view.getScrollX();
      if (currentX != -targetX) {
         this.view.scrollTo(-targetX, 0);
         this.view.invalidate();
      }

   }

   private void scrollByDelta(int dx) {
      this.view.scrollBy(dx, 0);
      this.view.invalidate();
   }

   public void resetPosition() {
      Resources resources = this.view.getResources();
      DisplayMetrics metrics = resources.getDisplayMetrics();
      int displayWidth = metrics.widthPixels;
      // Uses the display width rather than pageWidth, so it works before layout. Example: a
      // display of 480 with padding 20 gives 440; on page 2 that is 880 / 4 = 220, so scrollX
      // becomes -220.
      int padding = this.context.getResources().getDimensionPixelSize(R.dimen.message_group_margin);
      int targetX = displayWidth - padding * 2;
      int sum = this.currentPage * targetX;
      targetX = sum / 4;
      int currentX = this.view.getScrollX();
      if (currentX != -targetX) {
         this.view.scrollTo(-targetX, 0);
         this.view.invalidate();
      }

   }
}
