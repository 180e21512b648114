/*
 * Clear button handler that empties the search text, reruns the filter with an empty query to
 * restore the full list, and refocuses the field.
 */
package com.sina.hongweibo.view;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
   final FansSearchDialog dialog;

   ClearSearchClickListener(FansSearchDialog dialog) {
      super();
      this.dialog = dialog;
   }

   public void onClick(View view) {
      this.dialog.searchInput.setText("");
      this.dialog.resultAdapter.getFilter().filter("");
      this.dialog.searchInput.requestFocus();
   }
}
