/*
 * Renders one recommendation card for a FeedItem, in two forms. Items whose icon is "guess" show a
 * rounded user portrait, nickname, reason and verification badge; other items show a title,
 * description, tip and image. onStateChanged receives {channel, item}, rebinds the views when the
 * item's category changes or the cached flag turns true, and only then starts a TrendItemImageTask
 * to load the picture. Items with a page id also get a level icon and attitude count, which the
 * static updateLevel fills in. applySkin reapplies theme colors and drawables only when
 * ThemeManager reports a different theme name.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.FeedChannel;
import com.sina.hongweibo.model.FeedItem;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.UserBadge;

import sudroid.TextUtils;

public class TrendItemView extends RelativeLayout implements CardStateCallback {

    /**
     * The bound item; a new item with the same category counts as the same and is not rebound.
     */
    FeedItem data;
    
    private ImageView avatarView;
    
    TextView titleView;
    
    private TextView subtitleView;
    
    private TextView descView;
    
    private View detailContainer;
    
    private ImageView levelIcon;
    
    private TextView countView;
    
    /**
     * Absolute path of the app cache directory, read once in init.
     */
    String cacheDir;
    
    /**
     * At most one image load is kept; a new icon cancels the previous task.
     */
    TrendItemImageTask loadTask;
    
    FeedChannel channel;
    
    /**
     * Above 1, the subtitle is hidden.
     */
    int spanCount = 1;
    
    public TrendItemView(Context context) {
        super(context);
        init();
    }

    public TrendItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public TrendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the layout's children sit directly under this view
        // and findViewById works right after.
        inflater.inflate(R.layout.trend_item_recommend, this, true);
        avatarView = (ImageView) findViewById(R.id.avatar);
        titleView = (TextView) findViewById(R.id.title);
        rankIcon = (ImageView) findViewById(R.id.v);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        descView = (TextView) findViewById(R.id.desc);
        detailContainer = findViewById(R.id.detail_panel);
        levelIcon = (ImageView) findViewById(R.id.level_icon);
        countView = (TextView) findViewById(R.id.recommend_count);
        
        cacheDir = getContext().getCacheDir().getAbsolutePath();
        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        // Placeholder avatar shown until onStateChanged binds an item.
        avatarView.setImageDrawable(themeManager.getDrawable(R.drawable.photograph));

        getViewTreeObserver().addOnPreDrawListener(new LineCountPreDrawListener(this));
        // The first call always applies, because skinKey is still null.
        applySkin();
    }

    /**
     * data 为 Object[] 类型. 依次为 {channel, item}.
     */
    @Override
    public void onStateChanged(Object data, boolean selected, boolean cached, boolean fling,
            int position, boolean scrolling, boolean isDragging) {
        if (data == null) {
            return;
        }
        // Null data or an array shorter than two is ignored; an element of the wrong type throws
        // ClassCastException.
        Object[] stateObject = (Object[]) data;
        if (stateObject.length < 2) {
            return;
        }
        
        FeedChannel channel = (FeedChannel) stateObject[0];
        this.channel = channel;
        FeedItem item = (FeedItem) stateObject[1];
        boolean changed = false;
        
        // The comparison calls equals on the new item's category, so that category must be
        // non-null.
        if (this.data == null || !item.getCategory().equals(this.data.getCategory())) {
            this.data = item;
            // The avatar is reset before any load. "guess" items get the default avatar, rounded
            // by setAvatarBitmap because data was assigned just above; other items get the themed
            // placeholder.
            Drawable placeDrawable = ThemeManager.getInstance(getContext()).getDrawable(R.drawable.photograph);
            if (this.data.getIcon() != null && this.data.getIcon().equals("guess")) {
                setAvatarBitmap(avatarView, AppUtils.getDefaultAvatar(getContext()));
            } else {
                avatarView.setImageDrawable(placeDrawable);
            }
            
            changed = true;
        }
        
        // Rebinds on a new item or when cached goes from false to true; this.cached is updated
        // only here.
        if (changed || (this.cached != cached && cached)) {
            this.cached = cached;
            String icon = null;
            String desc = null;
            if ("guess".equals(item.getIcon())) {
                icon = item.getPortrait();
                avatarView.setBackgroundDrawable(null);
                detailContainer.setVisibility(View.GONE);
                setRankIcon(item.getVip(), item.getVipSubtype());
            } else {
                desc = item.getTip();
                icon = item.getImage();
                detailContainer.setVisibility(View.VISIBLE);
                rankIcon.setVisibility(View.GONE);
            }
            
            updateTexts();
            // With no tip, the title gets weight 0 and wraps its content; with a tip, the title
            // takes weight 1 and fills the remaining height.
            if (TextUtils.isEmpty(desc)) {
                descView.setVisibility(View.GONE);
                setWeight(titleView, 0);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(desc);
                setWeight(titleView, 1);
            }
            
            // Loads only when cached. A task is started when none exists or when its URL differs
            // from icon, and null URLs are compared without calling equals on null.
            if (cached && (loadTask == null || (loadTask.imageUrl == null ? icon != null
                    : !loadTask.imageUrl.equals(icon)))) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
                loadTask = new TrendItemImageTask(this, icon, avatarView);
                loadTask.execute();
            }
            // Reapplies the skin if the theme changed since the last bind; applySkin returns early
            // otherwise.
            applySkin();
            // Without a page id, the level icon and count are hidden and the description's right
            // padding that was reserved for them is removed.
            if (TextUtils.isEmpty(this.data.getPageId())) {
                levelIcon.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                descView.setPadding(descView.getPaddingLeft(),
                        descView.getPaddingTop(),
                        0,
                        descView.getPaddingBottom());
            } else {
                showLevel();
            }
        }
    }
    
    /**
     * Acts only on LinearLayout parameters and leaves other parents untouched. Weight 0 uses
     * wrap_content height; weight 1 uses height 0 so the weight alone sizes the view.
     */
    private static void setWeight(View target, int weight) {
        if (target == null) {
            return;
        }
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (!(lp instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams targetLp = (LinearLayout.LayoutParams) lp;
        targetLp.weight = weight;
        targetLp.height = weight == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
        target.setLayoutParams(lp);
    }
    
    private void showLevel() {
        Resources res = getContext().getResources();
        int levelIconWidth = res.getDimensionPixelSize(R.dimen.ta_level_width);
        int levelIconPadding = res.getDimensionPixelSize(R.dimen.ta_level_padding);
        // Reserves room on the right of the description for the level icon: its width plus its
        // padding.
        descView.setPadding(descView.getPaddingLeft(),
                descView.getPaddingTop(),
                levelIconWidth + levelIconPadding,
                descView.getPaddingBottom());
        
        levelIcon.setVisibility(View.VISIBLE);
        countView.setVisibility(View.VISIBLE);
        
        updateLevel(this, data);
        // A new click listener is attached on every bind.
        levelIcon.setOnClickListener(new TrendClickListener(TrendItemView.this));
    }
    
    static void updateLevel(TrendItemView view, FeedItem data) {
        // The icon's image level is the attitudes status; status 1 gives blue count text, any
        // other status gray.
        view.levelIcon.setImageLevel(data.getAttitudesStatus());
        if (data.getAttitudesStatus() == 1) {
            view.countView.setTextColor(view.getContext().getResources().getColor(R.color.color_electricity_blue));
        } else {
            view.countView.setTextColor(view.getContext().getResources().getColor(R.color.userinfo_gray));
        }
        // Counts are capped at 99 and zero shows "+1": 150 shows "99", 0 shows "+1".
        int count = Math.min(data.getAttitudesCount(), 99);
        view.countView.setText(count == 0 ? "+1" : String.valueOf(count));
    }
    
    TrendItemFollowTask listener;

    final void updateTexts() {
        if (data != null) {
            FeedItem item = data;
            String title = null;
            String subTitle = null;
            // For "guess" items this also clears the avatar background, hides the detail panel and
            // sets the rank icon, the same setup onStateChanged does.
            if ("guess".equals(item.getIcon())) {
                title = item.getNick();
                subTitle = item.getReason();
                avatarView.setBackgroundDrawable(null);
                detailContainer.setVisibility(View.GONE);
                setRankIcon(item.getVip(), item.getVipSubtype());
            } else {
                title = item.getTitle();
                subTitle = item.getDesc();
            }
            titleView.setText(title);
            if (spanCount > 1) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subTitle);
            }
        }
    }
    
    private String skinKey;
    
    private boolean cached;

    private ImageView rankIcon;
    
    protected void applySkin() {
        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        // Skips all work while the theme name matches the last one applied.
        if (themeManager.getThemeName().equals(skinKey)) {
            return;
        }
        skinKey = themeManager.getThemeName();
        setBackgroundDrawable(themeManager.getDrawable(R.drawable.skin_card_bg));
        titleView.setTextColor(themeManager.getColor(R.color.card_title_color));
        subtitleView.setTextColor(themeManager.getColor(R.color.trend_content_text));
        descView.setTextColor(themeManager.getColor(R.color.trend_content_text));
        levelIcon.setImageDrawable(themeManager.getDrawable(R.drawable.level_score));
    }
    
    private Bitmap roundAvatar(Bitmap source) {
        // Scales to a square of trend_item_avatar_width with trend_pic_round_radius corners.
        return AppUtils.getRoundedBitmap(source, getResources()
                .getDimensionPixelSize(R.dimen.trend_item_avatar_width), getResources()
                .getDimensionPixelSize(R.dimen.trend_item_avatar_width), getResources()
                .getDimensionPixelSize(R.dimen.trend_pic_round_radius));
    }

    void setAvatarBitmap(ImageView imageView, Bitmap bitmap) {
        // Does nothing if either argument or the bound item is null.
        if (data == null || imageView == null || bitmap == null) {
            return;
        }
        
        // Only "guess" items shown in the avatar view are rounded; other targets get the bitmap as
        // it is.
        if (data.getIcon() != null && data.getIcon().equals("guess")
                && imageView == avatarView) {
            imageView.setImageBitmap(roundAvatar(bitmap));
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
    
    private void setRankIcon(int v, int type) {
        rankIcon.setVisibility(View.VISIBLE);
        UserBadge badge = StatusMapper.resolveBadge(v, type,
                type == 200 || type == 220 ? 7 : -1);
        switch (badge) {
            case Yellow:
                rankIcon.setImageResource(R.drawable.orangevstruct);
                break;
            case Blue:
                rankIcon.setImageResource(R.drawable.bluevstruct);
                break;
            case Daren:
                rankIcon.setImageResource(R.drawable.darenstruct);
                break;
            case Vgirl:
                rankIcon.setImageResource(R.drawable.lightgrayvstruct);
                break;
            default:
                // An unknown badge leaves the icon INVISIBLE, keeping its space, whereas
                // non-"guess" items hide it with GONE.
                rankIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
