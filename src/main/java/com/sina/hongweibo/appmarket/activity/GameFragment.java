/*
 * Shows a paged list of categories, fetched twenty at a time from the market's cat.php endpoint
 * with type "200". Loading starts lazily: loadData binds the views and requests page 1 only on its
 * first call, and later pages are requested by scrolling to the end of the list or by clicking the
 * footer position. Each request is tagged with its page number, and onResult uses the adapter's
 * loading flag to tell an appended page from a fresh first page. The empty view doubles as a retry
 * button through GameRetryListener.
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

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.adapter.ItemListAdapter;
import com.sina.hongweibo.appmarket.data.AppInfoBean;
import com.sina.hongweibo.appmarket.data.PagedResult;
import com.sina.hongweibo.appmarket.parser.CategoryParser;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.RequestTask;
import com.sina.hongweibo.appmarket.task.ResultListener;
import com.sina.hongweibo.appmarket.task.TaskResult;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.NetworkUtils;
import com.sina.hongweibo.appmarket.util.ResourceHelper;
import com.sina.hongweibo.appmarket.util.ToastUtil;
import com.sina.hongweibo.appmarket.util.UserStatistics;

import java.util.List;

public class GameFragment extends LazyLoadFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResultListener {

    /**
     * Category type sent as the type query parameter of every request.
     */
    private static String catType = "200";

    private ListView listView;
    private View loadingView;
    private View emptyView;
    /**
     * Set after the first loadData request so reselecting does not refetch page 1; onDestroyView
     * leaves it set, so a rebuilt view reuses the adapter's items.
     */
    private boolean loaded;
    /**
     * Page number of the last successful response; the next page to fetch is currentPage + 1.
     */
    private int currentPage;
    private ItemListAdapter adapter;
    /**
     * Most recent request task; onDestroy cancels it.
     */
    private RequestTask loadTask;

    // Lets the retry listener trigger a page load
    static void startLoad(GameFragment fragment, int page) {
        fragment.loadPage(page);
    }

    @Override
    public void onCreate(Bundle bundle) {
        LogUtil.debugDefault("GameFragment onCreate");
        // The adapter lives from onCreate to onDestroy, so loaded items survive view recreation
        // and initViews only has to reattach it.
        adapter = new ItemListAdapter(getActivity());
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        LogUtil.debugDefault("GameFragment onCreateView");
        View view = layoutinflater.inflate(R.layout.app_fragment_base, viewgroup, false);
        applyTheme(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        LogUtil.debugDefault("GameFragment onViewCreated");
        // initViews needs getView(), which is set once onCreateView has returned, so binding
        // happens here rather than in onCreate.
        initViews();
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugDefault("GameFragment onDestroyView");
        // Clearing listView makes the next initViews rebind everything against the new view
        // hierarchy.
        listView = null;
        loadingView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (adapter != null) {
            adapter.updateFooter();
        }
        super.onDestroy();
    }

    @Override
    public void loadData() {
        LogUtil.debugDefault("GameFragment onSelected");

        // With the view gone nothing is bound or loaded, since initViews would throw without a
        // content view.
        if (!isViewDestroyed()) {
            initViews();
            if (!loaded) {
                loadPage(1);
                loaded = true;
            }
            // Counts statistic 4 on every selection, not just the first.
            UserStatistics.getInstance(getActivity()).incrementPageCount(4);
        }
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // A position at or past the item count is the footer row; clicking it loads the next page
        // under the same conditions as onScroll, except the network check.
        if (position >= adapter.getItemCount()) {
            if (!adapter.isLoading() && !adapter.isFinished() && adapter
                    .getItemCount() < adapter.getTotalCount()) {
                loadPage(currentPage + 1);
            }
        } else {
            AppInfoBean appInfoBean = (AppInfoBean) adapter.getItem(position);
            if (appInfoBean != null) {
                // Opens the category's app list, passing the item's author, title and url values
                // as catetype, cateid and catename.
                Intent intent = new Intent(getActivity(), ApplicationsListActivity.class);
                intent.putExtra("catetype", appInfoBean.getAuthor());
                intent.putExtra("cateid", appInfoBean.getTitle());
                intent.putExtra("catename", appInfoBean.getUrl());
                startActivity(intent);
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
            if (taskresult.data != null) {
                // Only a successful response advances currentPage, so a failed page n is asked for
                // again as currentPage + 1 = n.
                currentPage = i;
                PagedResult pagedResult = (PagedResult) taskresult.data;
                List items = pagedResult.getItems();
                // getPageIndex supplies the total count that gates further paging.
                int totalpages2 = pagedResult.getPageIndex();
                // loadPage sets the loading flag only for pages above 1, so it separates an
                // appended page from a first-page load; the latter replaces the items and clears
                // the finished flag that loadPage set while page 1 was in flight.
                if (adapter.isLoading()) {
                    adapter.setLoading(false);
                    adapter.appendItems(items);
                    adapter.setTotalCount(totalpages2);
                } else {
                    adapter.setItems(items);
                    adapter.setFinished(false);
                    adapter.setTotalCount(totalpages2);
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
                // With no items at all the empty view is shown as a retry target; otherwise a
                // toast reports an empty result for code 200 and an error for any other code.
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
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        // Loads the next page when the last visible row is the last row (first + visible count ==
        // total rows), nothing is in flight, paging is not finished, fewer items than the total
        // are loaded and the network is up; e.g. 0 + 10 == 10 with 20 of 45 items loaded requests
        // page currentPage + 1.
        if (!adapter.isLoading() && !adapter.isFinished() && adapter
                .getItemCount() < adapter.getTotalCount() && i + j == k && NetworkUtils
                .isNetworkAvailable(getActivity())) {
            loadPage(currentPage + 1);
        }
    }

    private void applyTheme(View view) {
        // Applies theme-resolved colors to the header, its logo and title, and the item text.
        view.findViewById(R.id.app_title_ll).setBackgroundColor(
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
            listView = (ListView) content.findViewById(R.id.applications_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(this);

            loadingView = content.findViewById(R.id.app_progress_container);
            emptyView = content.findViewById(R.id.empty);
            // Clicking the empty view reloads page 1.
            emptyView.setOnClickListener(new GameRetryListener(this));
            loadingView = content.findViewById(R.id.app_progress_container);
        }

    }

    private void loadPage(int page) {
        // Offsets are (page - 1) * 20, so page 3 asks for offset 40 with num 20.
        String url = String.format("http://market.example/sdk/cat.php?type=%s&offset=%d&num=%d",
                catType, Integer.valueOf((page - 1) * 20), Integer.valueOf(20));
        loadTask = new RequestTask(getActivity(), new CategoryParser());
        loadTask.setListener(GameFragment.this);
        // The page number travels with the task so onResult knows which page arrived.
        loadTask.setTag(Integer.valueOf(page));
        ParamMap params = new ParamMap();
        params.put("url", url);
        params.put("httpmethod", "GET");
        loadTask.execute(new ParamMap[]{params});
        // Page 1 hides the empty view, shows the progress container and sets finished so scroll
        // paging stays off until onResult clears it; later pages set the loading flag instead.
        if (page == 1) {
            emptyView.setVisibility(View.GONE);
            adapter.setFinished(true);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            adapter.setLoading(true);
        }
    }
}
