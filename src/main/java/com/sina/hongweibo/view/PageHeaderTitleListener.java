/*
 * Click listener that asks its CardPageHeaderView to open the cover whenever the view it is set on
 * is clicked.
 */
package com.sina.hongweibo.view;

import android.view.View;

class PageHeaderTitleListener implements View.OnClickListener {
   final CardPageHeaderView header;

   PageHeaderTitleListener(CardPageHeaderView header) {
      this.header = header;
   }

   @Override
   public void onClick(View view) {
      this.header.openCover();
   }
}
