/*
 * Click handler that opens the page of the item view's current contact through openUserPage.
 */
package com.sina.hongweibo.view;

import android.view.View;

class FollowItemUnfollowClickListener implements View.OnClickListener {
   final ContactsFollowItemView itemView;

   FollowItemUnfollowClickListener(ContactsFollowItemView itemView) {
      super();
      this.itemView = itemView;
   }

   public void onClick(View view) {
      this.itemView.openUserPage(this.itemView.contact);
   }
}
