/*
 * Drives an app-search screen that swaps one ListView between two adapters: a search-history list
 * loaded from a SearchHistoryDao and a paged results list filled by RequestTask calls. onCreate
 * binds views, applies theme resources, builds data and adapters, then attaches listeners, in that
 * order, because each step reads fields set by the one before. A new search, typed or picked from
 * history, resets paging and requests page 1. Reaching the list end or tapping the footer requests
 * the next page. Each task reports back through onResult, which replaces or appends items
 * depending on the adapter's loading flag, while showingHistory decides how clicks and scrolls are
 * read.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.adapter.AppListAdapter;
import com.sina.hongweibo.appmarket.adapter.SearchHistoryAdapter;
import com.sina.hongweibo.appmarket.data.AppItem;
import com.sina.hongweibo.appmarket.data.PagedResult;
import com.sina.hongweibo.appmarket.data.SearchHistoryDao;
import com.sina.hongweibo.appmarket.parser.AppListParser;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.RequestTask;
import com.sina.hongweibo.appmarket.task.ResultListener;
import com.sina.hongweibo.appmarket.task.TaskResult;
import com.sina.hongweibo.appmarket.data.image.ImageLoader;
import com.sina.hongweibo.appmarket.util.AppUtils;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.NetworkUtils;
import com.sina.hongweibo.appmarket.util.ResourceHelper;
import com.sina.hongweibo.appmarket.util.UserStatistics;

import java.net.URLEncoder;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

public class AppSearchActivity extends MarketBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
    AdapterView.OnItemClickListener, ResultListener {

    private static String TAG = "AppSearchActivity";

    ImageButton clearButton;

    private SearchHistoryDao historyDao;

    private LinearLayout titleBar;
    private RelativeLayout searchBox;
    TextView searchButton;
    private EditText searchInput;
    private ImageView backIcon;
    private ImageView searchIcon;

    private ListView resultList;
    private View loadingView;
    private TextView emptyText;
    private RelativeLayout emptyView;
    AppListAdapter resultAdapter;
    private SearchHistoryAdapter historyAdapter;

    /**
     * Trimmed query of the latest search; requestPage URL-encodes it, and dispatchLoad reads it
     * while it is still empty.
     */
    private String searchKey = "";
    /**
     * Last page that returned data; only onResult advances it, so a failed next page is requested
     * again with the same number.
     */
    private int currentPage;

    private UserStatistics statsManager;

    /**
     * True once startReceiver has registered receiver; onDestroy and startReceiver check it before
     * unregistering.
     */
    private boolean receiverRegistered;
    private SearchReceiver receiver;

    /**
     * Latest request; cancelSearch cancels it before each new request and when the search box is
     * cleared.
     */
    private RequestTask searchTask;

    /**
     * Saved queries as returned by the DAO; set to null by clearHistory, which is why
     * onSearchClick checks for null before contains.
     */
    private ArrayList history;

    private TextWatcher textWatcher = new SearchTextWatcher(this);

    /**
     * True while the list shows history; onScroll and onItemClick branch on it.
     */
    boolean showingHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_flat_search);
        // Must run first: isLoggedIn and initData dereference the view fields it assigns.
        dispatchLoad();
        isLoggedIn();
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        statsManager.incrementPageCount(8);
        requireLogin();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException on
        // Android, hence the flag check.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }
        if (resultAdapter != null) {
            resultAdapter.updateFooter();
        }
        ImageLoader.getInstance(this).clearCache(this);
        super.onDestroy();
    }

    /**
     * Starts a fresh search from the typed text: blank input only shows a toast; otherwise the
     * results are emptied, the query is saved or its time refreshed, the keyboard is hidden and
     * page 1 is requested.
     */
    public void onSearchClick(View v) {
        emptyView.setVisibility(View.GONE);
        searchKey = searchInput.getText().toString().trim();
        if (!AppUtils.isBlank(searchKey)) {
            showingHistory = false;
            // Detaching before reset keeps the list from drawing stale rows; showResults
            // reattaches the adapter when page 1 arrives.
            resultList.setAdapter(null);
            resultAdapter.reset();
            currentPage = 1;
            // After clearHistory the list is null, so the query is always inserted; a query
            // already listed only gets its time updated, so no duplicate row is stored.
            if (history == null || !history.contains(searchKey)) {
                insertHistory();
                // Reloaded so the next contains check sees the new entry.
                history = historyDao.getSearchHistory();
            } else {
                updateHistory();
            }
            AppUtils.hideSoftInput(this, v);
            statsManager.incrementPageCount(11);
            requestPage(1);
        } else {
            Toast.makeText(this, R.string.search_hint_keyword, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_search_cancel:
            // The button's label decides its action: with the cancel text it closes the screen,
            // otherwise it runs a search.
            String tvStr = searchButton.getText().toString();
            if (getString(R.string.app_cancel).equals(tvStr)) {
                finish();
            } else {
                onSearchClick(v);
            }
            break;
        case R.id.clear_search:
            // Cancels any pending request and hides the loading header before emptying the box and
            // showing freshly read history.
            cancelSearch();
            loadingView.setVisibility(View.GONE);
            showingHistory = true;
            clearButton.setVisibility(View.GONE);
            searchInput.setText("");
            showHistory();
            break;
        default:
            // searchBox clicks also arrive here and are ignored.
            break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Loads the next page when the last row is visible, unless history is shown, a page is
     * loading, or every counted item is already held. Example: firstVisibleItem 6 plus 4 visible
     * rows equals totalItemCount 10, so currentPage + 1 is requested; offline, nothing is sent and
     * a later scroll retries.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (showingHistory || resultAdapter.isLoading() || resultAdapter.getItemCount() >= resultAdapter.getTotalCount()) {
            return;
        }
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                requestPage(currentPage + 1);
            }
        }
    }

    @Override
    public void onResult(TaskResult result) {
        // The page number stored on the task tells a first page from a continuation.
        RequestTask task = (RequestTask)result.task;
        int page = (Integer)task.getPage();
        loadingView.setVisibility(View.GONE);
        // Non-null data means the request produced a result.
        if(result.data != null){
            this.currentPage = page;
            List resultList = ((PagedResult)result.data).getItems();
            // The getPageIndex value becomes the adapter's total, which onScroll and onItemClick
            // compare with getItemCount to decide whether more pages exist.
            int totalCount = ((PagedResult)result.data).getPageIndex();
            // The loading flag, set by requestPage for pages after the first, picks append over
            // replace.
            if (resultAdapter.isLoading()) {
                resultAdapter.setLoading(false);
                resultAdapter.appendItems(resultList);
                resultAdapter.setTotalCount(totalCount);
            } else {
                resultAdapter.setItems(resultList);
                resultAdapter.setTotalCount(totalCount);
            }
            
            if(resultList != null){
                // A first page reattaches the results adapter, detached when the search began, and
                // registers a fresh receiver; later pages only refresh the list.
                if(page == 1 && resultList != null){
                    showResults();
                    startReceiver();
                }else{
                    resultAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // On failure the loading flag is cleared so scrolling can retry; only a failed first
            // page shows the empty view.
            if (resultAdapter.isLoading()) {
                resultAdapter.setLoading(false);
            }
            if (page == 1) {
                emptyView.setVisibility(View.VISIBLE);                
            }
        }
    }

    /**
     * Binds the views; searchKey is still empty on first creation, so the button starts with the
     * cancel label.
     */
    private void dispatchLoad() {
        titleBar = (LinearLayout)findViewById(R.id.rl_search_title);
        searchBox = (RelativeLayout)findViewById(R.id.layout_search_input);
        searchInput = (EditText)findViewById(R.id.et_search_content);
        clearButton = (ImageButton)findViewById(R.id.clear_search);
        searchButton = (TextView)findViewById(R.id.tv_search_cancel);
        searchButton.setOnClickListener(this);
        if (searchKey != null && !searchKey.equalsIgnoreCase("")) {
        	searchButton.setText(getString(R.string.app_search));
        } else {
        	searchButton.setText(getString(R.string.app_cancel));
        }
        backIcon = (ImageView)findViewById(R.id.iv_search_close);
        searchIcon = (ImageView)findViewById(R.id.iv_search_ico);
        resultList = (ListView)findViewById(R.id.search_result_list);
        loadingView = findViewById(R.id.refresh_header_layout);
        emptyText = (TextView)findViewById(R.id.empty_search_text);
        emptyView = (RelativeLayout)findViewById(R.id.empty_search);        
    }

    /**
     * Applies theme colours and drawables from ResourceHelper to the title bar, search box, input,
     * icons, loading prompt and button.
     */
    private void isLoggedIn() {
        titleBar.setBackgroundColor(ResourceHelper.getThemeInt(this, R.color.common_title_bar_bg));

        // Padding is read before setBackgroundDrawable and restored after, because setting a
        // background drawable can replace the view's padding with the drawable's own.
        int padBottom = searchBox.getPaddingBottom();
        int padTop = searchBox.getPaddingTop();
        int padRight = searchBox.getPaddingRight();
        int padLeft = searchBox.getPaddingLeft();
        Drawable d = ResourceHelper.getThemeDrawableAlt(this, R.drawable.edit_box_bg);
        searchBox.setBackgroundDrawable(d);
        searchBox.setPadding(padLeft, padTop, padRight, padBottom);

        searchInput.setHintTextColor(ResourceHelper.getThemeInt(this, R.color.search_input_hint));
        searchInput.setTextColor(ResourceHelper.getThemeInt(this, R.color.search_input_text));

        padBottom = searchInput.getPaddingBottom();
        padTop = searchInput.getPaddingTop();
        padRight = searchInput.getPaddingRight();
        padLeft = searchInput.getPaddingLeft();
        d = ResourceHelper.getThemeDrawable(this, R.drawable.edit_box_field_bg);
        searchInput.setBackgroundDrawable(d);
        searchInput.setPadding(padLeft, padTop, padRight, padBottom);

        searchIcon.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.flat_search));

        emptyText.setTextColor(ResourceHelper.getThemeInt(this, R.color.empty_search_text));

        TextView textView = (TextView)loadingView.findViewById(R.id.prompt);
        textView.setTextColor(ResourceHelper.getThemeInt(this, R.color.edge_text));

        searchButton.setTextColor(ResourceHelper.getThemeIntAlt(this, R.color.common_dock_text));
        searchButton.setBackgroundDrawable(ResourceHelper.getThemeDrawableAlt(this, R.drawable.dock_button_bg));

        backIcon.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.flat_back));
    }

    /**
     * Starts in history mode; the results adapter is created empty and only attached to the list
     * once a first page arrives.
     */
    private void initData() {
        statsManager = UserStatistics.getInstance(this);

        showingHistory = true;
        historyDao = new SearchHistoryDao(this);
        history = historyDao.getSearchHistory();
        historyAdapter = new SearchHistoryAdapter(this, history);
        resultAdapter = new AppListAdapter(this);
        resultList.setAdapter(historyAdapter);
        receiverRegistered = false;
    }

    private void bindListeners() {
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        resultList.setOnItemClickListener(this);
        resultList.setOnScrollListener(this);
        searchBox.setOnClickListener(this);
    }

    /**
     * Unregisters any earlier receiver before registering a new one, so repeated first-page
     * results do not stack registrations.
     */
    private void startReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }
        receiverRegistered = true;
        receiver = new SearchReceiver(this, this);
        receiver.register(this);
    }

    /**
     * Re-reads history from storage so entries saved during this session appear, then swaps the
     * list back to the history adapter.
     */
    final void showHistory() {
        emptyView.setVisibility(View.GONE);
        history = historyDao.getSearchHistory();
        historyAdapter.setItems(history);
        resultList.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
    }

    private void showResults() {
        emptyView.setVisibility(View.GONE);
        resultList.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
    }

    private void updateHistory() {
        Time time = new Time(System.currentTimeMillis());
        historyDao.updateSearchTime(searchKey, time);
    }

    private void insertHistory() {
        Time time = new Time(System.currentTimeMillis());
        historyDao.saveSearch(searchKey, time);
    }

    /**
     * Position meaning depends on mode: in history mode the row just past the last entry clears
     * history; in results mode the row at getItemCount is the footer and fetches the next page;
     * any other row opens details.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {        
        emptyView.setVisibility(View.GONE);
        if (showingHistory) {
            if (position == history.size()) {
                clearHistory();
            } else {
                statsManager.incrementPageCount(11);
                // A history row reruns that query: it fills the box, puts the cursor at the end,
                // shows the clear button and refreshes the saved time before requesting page 1.
                searchKey = (String)history.get(position);
                searchInput.setText(searchKey);
                searchInput.setSelection(searchKey.length());
                resetSearchBox();
                AppUtils.hideSoftInput(this, searchInput);
                resultList.setAdapter(null);
                resultAdapter.reset();
                currentPage = 1;
                updateHistory();
                requestPage(1);
            }
        } else if (position == resultAdapter.getItemCount()) {
            // Same guard as onScroll: no request while loading or once every counted item is held.
            if (!resultAdapter.isLoading() && resultAdapter.getItemCount() < resultAdapter.getTotalCount()) {
                requestPage(currentPage + 1);
                resultAdapter.setLoading(true);
                showResults();
            }
        } else {
            AppItem item = (AppItem)resultAdapter.getItem(position);
            LogUtil.debug(TAG, "item" + item);

            if (item != null) {
                // go to detail
                Intent intent = new Intent(this, AppDetailActivity.class);
                intent.putExtra("APPID", item.getAppId());
                intent.putExtra("ENTER_TYPE", 11);
                intent.putExtra("DOWN_PAGE", 23);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            int islike = data.getIntExtra("islike", -1);
            int appid = data.getIntExtra("appid", -1);
            int likenum = data.getIntExtra("likes", -1);

            if (islike == -1 || appid == -1 || likenum < 0) {
                return;
            }

            List list = resultAdapter.getItems();
            if (list != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    AppItem item = (AppItem)list.get(i);
                    // Stops at the first item whose id matches.
                    if (item.getAppId() == appid) {
                        item.setLikes(likenum);
                        resultAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Deletes stored history and hands null to the adapter; onSearchClick's null check and the
     * next getSearchHistory call handle that state.
     */
    private void clearHistory() {
        historyDao.clearSearchHistory();
        history = null;
        historyAdapter.setItems(history);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a GET request for 10 results starting at offset (page - 1) * 10, so page 3 gives
     * offset 20, replaces any running task and shows a loading state.
     */
    private void requestPage(int page) {
        LogUtil.debug(TAG, "reqData: searchKey" + searchKey + " page:" + page);

        showingHistory = false;
        int start = (page - 1) * 10;
        try {
            // URLEncoder escapes the query for the q parameter; if it throws, the error is logged
            // and no task starts.
            String urlEncodedKey = URLEncoder.encode(searchKey, "UTF-8");
            String server = String.format("http://api.appmarket.example/sdk/search.php?q=%s&offset=%d&num=%d",
                    urlEncodedKey, start, 10);

            // Cancelling before replacing leaves at most one search task referenced.
            cancelSearch();
            searchTask = new RequestTask(this, new AppListParser(this));
            searchTask.setListener(this);
            // The page travels with the task and comes back in onResult.
            searchTask.setPage(page);
            ParamMap params = new ParamMap();
            params.put("url", server);
            params.put("httpmethod", "GET");
            searchTask.execute(params);
        } catch (Exception e) {
            LogUtil.logError(TAG, e.toString());
        }
        // Page 1 shows the header spinner; later pages set the adapter's loading flag, which makes
        // onResult append.
        if (page == 1) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            resultAdapter.setLoading(true);
        }
    }

    private void cancelSearch() {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }

    /**
     * Hides the empty view and shows the clear button; called when a history row fills the input.
     */
    final void resetSearchBox() {
        emptyView.setVisibility(View.GONE);
        clearButton.setVisibility(View.VISIBLE);
    }
}
