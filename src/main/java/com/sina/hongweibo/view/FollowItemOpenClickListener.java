/*
 * Click handler that passes the item view's current contact to the view's viewContactDetail
 * method.
 */
package com.sina.hongweibo.view;

import android.view.View;

class FollowItemOpenClickListener implements View.OnClickListener {
   final ContactsFollowItemView itemView;

   FollowItemOpenClickListener(ContactsFollowItemView itemView) {
      super();
      this.itemView = itemView;
   }

   public void onClick(View view) {
      this.itemView.viewContactDetail(this.itemView.contact);
   }
}
