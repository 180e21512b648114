/*
 * Runs a POI keyword search from the search box. Outside search mode it opens a new
 * POIListActivity in search mode, passing the keyword and the current context. Inside search mode
 * it reloads the current list with the new keyword. In both cases the soft keyboard is then
 * hidden.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.sina.hongweibo.util.ToastHelper;

class POISearchClickListener implements View.OnClickListener {

    final POIListActivity activity;

    POISearchClickListener(POIListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // An empty box only shows a short toast, so the keyboard stays open.
        if (TextUtils.isEmpty(activity.searchInput.getText().toString())) {
            ToastHelper.showToast(activity.getApplicationContext(),
                    R.string.message_config_empty_poi_keywords, Toast.LENGTH_SHORT);
        } else {
            if (!activity.searchMode) {
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(),
                        POIListActivity.class);
                intent.putExtra("mode", true);
                intent.putExtra("search", activity.searchInput.getText()
                        .toString());
                // Coordinates are forwarded only when this screen was itself started from an
                // intent. Share text and image are forwarded only when they are non-empty.
                if (activity.fromIntent) {
                    intent.putExtra("double lat", activity.latitude);
                    intent.putExtra("double lon", activity.longitude);
                    intent.putExtra("from intent", true);
                }
                if (!TextUtils.isEmpty(activity.shareContent))
                    intent.putExtra("com.sina.hongweibo.intent.extra.content",
                            activity.shareContent);
                if (!TextUtils.isEmpty(activity.shareImage))
                    intent.putExtra("com.sina.hongweibo.intent.extra.image",
                            activity.shareImage);
                intent.putExtra("location", activity.myLocation);
                // The new screen is started for a result with request code 101.
                activity.startActivityForResult(intent, 101);
                activity.clearInputOnResume = true;
            } else {
                // In search mode the keyword is stored where POISearchTask reads it. The list then
                // jumps to the top, a pull-down refresh starts and initLocation(false) is called.
                activity.searchKeyword = activity.searchInput.getText()
                        .toString();
                activity.listView.setSelection(0);
                activity.pullDownView.startRefresh();
                activity.initLocation(false);
            }
            // "input_method" is the input method service name. The keyboard is hidden only while
            // the search box is its active target.
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService("input_method");
            if (imm.isActive(activity.searchInput)) {
                imm.hideSoftInputFromWindow(activity.searchInput
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
