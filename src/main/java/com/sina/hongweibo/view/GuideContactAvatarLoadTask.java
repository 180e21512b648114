package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.model.ContactMatch;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.StatusMapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * {@code AsyncTask} which loads a contact's avatar.
 */
class GuideContactAvatarLoadTask extends AsyncTask {
    
    /**
     * View whose contact, avatar, status icon, context and cache directory the task uses.
     */
    final UserGuideContactView owner;
    
    /**
     * Instance a {@code AvatarLoadTask}.
     */
    GuideContactAvatarLoadTask(UserGuideContactView userContactListView) {
        owner = userContactListView;
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        return loadInBackground(params);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        // loadInBackground always returns a two-element array, never null.
        showAvatar((Object[]) result);
    }
    
    @Override
    protected void onProgressUpdate(Object[] values) {
        onProgress(new Void[0]);
    }
    
    @Override
    protected void onPreExecute() {
        // Do nothing...
    }
    
    /**
     * Loads the contact's avatar: from the phone's contacts when the contact
     * has no user, else from the user's portrait url. The loaded bitmap is
     * put into the bitmap cache.
     * 
     * @param params the {@link ContactMatch} at index 0
     * @return the key of the avatar and the loaded {@code Bitmap}, or {@code null}.
     */
    protected Object[] loadInBackground(Object... params) {
        // [0] is the avatar key and [1] the bitmap, left null when loading fails.
        Object[] result = new Object[2];
        try {
            ContactMatch c = (ContactMatch) params[0];
            // Without a user, the photo comes from the phone's contacts and is keyed by photoKey.
            if (c.user == null) {   
                Uri uri = owner.queryContactUri(c);

                InputStream inputStream = owner.openContactPhoto(owner.context.getContentResolver(),
                        uri);
                if (inputStream != null) {
                    Bitmap bmpIs;
                    try {
                        bmpIs = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // Nothing more can be done with the stream.
                        }
                    }
                    result[1] = bmpIs;
                    // The loading entry is keyed by photoKey plus photoSuffix, and the cache entry
                    // by photoKey alone.
                    UserGuideContactView.loadingPhotos.remove(c.photoKey
                            + c.photoSuffix);
                    if (result[1] != null && !((Bitmap) result[1]).isRecycled()) {
                        // Store uncompressed image into the LRU Cache.
                        BitmapCache.getInstance().put(c.photoKey, (Bitmap) result[1]);
                    }
                } else {
                    result[1] = null;
                }
                result[0] = c.photoKey;
            } else {
                String photoId = c.user.getProfileImageUrl();
                result[0] = photoId;
                result[1] = AppUtils.loadBitmap(photoId, owner.cacheDir, owner.context, false, true,
                        Constants.portraitDir);
                // The loading entry is removed whether or not a bitmap was loaded.
                UserGuideContactView.loadingPhotos.remove(photoId);
                if (result[1] != null && !((Bitmap) result[1]).isRecycled()) {
                    // Store uncompressed image into the LRU Cache.
                    BitmapCache.getInstance().put(photoId, (Bitmap) result[1]);
                }
            }
        } catch (OutOfMemoryError oom) {
            // If memory runs out before result[0] is set, showAvatar finds no matching key and
            // returns.
            result[1] = null;
            System.gc();
        }
        return result;
    }
    
    /**
     * Progress updates are not used.
     */
    protected void onProgress(Void... values) {
    }
    
    /**
     * Show avatar on {@code ImageView} routine.
     * 
     * @param result
     *            {@code Object[]} from {@link #doInBackground(Object[])}.
     */
    protected void showAvatar(Object[] result) {
        String photoId = (String) result[0];
        Bitmap bytes = (Bitmap) result[1];
        // Skip when the view now shows another contact.
        if (!((owner.contact.user == null && owner.contact.photoKey.equals(photoId)) || (owner.contact.user != null && owner.contact.user
               .getProfileImageUrl().equals(photoId)))) {
            return;
        }
        // A missing or recycled bitmap cannot be drawn, so the default avatar is shown.
        if (bytes != null && !bytes.isRecycled()) {
            if (owner.contact.user == null){
                AppUtils.setStatusIconFlags(owner.statusIcon, false, false, false, false);
            }else{
                UserInfo ui = new UserInfo();
                // Flags are copied into a fresh UserInfo and only vip, verified and blueVip are
                // shown.
                StatusMapper.copyStateFlags(owner.contact.user, ui);
                AppUtils.setStatusIcon(owner.statusIcon, ui.vipFlag, ui.verifiedFlag,ui.blueVipFlag);
            }
            owner.avatarView.setImageBitmap(bytes);
            owner.avatarView.setVisibility(View.VISIBLE);
            owner.statusIcon.setVisibility(View.VISIBLE);
        } else {
            AppUtils.setStatusIconFlags(owner.statusIcon, false, false, false, false);
            owner.avatarView.setImageBitmap(AppUtils.getDefaultAvatar(owner.context));
            owner.avatarView.setVisibility(View.VISIBLE);
            owner.statusIcon.setVisibility(View.VISIBLE);
        }
    }
}
