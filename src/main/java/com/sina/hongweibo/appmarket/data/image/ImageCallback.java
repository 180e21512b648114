package com.sina.hongweibo.appmarket.data.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片回调接口
 * 
 */
public interface ImageCallback
{
    /**
     * 
     * 说明：图片加载完成回调
     * 
     * @param bitmap —— 图片
     * @param imageView —— ImageView
     */
    void onImageLoaded(Bitmap bitmap, ImageView imageView);
}
