/*
 * Turns a ViewPager into a tab strip with a sliding indicator and per-tab count badges.
 * setViewPager binds the pager and builds one inflated tab (title plus badge) per adapter page. It
 * then places an indicator image under the starting tab. The class registers itself as the pager's
 * page-change listener. On each selection it recolors titles and animates the indicator, and it
 * forwards every callback to an optional outer listener. updateBadges fills the badges of tabs 0
 * and 1, so it needs at least two tabs built first.
 */
package com.sina.hongweibo.appmarket.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.data.UpdateDao;
import com.sina.hongweibo.appmarket.data.dao.DownloadJobManager;
import com.sina.hongweibo.appmarket.util.ResourceHelper;

import java.util.ArrayList;

public class DownloadTitlePageIndicator extends LinearLayout implements OnPageChangeListener {
    private LinearLayout tabContainer;
    private LinearLayout indicatorBar;

    private int selectedColor;
    private int unselectedColor;

    /**
     * This is the page the indicator currently marks. moveIndicator uses it as the starting point
     * of the next animation.
     */
    private int currentPage = 0;
    private ImageView indicatorImage;

    private float titleTextSize;

    private OnPageChangeListener pageChangeListener;
    private int pageCount;
    private int screenWidth;

    /**
     * tabWidth is the width of one tab in pixels. indicatorOffset is the indicator's fixed left
     * margin, and animations translate relative to that margin.
     */
    private int tabWidth;
    private int indicatorOffset;

    /**
     * Both lists are indexed by page. titleViews holds each tab's title and badgeViews holds each
     * tab's count view.
     */
    private ArrayList titleViews;
    private ArrayList badgeViews;

    ViewPager viewPager;

    private Context context;
    public DownloadTitlePageIndicator(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DownloadTitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is attached to this view and must contain the tab_container and
        // indicator_container ids.
        LayoutInflater.from(getContext()).inflate(R.layout.download_title_indicator, this);
        tabContainer = (LinearLayout) findViewById(R.id.tab_container);
        indicatorBar = (LinearLayout) findViewById(R.id.indicator_container);
        titleTextSize = 18;
        applyStyles();
    }

    private void applyStyles() {
        tabContainer.setBackgroundDrawable(ResourceHelper.getThemeDrawable(getContext(), R.drawable.market_page_indicator_container_bg));
        indicatorBar.setBackgroundColor(ResourceHelper.getThemeInt(getContext(), R.color.market_cursor_background));
        unselectedColor = ResourceHelper.getThemeInt(getContext(), R.color.market_indicator_text);
        // The selected color is read straight from resources, while the other colors go through
        // ResourceHelper's theme lookup.
        selectedColor = getResources().getColor(R.color.market_page_title_text_selected);
    }

    /**
     * The pager must already have an adapter, otherwise this throws IllegalStateException. Tab
     * width is the screen width divided by the page count. For example, 720px with 3 pages gives
     * 240px tabs, and starting on page 2 puts the indicator at a left margin of 480. An empty
     * adapter gets no tabs and no indicator.
     */
    public void setViewPager(ViewPager vp, int initialPosition) {
        if (vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        DisplayMetrics screen = getResources().getDisplayMetrics();
        screenWidth = screen.widthPixels;

        bindViewPager(vp, initialPosition);
        // Only populateTabs sets pageCount. It stays 0 if no pager with at least one page has been
        // bound.
        if (pageCount == 0) {
            return;
        }

        currentPage = initialPosition;
        // The previous indicator is removed first, so calling this again does not stack
        // indicators.
        if (indicatorImage != null) {
            indicatorBar.removeView(indicatorImage);
        }
        indicatorImage = new ImageView(getContext());
        // A color resource is used as the image, which gives a solid bar the size of its layout
        // params.
        indicatorImage.setImageResource(R.color.market_page_title_text_selected);

        int indicatorWidth = screenWidth / pageCount;
        LayoutParams params = new LayoutParams(indicatorWidth, LayoutParams.FILL_PARENT);
        tabWidth = screenWidth / pageCount;
        indicatorOffset = tabWidth * initialPosition;
        params.leftMargin = indicatorOffset;
        indicatorBar.addView(indicatorImage, params);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Tabs are rebuilt only when a different pager object is passed in. Passing the same pager
     * again keeps the old tabs, and their colors do not follow the new initialPosition.
     */
    private void bindViewPager(ViewPager vp, int initialPosition) {
        if (viewPager != vp) {
            if (viewPager != null) {
                // The old pager's listener is detached so it stops driving this indicator.
                viewPager.setOnPageChangeListener(null);
            }

            viewPager = vp;
            populateTabs(initialPosition);
        }
    }

    private void populateTabs(int initialPage) {
        int pageNum = viewPager.getAdapter().getCount();
        if (pageNum == 0) {
            return;
        }

        pageCount = pageNum;
        // An offscreen limit equal to the page count keeps every page alive instead of recreating
        // pages while swiping.
        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.setCurrentItem(initialPage);

        // Stored titles sit inside inflated tab views, so each title's parent is removed to clear
        // a whole old tab.
        if (titleViews != null) {
            for (Object oldTitle : titleViews) {
                tabContainer.removeView((View) ((TextView) oldTitle).getParent());
            }
        }
        titleViews = new ArrayList(pageCount);
        badgeViews = new ArrayList(pageCount);

        View tabView;
        TextView titleView;
        TextView countView;
        for (int i = 0; i < pageCount; i++) {
            tabView = LayoutInflater.from(context).inflate(R.layout.download_title_item, null);

            titleView = ((TextView) tabView.findViewById(R.id.item_text));
            countView = ((TextView) tabView.findViewById(2131755712));

            titleView.setText(viewPager.getAdapter().getPageTitle(i));
            titleView.setTextSize(titleTextSize);

            // Badge i belongs to tab i, which is why updateDownloadBadge and updateUpdateBadge use
            // indexes 1 and 0.
            badgeViews.add(countView);

            if (i == initialPage) {
                titleView.setTextColor(selectedColor);
            } else {
                titleView.setTextColor(unselectedColor);
            }
            titleView.setGravity(Gravity.CENTER);

            // Weight 1.0 with no fixed width splits the strip equally, in line with tabWidth being
            // the screen width divided by the page count.
            LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
            tabView.setOnClickListener(new DownloadTabClickListener(this, i));
            tabContainer.addView(tabView, params);

            titleViews.add(titleView);
        }

        // The listener is registered last, after every title exists for moveIndicator to recolor.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int position) {
        moveIndicator(position);

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * The translation is measured from the indicator's laid-out margin. With 240px tabs and a
     * start on page 2 (offset 480), moving from page 2 to page 0 animates x from 0 to -480.
     */
    private void moveIndicator(int pos) {
        int fromPos = currentPage;
        Animation anim = new TranslateAnimation(tabWidth * fromPos - indicatorOffset, tabWidth * pos - indicatorOffset, 0, 0);
        
        ((TextView) titleViews.get(fromPos)).setTextColor(unselectedColor);
        ((TextView) titleViews.get(pos)).setTextColor(selectedColor);
        
        // Fill-after keeps the indicator at the end position, because its layout margin never
        // changes after setViewPager.
        anim.setFillAfter(true);

        anim.setDuration(100);

        indicatorImage.startAnimation(anim);

        // This step has to come last, because the next move starts from this page.
        currentPage = pos;
    }

    /**
     * setViewPager must have built at least two tabs, because both badge indexes 0 and 1 are read.
     */
    public void updateBadges() {
        updateDownloadBadge();
        updateUpdateBadge();
    }
    
    /**
     * Puts UpdateDao's update count on tab 1's badge. Counts above 50 show "N": for example, 7
     * shows "7", 51 shows "N", and 0 or less hides the badge and clears its text.
     */
    private void updateDownloadBadge() {
        UpdateDao updateDao = new UpdateDao(context);
        int itemSum = updateDao.getUpdateCount();
        String countStr = "";
        if (itemSum > 50) {
            countStr += "N";
        } else {
            countStr += itemSum;
        }
        if (itemSum > 0) {
            ((TextView) badgeViews.get(1)).setVisibility(View.VISIBLE);
            ((TextView) badgeViews.get(1)).setText(countStr);
        } else {
            ((TextView) badgeViews.get(1)).setVisibility(View.GONE);
            ((TextView) badgeViews.get(1)).setText("");
        }
    }
    
    /**
     * Puts DownloadJobManager's waiting count on tab 0's badge, with the same "N" above 50 and
     * hiding at 0 or less.
     */
    private void updateUpdateBadge() {
        DownloadJobManager downloadManager = DownloadJobManager.getInstance(context);
        int itemSum = downloadManager.getWaitingCount();
        String countStr = "";
        if (itemSum > 50) {
            countStr += "N";
        } else {
            countStr += itemSum;
        }
        if (itemSum > 0) {
            ((TextView) badgeViews.get(0)).setVisibility(View.VISIBLE);
            ((TextView) badgeViews.get(0)).setText(countStr);
        } else {
            ((TextView) badgeViews.get(0)).setVisibility(View.GONE);
            ((TextView) badgeViews.get(0)).setText("");
        }
    }
}
