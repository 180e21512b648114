/*
 * Shows the clear button while the search box holds non-blank text and hides it otherwise,
 * checking on every text change.
 */
package com.sina.hongweibo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class POISearchTextWatcher implements TextWatcher {

    final POIListActivity activity;

    POISearchTextWatcher(POIListActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming makes a box holding only spaces count as empty. INVISIBLE, unlike GONE, keeps
        // the button's space in the layout.
        if (TextUtils.isEmpty(activity.searchInput.getText()
                .toString().trim())) {
            activity.clearButton.setVisibility(View.INVISIBLE);
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    public void afterTextChanged(Editable s) {

    }

}
