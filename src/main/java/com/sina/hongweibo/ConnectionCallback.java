package com.sina.hongweibo;

/**
 * A screen that takes the bitmap an AvatarLoader finishes.
 */
public interface ConnectionCallback extends BitmapListener {
}
