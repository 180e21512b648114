/*
 * Turns a ViewPager into a row of plain text tabs with a sliding indicator bar. setViewPager binds
 * the pager, creates one centred TextView per adapter page, and then adds an indicator under the
 * starting tab. The indicator width is the screen width divided by the page count. The class
 * registers as the pager's page-change listener. On each selection it recolors titles and animates
 * the indicator, then forwards every callback to an optional outer listener.
 */
package com.sina.hongweibo.appmarket.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.util.ResourceHelper;

import java.util.ArrayList;

public class TitlePageIndicator extends LinearLayout implements OnPageChangeListener {
    private LinearLayout tabContainer;
    private LinearLayout indicatorBar;

    private int selectedColor;
    private int unselectedColor;

    /**
     * This is the page the indicator currently marks. moveIndicator uses it as the start of each
     * animation.
     */
    private int currentPage = 0;
    private ImageView indicatorImage;

    private float titleTextSize;

    private OnPageChangeListener pageChangeListener;
    private int pageCount;

    /**
     * tabWidth is the per-tab width in pixels. indicatorOffset is the indicator's fixed left
     * margin, which animations are measured from.
     */
    private int tabWidth;
    private int indicatorOffset;

    /**
     * Each entry is the title TextView for the page at the same index.
     */
    private ArrayList titleViews;

    ViewPager viewPager;

    public TitlePageIndicator(Context context) {
        super(context);
        initViews();
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // This inflates the same layout as the download indicator and needs its tab_container and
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
        // The selected color comes straight from resources, while the others use ResourceHelper's
        // theme lookup.
        selectedColor = getResources().getColor(R.color.market_page_title_text_selected);
    }

    /**
     * Needs an adapter, otherwise it throws IllegalStateException. Tabs split the screen width
     * evenly. For example, 1080px with 4 pages gives 270px tabs, and starting on page 3 gives a
     * left margin of 810. An empty adapter gets no tabs and no indicator.
     */
    public void setViewPager(ViewPager vp, int initialPosition) {
        if (vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        bindViewPager(vp, initialPosition);
        // pageCount is set only by populateTabs, so it is still 0 if no pager with pages has been
        // bound.
        if (pageCount == 0) {
            return;
        }

        currentPage = initialPosition;
        DisplayMetrics screen = getResources().getDisplayMetrics();
        int width = screen.widthPixels;
        // The old indicator is dropped so repeated calls leave exactly one.
        if (indicatorImage != null) {
            indicatorBar.removeView(indicatorImage);
        }
        indicatorImage = new ImageView(getContext());
        // A color resource as the image fills the indicator's bounds with that color.
        indicatorImage.setImageResource(R.color.market_page_title_text_selected);

        int indicatorWidth = width / pageCount;
        LayoutParams params = new LayoutParams(indicatorWidth, LayoutParams.FILL_PARENT);
        tabWidth = width / pageCount;
        indicatorOffset = tabWidth * initialPosition;
        params.leftMargin = indicatorOffset;
        indicatorBar.addView(indicatorImage, params);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Tabs are rebuilt only for a different pager object. Rebinding the same pager keeps the
     * existing tabs and colors.
     */
    private void bindViewPager(ViewPager vp, int initialPosition) {
        if (viewPager != vp) {
            if (viewPager != null) {
                // The old pager stops notifying this indicator.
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
        // With the limit equal to the page count, every page stays alive off screen.
        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.setCurrentItem(initialPage);

        if (titleViews != null) {
            for (Object oldTitle : titleViews) {
                // Titles were added directly to the container, so each one is removed directly.
                tabContainer.removeView((TextView) oldTitle);
            }
        }
        titleViews = new ArrayList(pageCount);

        for (int i = 0; i < pageCount; i++) {
            TextView titleView = new TextView(getContext());
            titleView.setText(viewPager.getAdapter().getPageTitle(i));
            titleView.setTextSize(titleTextSize);
            if (i == initialPage) {
                titleView.setTextColor(selectedColor);
            } else {
                titleView.setTextColor(unselectedColor);
            }
            titleView.setGravity(Gravity.CENTER);

            // Weight 1.0 shares the strip equally among the tabs.
            LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
            // The listener receives this indicator and the tab's index.
            titleView.setOnClickListener(new TabClickListener(this, i));
            tabContainer.addView(titleView, params);

            titleViews.add(titleView);
        }

        // The listener is registered after the titles exist, so moveIndicator can index into them.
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
     * The translation is relative to the laid-out margin. With 270px tabs and a start on page 3
     * (offset 810), moving to page 1 animates x from 0 to -540.
     */
    private void moveIndicator(int pos) {
        int fromPos = currentPage;
        Animation anim = new TranslateAnimation(tabWidth * fromPos - indicatorOffset, tabWidth * pos - indicatorOffset, 0, 0);
        
        ((TextView) titleViews.get(fromPos)).setTextColor(unselectedColor);
        ((TextView) titleViews.get(pos)).setTextColor(selectedColor);
        
        // Fill-after holds the indicator at its end position, because the layout margin itself
        // never moves.
        anim.setFillAfter(true);

        anim.setDuration(100);

        indicatorImage.startAnimation(anim);

        // The next animation starts from here, so this update must come last.
        currentPage = pos;
    }
}
