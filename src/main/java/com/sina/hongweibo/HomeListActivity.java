/*
 * Runs the home timeline screen: a feed list with pull-to-refresh, a banner ad added as the list
 * header, and separate ad strips whose listeners and receivers are wired once in onCreate.
 * Refreshes are requested by posting a message with what 2 and a since tag to messageHandler, and
 * paging or refreshing starts a HomeListLoadTask. loadTimeline fetches the group categories and
 * the current tab's timeline and returns both together. Shared state such as currentTabId,
 * tabChanged, needsRefresh and items is set by the callbacks below before a load is requested. The
 * four receivers registered in onCreate are unregistered in onDestroy.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dx.mobileads.AdRequest;
import cn.dx.mobileads.AdSize;
import cn.dx.mobileads.view.WeiboBannerAd;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.ChatMessage;
import com.sina.hongweibo.model.FeedChannel;
import com.sina.hongweibo.model.Group;
import com.sina.hongweibo.model.GroupCategories;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.CellWifiInfoCollector;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.LocationCache;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.view.UpdateHandle;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class HomeListActivity extends HomeListBaseActivity implements UpdateHandle {

	/**
	 * Set elsewhere to force the next onResume back to tab "1"; onResume clears it, so it applies
	 * once.
	 */
	public static boolean resetToHome = false;
	public static Object lock = new Object();
	/** 上次更新的时间 */
	Date lastUpdateDate;
	/** AsyncTask loadtask, off the UI thread */
	HomeListLoadTask loadTask;
	/**
	 * Count of new feeds from the last refresh; 0 selects the "no more" tip in showLoadResult.
	 */
	int unreadCount;
	/** the exception message occured in the load task */
	CharSequence errorMessage;
	/** the exception occured in the load task */
	private Throwable loadError;
	/**int flag to send to the adapter to chang the list items*/
	int lastReadMode;
	/** homelistadapter*/
	HomeListAdapter homeAdapter;
	/** 未读消息数的显示栏 */
	TextView refreshTipView;
	View adLayout;
	private ImageView hideAdButton;
	private TextView adTitleText;
	ChatMessage adInfo;
	AdImageLoadTask adLoadTask;
	boolean adLoading;
	boolean adVisible;
	/**广告展示视图*/
	View adBanner;
	private ImageView adCloseButton;

	ImageView adImageView;
	TextView adTextView;
	ListView listView;

	/** ad stuff */
	WeiboBannerAd bannerAd = null;
	LinearLayout bannerContainer = null;

	boolean hasPending = false;
	/**
	 * Gates loadMore and refreshFromServer; if the executor rejects a task, it is set back to true
	 * so a later request can try again.
	 */
	boolean canStartTask = true;
	boolean refreshing = false;
	/**
	 * List position restored by applyTheme; see the header offset there.
	 */
	int savedPosition = 0;
	int pendingCount = 0;
	boolean endReached = false;
	int retryCount;
	int listState;
	Mblog selectedBlog = null;
	BusinessFacade facade = null;
	boolean remarkEnabled = false;
	boolean isPulldown = false;
	private String customTitle = "";
	private BroadcastReceiver systemReceiver = new HomeListBroadcastReceiver(this);
	private BroadcastReceiver adReceiver = new AdBroadcastReceiver(this);
	boolean adDismissed = false;
	Handler messageHandler = new HomeListHandler(this);
	private BroadcastReceiver blogDeleteReceiver = new BlogDeleteReceiver(this);
	private BroadcastReceiver postWeiboReceiver = new PostWeiboReceiver(this);
	/**
	 * True between onResume and onPause; new-feed notifications are raised only while it is true.
	 */
	private boolean isActive = true;

	/**
	 * show the result of the load result
	 * @param fromRefresh refresh the feeds
	 */
	void showLoadResult(boolean fromRefresh) {
		// Only acts while a load is in progress, so a second call after loading ends does nothing.
		if (loading) {
			listView.setVisibility(View.VISIBLE);
			hideLoadingState(1);
			if (pullDownView != null) {
				// On the first result after creation, the stored time from the "updateTime"
				// preferences is shown instead of now. A stored 0 means no time was ever saved, so
				// now is used.
				if(lastUpdateDate == null) {
					SharedPreferences prefs = getSharedPreferences("updateTime", 0);
					long last = prefs.getLong(getPrefKey(), 0);
					if(last == 0) {
						lastUpdateDate = new Date();
					} else {
						lastUpdateDate = new Date(last);
					}
				} else {
					// Later results show the current time, and SaveUpdateTimeRunnable is started
					// on its own thread so the UI thread does not do that work.
					lastUpdateDate = new Date();
					new Thread(new SaveUpdateTimeRunnable(this)).start();
				}
				pullDownView.setUpdateDate(lastUpdateDate);
				// Clears the flag that invoke sets for a pull-down refresh.
				isPulldown = false;
			}
			if (needsRefresh && fromRefresh) {
				if (refreshTipView == null) {
					refreshTipView = (TextView) findViewById(R.id.text_refresh);
				}
				String msg = null;
				// For example, unreadCount 7 fills refresh_msg with 7, while 0 shows the no_more
				// string instead.
				if (unreadCount == 0) {
					msg = getString(R.string.no_more);
				} else {
					msg = String.format(getString(R.string.refresh_msg), unreadCount);
				}
				refreshTipView.setText(msg);
				refreshTipView.setVisibility(View.VISIBLE);
				Animation ra = AnimationUtils.loadAnimation(this, R.anim.translate_show);
				refreshTipView.startAnimation(ra);
				// Notifies only while the screen is resumed and something new arrived.
				if(isActive && unreadCount > 0) {
					AppUtils.notifyNewFeeds(getApplicationContext());
				}
				// The tip stays on screen for two seconds before HideViewRunnable runs.
				handler.postDelayed(new HideViewRunnable(this), 2000);
			}
		}
	}

	/**
	 * reset the list from server result
	 */
	@Override
	public void resetList(List items) {
		super.resetList(items);
		// A fresh list from the server makes any in-flight load task stale, so that task is
		// cancelled.
		if(loadTask != null) {
			loadTask.cancel(true);
		}
	}

	void sendResultMessage(int result) {
		Message message = new Message();
		// Collapses the result into two message kinds: 0 stays 0, and any other value, such as -1
		// or 3, becomes 1.
		message.what = result == 0 ? 0 : 1;
		messageHandler.sendMessage(message);
	}

	public int getListState() {
		return listState;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// register for system messages
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.actionHomeNew);
		filter.addAction(Constants.actionNicknameChanged);
		filter.addAction(Constants.actionRemarkChanged);
		filter.addAction(Constants.actionSkinChanged);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.sina.hongweibo.intent.action.BLOG_DELETE");
		filter1.addCategory(Intent.CATEGORY_DEFAULT);
		// Each receiver registered here is unregistered in onDestroy. The register and unregister
		// calls must stay paired, or unregistering throws or the receiver outlives the screen.
		registerReceiver(blogDeleteReceiver, filter1);
		
		//init businessFacade
		facade = BusinessFacade.getInstance(this);
		registerReceiver(systemReceiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.sina.hongweibo.action.POST_WEIBO");
		filter2.addAction("com.sina.hongweibo.action.POST_FORWARD");
		registerReceiver(postWeiboReceiver, filter2);

		AppUtils.initContext(getApplicationContext());
		AppUtils.initEnvironment();
		
		loadingLayout.setPadding(0, 0, 0, 0);
		emptyView.setVisibility(View.GONE);
		// set the update handle
		pullDownView.setUpdateHandle(this);

		setButtons(1, getString(R.string.action_home), buildTitle(),
				getString(R.string.action_millionweibo),
				getString(R.string.words), true);
		// mainList must be assigned to listView before the banner header and adapter are attached
		// below.
		listView = mainList;

		AdSize adSize = new AdSize(-1, 50);
		// The banner is created with full width (-1) and a height of 50, and WeiboBridge is passed
		// to it.
		bannerAd = new WeiboBannerAd(this, adSize, "pos5018d96499d89", WeiboBridge.getInstance(this));
		AdRequest localRequest = new AdRequest();
		// The account-bound extras (session id, signature, cell and Wi-Fi info, device and
		// subscriber hashes) are added only when a user with a uid is loaded. The remaining extras
		// are always sent.
		if(AppConfig.currentConfig != null && !TextUtils.isEmpty(AppConfig.currentConfig.uid)) {
			localRequest.addExtra("gsid", AppConfig.currentConfig.gsid);
			localRequest.addExtra("s", AppUtils.computeSignature(AppConfig.currentConfig.uid));
			CellWifiInfoCollector collector = new CellWifiInfoCollector(this);
			localRequest.addExtra("info", collector.getCellTowers() + "+" + collector.getWifiTowers());
			localRequest.addExtra("dinfo", collector.getDeviceHash() + "_" + collector.getSubscriberHash());
		}
		localRequest.addExtra("c", Constants.signKey);
		localRequest.addExtra("from", Constants.accountAppId);
		localRequest.addExtra("wm", Constants.channelCode);
		localRequest.addExtra("oldwm", Constants.reservedString);
		localRequest.addExtra("ua", AppUtils.getUserAgent(this));
		localRequest.addExtra("i", AppUtils.getDeviceInfo(this));
		localRequest.addExtra("platform", "android");
		localRequest.addExtra("ref", "1");
		localRequest.setRequestParametersCallback(new AdParamsCallback(this));
		bannerAd.disableSaveInstanceState();
		bannerAd.loadAd(localRequest);
		bannerContainer = new LinearLayout(this);
		bannerContainer.setPadding(0, 0, 0, 0);
		bannerContainer.addView(bannerAd);
		// The header is added before setAdapter, which older ListView versions require. Because a
		// header exists, ListView wraps the adapter in a HeaderViewListAdapter, and refreshAdapter
		// relies on that cast.
		listView.addHeaderView(bannerContainer);

		IntentFilter adFilter = new IntentFilter();
		adFilter.addAction("com.sina.hongweibo.dxad.action.CALL_BACK");
		adFilter.addAction("com.sina.hongweibo.dxad.action.DISMISS");
		registerReceiver(adReceiver, adFilter);

		//set the listviews source
		homeAdapter = new HomeListAdapter(this);
		listView.setAdapter(homeAdapter);
		listView.setLongClickable(true);

		listView.setOnItemSelectedListener(new HomeListSelectionListener(this));
		listView.setOnItemLongClickListener(new HomeListLongClickListener(this));
		listView.setOnItemClickListener(new HomeListItemClickListener(this));
		listView.setOnScrollListener(new HomeListScrollListener(this));

		pullDownView.setEnable(true);
		pullDownView.setUpdateHandle(this);

		if (tabActivity != null) {
			tabActivity.setHomeListActivity(this);
		}
		
		//log the status message
		facade.startUserLog(this);
		// Reads the "remark" preference once at creation and defaults to off.
		remarkEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("remark", false);

		adLayout = findViewById(R.id.rl_ad);
		adLayout.setOnClickListener(new LookAroundAdClickListener(this));

		hideAdButton = (ImageView) findViewById(R.id.image_hide_ad);
		hideAdButton.setOnClickListener(new HideAdClickListener(this));
		adTitleText = (TextView) findViewById(R.id.text_ad_tip);
		adBanner = findViewById(R.id.layout_ad_show);
		adBanner.setOnClickListener(new AdShowClickListener(this));
		adTextView = (TextView) findViewById(R.id.text_ad);
		adImageView = (ImageView) findViewById(R.id.image_ad_icon);

		adCloseButton = (ImageView) findViewById(R.id.image_ad_close);
		adCloseButton.setOnClickListener(new AdCloseClickListener(this));
		// Runs last because it styles adBanner, adTextView, adCloseButton and refreshTipView,
		// which must already be looked up above.
		applyTheme();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		switch(e.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Re-enables pull-to-refresh when a gesture ends or is cancelled, then always passes
			// the event on unchanged.
			pullDownView.setEnable(true);
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		default:
			break;
		}
		return super.dispatchTouchEvent(e);
	}

	final void fetchAd() {
		AdFetchTask adTask = new AdFetchTask(this);
		// Runs AdFetchTask through AppUtils.executeTask with no arguments; onResume calls this on
		// every resume.
		AppUtils.executeTask(adTask, new Void[0]);
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		pullDownView.refreshTheme();
		ThemeManager tm = ThemeManager.getInstance(this);

		setButtons(1, getString(R.string.action_home), buildTitle(),
				getString(R.string.action_millionweibo),
				getString(R.string.words), true);
		mainList.setDivider(tm.getDrawable(R.drawable.list_divider));
		// Background and divider come from the current theme, so calling this after a skin change
		// restyles the screen in place.
		baseLayout.contentContainer.setBackgroundDrawable(AppUtils.getListBackground(this));
		if (refreshTipView == null) {
			refreshTipView = (TextView) findViewById(R.id.text_refresh);
		}
		refreshTipView.setBackgroundDrawable(tm.getDrawable(R.drawable.ic_head_tip_bg));
		refreshTipView.setTextColor(tm.getColor(R.color.tip_text_color));

		adBanner.setBackgroundDrawable(tm.getDrawable(R.drawable.rect_grey));
		adTextView.setTextColor(tm.getColor(R.color.tip_text_color));
		adCloseButton.setImageDrawable(tm.getDrawable(R.drawable.ad_close));

		TextView dialogText = (TextView) popupContent.findViewById(R.id.popup_more_text);
		dialogText.setTextColor(tm.getColor(R.color.item_text_color));

		// Clears the avatar drawables held in the base class after the theme switch.
		defaultAvatar = null;
		placeholderAvatar = null;

		updateModeIcon(false);
		titleText.setText(getCurrentTitle());
		// The footer is rebuilt to match the load state: a loading label plus the shared progress
		// view, or the "more" label. loadingProgress is detached from its old parent first,
		// because a view can only have one parent.
		if (loading) {
			footerLayout.removeAllViews();
			footerLayout.addView(createTextItem(R.string.loading));
			removeFromParent(loadingProgress);
			footerLayout.addView(loadingProgress);
		} else {
			footerLayout.removeAllViews();
			footerLayout.addView(createTextItem(R.string.more));
		}
		if (homeAdapter != null) {
			// Nonzero positions are shifted by one, so 5 becomes 6, matching the banner header at
			// list position 0.
			if (savedPosition == 0) {
				mainList.setSelection(savedPosition);
			} else {
				mainList.setSelection(savedPosition + 1);
			}
			homeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// Fields are restored before super so base-class restore logic sees them. Keys skipped by
		// saveSerializable come back as null. homeAdapter already exists because onCreate runs
		// first.
		items = (List) state.getSerializable("list_content");
		homeAdapter.items = (List) state.getSerializable("adapter_list_content");
		requestParams = (HashMap<String, Long>) state.getSerializable("lastest_time_map");
		dataSource = (GroupCategories) state.getSerializable("group_list_content");
		currentTabId = state.getString("selected_group_id");
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each key must match the one read in onRestoreInstanceState.
		saveSerializable(outState, "list_content", items);
		saveSerializable(outState, "adapter_list_content", homeAdapter.items);
		saveSerializable(outState, "lastest_time_map", requestParams);
		saveSerializable(outState, "group_list_content", dataSource);
		outState.putString("selected_group_id", currentTabId);
	}

	private void saveSerializable(Bundle b, String key, Object o) {
		// Null or non-serializable values are left out of the bundle rather than failing the save.
		if(o != null && o instanceof Serializable) {
			b.putSerializable(key, (Serializable)o);
		}
	}

	@Override
	protected void onResume() {
		// With no list yet but a known user, the list is hidden and a load with tag "auto" is
		// queued through getScreenDensity.
		if(items == null && AppConfig.currentConfig != null) {
			listView.setVisibility(View.INVISIBLE);
			tabChanged = true;
			getScreenDensity();
		}
		fetchAd();
		if(bannerAd != null) {
			bannerAd.onResume();
		}
		updateBannerVisibility(getResources().getConfiguration());
		if(HomeListActivity.resetToHome) {
			HomeListActivity.resetToHome = false;
			// A pending reset sends the screen back to tab "1".
			currentTabId = "1";
		}
		isActive = true;
		tabChanged = true;
		super.onResume();
		// Reading mode lives in the "readmode" preferences, defaulting to 0. A changed value, or
		// the ReadModeActivity flag, redraws the adapter once and then clears the flag.
		int currentReadMode = getSharedPreferences("readmode", 0).getInt("readmode", 0);
		if(lastReadMode != currentReadMode || ReadModeActivity.isReadMode) {
			lastReadMode = currentReadMode;
			homeAdapter.notifyDataSetChanged();
			ReadModeActivity.isReadMode = false;
		}
		// Nothing here runs while no user is loaded or a user switch is pending.
		if(AppConfig.currentConfig != null && !MainTabActivity.switchUserPending) {
			setButtons(1, getString(R.string.action_home),
					buildTitle(), getString(R.string.action_millionweibo),
					getString(R.string.words), true);
			if(MainTabActivity.pendingHomeTab && AppConfig.currentConfig != null) {
				// The group_id extra is consumed and removed, so a later resume with the same
				// intent does not switch tabs again.
				if(getIntent().hasExtra("group_id")) {
					currentTabId = getIntent().getStringExtra("group_id");
					getIntent().removeExtra("group_id");
				}
				tabChanged = false;

				getScreenDensity();
				// The pending tab request is cleared after the load is queued, so it is handled
				// once.
				MainTabActivity.clearPendingTabs();
			} else {
				refreshTitle();
			}
		}
	}

	private String buildTitle() {
		// Title priority is customTitle, then the user's nickname, then AppConfig.currentToken.
		// The user is loaded from the cache directory first if none is set. A trailing space is
		// always appended.
		String str = AppConfig.currentToken;
		if(AppConfig.currentConfig == null) {
			AppConfig.currentConfig = AppUtils.loadUser(getCacheDir().getAbsolutePath());
		}
		if(!TextUtils.isEmpty(customTitle)) {
			str = customTitle;
		} else {
			if(AppConfig.currentConfig != null && !TextUtils.isEmpty(AppConfig.currentConfig.nick)) {
				str = AppConfig.currentConfig.nick;
			}
		}
		return str + " ";
	}

	final void refreshAdapter() {
		if(bannerAd != null) {
			bannerAd.switchAd();
		}
		// The cast holds only because a header view was added in onCreate, which makes ListView
		// wrap the adapter.
		HomeListAdapter previs = (HomeListAdapter)((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		previs.refresh();
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Back is always consumed and handled by AppUtils.handleBackKey; other keys go to the
			// base class.
			AppUtils.handleBackKey(this);
			ret=true;
		}
		else
		{
			ret=super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		// A visible ad strip is hidden when leaving. Clearing isActive stops new-feed
		// notifications from showLoadResult.
		if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
			adLayout.setVisibility(View.INVISIBLE);
		}
		isActive = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// unregister system receivers
		unregisterReceiver(systemReceiver);
		unregisterReceiver(adReceiver);
		unregisterReceiver(blogDeleteReceiver);
		unregisterReceiver(postWeiboReceiver);
		super.onDestroy();
		// The banner is destroyed after super.onDestroy, once the receivers are gone.
		if(bannerAd != null) {
			bannerAd.destroy();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always reports the item as handled, whatever the base class returned.
		super.onOptionsItemSelected(item);
		return true;
	}

	private void startRefreshListTask() {
		RefreshListTask task = new RefreshListTask(this);
		task.executeTask(new Void[0]);

	}

	/**
	 * Returns a two-slot array: [0] is the Timeline and [1] is the GroupCategories. Both stay null
	 * when no user can be loaded, and [0] stays null when fetching the timeline fails.
	 */
	Object[] loadTimeline(String since, boolean onRefresh, boolean checkError) {
		Object[] ret = new Object[2];
		if(AppConfig.currentConfig == null) {
			AppConfig.currentConfig = AppUtils.loadUser(getCacheDir().getAbsolutePath());
		}
		if(AppConfig.currentConfig != null) {
			// get group info
			BusinessFacade facade = BusinessFacade.getInstance(this);
			GroupCategories newDataSource = null;
			try {
				newDataSource = facade.getTimeline(AppConfig.currentConfig, true);
				// A null or empty result, or any exception, falls back to buildDataSource.
				if(newDataSource == null || newDataSource.groupsById.size() == 0) {
					newDataSource = buildDataSource();
				}
			} catch (Exception e) {
				newDataSource = buildDataSource();
			}
			Timeline timeline = null;
			try {
				boolean groupExist = false;
				String groupUserId = "";
				if(newDataSource != null) {
					// Tabs "1", "2", "4", "5" and "6" are fixed and always accepted. Any other id
					// must exist in groupsById, for example "1234" with no matching group, or
					// currentTabId is reset to "1". No check happens when the categories are null.
					if("1".equals(currentTabId) || "2".equals(currentTabId)
							 || "4".equals(currentTabId)
							 || "5".equals(currentTabId)
							 || "6".equals(currentTabId)) {
						groupExist = true;
					} else if(newDataSource != null) {
						Group currentTab = (Group) newDataSource.groupsById.get(currentTabId);
						if(currentTab != null) {
							groupUserId = currentTab.userId;
							groupExist = true;
						}
					}
					if(!groupExist) {
						currentTabId = "1";
					}
				}
				// Tab "4" loads comments, and its result is not saved or location-cached. Every
				// other tab loads statuses, saves the feeds under the tab id and merges the blogs
				// into LocationCache.
				if("4".equals(currentTabId)) {
					timeline = facade.loadComments(this, AppConfig.currentConfig,
							0, Constants.listPageSize, tabChanged, onRefresh, since, null, "homegroup").timeline;
				} else {
					timeline = facade.sendStatusEx(this, AppConfig.currentConfig,
							currentTabId, groupUserId, MainTabActivity.screenDpi, since,
							Constants.listPageSize, "auto", tabChanged, onRefresh);
					facade.saveMessages(currentTabId, timeline.feeds);
					LocationCache cache = LocationCache.getInstance();
					cache.loadCache(getApplicationContext(), AppConfig.currentConfig);
					cache.putAll(timeline.mblogs);
					cache.saveCache(getApplicationContext(), AppConfig.currentConfig);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Failures are always printed, but only recorded for showErrorToast when
				// checkError is set.
				if(checkError) {
					storeError(e);
				}
			}
			ret[0] = timeline;
			ret[1] = newDataSource;
		}
		return ret;
	}

	private void storeError(Throwable e) {
		// The message and loadError both come from the root cause, while the full exception is
		// what gets logged.
		errorMessage = AppUtils.getErrorMessage(this, AppUtils.getRootCause(e));
		loadError = AppUtils.getRootCause(e);
		AppUtils.logException(e);
	}

	final void loadMore() {
		Mblog blog = null;
		// Paging continues from the last item: its cursorId if present, otherwise its mblogId. An
		// empty list passes a null since id.
		if (items!=null && items.size() != 0) {
			blog = (Mblog) items.get(items.size() - 1);
		}
		String sinceId = null;
		if (blog != null) {
			if(!TextUtils.isEmpty(blog.cursorId)) {
				sinceId = blog.cursorId;
			} else if(!TextUtils.isEmpty(blog.mblogId)) {
				sinceId = blog.mblogId;
			}
		}
		if (canStartTask) {
			showLoadingState(0);
			// Any previous task is cancelled, so only the newest paging request delivers results.
			if(loadTask != null) {
				loadTask.cancel(true);
			}
			loadTask = new HomeListLoadTask(this);
			try {
				loadTask.execute(sinceId);
			} catch (RejectedExecutionException e) {
				canStartTask = true;
				hideLoadingState(0);
				AppUtils.logException(e);
			}
		}
	}

	void refreshFromServer(String sinceId) {
		listReady = true;
		Intent intent = new Intent(Constants.actionUpdated);
		intent.putExtra("NOTIFY_KEY", 10005);
		// Records the newest item's time in milliseconds for the current tab. If the list is
		// empty, 0 is recorded, but only when no time is stored for that tab yet.
		if (items != null && items.size() != 0) {
			requestParams.put(currentTabId, ((Mblog) items.get(0)).time.getTime());
		} else if (requestParams.get(currentTabId) == null) {
			requestParams.put(currentTabId, 0L);
		}
		sendBroadcast(intent);
		if(canStartTask) {
			showLoadingState(1);
			// Unlike loadMore, the since id goes to the constructor and the previous task is not
			// cancelled.
			loadTask = new HomeListLoadTask(this, sinceId);
			try {
				loadTask.execute();
			} catch (RejectedExecutionException e) {
				canStartTask = true;
				hideLoadingState(1);
				AppUtils.logException(e);
			}
		}
	}

	void showChoiceDialog(final List choices) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.action);
		builder.setItems((CharSequence[]) choices.toArray(new CharSequence[0]),
				new ItemChoiceListener(this, choices));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	void handleAction(String action) {

		Resources res = getResources();
		// The action is matched against localized menu strings, so these labels decide which
		// branch runs.
		if (action.equals(res.getString(R.string.forward))) {
			Intent intent = AppUtils.createForwardIntent(this, selectedBlog);
			startActivityForResult(intent, 1);
		} else if (action.equals(res.getString(R.string.reply))) {
			Intent intent = AppUtils.createCommentIntent(this, selectedBlog);
			startActivityForResult(intent, 1);
		} else if (action.equals(res.getString(R.string.read_mode))) {
			Intent intent = new Intent(this, ReadModeActivity.class);
			tabActivity.startActivity(intent);
		} else if (action.equals(res.getString(R.string.weibo_send))) {
			WeiboSendThread wsthread = new WeiboSendThread(this);
			wsthread.start();
		} else if (action.equals(res.getString(R.string.sina_s))) {
			Mblog blogInfo = selectedBlog;
			try {
				// On a successful server delete, the blog is removed locally, the pageSizes
				// counter at index 5 is lowered, and the list is redrawn. Network and server
				// errors go to handleError.
				if(NetEngineFactory.getInstance().deleteMblog(AppConfig.currentConfig, blogInfo.mblogId).isSuccess()) {
					//after deleting items from service,then refresh in the listview
					items.remove(blogInfo);
					AppConfig.pageSizes[5] --;
					homeAdapter.refresh();
				}
			} catch (NetworkException error) {
				handleError(error, this);
			} catch (NetworkException2 error) {
				handleError(error, this);
			} catch (ServerException error) {
				handleError(error, this);
			}
		} else if (action.equals(res.getString(R.string.comment))) {
			Mblog blogInfo = selectedBlog;
			try {
				// Same delete flow as above, but it lowers the pageSizes counter at index 0.
				if(NetEngineFactory.getInstance().deleteMblog(AppConfig.currentConfig, blogInfo.mblogId).isSuccess()) {
					items.remove(blogInfo);
					AppConfig.pageSizes[0] --;
					homeAdapter.refresh();
				}
			} catch (NetworkException error) {
				handleError(error, this);
			} catch (NetworkException2 error) {
				handleError(error, this);
			} catch (ServerException error) {
				handleError(error, this);
			}
		} else if (action.equals(res.getString(R.string.copy))) {
			Mblog mblog = selectedBlog;
			tabActivity.startActivity(AppUtils.createCopyIntent(this, mblog));
		} else if (action.equals(res.getString(R.string.share))) {
			AppUtils.shareBlog(tabActivity, selectedBlog, AppConfig.currentConfig.uid);
		} else if (action.equals(res.getString(R.string.save_image))) {
			Mblog mblog = selectedBlog;
			try {
				new File(AppUtils.getCachePath(cacheDir, mblog.pic)).delete();
				homeAdapter.refresh();
			}catch(NullPointerException e) {
			}
		} else if (action.equals(res.getString(R.string.save_thumb))) {
			Mblog mblog = selectedBlog;
			try {
				new File(AppUtils.getCachePath(cacheDir, mblog.thumbUrl)).delete();
				homeAdapter.refresh();
			}catch(NullPointerException e) {
			}
		} else if (action.startsWith("@")) {
			// "@name" opens the profile of the name after the at sign.
			AppUtils.openUserInfo(tabActivity, null, action.substring(1), false,
					AppConfig.currentConfig.uid);
		} else if (action.startsWith("#")) {
			action.substring(1, action.length() - 1);
		} else {
			// Any unmatched action is treated as a URI and opened with ACTION_VIEW.
			Uri uri = Uri.parse(action);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			tabActivity.startActivity(intent);
		}
	}

	@Override
	protected void showLoadingState(int type) {
		super.showLoadingState(type);
		// The pull-down spinner is shown only while the list is on screen.
		if(mainList.getVisibility() == View.VISIBLE) {
			pullDownView.showRefreshing();
		}
	}

	private void loadGuide(final String fileName) {
		new Thread(new GuideLoadRunnable(this, fileName)).start();
	}

	@Override
	protected void onAction(int type) {

		switch (type) {
		// Type 0 refreshes from the top; when items exist, it also scrolls to the top and shows
		// the spinner at once.
		case 0:
			tabChanged = false;
			needsRefresh = true;
			sendLoadMessage("top");
			if (items != null && items.size() != 0) {
				mainList.setSelection(0);
				pullDownView.showRefreshing();
			}
			break;
		case 1:
			// Type 1 cancels a running load before opening the composer, so the load does not
			// finish behind it.
			if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
				loadTask.cancel(true);
			}
			Intent intent = AppUtils.createComposeIntent(this);
			startActivityForResult(intent, 1);
			break;
		case 5:
			Intent intent2=new Intent();
			intent2.setClass(HomeListActivity.this,InterestActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		updateBannerVisibility(newConfig);
        pullDownView.requestLayout();

		super.onConfigurationChanged(newConfig);
	}

	private void updateBannerVisibility(Configuration newConfig) {
		if(bannerAd != null) {
			// The banner is hidden in landscape and shown in any other orientation. onResume
			// applies the same rule.
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				bannerAd.setVisibility(View.GONE);
			} else {
				bannerAd.setVisibility(View.VISIBLE);
			}
		}
	}

	final void showErrorToast() {
		// The raw errorMessage is shown only when handleError returns false for the stored root
		// cause.
		if (!handleError(loadError, getApplication())) {
			ToastHelper.showText(HomeListActivity.this, errorMessage, Toast.LENGTH_SHORT);
		}
	}

	protected void getScreenDensity() {
		// Queues a load tagged "auto"; nothing here reads the screen density.
		sendLoadMessage("auto");
	}

	protected void sendLoadMessage(String sinceId) {
		Message msg = new Message();
		// Message kind 2 carries the since tag in obj. Callers pass "top", "auto", "pulldown" and
		// "tab".
		msg.what = 2;
		msg.obj = sinceId;
		messageHandler.sendMessage(msg);
	}

	@Override
	protected void reloadData() {
		// Only a task that is still running is cancelled before the full list reload starts.
		if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		startRefreshListTask();
	}

	@Override
	public void invoke() {
		// Pull-down callback from the UpdateHandle interface. It marks the refresh as user-driven
		// so showLoadResult shows the unread tip and resets isPulldown.
		needsRefresh = true;
		tabChanged = false;
		isPulldown = true;
		sendLoadMessage("pulldown");
	}

	protected String getPrefKey() {
		// This key stores the last update time in the "updateTime" preferences; a subclass
		// overriding it keeps its own time.
		return HomeListActivity.class.getName();
	}

	/**
	 * A post sent from this account reloads the list from the top, so it shows there.
	 */
	void onWeiboPosted(String weiboId) {
		// A null or empty id triggers no reload.
		if (!TextUtils.isEmpty(weiboId)) {
			onTabReselected();
		}
	}


	public void onTabReselected() {
		// Same as action 0, but the load is tagged "tab".
		tabChanged = false;
		needsRefresh = true;
		sendLoadMessage("tab");
		if (items != null && items.size() != 0) {
			mainList.setSelection(0);
			pullDownView.showRefreshing();
		}
	}


	static void mergeFeeds(
List<Object> msgIds, List<FeedChannel> recList) {
		// Inserts recommendation channels into a list of blogs ordered newest first. The scan
		// starts at the oldest blog and resumes from the last insertion point, so channels land in
		// order only when recList goes from older to newer. Only index start and below are read as
		// Mblog; inserted channels always sit above start, so they are never read that way.
		int start = msgIds.size() - 1;
		int i = 0;
		for (; i < recList.size() && start >= 0; i++) {
			FeedChannel channel = recList.get(i);
			long t = channel.getUpdateTime();
			int j = start;
			boolean find = false;
			for (; j >= 0; j--) {
				long ft = ((Mblog) msgIds.get(j)).time.getTime();
				// A channel older than blog j goes right after it. For example, with times
				// [50,40,30] and channels [35,45], 35 lands before 30, then 45 lands between 50
				// and 40.
				if (t < ft) {
					msgIds.add(j + 1, channel);
					find = true;
					break;
				} else if (t == ft) {
					// On an equal time, the channel goes in front of that blog, and j steps past
					// it so the next search starts below.
					msgIds.add(j, channel);
					find = true;
					j--;
					break;
				}
			}
			// A channel newer than every blog scanned finds no place and is dropped. start stays
			// where it was, and the loop stops once start goes below 0.
			if (find) {
				start = j;
			}
		}

	}

}
