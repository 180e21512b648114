/*
 * Click handler that opens a chat with the item view's current contact through its openChat
 * method.
 */
package com.sina.hongweibo.view;

import android.view.View;

class FollowItemFollowClickListener implements View.OnClickListener {
   final ContactsFollowItemView itemView;

   FollowItemFollowClickListener(ContactsFollowItemView itemView) {
      super();
      this.itemView = itemView;
   }

   public void onClick(View view) {
      this.itemView.openChat(this.itemView.contact);
   }
}
