/*
 * Loads a liked item's user avatar off the UI thread and applies it to the owning
 * CardLikeItemView. The background step fetches the portrait and stores a live bitmap in the
 * shared BitmapCache under the requested url. It returns the user's profile image url paired with
 * the bitmap, and the UI step touches the views only if the owner still shows a user with that
 * same url.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.view.View;

import com.sina.hongweibo.model.LikedItem;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class AvatarLoadTask extends BackgroundTask {
    final CardLikeItemView owner;

    AvatarLoadTask(CardLikeItemView owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadImageInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.applyAvatar((Object[])result);
    }

    protected Object[] loadImageInBackground(Object ... params) {
        // params[0] is the url to fetch and params[2] the LikedItem; params[1] is not read here.
        String url = (String)params[0];
        LikedItem likedItem = (LikedItem)params[2];
        // Slot 0 holds the item's profile image url rather than params[0], and applyAvatar
        // compares it with the owner's current user; slot 1 stays null unless loading succeeds.
        Object[] result = new Object[]{likedItem.getUser().getProfileImageUrl(), null};

        try {
            result[1] = AppUtils.loadPortrait(url, this.owner.getContext().getCacheDir().getAbsolutePath(), this.owner.getContext(), likedItem.getUser().isVerified(), true, Constants.portraitDir);
            if (result[1] != null && !((Bitmap)result[1]).isRecycled()) {
                BitmapCache.getInstance().put(url, (Bitmap)result[1]);
            }
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the bitmap slot is reset to null, so applyAvatar falls back to
            // the default portrait, and a garbage collection is requested.
            result[1] = null;
            System.gc();
        }

        return result;
    }

    protected void applyAvatar(Object[] result) {
        String url = (String)result[0];
        Bitmap bitmap = (Bitmap)result[1];
        User2 user = this.owner.itemData.getUser();
        // the view may have been rebound to another user meanwhile
        if(user.getProfileImageUrl().equals(url)) {
            if(bitmap != null && !bitmap.isRecycled()) {
                AppUtils.setVerifiedIcon(this.owner.extraIcon, user.isVerified(), user.getVerifiedType() > 0, user.getLevel() == 7, user.getLevel() == 10);
                this.owner.avatarView.setImageBitmap(bitmap);
                this.owner.avatarView.setVisibility(View.VISIBLE);
                this.owner.avatarFrame.setVisibility(View.VISIBLE);
                this.owner.extraIcon.setVisibility(View.VISIBLE);
            } else {
                // A null or recycled bitmap gives the default portrait with every flag off; the
                // avatar views are made visible in both branches.
                AppUtils.setVerifiedIcon(this.owner.extraIcon, false, false, false, false);
                this.owner.avatarView.setImageBitmap(AppUtils.getDefaultPortrait(this.owner.getContext()));
                this.owner.avatarView.setVisibility(View.VISIBLE);
                this.owner.avatarFrame.setVisibility(View.VISIBLE);
                this.owner.extraIcon.setVisibility(View.VISIBLE);
            }
        }

    }
}
