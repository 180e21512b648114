/*
 * Holds the title view of one SearchHistoryAdapter row and its owning adapter.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.widget.TextView;

class TitleViewHolder {
    TextView title;

    final SearchHistoryAdapter adapter;

    TitleViewHolder(SearchHistoryAdapter searchHistoryAdapter) {
        this.adapter = searchHistoryAdapter;
    }
}
