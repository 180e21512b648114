/*
 * Records the clicked row as the popup's selected item, then passes its position and text to the
 * selection listener if one is set.
 */
package com.sina.hongweibo.view;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

    final SearchbarPopView view;

    SearchItemClickListener(SearchbarPopView paramSearchPopView) {
        view = paramSearchPopView;
    }

    @Override
    public void onItemClick(AdapterView parent, View item, int position, long id) {
        view.selectedItemId = position;
        String text = view.items[position];
        if (view.selectedListener != null) {
            view.selectedListener.onSelected(position, text);
        }
    }

}
