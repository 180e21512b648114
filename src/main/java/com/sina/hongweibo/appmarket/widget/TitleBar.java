/*
 * A title bar with a left slot, a middle slot and two right slots. They are filled from styled
 * attributes at inflation or later through setTitleRight1 and setTitleRight2. createItem turns an
 * integer type into a view tagged with that type, and placeItem swaps it into one slot container.
 * Clicks first go to an optional ItemStateProvider, which can consume clicks on side slots.
 * Otherwise the tag chooses the action: finishing the activity, or opening the search, download
 * list or home screen. The download item's badge follows DownloadJobManager's waiting count and
 * UpdateHelper.
 */
package com.sina.hongweibo.appmarket.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.activity.AppSearchActivity;
import com.sina.hongweibo.appmarket.activity.DownloadMainActivity;
import com.sina.hongweibo.appmarket.activity.HomePageActivity;
import com.sina.hongweibo.appmarket.data.dao.DownloadJobManager;
import com.sina.hongweibo.appmarket.util.ResourceHelper;
import com.sina.hongweibo.appmarket.util.UpdateHelper;

public final class TitleBar extends FrameLayout implements OnClickListener {

    /**
     * Each slot container holds at most one child, because placeItem clears it before adding.
     */
    private FrameLayout leftContainer;
    private FrameLayout rightContainer1;
    private FrameLayout rightContainer2;
    private FrameLayout middleContainer;

    private TextView middleText;
    private Context context;
    private View titleBarView;

    /**
     * This is set only when a type 3 item is created. Every badge method does nothing while it is
     * null.
     */
    private ImageView badgeImage;

    public TitleBar(Context context) {
        // With null attrs no slot is filled and middleText stays null, so setMiddleText has no
        // effect on bars built this way.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    /**
     * A type that createItem does not know (such as 0) yields null, and placeItem then leaves the
     * slot as it was.
     */
    public void setTitleRight1(int type) {
        View item = createItem(type);
        placeItem(ITEM_RIGHT1, item);
    }

    public void setTitleRight2(int type) {
        View item = createItem(type);
        placeItem(ITEM_RIGHT2, item);
    }

    private void initView(AttributeSet attrs) {
        // Inflating with this view as root attaches the layout and returns the root, so
        // titleBarView is the bar itself.
        titleBarView = LayoutInflater.from(getContext()).inflate(R.layout.widget_titlebar, this);
        leftContainer = (FrameLayout) findViewById(R.id.titlebar_left);
        rightContainer1 = (FrameLayout) findViewById(R.id.titlebar_right1);
        rightContainer2 = (FrameLayout) findViewById(R.id.titlebar_right2);
        middleContainer = (FrameLayout) findViewById(R.id.titlebar_middle);

        if (null != attrs) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Market_TitleBar, 0, 0);

            // Indexes 0 to 2 give the left and two right item types, and 0 means no item. Index 4
            // is the middle title.
            int leftType = arr.getInt(0, 0);
            int rightType1 = arr.getInt(1, 0);
            int rightType2 = arr.getInt(2, 0);
            String middleTitle = arr.getString(4);
            arr.recycle();

            // left item
            View leftItem = createItem(leftType);
            placeItem(ITEM_LEFT, leftItem);

            // right item1
            View rightItem1 = createItem(rightType1);
            placeItem(ITEM_RIGHT1, rightItem1);

            // right item2
            View rightItem2 = createItem(rightType2);
            placeItem(ITEM_RIGHT2, rightItem2);

            // middle item
            middleText = createMiddleText(middleTitle);
        }
        applyBackground();
    }

    private void applyBackground() {
        Drawable d = ResourceHelper.getThemeDrawableAlt(getContext(), R.drawable.bar_bg);
        // Only bitmap drawables are tiled, repeating horizontally across the bar's width.
        if (d instanceof BitmapDrawable) {
            ((BitmapDrawable) d).setTileModeX(Shader.TileMode.REPEAT);
        }
        titleBarView.setBackgroundDrawable(d);
    }

    /**
     * 设置title bar中间文字
     */
    public void setMiddleText(String middleText) {
        if (null != this.middleText) {
            this.middleText.setText(middleText);
        }
    }

    private TextView createMiddleText(String text) {
        // The cast relies on type 4 inflating a layout whose root is a text view.
        TextView textView = (TextView) createItem(4);
        if (null != textView) {
            textView.setText(text);
            placeItem(ITEM_MIDDLE, textView);
        }
        return textView;
    }

    /**
     * 创建title bar子元素
     */
    private View createItem(int type) {
        // Unknown types leave this null, and callers handle null by placing nothing.
        View item = null;

        switch (type) {
            case 1: // back
                item = new ImageView(context);
                item.setPadding(10, 0, 10, 0);
                item.setBackgroundDrawable(ResourceHelper.getThemeDrawableAlt(context, R.drawable.ic_home_title_back_btn_bg));
                item.setOnClickListener(this);
                // The tag carries the type so onClick can choose the action.
                item.setTag(1);
                break;
            case 2: // search
                item = new ImageView(context);
                item.setBackgroundDrawable(ResourceHelper.getThemeDrawable(context, R.drawable.ic_title_search_btn_bg));
                item.setOnClickListener(this);
                item.setTag(2);
                break;
            case 3: // download list with badge
                item = LayoutInflater.from(context).inflate(R.layout.navigation_item, null);
                ImageView img = (ImageView) item.findViewById(R.id.item_icon);
                badgeImage = (ImageView) item.findViewById(2131755745);
                // The badge is refreshed as soon as it is found, so its first visibility reflects
                // the current state.
                updateBadge();
                img.setImageDrawable(ResourceHelper.getThemeDrawable(context, R.drawable.ic_title_download_btn_bg));
                // The click listener and tag go on the inner icon, not on the inflated root.
                img.setOnClickListener(this);
                img.setTag(3);
                break;
            case 4: // middle text
                item = LayoutInflater.from(context).inflate(R.layout.layout_titlebar_item_text, null);

                MarqueeTextView middleTextView = (MarqueeTextView) item;
                middleTextView.setTextColor(ResourceHelper.getThemeIntAlt(context, R.color.titlebar_title_text));
                // The middle text gets a tag but no click listener, so it never reaches onClick.
                middleTextView.setTag(4);
                break;
            case 5: // home, closes the current page
                item = new ImageView(context);
                item.setBackgroundDrawable(ResourceHelper.getThemeDrawable(context, 2130838421));
                item.setOnClickListener(this);
                // Types 5 and 6 look the same and differ only in onClick, where type 5 also
                // finishes the current activity.
                item.setTag(5);
                break;
                
            case 6: // home, keeps the current page
                item = new ImageView(context);
                item.setBackgroundDrawable(ResourceHelper.getThemeDrawable(context, 2130838421));
                item.setOnClickListener(this);
                item.setTag(6);
                break;
            default:
                break;
        }
        
        // placeItem replaces these params again. These only apply if the item is added elsewhere.
        if (null != item) {
            // layout
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            item.setLayoutParams(lp);
        }
        return item;
    }

    /**
     * pos must be one of the ITEM_ constants; any other value adds nothing.
     */
    private void placeItem(int pos, View item) {
        if (null == item) {
            return;
        }
        // layout
        FrameLayout.LayoutParams lp = null;

        switch (pos) {
            case ITEM_LEFT:
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(lp);

                leftContainer.removeAllViews();
                leftContainer.addView(item);
                break;
            case ITEM_RIGHT1:
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(lp);

                rightContainer1.removeAllViews();
                rightContainer1.addView(item);
                break;
            case ITEM_RIGHT2:
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(lp);

                rightContainer2.removeAllViews();
                rightContainer2.addView(item);
                break;
            case ITEM_MIDDLE:
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Only the middle item is centred in its container.
                lp.gravity = Gravity.CENTER;
                item.setLayoutParams(lp);

                middleContainer.removeAllViews();
                middleContainer.addView(item);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A true result from the provider stops the tag-based action entirely.
        if (dispatchBarClick(v)) {
            return;
        }

        Object tag = v.getTag();
        if (null == tag) {
            return;
        }

        Intent intent;
        // Every tag set in createItem is an Integer, so this unboxing holds for items made there.
        switch ((Integer) tag) {
            case 1:
                ((Activity) context).finish();
                break;
            case 2:
                // 进入搜索页
                 intent = new Intent(context, AppSearchActivity.class);
                 context.startActivity(intent);
                break;
            case 3:
                // 进入下载列表
                intent = new Intent(context, DownloadMainActivity.class);
                context.startActivity(intent);
                break;
            case 5:
                intent = new Intent(context, HomePageActivity.class);
                // Page id 0 is passed to the home activity for both home types.
                intent.putExtra(HomePageActivity.PAGE_ID_EXTRA, 0);
                context.startActivity(intent);
                ((Activity) context).finish();
                break;
            case 6: 
                intent = new Intent(context, HomePageActivity.class);
                intent.putExtra(HomePageActivity.PAGE_ID_EXTRA, 0);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void showBadge() {
        if (badgeImage != null) {
            badgeImage.setVisibility(View.VISIBLE);
            // Any running animation is cleared so the tips animation restarts from its beginning.
            badgeImage.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.tips);
            badgeImage.startAnimation(animation);
        }
    }

    public void updateBadge() {
        if (badgeImage != null) {
            // The badge is hidden only when there are no waiting download jobs and no update.
            // Either condition alone keeps it visible.
            if (DownloadJobManager.getInstance(context).getWaitingCount() <= 0 && !UpdateHelper.hasWeiboUpdate(context)) {
                badgeImage.setVisibility(View.GONE);
            } else {
                badgeImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This can only hide the badge, using the same condition as updateBadge, and the package name
     * plays no part.
     */
    public void hideBadge(String packageName) {
        if (badgeImage != null && DownloadJobManager.getInstance(context).getWaitingCount() <= 0
                && !UpdateHelper.hasWeiboUpdate(context)) {
            badgeImage.setVisibility(View.GONE);
        }
    }
    
    public View getRightContainer() {
        return rightContainer2;
    }

    private ItemStateProvider barClickListener;

    public void setBarClickListener(ItemStateProvider listener) {
        this.barClickListener = listener;
    }

    /**
     * The provider's answer is chosen by the clicked view's parent container. Views outside the
     * three side containers are never consumed.
     */
    private boolean dispatchBarClick(View v) {
        if (barClickListener != null) {
            // Returns true when the listener consumes the click on a side container
            if (v.getParent() == rightContainer1) {
                return barClickListener.isEnabled();
            }
            if (v.getParent() == rightContainer2) {
                return barClickListener.isChecked();
            }
            if (v.getParent() == leftContainer) {
                return barClickListener.isExpandable();
            }
        }
        return false;
    }

    /**
     * Slot ids are kept apart from the item types 1 to 6 used in createItem and onClick.
     */
    private final static int ITEM_LEFT = 31;
    private final static int ITEM_MIDDLE = 32;
    private final static int ITEM_RIGHT1 = 33;
    private final static int ITEM_RIGHT2 = 34;
}
