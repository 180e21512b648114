package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.sina.hongweibo.util.AppUtils;

import java.lang.ref.WeakReference;

/**
 * Placeholder drawable showing the default portrait that keeps a weak
 * reference to the task loading the real image.
 */
class AsyncDrawable extends BitmapDrawable {

    /**
     * Weak, so the drawable does not keep the loading task reachable.
     */
    private final WeakReference taskRef;

    public AsyncDrawable(LikedImageTask task, Context context) {
        super(AppUtils.getDefaultPortrait(context));
        this.taskRef = new WeakReference<LikedImageTask>(task);
    }

    /**
     * Returns null once the task has been garbage collected.
     */
    public LikedImageTask getTask() {
        return (LikedImageTask) taskRef.get();
    }
}
