/*
 * Click handler that starts an SMS to the contact's nick2 value through the follow item view's
 * sendSms.
 */
package com.sina.hongweibo.view;

import android.view.View;

class FollowItemDetailClickListener implements View.OnClickListener {
   final ContactsFollowItemView itemView;

   FollowItemDetailClickListener(ContactsFollowItemView itemView) {
      super();
      this.itemView = itemView;
   }

   public void onClick(View view) {
      this.itemView.sendSms(this.itemView.contact.nick2);
   }
}
