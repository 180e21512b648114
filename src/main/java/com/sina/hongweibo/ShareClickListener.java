/*
 * Starts a share from the page screen when clicked. If the activity's share dialog holds non-empty
 * input, that text replaces the stored imageUrl, and the replacement remains for later clicks. A
 * new PageShareTask is created, saved on the activity as loadTask, and run with positional
 * arguments.
 */
package com.sina.hongweibo;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;

class ShareClickListener implements View.OnClickListener {

    final PageActivity activity;

    private String title;

    private String text;

    private String imageUrl;

    private Bitmap bitmap;

    private int shareType;

    public ShareClickListener(PageActivity host, int type, String title, String text, String imageUrl,
            Bitmap bitmap) {
        activity = host;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.bitmap = bitmap;
        this.shareType = type;
    }

    @Override
    public void onClick(View v) {

        String targetUrl = "";
        // With no dialog, or with empty input, the URL passed on is the one given at construction.
        if (activity.shareDialog != null) {
            targetUrl = activity.shareDialog.getInputText();
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            imageUrl = targetUrl;
        }

        // 分享标识：0 附带图片，1 不附带图片
        activity.loadTask = new PageShareTask(activity);
        // Argument order must match PageShareTask: type, title, text, url, then the bitmap for type 0
        // only. Any other type still replaces loadTask but starts nothing.
        if (shareType == 0) {
            AppUtils.executeTask(
                    activity.loadTask,
                    String.valueOf(0),
                    title,
                    text,
                    imageUrl, bitmap);
        } else if (shareType == 1) {
            AppUtils.executeTask(
                    activity.loadTask,
                    String.valueOf(1),
                    title,
                    text, imageUrl);
        }
    }
}
