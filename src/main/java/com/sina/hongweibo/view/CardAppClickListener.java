/*
 * Click handler for an app entry in a card list: it hides one child of the clicked view, looked up
 * by resource id, then asks the list view to open the item.
 */
package com.sina.hongweibo.view;

import android.view.View;

import com.sina.hongweibo.model.RecommendItem;

class CardAppClickListener implements View.OnClickListener {

   final CardAppListView listView;
   final RecommendItem item;

   CardAppClickListener(CardAppListView view, RecommendItem item) {
      this.listView = view;
      this.item = item;
   }

   @Override
   public void onClick(View view) {
      view.findViewById(2131756108).setVisibility(View.GONE);
      this.listView.openItem(this.item);
   }
}
