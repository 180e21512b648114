/*
 * Click handler that dials the contact's nick2 value through the follow item view's dialNumber.
 */
package com.sina.hongweibo.view;

import android.view.View;

class FollowItemCommentClickListener implements View.OnClickListener {
   final ContactsFollowItemView itemView;

   FollowItemCommentClickListener(ContactsFollowItemView itemView) {
      super();
      this.itemView = itemView;
   }

   public void onClick(View view) {
      this.itemView.dialNumber(this.itemView.contact.nick2);
   }
}
