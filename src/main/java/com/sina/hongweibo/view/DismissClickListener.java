/*
 * Click handler for the search dialog's header; a click dismisses the dialog, which also drops its
 * match lists.
 */
package com.sina.hongweibo.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
   final FansSearchDialog dialog;

   DismissClickListener(FansSearchDialog dialog) {
      super();
      this.dialog = dialog;
   }

   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
