/*
 * Click handler inside a card group that opens the detail of a given button card, whatever view
 * was clicked.
 */
package com.sina.hongweibo.view;

import android.view.View;

class CardGroupButtonClickListener implements View.OnClickListener {

   final CardGroupView groupView;
   final CardButtonView buttonView;

   CardGroupButtonClickListener(CardGroupView view, CardButtonView buttonView) {
      this.groupView = view;
      this.buttonView = buttonView;
   }

   @Override
   public void onClick(View view) {
      this.buttonView.openDetail();
   }
}
