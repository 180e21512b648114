/*
 * Shows the recommended-apps list, fetched fifteen at a time from recommend.php, adding the user's
 * gsid, uid and channel when AppState.currentConfig is set. On the first load the list is filled
 * from the RecommendDao cache at once while page 1 is still requested, and a fresh page 1 is
 * written back through RecommendCacheTask. A header row shown over cached items is removed when
 * any response arrives, and list clicks are shifted while it is present. Later pages come from
 * scrolling or the footer. RecommendReceiver keeps download and package state current, and
 * returning from AppDetailActivity updates like state.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.adapter.AppRankAdapter;
import com.sina.hongweibo.appmarket.data.PagedResult;
import com.sina.hongweibo.appmarket.data.RecommendApp;
import com.sina.hongweibo.appmarket.data.RecommendDao;
import com.sina.hongweibo.appmarket.parser.AdAppListParser;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.RequestTask;
import com.sina.hongweibo.appmarket.task.ResultListener;
import com.sina.hongweibo.appmarket.task.TaskResult;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.NetworkUtils;
import com.sina.hongweibo.appmarket.util.PackageUtil;
import com.sina.hongweibo.appmarket.util.ResourceHelper;
import com.sina.hongweibo.appmarket.util.ToastUtil;
import com.sina.hongweibo.appmarket.util.UserStatistics;
import com.sina.hongweibo.util.Constants;

import java.util.List;

public class RecommendFragment extends LazyLoadFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResultListener {

    /**
     * Recommendation category sent as recatID in every request.
     */
    private static String catId = "1";

    /**
     * Page of the last successful response, or 1 once cached items are shown; the next page is
     * currentPage + 1.
     */
    private int currentPage = 0;
    private ListView listView;
    /**
     * Non-null only while the header row is in the list; onItemClick relies on this to shift
     * positions.
     */
    private View headerView;
    private View loadingView;
    private View emptyView;

    /**
     * Package-visible so RecommendReceiver can update items and refresh the list.
     */
    AppRankAdapter adapter;
    /**
     * Package-visible so RecommendCacheTask can store first pages.
     */
    RecommendDao cache;
    private RecommendReceiver receiver;

    private RequestTask loadTask;
    private boolean loaded;

    // Lets the retry listener trigger a page load
    static void startLoad(RecommendFragment fragment, int page) {
        fragment.loadPage(page);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        LogUtil.debugDefault("RecommendFragment onCreate");
        adapter = new AppRankAdapter(getActivity());
        cache = new RecommendDao(getActivity());
        // Registered for the fragment's whole life and unregistered in onDestroy, so download
        // events keep updating the retained adapter's items even while no view exists.
        receiver = new RecommendReceiver(this, getActivity());
        receiver.register(getActivity());
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (adapter != null) {
            adapter.recycleBitmaps();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        LogUtil.debugDefault("RecommendFragment onCreateView");
        View view = layoutinflater.inflate(R.layout.app_fragment_recommend, viewgroup, false);
        applyTheme(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        LogUtil.debugDefault("RecommendFragment onViewCreated");
        initViews();
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugDefault("RecommendFragment onDestroyView");
        listView = null;
        loadingView = null;
        // A rebuilt view gets a fresh header, because initViews inflates one whenever listView is
        // null.
        headerView = null;
        super.onDestroyView();
    }

    @Override
    public void loadData() {
        LogUtil.debugDefault("RecommendFragment onSelected");
        if (!isViewDestroyed()) {
            initViews();
            // Only the first call requests page 1; later selections keep the current items.
            if (!loaded) {
                loadPage(1);
                loaded = true;
            }
            // Counts statistic 1 on every selection.
            UserStatistics.getInstance(getActivity()).incrementPageCount(1);
        }
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // While the header is shown, list positions are shifted by one
        if (headerView == null || --position >= 0) {
            // With the header present, position 0 (the header) has become -1 and been skipped, and
            // position 1 maps to item 0. A position at or past the item count is the footer row,
            // which loads the next page under onScroll's conditions minus the network check.
            if (position >= adapter.getItemCount()) {
                if (!adapter.isLoading() && !adapter.isFinished() && adapter
                        .getItemCount() < adapter.getTotalCount()) {
                    loadPage(currentPage + 1);
                }
            } else {
                RecommendApp recommend = (RecommendApp) adapter.getItem(position);
                if (recommend != null) {
                    // onActivityResult picks up like changes returned with result code 1.
                    Intent intent = new Intent(getActivity(), AppDetailActivity.class);
                    intent.putExtra("APPID", recommend.getAppId());
                    intent.putExtra("ENTER_TYPE", 11);
                    intent.putExtra("DOWN_PAGE", 21);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        // Only result code 1 carries like data; islike and appid must not be -1 and likes must be
        // at least 0, so a missing extra skips the update.
        if (j == 1) {
            int k = intent.getIntExtra("islike", -1);
            int l = intent.getIntExtra("appid", -1);
            int i1 = intent.getIntExtra("likes", -1);
            if (k != -1 && l != -1 && i1 >= 0) {
                List list = adapter.getItems();
                if (list != null) {
                    int j1 = list.size();
                    // Stops at the first item with that app id and refreshes the list only when a
                    // match is found.
                    for (int k1 = 0; k1 < j1; k1++) {
                        RecommendApp recommendapp = (RecommendApp) list.get(k1);
                        if (recommendapp.getAppId() == l) {
                            recommendapp.setIsLike(k);
                            recommendapp.setLikes(i1);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResult(TaskResult taskresult) {
        if (!isViewDestroyed()) {
            // The tag set in loadPage identifies which page this response belongs to.
            int i = ((Integer) ((RequestTask) taskresult.task).getTag()).intValue();
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            // Any response, success or failure, removes the header row that was kept over cached
            // items.
            if (headerView != null) {
                listView.removeHeaderView(headerView);
                headerView = null;
            }
            if (taskresult.data != null) {
                // Only success advances currentPage.
                currentPage = i;
                PagedResult pagedResult = (PagedResult) taskresult.data;
                List items = pagedResult.getItems();
                // getPageIndex feeds the total count and getTotalPages the offset, the same
                // mapping loadPage uses when reading the cache.
                int totalpages2 = pagedResult.getPageIndex();
                int page = pagedResult.getTotalPages();
                // A set loading flag means a later page: items are appended and the offset
                // advanced by this page's value. Otherwise page 1 replaces the list, including any
                // cached items shown earlier, clears the finished flag and is handed to
                // RecommendCacheTask.
                if (adapter.isLoading()) {
                    adapter.setLoading(false);
                    adapter.appendItems(items);
                    adapter.setTotalCount(totalpages2);
                    adapter.advanceOffset(page);
                } else {
                    adapter.setItems(items);
                    adapter.setFinished(false);
                    new RecommendCacheTask(this, pagedResult)
                            .execute(new ParamMap[0]);
                    adapter.setTotalCount(totalpages2);
                    adapter.setOffset(page);
                }
                adapter.notifyDataSetChanged();
            } else {
                // On failure both flags are cleared so scrolling or the footer can try again.
                if (adapter.isLoading()) {
                    adapter.setLoading(false);
                }
                if (adapter.isFinished()) {
                    adapter.setFinished(false);
                }
                // If cached items are showing, a failed refresh keeps them and shows a toast
                // instead of the empty view; with no items the empty view becomes a retry target.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else if (taskresult.code == 200) {
                    ToastUtil.showToast(getActivity(), R.string.load_app_empty);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.load_app_error);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i) {
        // State 0 is SCROLL_STATE_IDLE, so a garbage collection is requested each time scrolling
        // stops.
        if (i == 0) {
            System.gc();
        }
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        // Same end-of-list test as GameFragment, but bounded by getRemainingCount and requiring
        // the network; e.g. 0 + 8 == 8 visible rows with 15 items loaded and 30 remaining requests
        // currentPage + 1.
        if (!adapter.isLoading() && !adapter.isFinished() && adapter
                .getItemCount() < adapter.getRemainingCount() && i + j == k && NetworkUtils
                .isNetworkAvailable(getActivity())) {
            loadPage(currentPage + 1);
        }
    }

    private void applyTheme(View view) {
        // Applies theme-resolved colors to the header, its logo and title, and the item text.
        view.findViewById(R.id.app_recommend_title_ll).setBackgroundColor(
                ResourceHelper.getThemeInt(getActivity(), R.color.app_header_bg_color));

        ImageView iv = (ImageView) view.findViewById(R.id.app_title_logo);
        TextView tv = (TextView) view.findViewById(R.id.app_title_txt);
        iv.setImageDrawable(ResourceHelper.getThemeDrawable(getActivity(), R.drawable.app_logo));
        tv.setTextColor(ResourceHelper.getThemeInt(getActivity(), R.color.app_header_txt_color));

        final TextView text1 = (TextView) view.findViewById(R.id.text1);
        text1.setTextColor(ResourceHelper.getThemeInt(getActivity(), R.color.item_txt2));
    }

    private void initViews() {
        // Binds once per view instance, because listView is null only before the first bind or
        // after onDestroyView.
        if (listView == null) {
            View content = getView();
            if (content == null) {
                throw new IllegalStateException("Content view not yet created");
            }
            listView = (ListView) content.findViewById(R.id.app_list);
            // The header is added before setAdapter, which older ListView versions require for
            // header views.
            headerView = getActivity().getLayoutInflater().inflate(R.layout.app_list_header, null, false);
            TextView tv = (TextView) headerView.findViewById(R.id.list_header_text);
            tv.setTextColor(ResourceHelper.getThemeInt(getActivity(), R.color.item_txt2));
            listView.addHeaderView(headerView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(this);

            emptyView = content.findViewById(R.id.empty);
            // Clicking the empty view reloads page 1, cache first.
            emptyView.setOnClickListener(new RecommendRetryListener(this));

            loadingView = content.findViewById(R.id.app_progress_container);
        }
    }

    private void loadPage(int page) {
        boolean cacheLoaded = false;
        // Page 1 first tries the cache so the list fills at once; cached items go through
        // PackageUtil.filterNewItems, and count and offset are restored with the same
        // getPageIndex/getTotalPages mapping onResult uses.
        if (page == 1) {
            PagedResult cacheData = cache.getRecommends();
            if (cacheData != null) {
                List items = cacheData.getItems();
                int totalCount = cacheData.getPageIndex();
                int offset = cacheData.getTotalPages();
                if (items != null && items.size() > 0) {
                    List newItems = PackageUtil.filterNewItems(getActivity(), items);
                    adapter.setItems(newItems);
                    adapter.setTotalCount(totalCount);
                    adapter.setOffset(offset);
                    adapter.notifyDataSetChanged();
                    // The cache counts as page 1, so if the network reload fails, paging continues
                    // at page 2.
                    currentPage = 1;
                    cacheLoaded = true;
                }
            }

        }

        String url;
        // Offsets are (page - 1) * 15, so page 3 asks for offset 30 with num 15.
        int offset = (page - 1) * 15;
        // With a current config the URL also carries gsid, uid, a fixed pd value and the channel
        // code; without one only category and paging are sent.
        if (AppState.currentConfig != null) {
            url = String.format("http://market.example/sdk/recommend.php?recatID=%s&offset=%d"
                            + "&num=%d&gsid=%s&uid=%s&pd=%s&wm=%s", catId, Integer.valueOf(offset), Integer.valueOf(15),
                    AppState.currentConfig.gsid, AppState.currentConfig.uid,
                    "100", Constants.channelCode);
        } else {
            url = String.format(
                    "http://market.example/sdk/recommend.php?recatID=%s&offset=%d&num=%d",
                    catId, Integer.valueOf(offset), Integer.valueOf(15));
        }

        loadTask = new RequestTask(getActivity(),
                new AdAppListParser(getActivity().getApplicationContext()));
        loadTask.setListener(RecommendFragment.this);
        // The page number travels with the task so onResult knows which page arrived.
        loadTask.setTag(Integer.valueOf(page));
        ParamMap params = new ParamMap();
        params.put("url", url);
        params.put("httpmethod", "GET");
        loadTask.execute(new ParamMap[]{params});
        // Page 1 hides the empty view and sets finished to hold off scroll paging until the
        // response. The progress container is shown and any header removed, except when cached
        // items are on screen and the header is still present; later pages set the loading flag
        // instead.
        if (page == 1) {
            emptyView.setVisibility(View.GONE);
            adapter.setFinished(true);
            if (!cacheLoaded || headerView == null) {
                if (headerView != null) {
                    listView.removeHeaderView(headerView);
                    headerView = null;
                }
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.setLoading(true);
        }
    }
}
