/*
 * Delayed step of FansSearchDialog.showFor that shows the soft keyboard for the search field, if
 * both the manager and the field exist.
 */
package com.sina.hongweibo.view;

class ShowKeyboardRunnable implements Runnable {
   final FansSearchDialog dialog;

   ShowKeyboardRunnable(FansSearchDialog dialog) {
      super();
      this.dialog = dialog;
   }

   public void run() {
      if(this.dialog.inputMethodManager != null && this.dialog.searchInput != null) {
         this.dialog.inputMethodManager.showSoftInput(this.dialog.searchInput, 0);
      }

   }
}
