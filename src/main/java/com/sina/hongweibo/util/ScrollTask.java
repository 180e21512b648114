/*
 * Deferred retry of ScrollAnimator.scrollToPage; if the view still has no width, that call posts
 * another retry.
 */
package com.sina.hongweibo.util;

class ScrollTask implements Runnable {
   final ScrollAnimator owner;
   final int page;

   ScrollTask(ScrollAnimator owner, int page) {
      this.owner = owner;
      this.page = page;
   }

   public void run() {
      this.owner.scrollToPage(this.page);
   }
}
