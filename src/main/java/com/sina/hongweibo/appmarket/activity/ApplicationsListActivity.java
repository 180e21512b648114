/*
 * Shows a paged list of apps for one category, read from intent extras or a URI query, and opens a
 * detail screen when a row is tapped. After the login check in onResume passes for the first time,
 * onFirstLoad requests page 1. Later pages are requested when the list is scrolled to its end or
 * the footer row is tapped. Each request is a RequestTask tagged with its page number, and
 * onResult merges the parsed items into the adapter. Only one request is kept alive at a time:
 * loadPage cancels the previous task before it starts a new one.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.adapter.AppListAdapter;
import com.sina.hongweibo.appmarket.data.AppItem;
import com.sina.hongweibo.appmarket.data.PagedResult;
import com.sina.hongweibo.appmarket.parser.AppListParser;
import com.sina.hongweibo.appmarket.service.AppMarketService;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.RequestTask;
import com.sina.hongweibo.appmarket.task.ResultListener;
import com.sina.hongweibo.appmarket.task.TaskResult;
import com.sina.hongweibo.appmarket.data.image.ImageLoader;
import com.sina.hongweibo.appmarket.util.LaunchHandler;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.NetworkUtils;
import com.sina.hongweibo.appmarket.util.ResourceHelper;
import com.sina.hongweibo.appmarket.util.ToastUtil;
import com.sina.hongweibo.appmarket.util.UserStatistics;
import com.sina.hongweibo.appmarket.widget.TitleBar;

import java.util.List;

public class ApplicationsListActivity extends MarketBaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResultListener {

	private static final String TAG = "ApplicationsListActivity";
	
	/**
	 * Built in setupList from cateId and cateType, so it exists only after readIntent has run;
	 * every callback here assumes it is non-null.
	 */
	AppListAdapter adapter;
	TitleBar titleBar;
	private ListView listView;
	private View loadingView;
	
	private View emptyView;
	private RequestTask loadTask;
	
	/**
	 * Last page that loaded successfully. It changes only in onResult, so a failed request leaves
	 * it as it was and the same page is asked for again next time.
	 */
	private int pageIndex;
	
	/**
	 * Set between onPause and onResume, so onResult can hold off list refreshes while the screen
	 * is hidden.
	 */
	private boolean paused;
	
	private String cateId;
	
	private String cateName;
	
	/**
	 * Defaults to "0" and is reset to "0" in readIntent when the source leaves it empty, so the
	 * equals call in onCreate never runs on null.
	 */
	private String cateType = "0";
	
	private AppListStatusReceiver updateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bindViews must run before readIntent, which writes to titleBar. readIntent must run
		// before setupList, which passes cateId and cateType to the adapter.
		setContentView(R.layout.act_apps_list);
		bindViews();
		readIntent();
		applyTheme();
		setupList();
		
		// When cateType is "0", a null cateId is counted as page 10.
		if (cateType.equals("0")) {
			if (cateId != null && cateId.startsWith("1")){
				UserStatistics.getInstance(this).incrementPageCount(9);
			} else {
				UserStatistics.getInstance(this).incrementPageCount(10);
			}
		} else {
		UserStatistics.getInstance(this).incrementPageCount(16);
		}
		
		updateReceiver = new AppListStatusReceiver(this, this);
		updateReceiver.register(this);
		
		LaunchHandler.handleLaunchIntent(this, getIntent());
		
		Intent updateIntent = new Intent(this, AppMarketService.class);
		updateIntent.setAction("com_sina_appmarket__startservice_start_check_update_int");
		startService(updateIntent);
		
	}
	
	@Override
	protected void onPause() {
		// Stops this activity's pending image loads so they don't go on while the screen is
		// hidden.
		ImageLoader.getInstance(this).cancelTasks(this);
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		titleBar.updateBadge();
		if (adapter != null){
			// Catches up on any data onResult stored while paused was true.
			adapter.notifyDataSetChanged();
		}
		paused = false;
		// Runs onFirstLoad, and so loadPage(1), on the first successful check. On later resumes it
		// runs the empty onReload instead.
		this.requireLogin();
		super.onResume();
	}
	
	@Override
	protected void onFirstLoad() {
		super.onFirstLoad();
		loadPage(1);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate.
		unregisterReceiver(updateReceiver);
		if (loadTask != null){
			// Cancels any request still in flight so its result isn't delivered to this destroyed
			// activity.
			loadTask.cancel(true);
		}
		
		if (adapter != null) {
			adapter.updateFooter();
		}
		
		ImageLoader.getInstance(this).clearCache(this);
		super.onDestroy();
	}

	public void showBadge() {
		if (titleBar != null) {
			titleBar.showBadge();
		}
	}
	
	/**
	 * Takes category fields from intent extras when "cateid" is present, or else from the query of
	 * a hierarchical data URI. Both paths also set the title bar's second right-hand item.
	 */
	private void readIntent(){
		Intent i = this.getIntent();
		if (i.hasExtra("cateid")){
			cateId = i.getStringExtra("cateid");
			cateType = i.getStringExtra("catetype");
			cateName = i.getStringExtra("catename");
			if (i.hasExtra("com_sina_appmarket_appmarket_type_push")) {
				if (i.getBooleanExtra("com_sina_appmarket_appmarket_type_push",false)){
					UserStatistics.getInstance(this).incrementPageCount(19);
					titleBar.setTitleRight2(6);
				}
			}
		} else {
			Uri u = i.getData();
			if (u != null) {
				if (u.isHierarchical()) {
					// Errors while reading the query are swallowed, and the fields stay null until
					// the defaults below fill them.
					try {
						cateId = u.getQueryParameter("cateid");
						cateType = u.getQueryParameter("catetype");
						cateName = u.getQueryParameter("catename");
					} catch (Exception e) {}
				}	
			}
			titleBar.setTitleRight2(6);
		}
		
		// An empty or missing name falls back to the default title, and an empty or missing type
		// falls back to "0".
		if (cateName == null || cateName.equals("")){
			cateName = "应用中心";
		}
		if (cateType == null || cateType.equals("")){
			cateType = "0";
		}
		if (cateName != null && !cateName.equals("")){
			titleBar.setMiddleText(cateName);
		}
		
		LogUtil.debug(TAG, "cateid:" + cateId + " catetype:" + cateType + 
				" cateName:" + cateName);
	}
	
	private void bindViews(){
		titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		listView = (ListView) this.findViewById(R.id.list_applications);
		listView.setOnItemClickListener(this);
		
		loadingView = this.findViewById(R.id.loading_view);
		emptyView = this.findViewById(R.id.empty_view);
		emptyView.setOnClickListener(new CategoryRetryClickListener(this));
	}
	
	private void applyTheme(){
        View parent = findViewById(R.id.app_list_layout);
        
        parent.setBackgroundColor(ResourceHelper.getThemeInt(this,
				R.color.market_default_item_normal));
        ImageView image = (ImageView)emptyView.findViewById(R.id.image);
        TextView message = (TextView)emptyView.findViewById(R.id.message);
        image.setImageDrawable(ResourceHelper.getThemeDrawable(this, 
        		2130838396));
        message.setTextColor(ResourceHelper.getThemeInt(this, 
        		R.color.market_default_desc));
        //加载新应用布局
        TextView progressMessage = (TextView)loadingView.findViewById(
        		R.id.progress_message);
        progressMessage.setTextColor(ResourceHelper.getThemeInt(this, 
        		R.color.market_progress_text));
	}
	
	private void setupList(){
		adapter = new AppListAdapter(this, cateId, cateType);
		
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	/**
	 * Receives the RequestTask started by loadPage. Its tag holds the page number that was
	 * requested.
	 */
	@Override
	public void onResult(TaskResult result) {
		RequestTask loadTask = (RequestTask)result.task;
		int toPageIndex = (Integer)loadTask.getTag();
		
		loadingView.setVisibility(View.GONE);
		
		if (result.data != null){
			this.pageIndex = toPageIndex;
			
			
			List items = ((PagedResult)result.data).getItems();
			int totalCount = ((PagedResult)result.data).getPageIndex() ;
			
			// The adapter's loading flag is set only for pages after the first, so here a later
			// page is appended and page 1 replaces the list.
			if (adapter.isLoading()){
				adapter.setLoading(false);
				adapter.appendItems(items);
				adapter.setTotalCount(totalCount);
			} else {
				adapter.setItems(items);
				adapter.setTotalCount(totalCount);
			}
			
			if (!paused)
				adapter.notifyDataSetChanged();
		} else {
			if (adapter.isLoading()){
				adapter.setLoading(false);
			}
			
			// On failure, an empty list shows the tappable empty view (its click listener is set
			// in bindViews). A non-empty list keeps its rows and shows a toast, with a separate
			// message when the result code is 200.
			if (adapter.getItemCount() == 0){
				emptyView.setVisibility(View.VISIBLE);
			} else {
				if (result.code == 200){
					ToastUtil.showToast(this, R.string.xmt_network_exception_notmodify_hint);
				} else {
					ToastUtil.showToast(this, R.string.xmt_network_exception_hint);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions at or beyond the item count are the footer row. Tapping it loads the next
		// page, but only when nothing is loading and the total count says more items remain.
		if (position >= adapter.getItemCount()){
			if (!adapter.isLoading() && (adapter.getItemCount()
					< adapter.getTotalCount())) {
				loadPage(pageIndex + 1);
			}
		} else {
			AppItem app = (AppItem)adapter.getItem(position);
			if (app != null){
				Intent i = new Intent(this, AppDetailActivity.class);
				i.putExtra("APPID", app.getAppId()
				);
				i.putExtra("ENTER_TYPE", 11);
				i.putExtra("DOWN_PAGE", 22);
				// Request code 1. The detail screen reports like changes back through
				// onActivityResult.
				this.startActivityForResult(i, 1);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!adapter.isLoading() && (adapter.getItemCount() < adapter.getTotalCount())){
			// Fires when the last row is visible. For example, first 5 + visible 6 == total 11
			// triggers a load. The loading flag set by loadPage stops repeated scroll events from
			// starting duplicate requests.
			if ((firstVisibleItem + visibleItemCount == totalItemCount)
					&& NetworkUtils.isNetworkAvailable(this)){
				loadPage(pageIndex + 1);
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The super call must come first, because the base class handles the login result (request
		// 105).
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == 1) {
			
			int islike = intent.getIntExtra("islike", -1);
			int appid = intent.getIntExtra("appid", -1);
			int likes = intent.getIntExtra("likes", -1);
			// Only the like count is used. The first item whose id matches gets the new count, and
			// the list is redrawn on the next notifyDataSetChanged.
			if(islike != -1 && appid != -1 && likes >= 0) {
				List items = adapter.getItems();
				if(items != null) {
					for (int i = 0, n = items.size(); i < n; i++) {
						AppItem item = (AppItem) items.get(i);
						if (item.getAppId() == appid) {
							item.setLikes(likes);
							break;
						}
					}
				}
			}
		}
	}

	void loadPage(int pageIndex) {
		// Pages are 1-based with 10 items each: page 3 gives offset 20 and asks for 10 items.
		int offset = (pageIndex - 1) * 10;
		try {
			String url = String.format("http://api.appmarket.example/sdk/applist.php?catID=%s&offset=%d&num=%d&type=%s",
					cateId, offset, 10,
					cateType);
			
			if (loadTask != null)
				loadTask.cancel(true);
			
			loadTask = new RequestTask(this, new AppListParser(getApplicationContext()));
			loadTask.setListener(this);
			// onResult reads this tag back to learn which page the result belongs to.
			loadTask.setTag(pageIndex);
			
			ParamMap params = new ParamMap();
			params.put("url", url);
			params.put("httpmethod", "GET");
			loadTask.execute(new ParamMap[]{ params });
		} catch (Exception e) {
			LogUtil.logError("ApplicationsListActivity", e.toString());
		}
		
		// Page 1 hides the empty view and shows the full-screen loading view. Later pages only set
		// the adapter's loading flag, which also blocks further page requests.
		if (pageIndex == 1){
			emptyView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		} else {
			adapter.setLoading(true);
		}
	}
}
