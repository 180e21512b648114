package com.sina.hongweibo;

import android.graphics.Bitmap;

/**
 * Callback for a finished bitmap; AvatarLoader passes null when loading failed.
 */
public interface BitmapListener {
    void onBitmapReady(Bitmap bitmap);
}
