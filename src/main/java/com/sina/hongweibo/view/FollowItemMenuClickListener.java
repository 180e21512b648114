/*
 * Click handler that passes the item view's current contact to its editContact method.
 */
package com.sina.hongweibo.view;

import android.view.View;

class FollowItemMenuClickListener implements View.OnClickListener {
   final ContactsFollowItemView itemView;

   FollowItemMenuClickListener(ContactsFollowItemView itemView) {
      super();
      this.itemView = itemView;
   }

   public void onClick(View view) {
      this.itemView.editContact(this.itemView.contact);
   }
}
