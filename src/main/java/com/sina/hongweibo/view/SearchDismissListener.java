/*
 * When the popup window is dismissed, tells the SearchBarView by calling dismissPopup.
 */
package com.sina.hongweibo.view;

import android.widget.PopupWindow;

class SearchDismissListener implements PopupWindow.OnDismissListener {

    final SearchBarView view;

    SearchDismissListener(SearchBarView searchBarView) {
        view = searchBarView;
    }

    @Override
    public void onDismiss() {
        view.dismissPopup();
    }
	
}
