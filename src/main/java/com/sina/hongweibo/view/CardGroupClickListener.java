/*
 * Click handler that opens the detail of a group's card. The stored view must be a BaseCardView,
 * or the cast fails.
 */
package com.sina.hongweibo.view;

import android.view.View;

class CardGroupClickListener implements View.OnClickListener {

   final CardGroupView groupView;
   final View card;

   CardGroupClickListener(CardGroupView view, View card) {
      this.groupView = view;
      this.card = card;
   }

   @Override
   public void onClick(View view) {
      ((BaseCardView) this.card).openDetail();
   }
}
