/*
 * Text watcher for AppSearchActivity's search box. Every edit sets showingHistory and shows the
 * history. When the text is non-blank, the search button gets the search label and style and the
 * box is reset. When the text is blank, the button gets the cancel label and style and the clear
 * button is hidden. Android calls beforeTextChanged, onTextChanged and afterTextChanged in that
 * order for each edit.
 */
package com.sina.hongweibo.appmarket.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.util.AppUtils;
import com.sina.hongweibo.appmarket.util.ResourceHelper;

class SearchTextWatcher implements TextWatcher {
    final AppSearchActivity activity;

    SearchTextWatcher(AppSearchActivity a) {
        activity = a;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.showingHistory = true;
        activity.showHistory();
        // Text counts as blank by AppUtils.isBlank. Only non-blank text turns the button into a
        // search action.
        if (!AppUtils.isBlank(s.toString())) {
            activity.resetSearchBox();
            activity.searchButton.setText(activity.getString(R.string.market_search));
            activity.searchButton.setTextColor(ResourceHelper.getThemeIntAlt(activity, R.color.square_search_text_search));
            activity.searchButton.setBackgroundDrawable(ResourceHelper.getThemeDrawableAlt(activity, 2130838657));
        } else {
            activity.searchButton.setText(activity.getString(R.string.market_cancel));
            activity.searchButton.setTextColor(ResourceHelper.getThemeIntAlt(activity, R.color.titlebar_button_text));
            activity.searchButton.setBackgroundDrawable(ResourceHelper.getThemeDrawableAlt(activity, 2130838653));
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        activity.showHistory();
        activity.showingHistory = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.showingHistory = true;
        if (!AppUtils.isBlank(s.toString())) {
            activity.resetSearchBox();
        } else {
            // Empty text has nothing to clear, so the clear button is hidden.
            activity.clearButton.setVisibility(View.GONE);
        }
    }
}
