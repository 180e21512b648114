/*
 * Click handler bound to one URL fixed at construction. Each click opens that URL through
 * AppUtils.openUrl with the detail activity as context.
 */
package com.sina.hongweibo;

import android.view.View;

import com.sina.hongweibo.util.AppUtils;

class PageDetailClickListener implements View.OnClickListener {

    final PageDetailActivity activity;
    final String url;

    PageDetailClickListener(PageDetailActivity host, String targetUrl) {
        activity = host;
        url = targetUrl;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openUrl(activity, url, null, false, null);
    }

}
