/*
 * Fetches the card list for PageActivity's current page through the network engine and hands it to
 * the shared paged-list presenter. loadInBackground keeps the full CardList in pageResult, so that
 * onDataLoaded can merge it with the page already in the activity. showLoadState then ends the
 * activity's loading UI and, once a page with an id is present, passes that page on to the
 * activity.
 */
package com.sina.hongweibo;

import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sina.hongweibo.util.PagedListPresenter;
import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.CardList;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.view.PullDownView;

import java.util.List;

class PageDataLoader extends PagedListPresenter {

    final PageActivity activity;

    private CardList pageResult;

    PageDataLoader(PageActivity activity, BaseActivity activity2,
            List data, PullDownView listContainer,
            ListView listView, BaseAdapter displayer) {
        super(activity2, data, listContainer, listView,
                displayer);
        this.activity = activity;
    }

    @Override
    protected String getCacheKey() {
        return PageActivity.class.getName();
    }

    @Override
    public Object loadInBackground(int index) {
        // Without a page or a page id there is nothing to fetch, so null is returned; a null fetch
        // result also yields null.
        if (activity.currentPage == null
                || activity.pageId == null) {
            return null;
        }

        pageResult = NetEngineFactory.getInstance().fetchCardList(
                activity.currentPage, activity.pageId, "", "", "",
                activity.extParam, activity.sourceType,
                activity.verifyInfo);

        return pageResult != null ? pageResult.getCards() : null;
    }

    @Override
    protected void showLoadState(int state) {
        super.showLoadState(state);

        // A load that did not fail closes any open verification dialog and drops verifyInfo, so
        // the next fetch passes null instead.
        if (!isLoadFailed() && activity.verifyDialog != null) {
            activity.verifyDialog.dismiss();
            activity.verifyInfo = null;
        }

        // State 1 is handled as the loaded state. Once pageData has a page id, the activity is
        // told the page loaded, and the pending-refresh flag is passed to the list before being
        // reset.
        if (state == 1) {
            activity.hideLoading(R.string.progress_message_loading_group_data);

            if (activity.pageData != null
                    && !TextUtils.isEmpty(activity.pageData
                            .getPageId())) {
                activity.onPageLoaded(activity.pageData);
                activity.saveOnStop = true;
                activity.appListView.setCompare(activity.pendingRefresh);
                activity.pendingRefresh = false;
                activity.startPageThread(activity.pageData);
                activity.syncLikeEnabled = activity.isNotLiked();
            }
        }

        // Pull-down refresh is re-enabled after every state change.
        activity.pullDownView.setEnable(true);
    }

    @Override
    protected void onDataLoaded(List data) {
        // A card from the previous page that reappears in the new result keeps its old object when
        // the new copy is not visible, taking only the new async flag. Visible new copies replace
        // the old ones. Matching relies on Card's equals.
        if (activity.pageData != null) {
            List oldItems = activity.pageData.getCards();
            List newItems = pageResult.getCards();
            for (final Card oldItem : (List<Card>) oldItems) {
                if (newItems.contains(oldItem)) {
                    int index = newItems.indexOf(oldItem);
                    if (index != -1) {
                        Card newItem = (Card) newItems.get(index);
                        if (!newItem.isVisible()) {
                            oldItem.setAsync(newItem.isAsync());
                            newItems.set(index, oldItem);
                        }
                    }
                }
            }
        }

        // pageResult must be non-null here; it is the CardList fetched by the latest
        // loadInBackground.
        activity.pageData = pageResult;
        items = pageResult.getCards();
    }

}
