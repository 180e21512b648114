/*
 * Lazily loaded fragment that lists categories, fetched 20 per page. The first loadData call binds
 * the list and loads page 1. Later pages load when the list is scrolled to its end or when the
 * footer row is tapped. Each request is a RequestTask with a CategoryParser. onResult appends or
 * replaces the adapter's items depending on the adapter's loading flag, and on failure it shows
 * the empty view or a toast. Tapping an item opens ApplicationsListActivity.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Intent;

import com.sina.hongweibo.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

public class CategoryFragment extends LazyLoadFragment implements
        AbsListView.OnScrollListener,AdapterView.OnItemClickListener, ResultListener {

    private ListView listView;
    private ItemListAdapter adapter;
    private View loadingView;
    private View emptyView;
    private RequestTask loadTask;
    /**
     * The last page that loaded successfully. The next-page request asks for page + 1.
     */
    private int page;
    /**
     * Makes sure page 1 is requested only once, however often loadData is called.
     */
    private boolean loaded;
    /**
     * Static, so every instance shares it. It is sent as the type parameter of every request.
     */
    private static String categoryId="100";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.debugDefault("AppFragment onCreate");
        // The adapter is created before the views and outlives them, so items survive a view
        // rebuild. initListView attaches it to each new ListView.
        adapter = new ItemListAdapter(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debugDefault("AppFragment onCreateView");
        View view = inflater.inflate(R.layout.market_fragment_app, container, false);
        initHeader(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.debugDefault("AppFragment onViewCreated");
        // The list, empty and loading views are bound before the superclass's onViewCreated runs.
        initListView();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugDefault("AppFragment onDestroyView");
        // Clearing listView makes initListView bind to the new view hierarchy. emptyView is
        // reassigned there as well.
        listView = null;
        loadingView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels only the most recent request, since loadTask holds only the last task started.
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
        LogUtil.debugDefault("AppFragment onSelected");
        // initListView throws without a view, so nothing runs once the view is gone.
        if (!isViewDestroyed()) {
            initListView();
            if (!loaded) {
                loadPage(1);
                loaded = true;
            }
            // The page count is incremented on every selection, not only the first.
            UserStatistics.getInstance(getActivity()).incrementPageCount(3);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        int itemCount = adapter.getItemCount();
        // Positions at or past the item count belong to the footer row. Tapping it requests the
        // next page under the same conditions as onScroll.
        if (position >= itemCount) {
            if (!adapter.isLoading() && !adapter.isFinished() && adapter.getItemCount() < adapter.getTotalCount()) {
                // 进行下一页加载
                loadPage(page + 1);
            }
        }else {
            AppInfoBean appInfoBean = (AppInfoBean)adapter.getItem(position);
            if(appInfoBean!=null){

                // ApplicationsListActivity's three extras come from the bean's getAuthor, getTitle
                // and getUrl, in that order.
                Intent intent = new Intent(getActivity(),ApplicationsListActivity.class);
                intent.putExtra("catetype", appInfoBean.getAuthor());
                intent.putExtra("cateid", appInfoBean.getTitle());
                intent.putExtra("catename", appInfoBean.getUrl());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResult(TaskResult result) {
        // Results that arrive after the view is destroyed are dropped.
        if (isViewDestroyed()) {
            return;
        }
        // The page number is read back from the task itself, so each result knows which page it
        // answers.
        int page = (Integer) ((RequestTask) result.task).getPage();

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (result.data != null) {
            // page only advances on success, so a failed next-page load is retried with the same
            // number.
            this.page = page;
            List items = ((PagedResult) result.data).getItems();
            // The PagedResult's getPageIndex value becomes the adapter's total. Comparing that
            // total with the item count decides whether more pages exist.
            int count = ((PagedResult) result.data).getPageIndex();
            // The loading flag is set only by loadPage for pages after the first, so its result is
            // appended. A first-page result replaces the items and clears the finished flag that
            // loadPage set.
            if (adapter.isLoading()) {
                adapter.setLoading(false);
                adapter.appendItems(items);
                adapter.setTotalCount(count);
            } else {
                adapter.setFinished(false);
                adapter.setItems(items);
                adapter.setTotalCount(count);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Both flags are reset on failure, so scrolling, a footer tap or a retry can request
            // again.
            if (adapter.isLoading()) {
                adapter.setLoading(false);
            }
            if (adapter.isFinished()) {
                adapter.setFinished(false);
            }

            // With no items, the empty view is shown, and tapping it reloads page 1. Otherwise the
            // list is kept: a 200 code with no data gets the data-error toast, and any other code
            // gets the network-error toast.
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                if (result.code == 200) {
                    ToastUtil.showToast(getActivity(), R.string.market_data_error);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.market_network_error);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when no load is pending, the finished flag is clear, fewer items than the
        // total are shown, the last row is visible and the network is up. For example, 20 items
        // with a total of 57 and the last row visible calls loadPage(2), which asks for offset 20.
        if (!adapter.isLoading() && !adapter.isFinished() && adapter.getItemCount() < adapter.getTotalCount()) {
            if (firstVisibleItem + visibleItemCount == totalItemCount && NetworkUtils.isNetworkAvailable(getActivity())) {
                // 进行下一页加载
                loadPage(page + 1);
            }
        }
    }

    private void initHeader(View view) {
        View header = view.findViewById(R.id.header);
        header.setBackgroundColor(ResourceHelper.getThemeInt(getActivity(), R.color.market_default_item_normal));

        ImageView btnBack = (ImageView) view.findViewById(R.id.image_icon_back);
        TextView title = (TextView) view.findViewById(R.id.title);
        btnBack.setImageDrawable(ResourceHelper.getThemeDrawable(getActivity(), 2130838396));
        title.setTextColor(ResourceHelper.getThemeInt(getActivity(), R.color.market_default_desc));

        TextView txtCategory = (TextView) view.findViewById(R.id.text_change_category);
        txtCategory.setTextColor(ResourceHelper.getThemeInt(getActivity(), R.color.market_progress_text));
    }

    private void initListView() {
        // Binds once per view hierarchy. It throws if getView is still null, that is, before
        // onCreateView has returned.
        if (listView == null) {
            View root = getView();
            if (root == null) {
                throw new IllegalStateException("Content view not yet created");
            }
            listView = (ListView) root.findViewById(R.id.list_search);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(this);
            emptyView = root.findViewById(R.id.emptyView);
            emptyView.setOnClickListener(new RetryClickListener(this));
            loadingView = root.findViewById(R.id.loadingView);
        }
    }

    void loadPage(int page) {
        // offset is (page - 1) * 20; for example, page 3 asks for offset 40 and num 20.
        String url = String.format("http://api.apps.example/sdk/cat.php?type=%s&offset=%d&num=%d", categoryId, (page - 1) * 20, 20);

        loadTask = new RequestTask(getActivity(), new CategoryParser());
        loadTask.setListener(this);
        loadTask.setPage(page);
        ParamMap params = new ParamMap();
        params.put("url", url);
        params.put("httpmethod", "GET");
        loadTask.execute(new ParamMap[]{params});

        // Page 1 hides the empty view, shows the spinner and sets finished. Setting finished stops
        // onScroll and the footer from starting another page while page 1 loads. Later pages set
        // the loading flag instead, which tells onResult to append.
        if (page == 1) {
            emptyView.setVisibility(View.GONE);
            adapter.setFinished(true);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            adapter.setLoading(true);
        }
    }
}
