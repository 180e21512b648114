/*
 * Shows one row of avatars for users in an attitude list, taken as a page-sized slice of a shared
 * user list, with a badge or attitude picture under each avatar. The constructor inflates the
 * layout and calls init. init collects the avatar and level image views in slot order and then
 * calls bind. bind picks the slice from pageIndex and columns, shows cached avatars at once and
 * starts a LikedImageTask for each uncached one. An AsyncDrawable set on an avatar view ties that
 * view to its running task, and cancelPotentialLoad reads it back through getLoadTask when the row
 * is bound again. A click maps the tapped slot back to the same list index and opens that user's
 * profile.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.AttitudeList;
import com.sina.hongweibo.model.AttitudeUser;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ImageLoader;
import com.sina.hongweibo.util.StatusMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class LikedItemView extends LinearLayout implements View.OnClickListener {
    Context context;

    String cacheDir;

    /**
     * The whole user list, shared across rows. Each row reads only its page slice, and onClick and
     * openItem index into it with the same page arithmetic as bind.
     */
    private List items;

    /**
     * Supplies the version used in attitude picture paths. When it or its attitude list is null,
     * level views fall back to the themed follow_level drawable.
     */
    AttitudeList pageInfo;

    private String lastTheme;

    /**
     * Avatar and level views are stored in slot order, so index i in both lists refers to the same
     * column.
     */
    private List imageViews = new ArrayList();

    private List levelViews = new ArrayList();

    private int pageIndex;

    private int columns;

    ImageLoader imageLoader;

    ThemeManager themeManager;

    String themeMode;

    public LikedItemView(Context context, List items, int columns, int pageIndex, AttitudeList pageInfo) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.liked_item, this);
        this.columns = columns;
        this.context = context;
        this.cacheDir = context.getCacheDir().getAbsolutePath();
        themeManager = ThemeManager.getInstance(this.getContext());
        // themeMode is "dark" only when the current theme is the first entry of
        // Constants.themePackages, and it becomes part of the attitude picture path built in bind.
        themeMode = Constants.themePackages[0].equals(themeManager.getThemeName()) ? "dark" : "normal";
        init(inflater, items, pageIndex, pageInfo);
    }

    public void init(LayoutInflater layoutInflater, List items, int pageIndex, AttitudeList page_info) {
        imageLoader = ImageLoader.getInstance(getContext().getApplicationContext());
        imageViews.add((ImageView) findViewById(R.id.avatar1));
        imageViews.add((ImageView) findViewById(R.id.avatar2));
        imageViews.add((ImageView) findViewById(R.id.avatar3));
        imageViews.add((ImageView) findViewById(R.id.avatar4));
        imageViews.add((ImageView) findViewById(R.id.avatar5));
        imageViews.add((ImageView) findViewById(R.id.avatar6));
        imageViews.add((ImageView) findViewById(R.id.avatar7));

        // Every avatar shares this view as its listener, and onClick tells the slots apart by view
        // id.
        for (int i = 0; i < imageViews.size(); i++) {
            ((ImageView) imageViews.get(i)).setOnClickListener(this);
        }

        levelViews.add((ImageView) findViewById(R.id.level1));
        levelViews.add((ImageView) findViewById(R.id.level2));
        levelViews.add((ImageView) findViewById(R.id.level3));
        levelViews.add((ImageView) findViewById(R.id.level4));
        levelViews.add((ImageView) findViewById(R.id.level5));
        levelViews.add((ImageView) findViewById(R.id.level6));
        levelViews.add((ImageView) findViewById(R.id.level7));
        this.bind(items, pageIndex, page_info);
        updateBackground();
    }

    /**
     * Rebinds the row in place, so a caller may reuse the view for another page. columns must not
     * exceed the seven slots, because the loop indexes both view lists by column. Slot i shows
     * items[i + columns * pageIndex]: with columns 7, pageIndex 2 and i 3, that is index 17. Slots
     * past the end of the list are left as they were.
     */
    public void bind(List items, int pageIndex, AttitudeList pageInfo) {
        this.items = items;
        this.pageInfo = pageInfo;
        this.pageIndex = pageIndex;
        for (int i = 0; i < this.columns; i++) {
            int idx = 0;
            // A pageIndex of zero or less uses the slot number alone, so a negative page still
            // reads from the start of the list.
            if (pageIndex > 0) {
                idx = i + this.columns * pageIndex;
            } else {
                idx = i;
            }

            if (idx < items.size()) {
                AttitudeUser item = (AttitudeUser) (AttitudeUser) this.items.get(idx);
                ImageView avatarView = (ImageView) imageViews.get(i);
                ImageView levelView = (ImageView) levelViews.get(i);

                // A null entry ends the whole bind, so later columns keep whatever they showed
                // before.
                if (item == null)
                    return;

                // Any running load is checked before the default avatar replaces its drawable.
                // startLoad is false when this view is already fetching the same URL.
                boolean startLoad = cancelPotentialLoad(item.getProfileImageUrl(), avatarView);

                if (startLoad)
                    avatarView.setImageBitmap(AppUtils.getDefaultAvatar(context));

                // A cached bitmap that has been recycled counts as missing, and it triggers a
                // fresh load below.
                Bitmap avatar = BitmapCache.getInstance().get(item.getProfileImageUrl());

                if (item.getProfileImageUrl() != null && (avatar == null || avatar.isRecycled())) {
                    try {
                        // startLoad is false when this view is already fetching the same URL, so no
                        // second task is started. The AsyncDrawable keeps the task on the view so
                        // that getLoadTask can find it later.
                        if (startLoad) {
                            LikedImageTask task = new LikedImageTask(this, avatarView, levelView);
                            avatarView.setImageDrawable(new AsyncDrawable(task, context));
                            task.execute(item);
                        }
                    } catch (RejectedExecutionException e) {
                        AppUtils.logError(e);
                    }
                }

                // The badge or attitude picture is set here only when the avatar came from the
                // cache.
                if (avatar != null && !avatar.isRecycled()) {
                    avatarView.setImageBitmap(avatar);

                    // An attitudeId below 1 shows the user's verification badge and level instead
                    // of an attitude picture. Those values are read from a UserInfo that
                    // StatusMapper fills from the item.
                    if (item.attitudeId < 1) {
                        UserInfo userinfo = new UserInfo();
                        StatusMapper.userToStatus(item, userinfo);
                        AppUtils.setUserBadge(levelView, userinfo.verified, userinfo.verifiedType, userinfo.level);
                    } else {
                        if (pageInfo == null || pageInfo.getAttitudeList() == null) {
                            levelView.setImageDrawable(themeManager.getDrawable(R.drawable.follow_level));
                            levelView.setImageLevel(item.attitudeId);
                        } else {
                            // The picture URL is the small attitude path for this page's version
                            // and themeMode, with the attitudeId appended.
                            loadImage(levelView, imageLoader.buildAttitudePicPath("small", this.pageInfo.getVer(), themeMode)
                                    + item.attitudeId, item.attitudeId);
                        }
                    }

                    avatarView.setVisibility(View.VISIBLE);
                    levelView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns true when the view has no running task, when the task has no item, or when the task
     * fetches a different URL; in that last case the task is cancelled first. Returns false only
     * when the running task already fetches url.
     */
    private static boolean cancelPotentialLoad(String url, ImageView imageView) {
        LikedImageTask loadTask = getLoadTask(imageView);

        if (loadTask != null) {
            User2 item = loadTask.item;
            if (item != null) {
                String bitmapUrl = item.getProfileImageUrl();
                if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                    loadTask.cancel(true);
                } else {
                    // The same URL is already being downloaded.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads the task back from the AsyncDrawable that bind set on the view. Any other drawable, or
     * a null view, gives null.
     */
    static LikedImageTask getLoadTask(ImageView imageView) {
        if (null != imageView) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable loadableDrawable = (AsyncDrawable) drawable;
                return loadableDrawable.getTask();
            }
        }

        return null;
    }

    /**
     * lastTheme starts null, so the first call always sets the card background. Later calls set it
     * again only after the theme name changes.
     */
    private void updateBackground() {
        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        if (!themeManager.getThemeName().equals(lastTheme)) {
            lastTheme = themeManager.getThemeName();
            this.setBackgroundDrawable(AppUtils.getCardBackground(getContext()));
        }
    }

    /**
     * Avatar slot N maps to pageIndex * columns + (N - 1), the same index bind used. For example,
     * avatar3 on page 1 with 7 columns opens item 9. An unknown id leaves idx at 0.
     */
    @Override
    public void onClick(View v) {
        int idx = 0;
        switch (v.getId()) {
            case R.id.avatar1:
                idx = pageIndex * columns;
                break;
            case R.id.avatar2:
                idx = pageIndex * columns + 1;
                break;
            case R.id.avatar3:
                idx = pageIndex * columns + 2;
                break;
            case R.id.avatar4:
                idx = pageIndex * columns + 3;
                break;
            case R.id.avatar5:
                idx = pageIndex * columns + 4;
                break;
            case R.id.avatar6:
                idx = pageIndex * columns + 5;
                break;
            case R.id.avatar7:
                idx = pageIndex * columns + 6;
                break;
        }
        this.openItem(idx);
    }

    private void openItem(int idx) {
        // Stops clicks on slots past the end of the list, which bind leaves without a user.
        if (items == null || idx >= items.size())
            return;

        AttitudeUser item = (AttitudeUser) items.get(idx);
        if (item == null)
            return;

        AppUtils.openUserInfo(context, item.getUid(), item.getScreenName(), item.isVerified(), null);
    }

    /**
     * Shows the attitude picture only if ImageLoader.loadBitmap returns it for url. Otherwise, or
     * when there is no attitude list, it shows the themed follow_level drawable with its level set
     * to attitudeId.
     */
    void loadImage(ImageView imageView, String url, int attitudeId) {
        if (pageInfo == null || pageInfo.getAttitudeList() == null) {
            imageView.setImageDrawable(themeManager.getDrawable(R.drawable.follow_level));
            imageView.setImageLevel(attitudeId);
        } else {
            Bitmap image = imageLoader.loadBitmap(url);

            if (image == null) {
                // fall back to the level drawable when the picture isn't cached
                imageView.setImageDrawable(themeManager.getDrawable(R.drawable.follow_level));
                imageView.setImageLevel(attitudeId);
            } else {
                imageView.setImageBitmap(image);
            }
        }
    }
}
