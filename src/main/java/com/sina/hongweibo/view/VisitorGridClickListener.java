/*
 * Click handler for a visitor grid cell. When the cell's context is a UserGuideCategoryActivity,
 * it opens UserGuideCategoryDetail with the item's link and title as extras. From any other
 * context the click does nothing.
 */
package com.sina.hongweibo.view;

import android.content.Intent;
import android.view.View;

import com.sina.hongweibo.UserGuideCategoryActivity;
import com.sina.hongweibo.UserGuideCategoryDetail;

class VisitorGridClickListener implements View.OnClickListener {

   final VisitorGridItemView gridItem;

   VisitorGridClickListener(VisitorGridItemView view) {
      this.gridItem = view;
   }

   @Override
   public void onClick(View view) {
      if (this.gridItem.context instanceof UserGuideCategoryActivity) {
         Intent intent = new Intent(this.gridItem.context, UserGuideCategoryDetail.class);
         intent.putExtra("link", this.gridItem.item.link);
         intent.putExtra("title", this.gridItem.item.title);
         this.gridItem.context.startActivity(intent);
      }
   }
}
