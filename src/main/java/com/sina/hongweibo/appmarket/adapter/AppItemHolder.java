/*
 * Caches the child views of one recommendation row so AppRankAdapter can rebind a recycled row
 * without looking its views up again.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class AppItemHolder {
    /**
     * Owning adapter, set once by the constructor.
     */
    final AppRankAdapter adapter;

    ImageView adImage;

    ImageView iconImage;

    TextView titleText;

    TextView sizeText;

    ImageView portraitImage;

    TextView weiboNameText;

    TextView weiboInfoText;

    View likeView;

    ImageView likeImage;

    TextView likeCountText;

    View downloadView;

    ImageView downloadImage;

    TextView downloadText;

    AppItemHolder(AppRankAdapter appRankAdapter) {
        adapter = appRankAdapter;
    }
}
