/*
 * Click listener that flips the header's like operation between loading and stopped; clicks do
 * nothing while the header has no likeOperation.
 */
package com.sina.hongweibo.view;

import android.view.View;

class PageHeaderToggleListener implements View.OnClickListener {
   final CardPageHeaderView header;

   PageHeaderToggleListener(CardPageHeaderView header) {
      this.header = header;
   }

   @Override
   public void onClick(View view) {
      if(this.header.likeOperation != null) {
         if(this.header.likeOperation.isLoading()) {
            this.header.likeOperation.stopLoading();
         } else {
            this.header.likeOperation.startLoading();
         }
      }

   }
}
