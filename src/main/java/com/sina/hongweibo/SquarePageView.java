/*
 * Drives one list page of the square screen: ad data, a ListView with an optional ad-board header,
 * and a guide view shown under short lists. setData and refresh add or remove the header based on
 * the current data and screen orientation. onScroll tracks whether empty space is left below the
 * rows and switches between the guide and the adapter footer. onClick routes a tapped square item
 * to an in-app list, a web page, a stream or another app. activity, viewPager, listView, adapter,
 * guideView and view must be set before these methods run.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.sina.hongweibo.model.AdList;
import com.sina.hongweibo.model.SquareItemData;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.TudingLauncher;
import com.sina.hongweibo.util.WeiboNavigator;
import com.sina.hongweibo.view.CustomViewPager;
import com.sina.hongweibo.view.NewSquareItemView;
import com.sina.hongweibo.view.SquareAdBoardView;
import com.sina.hongweibo.view.SquareItemGuideView;

class SquarePageView implements View.OnClickListener, AbsListView.OnScrollListener, SquarePage {
    Activity activity;
    private SquareAdBoardView adBoard;
    private SquareListAdapter adapter;
    private AdList data;
    private SquareItemGuideView guideView;
    private ListView listView;
    /**
     * Holds 0 when the rows fill or overflow the list and 1 when all rows fit with space left
     * below the last one.
     */
    private int scrollState;
    /**
     * When false, updateGuideVisibility hides both the guide and the footer.
     */
    private boolean guideEnabled;
    CustomViewPager viewPager;
    private View view;

    @Override // com.sina.hongweibo.SquarePage
    public View getView() {
        return this.view;
    }

    ListView getListView() {
        return this.listView;
    }

    public void setData(AdList newData) {
        swapData(newData);
        // Adds the header when isHeaderNeeded holds and none exists, gives the board the new data
        // in either case, and removes the header once it is no longer needed.
        if (isHeaderNeeded()) {
            if (this.listView.getHeaderViewsCount() == 0) {
                int selection = this.listView.getSelectedItemPosition();
                // The adapter is detached before the header is added and then set again. The
                // selection moves down one row because the header now takes position 0, so a
                // selection of 3 becomes 4.
                this.listView.setAdapter(null);
                this.listView.addHeaderView(ensureAdBoard());
                this.listView.setAdapter(this.adapter);
                this.listView.setSelection(selection + 1);
            }
            if (this.adBoard != null) {
                this.adBoard.setData(this.data);
            }
        } else if (this.listView.getHeaderViewsCount() > 0) {
            this.listView.removeHeaderView(this.adBoard);
        }
    }

    @Override // com.sina.hongweibo.SquarePage
    public void refresh() {
        setData(this.data);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        this.guideView.refresh();
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView listView, int newState) {
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.adBoard != null) {
            if (isHeaderNeeded()) {
                // instantiateItem on the current index returns that page's view, so the identity
                // check tells whether this page is the one showing. The board scrolls only when
                // the list is at its top and this page is showing.
                Object current = this.viewPager.getAdapter().instantiateItem(this.viewPager, this.viewPager.getCurrentItem());
                this.adBoard.setScrolling(firstVisibleItem == 0 && current == this.view);
            } else {
                this.adBoard.setScrolling(false);
            }
        }
        // The state is recomputed only while the first row is visible and the list has children.
        // The guide is updated only when the state changes, so ordinary scrolling does not keep
        // calling notifyDataSetChanged.
        int lastState = this.scrollState;
        if (firstVisibleItem == 0 && listView.getChildCount() != 0) {
            // With list height 800, bottom padding 0, every row visible and the last child's
            // bottom at 600, there is free space below the rows, so the state becomes 1.
            if (visibleItemCount == totalItemCount && listView.getHeight() - listView.getPaddingBottom() > listView.getChildAt(listView.getChildCount() - 1).getBottom()) {
                this.scrollState = 1;
            } else {
                this.scrollState = 0;
            }
            if (lastState != this.scrollState) {
                updateGuideVisibility();
            }
        }
    }

    private void updateGuideVisibility() {
        if (this.guideEnabled) {
            // State 1 shows the guide and drops the adapter footer, state 0 hides the guide and
            // shows the footer, and any other state changes nothing.
            switch (this.scrollState) {
                case 0:
                    this.guideView.setVisibility(View.GONE);
                    this.adapter.setHasFooter(true);
                    this.adapter.notifyDataSetChanged();
                    return;
                case 1:
                    this.guideView.setVisibility(View.VISIBLE);
                    this.adapter.setHasFooter(false);
                    this.adapter.notifyDataSetChanged();
                    return;
                default:
                    return;
            }
        } else {
            this.guideView.setVisibility(View.GONE);
            this.adapter.setHasFooter(false);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View clicked) {
        // Only NewSquareItemView clicks are handled: the unread mark is cleared and the
        // SquareItemData is read from the view's tag.
        if (clicked instanceof NewSquareItemView) {
            ((NewSquareItemView) clicked).clearUnread();
            handleItemClick((SquareItemData) clicked.getTag());
        }
    }

    private void handleItemClick(SquareItemData item) {
        String url = item.getUrl();
        if (item == null || url == null) {
            return;
        }
        // Handlers are tried in a fixed order: built-in keywords, then http, https and rtsp links,
        // then URLs that AppUtils.isWeiboUrl accepts, opened inside the app. Last comes the item's
        // link, opened inside the app when neither canHandleUrl nor canHandleIntent takes the URL.
        if (!handleInternalUrl(item) && !handleExternalUrl(item)) {
            if (AppUtils.isWeiboUrl(url)) {
                AppUtils.openInternalUrl(this.activity, url, null, false, null);
            } else if (!AppUtils.canHandleUrl(this.activity, url) && !AppUtils.canHandleIntent(this.activity, url)) {
                AppUtils.openInternalUrl(this.activity, item.getLink(), null, false, null);
            }
        }
    }

    /**
     * Exact keywords open LookAroundListActivity with a mode extra and write the same number to
     * MainTabActivity.currentTabIndex. Only tuding is matched ignoring case. Any other URL returns
     * false so the caller can move on.
     */
    private boolean handleInternalUrl(SquareItemData item) {
        String url = item.getUrl();
        Intent intent = new Intent(this.activity, LookAroundListActivity.class);
        if (url.equals("guess")) {
            MainTabActivity.currentTabIndex = 16;
            intent.putExtra("mode", 16);
            this.activity.startActivity(intent);
        } else if (url.equals("hotcomment")) {
            MainTabActivity.currentTabIndex = 14;
            intent.putExtra("mode", 14);
            this.activity.startActivity(intent);
        } else if (url.equals("hotforward")) {
            MainTabActivity.currentTabIndex = 11;
            intent.putExtra("mode", 11);
            this.activity.startActivity(intent);
        } else if (url.equals("hotword")) {
            MainTabActivity.currentTabIndex = 13;
            intent.putExtra("mode", 13);
            this.activity.startActivity(intent);
        } else if (url.equals("random")) {
            MainTabActivity.currentTabIndex = 9;
            intent.putExtra("mode", 9);
            this.activity.startActivity(intent);
        } else if (url.equals("usermark")) {
            MainTabActivity.currentTabIndex = 8;
            intent.putExtra("mode", 8);
            this.activity.startActivity(intent);
        } else if (url.equals("userpopular")) {
            MainTabActivity.currentTabIndex = 7;
            intent.putExtra("mode", 7);
            this.activity.startActivity(intent);
        } else if ("nearbypeople".equals(url)) {
            MainTabActivity.currentTabIndex = 17;
            intent.putExtra("mode", 17);
            intent.putExtra("sourcetype", "square");
            this.activity.startActivity(intent);
        } else if ("nearbyweibo".equals(url)) {
            MainTabActivity.currentTabIndex = 18;
            intent.putExtra("mode", 18);
            intent.putExtra("sourcetype", "square");
            this.activity.startActivity(intent);
        } else if (!"tuding".equalsIgnoreCase(url)) {
            return false;
        } else {
            int locationFlag = getLocationFlag(item);
            Bundle bundle = new Bundle();
            bundle.putInt("location_flag", locationFlag);
            // The launcher gets the item's link with session parameters appended, plus the
            // location flag in a bundle.
            TudingLauncher.launchOrDownload(this.activity, WeiboNavigator.appendSessionParams(this.activity.getApplication(), item.getLink(), item.getParams()), bundle);
        }
        return true;
    }

    private boolean handleExternalUrl(SquareItemData item) {
        String url = item.getUrl();
        if (item == null || url == null) {
            return false;
        }
        String urlUpper = url.toUpperCase();
        // Schemes are compared on an upper-cased copy, so http and HTTP match alike. http and
        // https links open with the item's title, session parameters and location flag, while rtsp
        // links go to AppUtils.openLink unchanged.
        if (urlUpper.startsWith("HTTP://") || urlUpper.startsWith("HTTPS://")) {
            String fullUrl = WeiboNavigator.appendSessionParams(this.activity.getApplication(), url, item.getParams());
            int locationFlag = getLocationFlag(item);
            WeiboNavigator.openWithTitleFlag(this.activity, item.getTitle(), fullUrl, locationFlag);
            Log.e("jz", "url = " + url);
        } else if (!urlUpper.startsWith("RTSP://")) {
            return false;
        } else {
            AppUtils.openLink(this.activity, url);
        }
        return true;
    }

    /**
     * Uses substring checks on the item's parameters: coordinate gives 3 and offset adds 4. So
     * coordinate=1&offset=2 gives 7, and empty parameters give 0.
     */
    private int getLocationFlag(SquareItemData item) {
        int locationFlag = 0;
        if (!TextUtils.isEmpty(item.getParams())) {
            if (item.getParams().contains("coordinate")) {
                locationFlag = 0 | 3;
            }
            if (item.getParams().contains("offset")) {
                locationFlag |= 4;
            }
        }
        return locationFlag;
    }

    /**
     * Takes the screen width less four item margins and splits it five ways with integer division:
     * a 480-pixel screen with a 10-pixel margin gives (480 - 40) / 5 = 88.
     */
    final int computeItemWidth() {
        return (AppUtils.getScreenWidth(this.activity) - (this.activity.getResources().getDimensionPixelSize(R.dimen.square_item_margin) * 4)) / 5;
    }

    /**
     * Returns the data it replaced; setData discards that return value.
     */
    public AdList swapData(AdList newData) {
        AdList old = this.data;
        this.data = newData;
        return old;
    }

    public SquareAdBoardView getAdBoard() {
        return this.adBoard;
    }

    boolean isHeaderNeeded() {
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, so the header is shown only in
        // portrait and only when there is at least one ad.
        return this.data != null && this.data.getAds().size() != 0 && this.activity.getResources().getConfiguration().orientation == 1;
    }

    /**
     * Builds the ad board and its touch interceptor on first use only, then pushes the current
     * data on every call.
     */
    private SquareAdBoardView ensureAdBoard() {
        if (this.adBoard == null) {
            this.adBoard = new SquareAdBoardView(this.activity);
            this.adBoard.setGalleryTouchListener(new ListTouchInterceptor(this));
        }
        this.adBoard.setData(this.data);
        return this.adBoard;
    }
}
