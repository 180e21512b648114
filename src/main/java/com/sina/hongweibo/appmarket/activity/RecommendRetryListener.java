/*
 * Click handler for the recommendation list's empty view; each click makes the fragment load page
 * 1 again, cache first.
 */
package com.sina.hongweibo.appmarket.activity;

import android.view.View;

class RecommendRetryListener implements View.OnClickListener {

    final RecommendFragment fragment;

    RecommendRetryListener(RecommendFragment fragment1) {
        super();
        this.fragment = fragment1;
    }

    @Override
    public void onClick(View view) {
        RecommendFragment.startLoad(fragment, 1);
    }
}
