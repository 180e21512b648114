/*
 * Hides the holder's container once an image has loaded for a big-picture page; the bitmap is only
 * logged, so the container is hidden even when it is null.
 */
package com.sina.hongweibo.appmarket.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.data.image.ImageCallback;

class BigPicImageListener implements ImageCallback{

    final BigPicActivity activity;
    final BigPicViewHolder holder;
    BigPicImageListener(BigPicActivity activity, BigPicViewHolder holder){
        this.activity = activity;
        this.holder = holder;
    }
    
    @Override
    public void onImageLoaded(Bitmap bm, ImageView imageView){
        LogUtil.debug("BigPicActivity", "bm:"+bm);
        if(holder.container.getVisibility() == View.VISIBLE){
            holder.container.setVisibility(View.GONE);
        }
    }
}
