/*
 * Click handler that makes a button-style card start its asynchronous card load, whichever view
 * was clicked.
 */
package com.sina.hongweibo.view;

import android.view.View;

class CardButtonClickListener implements View.OnClickListener {

   final CardButtonView buttonView;

   CardButtonClickListener(CardButtonView view) {
      this.buttonView = view;
   }

   @Override
   public void onClick(View view) {
      this.buttonView.loadAsyncCard();
   }
}
