/*
 * Opens BigPicActivity on one screenshot, passing the app name and the full list of screenshot
 * URLs.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Intent;
import android.view.View;

class BigPicClickListener implements View.OnClickListener {
    final AppDetailActivity activity;

    BigPicClickListener(AppDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is used as the screenshot index. Ids at or past the list length
        // fall back to 0; for example, id 7 with 5 URLs opens the first picture.
        int index = v.getId();
        int length = activity.screenshotUrls != null ? activity.screenshotUrls.length : 0;
        // When there are no screenshots, the click does nothing.
        if (activity.screenshotUrls != null && length != 0) {
            int pos = index;
            if (length <= index) {
                pos = 0;
            }
            Intent intent = new Intent(activity, BigPicActivity.class);
            intent.putExtra("Position", pos);
            intent.putExtra("AppName", activity.appInfo.getName());
            intent.putExtra("List", activity.screenshotUrls);
            activity.startActivity(intent);
        }
    }
}
