/*
 * Wraps a single GetAccessTokenActivity reference so that it can be handed to helper objects.
 */
package com.sina.hongweibo;

/**
 * 持有GetAccessTokenActivity的对象,用于内部类调用获取外部引用
 */
final class ActivityHolder {
    
    ActivityHolder(GetAccessTokenActivity activity) {
        this.activity = activity;
    }
    
    final GetAccessTokenActivity activity;
}
