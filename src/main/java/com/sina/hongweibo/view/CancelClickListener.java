/*
 * Dialog button handler whose click just cancels the dialog that delivered it, with no other
 * action.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
   final ContactUserItemView itemView;

   CancelClickListener(ContactUserItemView itemView) {
      super();
      this.itemView = itemView;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
