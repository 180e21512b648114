package com.sina.hongweibo.appmarket.activity;

import android.view.View;
import android.widget.ImageView;

/**
 * Holds the image and container views of one page, stored as its tag.
 */
class BigPicViewHolder{
    ImageView image;
    View container;
    final BigPicActivity activity;
    BigPicViewHolder(BigPicActivity activity){
        this.activity = activity;
    }
}
