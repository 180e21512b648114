/*
 * Choice-list dialog handler that sends an SMS through the item view, using the stored key and
 * name and the text of the clicked option.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;

class ContactUserOptionClickListener implements DialogInterface.OnClickListener {
   final ContactUserItemView itemView;
   final String key;
   final String name;
   /**
    * Indexed by the dialog's which argument, so it must match the items the dialog displayed.
    */
   final CharSequence[] options;

   ContactUserOptionClickListener(ContactUserItemView itemView, String key, String name, CharSequence[] options) {
      super();
      this.itemView = itemView;
      this.key = key;
      this.name = name;
      this.options = options;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.itemView.sendSms(this.key, this.name, this.options[which].toString());
   }
}
