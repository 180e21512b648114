/*
 * Handles taps on list rows by treating each tapped row view as a card and asking it to open its
 * detail view.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.view.BaseCardView;

class CardItemClickListener implements AdapterView.OnItemClickListener {

    final PageActivity activity;

    CardItemClickListener(PageActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView adapterView, View view, int position,
            long id) {
        // The cast requires every row in the attached list to be a BaseCardView; any other row
        // type throws ClassCastException here.
        BaseCardView card = (BaseCardView) view;
        card.openDetail();
    }

}
