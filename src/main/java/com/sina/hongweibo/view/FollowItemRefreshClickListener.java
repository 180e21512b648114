/*
 * Click handler that calls the follow item view's openContacts method; it ignores the clicked
 * view.
 */
package com.sina.hongweibo.view;

import android.view.View;

class FollowItemRefreshClickListener implements View.OnClickListener {
   final ContactsFollowItemView itemView;

   FollowItemRefreshClickListener(ContactsFollowItemView itemView) {
      super();
      this.itemView = itemView;
   }

   public void onClick(View view) {
      this.itemView.openContacts();
   }
}
