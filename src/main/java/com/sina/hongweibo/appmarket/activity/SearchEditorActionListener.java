/*
 * Runs AppSearchActivity's search when the keyboard action is search or unspecified. It returns
 * true to consume those actions and false for the rest, so other actions keep their default
 * handling.
 */
package com.sina.hongweibo.appmarket.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final AppSearchActivity activity;

    SearchEditorActionListener(AppSearchActivity a) {
        activity = a;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = true;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
            // IME_NULL, which hardware Enter reports, has the same value 0 as
            // IME_ACTION_UNSPECIFIED, so Enter also searches.
            case EditorInfo.IME_ACTION_UNSPECIFIED:
                activity.onSearchClick(v);
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }
}
