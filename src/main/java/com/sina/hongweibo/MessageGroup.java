/*
 * Hosts four swipeable list pages (indices 0 to 3) inside a tab host: tab 0 holds Mblog or
 * CommentItem2 items depending on the mode of its header panel, tab 1 holds CommentItem2, tab 2
 * holds MessageItem and tab 3 holds NotificationItem2. Per-page state sits in parallel arrays
 * indexed by currentTab, so every handler reads and writes the slot of whichever page is current.
 * Loads go through MessageLoadTask, keyed by getTabKey() and a cache flag from shouldUseCache();
 * onTabLoaded then stops the spinners and stores the refresh time. Handler messages 0 to 3 drive
 * tab switching, auto refresh and unread-badge clearing. Two broadcast receivers are registered in
 * onCreate and released in onDestroy, and onCreate must build the views before applyTheme runs,
 * because applyTheme touches every list, pull-down view and header row.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.ChatMessage;
import com.sina.hongweibo.model.CommentItem2;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.model.NotificationItem2;
import com.sina.hongweibo.model.ShareInfo;
import com.sina.hongweibo.model.UnreadCounts;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ApkInstallHelper;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ScrollAnimator;
import com.sina.hongweibo.util.WeiboNavigator;
import com.sina.hongweibo.view.UpdateHandle;
import com.sina.hongweibo.view.ItemActionListener;
import com.sina.hongweibo.view.OnViewClickedListener;
import com.sina.hongweibo.view.PullDownView;
import com.sina.hongweibo.view.ScrollLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;

import sudroid.TupleTwo;
import sudroid.android.views.DialogUtil;
import sudroid.reflect.ClassUtils;

/**
 * One object serves as the click, long-click, scroll, update and page-swipe listener for all four
 * lists, so each callback works out its page from currentTab rather than from the view that raised
 * it.
 */
public class MessageGroup extends BaseActivity implements Handler.Callback, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnViewClickedListener,
		UpdateHandle, ItemActionListener {

	/**
	 * Created in onCreate with this activity as its callback, so every message posted here is
	 * handled by handleMessage on the UI thread.
	 */
	Handler handler;
	/**
	 * Built lazily by showLoading and cancelled by hideLoading; applyTheme discards it so that the
	 * next showLoading builds a new one.
	 */
	DelayedToast loadingToast;

	/**
	 * Rebuilt by createFooterView on creation and on every theme change; other classes obtain it
	 * through getFooterView.
	 */
	private LinearLayout footerLayout;

	/**
	 * Added as the first row of list 0; its current mode decides whether tab 0 shows Mblog items
	 * or CommentItem2 items, and it supplies the high byte of the tab key.
	 */
	AtMessageController headerPanel; // 首页tab头
	/**
	 * Added as the first row of list 1; its current style goes into the tab key and picks the menu
	 * entries and reply target for comments.
	 */
	CommentPopController secondHeader;
	TextView moreButton; // 更多tab头

	/**
	 * One small spinner per tab; showTabProgress(0) adds it to that tab's header row and
	 * onTabLoaded removes it.
	 */
	private ProgressBar[] tabProgressBars = new ProgressBar[4];

	/**
	 * Created at most once per install, because updateRefreshHint builds it only while the tip has
	 * not yet been recorded as shown.
	 */
	private RefreshHintController refreshHint;
	/**
	 * currentTab 是0、1、2、3中的一个， 分别代表首页、消息、私信和更多这四个tab
	 */
	int currentTab;

	public final int firstTabIndex = 0;
	public final int secondTabIndex = 1;

	private ScrollLayout scrollLayout;
	private View indicatorView;

	private ScrollAnimator scrollAnimator;

	/**
	 * Listens for remark, skin and add-unread-count broadcasts; registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver unreadReceiver = new ReceiveBroadcastListener(this);

	/**
	 * Keyed by the tab index as a string ("0" to "3"); holds the newest item's time in
	 * milliseconds, recorded before a reload, or 0L when the list was empty.
	 */
	HashMap tabTimes = new HashMap();
	/**
	 * Last refresh time of each tab, shown by the pull-down views and persisted in the
	 * "updateTime" preferences under getPrefKey(index).
	 */
	Date[] tabUpdateTimes = new Date[4];
	ListView[] tabLists = new ListView[4];
	/**
	 * At most one tracked loader per tab; every new load first cancels the previous one, so
	 * results from a superseded request are not expected to land.
	 */
	private MessageLoadTask[] tabLoaders = new MessageLoadTask[4];

	/**
	 * Adapters are created once per tab in initViews, so code past onCreate treats these slots as
	 * non-null.
	 */
	BaseAdapter[] tabAdapters = new BaseAdapter[4];
	@SuppressWarnings("unchecked")
	List[] tabData = new List[4];
	/**
	 * Page last requested per tab: every refresh resets it to 1 and loadNextPage increments it
	 * before requesting.
	 */
	int[] tabPages = { 1, 1, 1, 1 };
	boolean[] tabHasMore = { true, true, true, true };
	/**
	 * Only tab 2 is true: row 0 of that list opens the contact picker, and data indexes there are
	 * the list position minus one.
	 */
	final boolean[] tabHasContacts = { false, false, true, false };
	/**
	 * A load or next-page request for a tab is started only while its flag is true; onAction also
	 * cancels a running loader of a tab whose flag is false.
	 */
	boolean[] tabCanRefresh = { true, true, true, true };
	/**
	 * Checked by handleMessage case 0: a tab with this flag set loads itself when it is shown with
	 * no data.
	 */
	boolean[] tabAutoLoad = { true, true, true, true };

	/**
	 * Pull-down refresh views paired with tabLists by index; each calls back into invoke() when
	 * the user pulls.
	 */
	PullDownView[] tabRefreshViews = new PullDownView[4];

	/**
	 * Read from the default preferences key "remark" in onCreate, defaulting to false.
	 */
	boolean remarkEnabled = false;
	private LinearLayout[] tabHeaders2 = new LinearLayout[4];

	/**
	 * Set by onScroll when the last row is visible and cleared by onScrollStateChanged once it has
	 * acted on it.
	 */
	private boolean atListEnd;
	/**
	 * Reloaded from the "readmode" preferences on every resume; the value 2 adds resend entries to
	 * the item menus.
	 */
	int readMode;

	/**
	 * The hosting MainTabActivity, or null when this activity is not embedded in one.
	 */
	private MainTabActivity parent;

	/**
	 * Cleared when startFetchPage launches a fetch, so no second fetch starts from here until the
	 * flag is set true again.
	 */
	boolean fetchIdle = true; // 当前是否可以进行页面读取的标识
	boolean paused = false;

	/**
	 * Item chosen by the last click or long click; the menu, delete and activity-result code all
	 * act on it, so it must be set before any of them run.
	 */
	Object selectedItem;

	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

	boolean refreshing;

	String cacheDirPath;

	/**
	 * First visible position per tab, recorded by onScroll and restored by applyTheme.
	 */
	int[] tabScrollPos = new int[4];
	boolean offlineMsgEnabled = true;
	boolean autoRefreshEnabled = true;
	TextView refreshHintView;
	View hintHost;

	/**
	 * Cancels every running loader and empties every list, but reloads only the current tab; the
	 * other tabs load when next shown, because onAction and onItemAction start a load whenever a
	 * tab's data is empty.
	 */
	final void resetTabs() {
		for (int i = 0; i < 4; i++) {
			if (tabLoaders[i] != null && !tabLoaders[i].isCancelled())
				tabLoaders[i].cancel(true);
			if (tabData[i] != null)
				tabData[i].clear();
			if (tabAdapters[i] != null)
				tabAdapters[i].notifyDataSetChanged();
		}
		refreshCurrentTab();
	}

	/**
	 * Tab-bar callback: tabIndex 2, 3, 4 and 6 map to pages 0, 1, 2 and 3 (for example 4 selects
	 * page 2); any other value keeps currentTab. An empty page loads page 1 with the cache flag
	 * from shouldUseCache; a page with data is only redrawn and given focus.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onAction(int tabIndex) {
		// Cancels a running load of the page being left, but only when that page does not allow
		// refresh.
		if (tabLoaders[currentTab] != null && tabCanRefresh[currentTab] == false)
			tabLoaders[currentTab].cancel(true);
		// Created lazily with 12 slots; onScrollStateChanged skips automatic next-page loads while
		// this is still null.
		if (AppState.pageSizes == null) {
			AppState.pageSizes = new int[12];
		}

		switch (tabIndex) {
		case 2:
			currentTab = 0;
			break;
		case 3:
			currentTab = 1;
			break;
		case 4:
			currentTab = 2;
			break;
		case 6:
			currentTab = 3;
			break;
		}
		// Repeats the same check for the newly selected page, whose slot may differ from the one
		// handled above.
		if (tabLoaders[currentTab] != null && tabCanRefresh[currentTab] == false)
			tabLoaders[currentTab].cancel(true);
		prepareTab(currentTab);
		if (tabData[currentTab] == null || tabData[currentTab].size() == 0) {
			tabPages[currentTab] = 1;
			tabLoaders[currentTab] = new MessageLoadTask(this, currentTab, getTabKey(), shouldUseCache());
			try {
				tabLoaders[currentTab].execute(tabPages[currentTab]);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			} catch (Exception e) {
				// A failure other than rejection by the executor is retried once with the cache
				// flag forced true; an exception from this retry is not caught.
				tabLoaders[currentTab] = new MessageLoadTask(this, currentTab, getTabKey(), true);
				tabLoaders[currentTab].execute(tabPages[currentTab]);
			}
			// Marks the load as a refresh of page 1, as opposed to loadNextPage, which clears this
			// flag.
			refreshing = true;
		} else {
			tabAdapters[currentTab].notifyDataSetChanged();
			tabLists[currentTab].setFocusable(true);
			tabLists[currentTab].setFocusableInTouchMode(true);
		}
		tabAdapters[currentTab].notifyDataSetChanged();
	}

	/**
	 * Decodes a request code with the layout produced by getTabKey: the low byte picks the tab and
	 * the second byte carries the header mode. For tab 0 the masked mode bits are passed unshifted
	 * to isValidMode, for example 0x0100 rather than 1, and decide which of two counters is reset.
	 * Each case resets a NotifyManager counter and broadcasts actionUpdated with a NOTIFY_KEY.
	 */
	private void sendNotifyBroadcast(int requestCode) {
		Intent intent = new Intent(Constants.actionUpdated);
		switch (requestCode & 0xff) {
		case 0:
			if (AtMessageController.isValidMode(requestCode & 0xff00)) {
				NotifyManager.getInstance().resetCounter(10008);
			} else {
				NotifyManager.getInstance().resetCounter(10009);
			}
			intent.putExtra("NOTIFY_KEY", 10006);
			sendBroadcast(intent);
			break;
		case 1:
			NotifyManager.getInstance().resetCounter(10001);
			intent.putExtra("NOTIFY_KEY", 10006);
			sendBroadcast(intent);
			break;
		case 2:
			NotifyManager.getInstance().resetCounter(10002);
			intent.putExtra("NOTIFY_KEY", 10002);
			sendBroadcast(intent);
			break;
		case 3:
			NotifyManager.getInstance().resetCounter(10007);
			intent.putExtra("NOTIFY_KEY", 10007);
			sendBroadcast(intent);
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Repositions the scroll indicator after rotation or another configuration change, when
		// the page widths may have changed.
		scrollAnimator.resetPosition();
	}

	/**
	 * Closes both header popups, updates the hint, snaps the ScrollLayout to currentTab and
	 * animates the indicator to the tab argument; callers pass currentTab, so the layout and the
	 * indicator agree.
	 */
	private void prepareTab(int tab) {
		resetHeaders();
		updateRefreshHint();
		scrollLayout.setToScreen(currentTab);
		scrollToPage(tab);
	}

	/**
	 * Reapplies theme drawables and colors to all four lists, pull-down views and header rows,
	 * then rebuilds the footer and reskins both header controllers. A saved scroll position of 0
	 * is restored as selection 1 and any other value as itself, for example 0 becomes 1 and 7
	 * stays 7.
	 */
	@Override
	public void applyTheme() {
		super.applyTheme();
		ThemeManager tm = ThemeManager.getInstance(this);
		for (int i = 0; i < tabLists.length; i++) {
			tabLists[i].setDivider(tm.getDrawable(R.drawable.listview_divider));
			tabRefreshViews[i].refreshTheme();
			if (tabAdapters[i] != null) {
				if (tabScrollPos[i] == 0)
					tabLists[i].setSelection(tabScrollPos[i] + 1);
				else
					tabLists[i].setSelection(tabScrollPos[i]);
				tabAdapters[i].notifyDataSetChanged();
			}
			tabHeaders2[i].setBackgroundDrawable(AppUtils.getBackgroundDrawable(this));
			View view = tabHeaders2[i].getChildAt(0);
			if (view != null && view instanceof TextView)
				((TextView) view).setTextColor(ThemeManager.getInstance(this).getColor(
						R.color.thirdlevel_list_txt_color));
		}
		ImageView indicator = (ImageView) findViewById(R.id.ds_list_scroller_image);
		indicator.setImageDrawable(tm.getDrawable(R.drawable.ds_list_scroller));
		if (loadingToast != null) {
			loadingToast.cancel();
			loadingToast = null;
		}
		// Creates a new footer view with the current theme's drawables and colors.
		createFooterView();
		headerPanel.onSkinChanged();
		secondHeader.applySkin();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: initViews must fill tabLists and tabRefreshViews before the
		// header rows and update times are set up, and applyTheme runs last because it
		// dereferences all of them.
		super.onCreate(savedInstanceState);

		initLayout(R.layout.mblog_page);
		setButtons(0, null, null, null);
		cacheDirPath = getCacheDir().getPath();

		remarkEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("remark", false);

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Constants.actionRemarkChanged);
		iFilter.addAction(Constants.actionSkinChanged);
		iFilter.addAction(Constants.actionAddTabMessageCount);
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(unreadReceiver, iFilter);

		initViews();
		handler = new Handler(this);

		// Each tab's header row starts out holding only a loading label; showTabProgress later
		// adds the spinner.
		for (int i = 0; i < tabHeaders2.length; i++) {
			tabHeaders2[i] = new LinearLayout(this);
			tabHeaders2[i].setBackgroundDrawable(this.getResources().getDrawable(R.drawable.loading_footer_background));
			tabHeaders2[i].setOrientation(LinearLayout.HORIZONTAL);
			tabHeaders2[i].setGravity(Gravity.CENTER);
			tabHeaders2[i].removeAllViews();

			tabHeaders2[i].addView(createLabelView(R.string.loading));
			tabHeaders2[i].setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, getResources()
					.getDimensionPixelSize(R.dimen.footer_label_height)));
		}

		createFooterView();

		// tabUpdateTimes is still all null here, so the first branch runs: a time stored by an
		// earlier onTabLoaded is restored, and the current time is used when the stored value is
		// the default 0.
		for (int i = 0; i < 4; i++) {
			if (tabUpdateTimes[i] == null) {
				SharedPreferences prefs = getSharedPreferences("updateTime", Context.MODE_PRIVATE);
				long lastUpdate = prefs.getLong(getPrefKey(i), 0);
				if (lastUpdate == 0) {
					tabUpdateTimes[i] = new Date();
				} else {
					tabUpdateTimes[i] = new Date(lastUpdate);
				}

			} else {
				tabUpdateTimes[i] = new Date();
			}
			tabRefreshViews[i].finishRefresh(tabUpdateTimes[i]);
		}

		// getParent() is null when the activity is not embedded, so the registration with the
		// parent is skipped in that case.
		parent = (MainTabActivity) this.getParent();
		if (parent != null)
			parent.setMessageGroup(this);
		IntentFilter iFilter2 = new IntentFilter();
		iFilter2.addAction(Constants.actionSwitchUser);
		registerReceiver(refreshReceiver, iFilter2);
		applyTheme();
	}

	/**
	 * Builds a centered 18sp label in the theme's third-level text color. The refreshing and
	 * loading labels wrap their width so that a spinner fits beside them in a header row; any
	 * other label fills the width. The height is always the common row height.
	 */
	public View createLabelView(int labelText) {
		View tv = new TextView(this);
		((TextView) tv).setText(labelText);
		((TextView) tv).setGravity(Gravity.CENTER);
		((TextView) tv).setTextSize(18);
		AbsListView.LayoutParams xLayoutParam = new AbsListView.LayoutParams(labelText != R.string.refreshing
				&& labelText != R.string.loading ? LayoutParams.FILL_PARENT : LayoutParams.WRAP_CONTENT,
				getResources().getDimensionPixelSize(R.dimen.item_level_commonlist_row_height));
		((TextView) tv).setLayoutParams(xLayoutParam);
		((TextView) tv).setTextColor(ThemeManager.getInstance(this).getColor(R.color.thirdlevel_list_txt_color));

		return tv;
	}

	/**
	 * Builds the load-more row: a down arrow and the load-more text, each followed by a right
	 * margin, in a full-width row of the footer height.
	 */
	private void createFooterView() {
		footerLayout = new LinearLayout(this);
		ThemeManager instance = ThemeManager.getInstance(this);
		footerLayout.setBackgroundDrawable(AppUtils.getBackgroundDrawable(this));
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setGravity(Gravity.CENTER);

		ImageView indicator = new ImageView(this);
		indicator.setImageDrawable(instance.getDrawable(R.drawable.ds_arrow_down));

		TextView tview = new TextView(this);
		tview.setText(R.string.loadmore);
		tview.setGravity(Gravity.CENTER);
		tview.setTextSize(15);
		tview.setTextColor(instance.getColor(R.color.footer_text));

		LinearLayout.LayoutParams xLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		xLayoutParam.rightMargin = this.getResources().getDimensionPixelSize(R.dimen.dynamic_padding);
		footerLayout.removeAllViews();

		footerLayout.addView(indicator, xLayoutParam);
		footerLayout.addView(tview, xLayoutParam);
		AbsListView.LayoutParams xLayoutParam2 = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, this
				.getResources().getDimensionPixelSize(R.dimen.footer_height));
		footerLayout.setLayoutParams(xLayoutParam2);
	}

	/**
	 * Seeds the four tab badges from NotifyManager, each only when its count is positive and that
	 * kind of notification is enabled; the first badge adds mentions in posts and in comments, for
	 * example 2 + 3 shows 5. It then wires the lists, pull-down views, header controllers,
	 * adapters, listeners and the swipe indicator.
	 */
	private void initViews() {
		UnreadCounts unreadCounts = NotifyManager.getInstance().getCounters();
		if (unreadCounts.atBlogCount + unreadCounts.atCommentCount > 0 && RemindSettingsActivity.isNotifyAt(this)) {
			baseLayout.tabOne.setmNewMessageCount(unreadCounts.atBlogCount + unreadCounts.atCommentCount);
		}
		if (unreadCounts.commentCount > 0 && RemindSettingsActivity.isNotifyComment(this)) {
			baseLayout.tabTwo.setmNewMessageCount(unreadCounts.commentCount);
		}
		if (unreadCounts.messageCount > 0 && RemindSettingsActivity.isNotifyMessage(this)) {
			baseLayout.tabThree.setmNewMessageCount(unreadCounts.messageCount);
		}
		if (unreadCounts.noticeCount > 0 && RemindSettingsActivity.isNotifyNotice(this)) {
			baseLayout.tabFour.setmNewMessageCount(unreadCounts.noticeCount);
		}
		tabLists[0] = (ListView) findViewById(R.id.listview1);
		tabLists[1] = (ListView) findViewById(R.id.listview2);
		tabLists[2] = (ListView) findViewById(R.id.listview3);
		tabLists[3] = (ListView) findViewById(R.id.listview4);

		tabRefreshViews[0] = (PullDownView) findViewById(R.id.pulldownView1);
		tabRefreshViews[1] = (PullDownView) findViewById(R.id.pulldownView2);
		tabRefreshViews[2] = (PullDownView) findViewById(R.id.pulldownView3);
		tabRefreshViews[3] = (PullDownView) findViewById(R.id.pulldownView4);

		headerPanel = new AtMessageController(this);
		headerPanel.contentView.setOnClickListener(new HeaderClickListener(this));
		// The header row is added before setAdapter below, which ListView requires on older
		// Android releases.
		tabLists[0].addHeaderView(headerPanel.contentView);
		headerPanel.setListener(new HeaderRefreshListener(this));

		// handle unread count
		if (unreadCounts.atBlogCount > 0) {
			// Header unread counts are set only for positive values and are not gated by the
			// notification settings above.
			headerPanel.setBlogUnreadCount(unreadCounts.atBlogCount);
		}
		if (unreadCounts.atCommentCount > 0) {
			headerPanel.setCommentUnreadCount(unreadCounts.atCommentCount);
		}

		secondHeader = new CommentPopController(this);
		secondHeader.anchorView.setOnClickListener(new SecondHeaderClickListener(this));
		tabLists[1].addHeaderView(secondHeader.anchorView);
		secondHeader.setEventListener(new HeaderLoadListener(this));

		if (unreadCounts.commentCount > 0) {
			secondHeader.setUnreadCount(unreadCounts.commentCount);
		}

		// Every list shares this activity as its listener and gets its own MessageGroupAdapter,
		// which is told its tab index.
		for (int i = 0; i < 4; i++) {
			tabAdapters[i] = new MessageGroupAdapter(this, i);
			tabLists[i].setAdapter(tabAdapters[i]);
			tabRefreshViews[i].setUpdateHandle(this);

			tabLists[i].setOnItemClickListener(this);
			tabLists[i].setOnItemLongClickListener(this);
			tabLists[i].setOnScrollListener(this);

			tabProgressBars[i] = new ProgressBar(this, null, android.R.attr.progressBarStyleSmallInverse);
		}
		// Lists 0 and 1 start invisible; showTabProgress shows the pull-down refreshing state only
		// for visible lists.
		tabLists[0].setVisibility(View.INVISIBLE);
		tabLists[1].setVisibility(View.INVISIBLE);

		// 滑动切换标签所用
		scrollLayout = (ScrollLayout) this.findViewById(R.id.ScrollLayout);
		scrollLayout.setOnItemSelectedListener(this);
		indicatorView = findViewById(R.id.ds_list_scroller);
		// The indicator animator is set up for 4 pages, starting at page 0.
		scrollAnimator = new ScrollAnimator(this.getBaseContext(), indicatorView, 4, 0);
		// 更多按钮
		moreButton = (TextView) this.findViewById(R.id.more_button);
		moreButton.setOnClickListener(this);
		refreshHintView = (TextView) findViewById(R.id.hint_info_text);
		hintHost = refreshHintView;

	}

	/**
	 * Reapplies the fast-scroll setting and the read mode. When no user switch is pending and a
	 * user config exists, it restores the saved header selections, cancels the current loader and
	 * posts message 0, which picks the tab and decides whether to reload.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;

		for (int i = 0; i < tabLists.length; i++) {
			if (tabLists[i] != null)
				tabLists[i].setFastScrollEnabled(SettingsPref.isFastScrollBarEnabled(this));
		}

		int newReadMode = getSharedPreferences("readmode", Context.MODE_PRIVATE).getInt("readmode", 0);
		if (readMode != newReadMode) {
			readMode = newReadMode;
		}

		if (!MainTabActivity.switchUserPending && AppState.currentConfig != null) {
			if (headerPanel != null)
				headerPanel.selectTab(AppUtils.getFirstTabState(getApplication()).intValue());
			if (secondHeader != null)
				secondHeader.setSelectedItemId(AppUtils.getSecondTabState(getApplication()).intValue());
			if (tabLoaders[currentTab] != null && tabLoaders[currentTab].isCancelled() == false)
				tabLoaders[currentTab].cancel(true);
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 0:切换并刷新tab 1:回到顶部并显示刷新 2:自动加载当前tab 3:清除子tab未读数
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Case 0 chooses the tab: pending tab requests from MainTabActivity come first, then, with
		// auto refresh on and a network available, the first positive unread counter in the order
		// post mentions, comment mentions, comments, messages, notices. For example, post mentions
		// 0 and comment mentions 4 select tab 0 with header item 2 and a reload.
		boolean needLoad = false;
		int target = 0;
		UnreadCounts counts = NotifyManager.getInstance().getCounters();
		switch (msg.what) {
		case 0:
			if (AppState.currentConfig != null) {
				// Header item 2 is chosen only when there are no post mentions but some comment
				// mentions; otherwise item 0 is chosen.
				if (MainTabActivity.pendingContactsTab) {
					currentTab = 0;
					if (counts.atBlogCount <= 0 && counts.atCommentCount > 0) {
						target = 2;
					}
					headerPanel.selectTab(target);
					AppUtils.saveFirstTabState(getApplication(), Integer.valueOf(target));
					needLoad = true;
				} else if (MainTabActivity.pendingMessageTab) {
					currentTab = 1;
					secondHeader.setSelectedItemId(0);
					AppUtils.saveSecondTabState(getApplication(), Integer.valueOf(0));
					needLoad = true;
				} else if (MainTabActivity.pendingMoreTab) {
					currentTab = 2;
					needLoad = true;
				} else if (MainTabActivity.pendingSearchAction) {
					currentTab = 3;
					needLoad = true;
				} else if (counts.atBlogCount > 0 && autoRefreshEnabled
						&& AppUtils.isNetworkAvailable(getApplicationContext())) {
					needLoad = true;
					target = 0;
					currentTab = 0;
					headerPanel.selectTab(target);
					AppUtils.saveFirstTabState(getApplication(), Integer.valueOf(target));
				} else if (counts.atCommentCount > 0 && autoRefreshEnabled
						&& AppUtils.isNetworkAvailable(getApplicationContext())) {
					needLoad = true;
					currentTab = 0;
					headerPanel.selectTab(2);
					AppUtils.saveFirstTabState(getApplication(), Integer.valueOf(2));
				} else if (counts.commentCount > 0 && autoRefreshEnabled
						&& AppUtils.isNetworkAvailable(getApplicationContext())) {
					needLoad = true;
					currentTab = 1;
					secondHeader.setSelectedItemId(0);
					AppUtils.saveSecondTabState(getApplication(), Integer.valueOf(0));
				} else if (counts.messageCount > 0 && autoRefreshEnabled
						&& AppUtils.isNetworkAvailable(getApplicationContext())) {
					needLoad = true;
					currentTab = 2;
				} else if (counts.noticeCount > 0 && autoRefreshEnabled
						&& AppUtils.isNetworkAvailable(getApplicationContext())) {
					needLoad = true;
					currentTab = 3;
				}
				updateRefreshHint();
				prepareTab(currentTab);
				// A reload happens only when one was requested and the tab allows refresh; if the
				// list already shows data, message 1 also scrolls to the top and starts the
				// pull-down animation.
				if (tabCanRefresh[currentTab] && needLoad) {
					refreshCurrentTab();
					if (tabAdapters[currentTab] != null) {
						tabAdapters[currentTab].notifyDataSetChanged();
					}
					if (tabData[currentTab] != null && tabData[currentTab].size() != 0) {
						handler.sendEmptyMessage(1);
					}
				}

				// Clears the pending-tab flags so that a request from MainTabActivity is acted on
				// only once.
				MainTabActivity.clearPendingTabs();
			}
			// Runs even without a user config: an auto-loading tab that has no data loads with the
			// cache flag from shouldUseCache.
			if (tabAutoLoad[currentTab]
					&& (tabData[currentTab] == null || tabData[currentTab].size() == 0)) {
				loadCurrentTab(shouldUseCache());
			}
			break;
		case 1:
			tabLists[currentTab].setSelection(0);
			tabLists[currentTab].invalidate();
			tabRefreshViews[currentTab].startRefresh();
			break;
		case 2:
			// Case 2 loads the current tab with the cache flag set to true.
			loadCurrentTab(true);
			break;
		// Case 3: the low byte of "sub_tab" selects the tab. Tabs 1 to 3 zero their own badge
		// first, while tab 0 leaves its badge unchanged. The remaining badge total is broadcast
		// with unread_type 6, after which sendNotifyBroadcast resets the matching counter.
		case 3: {
			int requestCode = msg.getData().getInt("sub_tab");

			switch (requestCode & 0xff) {
			case 0:
				Intent intent = new Intent(Constants.actionClearTabMessageCount).putExtra("unread_type", 6)
						.putExtra("unread_count", getUnreadTotal());
				sendBroadcast(intent);
				sendNotifyBroadcast(requestCode);
				break;
			case 1:
				baseLayout.tabTwo.setmNewMessageCount(0);
				intent = new Intent(Constants.actionClearTabMessageCount).putExtra("unread_type", 6).putExtra(
						"unread_count", getUnreadTotal());
				sendBroadcast(intent);
				sendNotifyBroadcast(requestCode);
				break;
			case 2:
				baseLayout.tabThree.setmNewMessageCount(0);
				intent = new Intent(Constants.actionClearTabMessageCount).putExtra("unread_type", 6).putExtra(
						"unread_count", getUnreadTotal());
				sendBroadcast(intent);
				sendNotifyBroadcast(requestCode);
				break;
			case 3:
				baseLayout.tabFour.setmNewMessageCount(0);
				intent = new Intent(Constants.actionClearTabMessageCount).putExtra("unread_type", 6).putExtra(
						"unread_count", getUnreadTotal());
				sendBroadcast(intent);
				sendNotifyBroadcast(requestCode);
				break;
			}
			break;
		}
		}

		return true;
	}

	/**
	 * A refresh triggered by the user or by unread counts always bypasses the cache.
	 */
	private void refreshCurrentTab() {

		loadCurrentTab(false);
	}

	@SuppressWarnings("unchecked")
	private void loadCurrentTab(boolean useCache) {
		// Mode 1 only shows the pull-down refreshing state and leaves the header row alone.
		showTabProgress(1);
		refreshing = true;

		Intent intent = new Intent(Constants.actionUpdated);
		if (tabData[currentTab] != null && tabData[currentTab].size() != 0) {
			switch (currentTab) {
			case 0:
				if (headerPanel.hasValidMode()) {
					intent.putExtra("NOTIFY_KEY", 10003);
					sendBroadcast(intent);
					Object obj = tabData[currentTab].get(0);
					// Tab 0 may hold either item type, so the time field is picked by the runtime
					// class of the first item.
					if (obj instanceof Mblog)
						tabTimes.put("0", ((Mblog) obj).time.getTime());
					else if (obj instanceof CommentItem2)
						tabTimes.put("0", ((CommentItem2) obj).createdAt.getTime());
				}
				break;
			case 1:
				if (secondHeader.getCurrentStyle() == 0) {
					intent.putExtra("NOTIFY_KEY", 10001);
					sendBroadcast(intent);
					tabTimes.put("1", ((CommentItem2) tabData[currentTab].get(0)).createdAt.getTime());
				}
				break;
			case 2:
				intent.putExtra("NOTIFY_KEY", 10002);
				sendBroadcast(intent);
				tabTimes.put("2", ((MessageItem) tabData[currentTab].get(0)).createdAt.getTime());
				break;
			case 3:
				intent.putExtra("NOTIFY_KEY", 10007);
				sendBroadcast(intent);
				tabTimes.put("3", ((NotificationItem2) tabData[currentTab].get(0)).createdAt.getTime());
				break;
			}
		} else {
			// The string key matches the "0" to "3" keys used above.
			if (tabTimes.get(currentTab + "") == null)
				tabTimes.put(currentTab + "", 0L);
		}
		tabPages[currentTab] = 1;
		if (tabCanRefresh[currentTab] == true) {
			Integer num = tabPages[currentTab];
			if (tabLoaders[currentTab] != null && tabLoaders[currentTab].isCancelled() == false)
				tabLoaders[currentTab].cancel(true);
			try {
				tabLoaders[currentTab] = new MessageLoadTask(this, currentTab, getTabKey(), useCache);
				tabLoaders[currentTab].execute(num);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected void showTabProgress(int mode) {
		if (tabLists[currentTab].getVisibility() == View.VISIBLE) {
			tabRefreshViews[currentTab].showRefreshing();
		}
		switch (mode) {
		case 0:
			tabHeaders2[currentTab].removeAllViews();
			tabHeaders2[currentTab].addView(createLabelView(R.string.loading));
			tabHeaders2[currentTab].addView(tabProgressBars[currentTab]);
			break;
		default:
			break;
		}
	}

	/**
	 * Completion hook for a tab's load: hides the toast and removes the spinner. Because onCreate
	 * fills every update time, the else branch is the one that normally runs: it stamps the
	 * current time, persists it under getPrefKey(tabId) and shows it on the pull-down view.
	 */
	final void onTabLoaded(int tabId) {
		hideLoading();
		tabHeaders2[tabId].removeView((tabProgressBars[tabId]));
		if (tabRefreshViews[tabId] != null) {
			if (tabUpdateTimes[tabId] == null) {
				SharedPreferences prefs = getSharedPreferences("updateTime", Context.MODE_PRIVATE);
				long lastUpdate = prefs.getLong(getPrefKey(tabId), 0);
				if (lastUpdate == 0) {
					tabUpdateTimes[tabId] = new Date();
				} else {
					tabUpdateTimes[tabId] = new Date(lastUpdate);
				}

			} else {
				tabUpdateTimes[tabId] = new Date();
				SharedPreferences prefs = getSharedPreferences("updateTime", Context.MODE_PRIVATE);
				SharedPreferences.Editor et = prefs.edit();
				et.putLong(getPrefKey(tabId), tabUpdateTimes[tabId].getTime());
				et.commit();
			}
			tabRefreshViews[tabId].finishRefresh(tabUpdateTimes[tabId]);
		}
	}

	/**
	 * Returns the current tab's header row, the view that holds the loading label and spinner.
	 */
	final View getCurrentTabView() {
		return tabHeaders2[currentTab];
	}

	final View getFooterView() {
		return footerLayout;
	}

	/**
	 * Sums the four tab badges; the unread-clearing broadcasts in handleMessage send this total
	 * after a badge has been zeroed.
	 */
	private int getUnreadTotal() {
		int counter = 0;
		counter += baseLayout.tabOne.getNewMessageCount();
		counter += baseLayout.tabTwo.getNewMessageCount();
		counter += baseLayout.tabThree.getNewMessageCount();
		counter += baseLayout.tabFour.getNewMessageCount();
		return counter;
	}

	final void clearUnreadCounts() {
		baseLayout.tabOne.setmNewMessageCount(0);
		baseLayout.tabTwo.setmNewMessageCount(0);
		baseLayout.tabThree.setmNewMessageCount(0);
		baseLayout.tabFour.setmNewMessageCount(0);
	}

	@Override
	public void invoke() {
		refreshCurrentTab();
		if (tabAdapters[currentTab] != null) {
			tabAdapters[currentTab].notifyDataSetChanged();
		}

	}

	/**
	 * Like invoke(), but a non-empty list is also scrolled to the top and shows the pull-down
	 * refreshing animation.
	 */
	public void refreshAll() {
		refreshCurrentTab();
		if (tabAdapters[currentTab] != null) {
			tabAdapters[currentTab].notifyDataSetChanged();
		}
		if (tabData != null && tabData[currentTab] != null && tabData[currentTab].size() != 0) {
			tabLists[currentTab].setSelection(0);
			tabRefreshViews[currentTab].startRefresh();
		}
	}

	/**
	 * Called when the ScrollLayout settles on a page: position becomes currentTab and an empty
	 * page loads page 1, with the same cache-forced retry as onAction. Unlike onAction it does not
	 * call prepareTab, because the layout has already moved.
	 */
	@Override
	public void onItemAction(ViewParent parent, View v, int position, long id) {
		currentTab = position;
		updateRefreshHint();

		if (tabData[currentTab] == null || tabData[currentTab].size() == 0) {
			tabPages[currentTab] = 1;
			tabLoaders[currentTab] = new MessageLoadTask(this, currentTab, getTabKey(), shouldUseCache());
			try {
				tabLoaders[currentTab].execute(tabPages[currentTab]);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			} catch (Exception ex) {
				tabLoaders[currentTab] = new MessageLoadTask(this, currentTab, getTabKey(), true);
				tabLoaders[currentTab].execute(tabPages[currentTab]);
			}
			refreshing = true;
		}
		tabAdapters[currentTab].notifyDataSetChanged();
		scrollToPage(position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_context, menu);
		return true;
	}

	/**
	 * Dialog 0 confirms deleting a comment and is opened by showDialog(0) in handleItemAction;
	 * dialog 1 is the update dialog from ApkInstallHelper.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = DialogUtil.getStdAlertDialog(this, getString(R.string.deletecomment),
					getString(R.string.deletecommentmsg), getString(R.string.confirm), getString(R.string.cancel),
					new DeleteConfirmListener(this));
			break;
		case 1:
			dialog = ApkInstallHelper.createUpdateDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Reuses one delayed toast across calls and builds it only on first use or after applyTheme
	 * has discarded it.
	 */
	protected void showLoading() {
		if (loadingToast == null) {
			loadingToast = AppUtils.createDelayedToast(R.string.loading_data, this);
		}
		loadingToast.show();
	}

	protected void hideLoading() {
		if (loadingToast != null) {
			loadingToast.cancel();
		}
	}

	/**
	 * Row positions are shifted by one leading row on tabs 0, 1 and 2, so data index = position -
	 * 1 there and = position on tab 3. The row one past the data is the load-more row: for example
	 * on tab 1 with 20 items, position 21 loads the next page and position 5 opens item 4.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		if (isHeaderPosition(position)) {
			if (tabCanRefresh[currentTab]) {
				loadNextPage(position);
			}
			return;
		}

		// On tab 2 the leading row opens the contact picker with request code 1001.
		if (position == 0 && tabHasContacts[currentTab]) {
			Intent intent = new Intent();
			intent.setClass(this, MessageContactActivity.class);
			startActivityForResult(intent, 1001);
			return;
		}

		if (tabHasContacts[currentTab])
			position--;
		else if (currentTab == 0 || currentTab == 1)
			position--;

		// Positions outside the data, such as a leading row on tabs 0 and 1, fall out here without
		// action.
		if (tabData[currentTab] == null || position >= tabData[currentTab].size() || position < 0)
			return;
		Object obj = tabData[currentTab].get(position);
		if (obj == null)
			return;
		selectedItem = tabData[currentTab].get(position);

		switch (currentTab) {
		case 0:
			// In a valid header mode tab 0 holds posts, so a tap opens the post detail; otherwise
			// the items are comments and control falls through to the comment menu of case 1.
			if (headerPanel.hasValidMode()) {
				Mblog msg = (Mblog) tabData[currentTab].get(position);
				startActivity(new Intent().setClass(getApplicationContext(), DetailWeiboActivity.class)
						.putExtra("KEY_MBLOG", msg).putExtra("KEY_MUSR", AppState.currentConfig));
				return;
			} // else fall through
		case 1:
			showItemsDialog(buildItemMenu(), tabData[currentTab].get(position));
			break;
		case 2:
			openMessageChat((MessageItem) selectedItem);
			break;
		case 3:
			if (selectedItem != null && selectedItem instanceof NotificationItem2) {
				NotificationItem2 notification = (NotificationItem2) selectedItem;
				Intent i = new Intent(this, NoticeListActivity.class);
				i.putExtra("appkey_62", notification.appKey);
				// Request code 1002 lets onActivityResult clear this notice's unread count when
				// the list reports RESULT_OK.
				startActivityForResult(i, 1002);
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private boolean isHeaderPosition(int position) {
		boolean retVal = true;
		if (tabData[currentTab] == null)
			retVal = false;
		else if (tabHasContacts[currentTab]) {
			if (position != tabData[currentTab].size() + 1)
				retVal = false;
		} else if (currentTab == 0 || currentTab == 1) {
			if (position != tabData[currentTab].size() + 1)
				retVal = false;
		} else {
			if (position != tabData[currentTab].size())
				retVal = false;
		}

		return retVal;
	}

	@SuppressWarnings("unchecked")
	private void loadNextPage(int position) {
		showTabProgress(0);
		refreshing = false;
		if (tabLoaders[currentTab] != null && tabLoaders[currentTab].isCancelled() == false)
			tabLoaders[currentTab].cancel(true);
		Integer num = null;
		try {
			tabLoaders[currentTab] = new MessageLoadTask(this, currentTab, getTabKey());
			num = ++tabPages[currentTab];
			tabLoaders[currentTab].execute(num);
		} catch (RejectedExecutionException e) {
			AppUtils.logException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onItemLongClick(AdapterView l, View v, int position, long id) {
		if (isHeaderPosition(position)) {
			return true;
		}

		if (currentTab == 0 && position != l.getCount()) {
			if (position != 0 || id != -1) {
				selectedItem = tabData[currentTab].get(position - 1);
				showItemsDialog(buildItemMenu(), tabData[currentTab].get(position - 1));
			}
		} else if (currentTab == 2 && position != 0) {
			selectedItem = tabData[currentTab].get(position - 1);
			showItemsDialog(buildItemMenu(), tabData[currentTab].get(position - 1));
		}

		return false;
	}

	/**
	 * Builds the menu as plain strings; handleItemAction later identifies the chosen entry by
	 * comparing it with the same string resources. Tab 0 in a valid mode lists favourite (only for
	 * a post not yet favourited), relay and delete, plus resend when readMode is 2; other tab 0
	 * modes fall through into the comment rules of case 1.
	 */
	protected List buildItemMenu() {
		List menuItems = null;
		Resources resources = getResources();
		menuItems = new ArrayList();
		switch (currentTab) {
		case 0:
			if (headerPanel.hasValidMode()) {
				if (selectedItem != null && selectedItem instanceof Mblog
						&& !AppUtils.isFavorited((Mblog) selectedItem))
					menuItems.add(resources.getString(R.string.mb_favourite));
				menuItems.add(resources.getString(R.string.mb_relay));
				menuItems.add(resources.getString(R.string.mb_delete));
				if (readMode == 2)
					menuItems.add(resources.getString(R.string.mb_resend));
				break;
			}

		case 1:
			List urlList = null;
			CommentItem2 cmt = null;
			if (selectedItem != null && selectedItem instanceof CommentItem2) {
				cmt = (CommentItem2) selectedItem;
				if (cmt != null) {
					urlList = new ArrayList();
					// Each URL found in the comment text becomes its own menu entry;
					// handleItemAction opens any chosen entry that matches the same URL pattern.
					Matcher matcher = AppUtils.getUrlPattern().matcher(cmt.content);
					while (matcher.find()) {
						urlList.add(matcher.group());
					}
				}
			} else
				AppUtils.logDebug(selectedItem == null ? "select item is null" : "msg: " + selectedItem);
			if (currentTab == 0) {
				menuItems.add(resources.getString(R.string.comment));
				if (readMode == 2)
					menuItems.add(resources.getString(R.string.mb_resend));
				menuItems.add(resources.getString(R.string.mb_report));
			} else if (currentTab == 1) {
				if (cmt != null) {
					// Comments sent by the current user offer only delete; for other comments,
					// delete appears only when the current user is the target.
					if (cmt.senderUid != null && cmt.senderUid.equals(AppState.currentConfig.uid))
						menuItems.add(resources.getString(R.string.cmt_delete));
					else {
						menuItems.add(resources.getString(R.string.comment));
						if (cmt.targetUid != null && cmt.targetUid.equals(AppState.currentConfig.uid))
							menuItems.add(resources.getString(R.string.cmt_delete));
					}
				}
				int style = secondHeader.getCurrentStyle();
				// Header styles 0 and 1 may add resend, while style 2 adds reply; report is always
				// the last fixed entry before the URLs.
				if (style == 0 || style == 1) {
					if (readMode == 2)
						menuItems.add(resources.getString(R.string.mb_resend));
				} else if (style == 2)
					menuItems.add(resources.getString(R.string.cmt_reply));
				menuItems.add(resources.getString(R.string.mb_report));
			}

			if (urlList != null && urlList.size() > 0) {
				menuItems.addAll(urlList);
			}
			break;
		// Tab 2 offers a single delete entry whose text depends on whether the item is a
		// ChatMessage.
		case 2:
			if (selectedItem instanceof ChatMessage) {
				menuItems.add(getString(R.string.del_chat_msg));
			} else {
				menuItems.add(getString(R.string.delete));
			}
			break;
		}

		return menuItems;
	}

	/**
	 * The dialog items keep the order of menuItems; MenuClickListener receives the same list
	 * together with the item.
	 */
	protected void showItemsDialog(List menuItems, Object obj) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.lookcomment);
		CharSequence[] items = (CharSequence[]) menuItems.toArray(new CharSequence[0]);
		builder.setItems(items, new MenuClickListener(this, menuItems, obj));
		builder.create().show();
	}

	private void openMessageChat(MessageItem item) {
		Intent intent = AppUtils.createChatIntent(this, new UserInfo(item));
		startActivity(intent);
	}

	/**
	 * Acts on selectedItem according to the menu text the user picked. For tab 0 outside a valid
	 * mode, control falls through to the comment actions of case 1, matching the fall-through in
	 * buildItemMenu.
	 */
	void handleItemAction(String pItem, Object obj) {
		String commentTargetId = null;
		Resources resources = getResources();
		switch (currentTab) {
		case 0: {
			if (headerPanel.hasValidMode()) {
				if (selectedItem != null && selectedItem instanceof Mblog) {
					Mblog msg = (Mblog) selectedItem;
					if (pItem.equals(resources.getString(R.string.mb_favourite))) {
						Intent intent = AppUtils.createWeiboIntent(this, msg);
						startActivity(intent);
					} else if (pItem.equals(resources.getString(R.string.mb_delete)))
						deleteWeibo(msg);
					else if (pItem.equals(resources.getString(R.string.mb_relay)))
						startActivity(AppUtils.createRepostIntent(this, msg));
					else if (pItem.equals(resources.getString(R.string.mb_resend)))
						AppUtils.forwardWeibo(this, msg.mblogId, msg.title, msg.pic, msg.mblogId);
				}
				break;
			} // else go on
		}
		case 1: {
			if (selectedItem != null && selectedItem instanceof CommentItem2) {
				CommentItem2 cmt = (CommentItem2) selectedItem;

				if (pItem.equals(resources.getString(R.string.mb_resend)))
					AppUtils.openConversation(this, cmt.senderUid, cmt.senderName, true,
							AppState.currentConfig.uid);
				else if (pItem.equals(resources.getString(R.string.cmt_reply))) {
					String commentTargetName;
					// Replies from header style 2 go to the replied-to user when the comment has
					// one and to the comment's target user otherwise; in any other case the target
					// id and name stay null.
					if (currentTab == 1 && secondHeader.getCurrentStyle() == 2) {
						if (cmt.replyUid != null) {
							commentTargetId = cmt.replyUid;
							commentTargetName = cmt.replyName;
						} else {
							commentTargetId = cmt.targetUid;
							commentTargetName = cmt.targetName;
						}
					} else {
						commentTargetName = null;
					}
					AppUtils.openConversation(this, commentTargetId, commentTargetName, true,
							AppState.currentConfig.uid);
				} else if (pItem.equals(resources.getString(R.string.comment))) {
					startActivity(AppUtils.createCommentIntent(this, cmt));
				} else if (pItem.equals(resources.getString(R.string.mb_report))) {
					ReportTask report = new ReportTask(this);
					try {
						report.execute(cmt.id);
					} catch (RejectedExecutionException e) {
						AppUtils.logException(e);
					}
				} else if (pItem.equals(resources.getString(R.string.cmt_delete))) {
					// Builds the confirmation through onCreateDialog(0); the comment to delete is
					// still held in selectedItem.
					showDialog(0);

				} else if (AppUtils.getUrlPattern().matcher(pItem).matches()) {
					WeiboNavigator.openUrl(this, pItem);
				}
			}
			break;
		}
		case 2: {
			MessageItem msg = selectedItem != null && selectedItem instanceof MessageItem ? (MessageItem) selectedItem
					: null;
			if (pItem.equals(resources.getString(R.string.reply)))
				AppUtils.openConversation(this, msg.senderUid, msg.senderName, true, AppState.currentConfig.uid);
			else if (pItem.equals(resources.getString(R.string.direct_message)))
				openMessageChat(msg);
			else if (pItem.equals(getString(R.string.delete))) {
				// The confirm button's listener receives the clicked item, which
				// confirmDialogAction deletes when it is a MessageItem.
				new AlertDialog.Builder(this).setTitle(R.string.deletecomment).setMessage(R.string.del_chat_msg_confirm)
						.setPositiveButton(R.string.confirm, new GroupDialogClickListener(this, obj)).setNegativeButton(
								R.string.cancel, null).create().show();
			} else if (AppUtils.getUrlPattern().matcher(pItem).matches())
				WeiboNavigator.openUrl(this, pItem);
			break;
		}
		}
	}

	/**
	 * A null post is ignored; otherwise deletion runs in DeleteWeiboTask.
	 */
	private void deleteWeibo(Mblog m) {
		if (m != null) {
			new DeleteWeiboTask(this).execute(new Mblog[] { m });
		}
	}

	/**
	 * Starts at most one FetchPageTask while fetchIdle is true and passes the styles in the order
	 * fetchStyle, style2, style1; a rejected task leaves fetchIdle true so a later call can retry.
	 */
	private void startFetchPage(int style1, int style2, int fetchStyle, CommentItem2 commentItem) {
		if (fetchIdle) {
			try {
				new FetchPageTask(this, commentItem, fetchStyle, style2, style1).execute();
				fetchIdle = false;
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
	}

	private void markMessagesRead(Object pItem) {

		// The first element of the returned pair is read as the success flag and the second as the
		// MessageItem; only on success is MarkReadTask started with that item's messageId.
		TupleTwo payload = ClassUtils.cast(MessageItem.class, (MessageItem) selectedItem);
		if ((Boolean) payload.getA()) {
			try {
				new MarkReadTask(MessageGroup.this, payload, pItem).execute(((MessageItem) payload.getB()).messageId);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		} else {
			AppUtils.logWarning("position: " + selectedItem + "'s item is not Message Object!");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.main_remind: {
			// The offline-message checkbox is checked only when automatic reminders are on and the
			// stored preference, defaulting to the current field value, is true.
			View v = getLayoutInflater().inflate(R.layout.offline, null);
			SharedPreferences prefs = getApplicationContext().getSharedPreferences("receive_offline_msg",
					Context.MODE_PRIVATE);
			boolean autoRefresh = RemindSettingsActivity.isAutoRemind(getApplicationContext());
			CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox);
			offlineMsgEnabled = autoRefresh
					&& prefs.getBoolean("key_receive_offline_msg", offlineMsgEnabled);
			cb.setChecked(offlineMsgEnabled);
			cb.setOnCheckedChangeListener(new CheckChangeListener(this, autoRefresh, prefs));

			AlertDialog.Builder remindSetting = new AlertDialog.Builder(this);
			remindSetting.setTitle(R.string.rcv_offline_msg).setIcon(R.drawable.alert_dialog_icon).setCancelable(true)
					.setView(v).setPositiveButton(R.string.confirm, new SaveClickListener(this)).setNegativeButton(
							R.string.cancel, new CancelClickListener(this));
			remindSetting.show();
			break;
		}
		case R.id.main_manage:
			startActivity(new Intent(this, AccountManager.class));
			break;
		case R.id.main_settings:
			startActivity(new Intent(this, SettingsPref.class));
			break;
		case R.id.main_imattention:
			Intent intent = new Intent(this, UserWeiboAttentionFansList.class);
			intent.putExtra("uid", Constants.appKey);
			intent.putExtra("nick", getString(R.string.blacklist_officialaccount));
			intent.putExtra("mode", 11);
			intent.putExtra("myuid", AppState.currentConfig.uid);
			intent.putExtra("username", AppState.currentToken);
			startActivity(intent);
			break;
		case R.id.main_local_theme: {
			// Compares the app version with the installed night-theme package and with a
			// downloaded theme APK under external storage. Neither present asks to download; an
			// installed theme with the same version runs installOrDownload; a downloaded APK with
			// the same version is installed; any other state asks for a newer theme.
			String msg = "";
			String oldVersion = AppUtils.getVersionName(getApplicationContext());
			String nightVersion = ThemeManager.getPackageVersion("com.sina.weibo.nightdream", this);
			PackageManager pm = getPackageManager();
			String filepath = Environment.getExternalStorageDirectory()
					+ "/sina/weibo/download/com.sina.weibo.nightdream_" + oldVersion + ".apk";
			PackageInfo info = pm.getPackageArchiveInfo(filepath, 256);
			String title = null;
			if (nightVersion == null && info == null) {
				title = getString(R.string.not_uninstall_theme);
				msg = getString(R.string.download_theme);
			} else if (nightVersion != null && nightVersion.equals(oldVersion)) {
				ApkInstallHelper.installOrDownload("com.sina.weibo.nightdream", getString(R.string.upgrade_package),
						this, 1);
			} else if (info != null && info.versionName.equals(oldVersion)) {
				ApkInstallHelper.installApkFile(filepath, this, 1);
			} else {
				title = getString(R.string.need_download_newest_theme);
				msg = getString(R.string.download_theme_now);
			}

			// A dialog is shown only in the two cases that set a title; the install paths above
			// show none.
			if (title != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(title).setIcon(R.drawable.alert_dialog_icon).setCancelable(true).setPositiveButton(
						msg, new UpgradeClickListener(this)).setNegativeButton(R.string.cancel,
						new UpgradeCancelListener(this));
				builder.show();
			}
			break;
		}

		case R.id.main_big_theme: {
			ShareInfo shareInfo = AppUtils.getShareInfo(this);
			String packageName = shareInfo.packageName;
			String url = shareInfo.downloadUrl;
			// When the package from the share info is not installed, the package name becomes
			// empty and the URL is replaced by a string resource before installOrDownload runs.
			if (!ApkInstallHelper.isPackageInstalled(this, packageName)) {
				packageName = "";
				url = getString(R.string.uninstall_bigtheme);
			}
			ApkInstallHelper.installOrDownload(packageName, url, this, 1);
			ThemeManager.clearInvalidTheme(this);
			break;
		}

		case R.id.main_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.main_feedback:
			AppUtils.logDebug("\t onOptionsItemSelected() ----- main_feedback");
			startActivity(AppUtils.getFeedbackIntent(this));
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 10: {
			String nightVersion = ThemeManager.getPackageVersion("com.sina.weibo.nightdream", this);
			if (nightVersion != null && nightVersion.equals(AppUtils.getVersionName(this))) {
				ApkInstallHelper.installOrDownload("com.sina.weibo.nightdream", getString(R.string.upgrade_package),
						this, 1);

			}
			break;
		}
		// Matches the notice list opened from onItemClick; on success the selected notice's unread
		// count is zeroed, written to the notice cache and redrawn in tab 3.
		case 1002:
			if (resultCode == Activity.RESULT_OK) {
				NotificationItem2 notification = (NotificationItem2) selectedItem;
				if (notification != null) {
					notification.unreadCount = 0;
					BusinessFacade facade = BusinessFacade.getInstance(getApplication());
					facade.updateNoticeCache(AppState.currentConfig, AppState.currentConfig.uid, notification);
					tabAdapters[3].notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem enableRemind = menu.findItem(R.id.main_remind);
		if (AppState.currentConfig != null) {
			enableRemind.setEnabled(true);
		} else
			enableRemind.setEnabled(false);

		if (AppUtils.isGuestMode(this)) {
			if (menu.findItem(R.id.main_imattention) != null)
				menu.removeItem(R.id.main_imattention);
		}

		if (ThemeManager.getInstance(this).getThemeName().equals("com.sina.weibo.nightdream")) {
			menu.findItem(R.id.main_local_theme).setVisible(false);
			menu.findItem(R.id.main_big_theme).setVisible(true);
		} else {
			menu.findItem(R.id.main_local_theme).setVisible(true);
			menu.findItem(R.id.main_big_theme).setVisible(false);
		}

		return true;
	}

	private void scrollToPage(int page) {
		scrollAnimator.scrollToPage(page);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AppUtils.handleBackKey(this);
			back = true;
			break;
		default:
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	/**
	 * Keys are the class name followed by the tab index, for example
	 * "com.sina.hongweibo.MessageGroup2" for tab 2.
	 */
	protected String getPrefKey(int index) {
		return MessageGroup.class.getName() + index;
	}

	@Override
	protected void onDestroy() {
		// Releases the two receivers registered in onCreate.
		unregisterReceiver(unreadReceiver);
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Cancels the loading toast so that it does not stay on screen after the activity is
		// hidden.
		hideLoading();
		super.onStop();
	}

	/**
	 * Records the first visible row for the current tab; with auto load-more on, atListEnd becomes
	 * true when the visible rows reach the total, for example 10 + 8 of 18 rows.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		tabScrollPos[currentTab] = firstVisibleItem;
		if ((tabData[currentTab] != null) && (MainTabActivity.autoLoadMore)) {
			if(firstVisibleItem + visibleItemCount == totalItemCount)
				atListEnd = true;
			else
				atListEnd = false;
		}
	}

	/**
	 * When scrolling stops at the list end with auto load-more on, the flag is consumed and the
	 * next page is requested if the tab has more data and allows refresh; nothing is loaded while
	 * AppState.pageSizes is still null.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((tabData[currentTab] != null) && (MainTabActivity.autoLoadMore) && 
			(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)&&atListEnd ) {				
				atListEnd = false;
				if (AppState.pageSizes == null)
					return;
				if (tabHasMore[currentTab]&&tabCanRefresh[currentTab]) {
					loadNextPage(tabData[currentTab].size());
				}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_button:
			// The more button plays its animation, opens the settings page and then hides itself.
			moreButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.user_setting_tab_grow_enter));
			WeiboNavigator.openSettingsPage(this);
			moreButton.setVisibility(View.GONE);

			break;
		default:
			super.onClick(v);
		}
	}

	/**
	 * Called by prepareTab on every tab change so that no header popup stays open on a page that
	 * is no longer shown.
	 */
	final void resetHeaders() {
		headerPanel.setPopupVisible(false);
		secondHeader.setSelectedState(false);
	}

	@SuppressWarnings("unchecked")
	void setHeaderFlag(int vindex, boolean state) {
		if (vindex == 0)
			headerPanel.setEnabled(state);
		else if (vindex == 1)
			secondHeader.setAnchorEnabled(state);
	}

	@SuppressWarnings("unchecked")
	final int getTabKey() {
		int key = currentTab;
		if (currentTab == 0)
			key |= (headerPanel.getCurrentMode() << 8);
		else if (currentTab == 1)
			key |= (secondHeader.getCurrentStyle() << 8);
		return key;
	}

	/**
	 * Decides whether the next load may use cached data, based on the current tab and header mode.
	 * For tab 2, the result of service.hasMessageCache() is used as the answer.
	 */
	final boolean shouldUseCache() {
		// Starts from true, so an index outside 0 to 3 allows the cache; tab 0 asks about the post
		// cache or the comment cache depending on its header mode.
		BusinessFacade service = BusinessFacade.getInstance(getApplication());
		boolean result = true;
		switch (currentTab) {
		case 0:
			if (headerPanel.hasValidMode())
				result = service.hasAtMeBlogsCache(headerPanel.toBlogType());
			else
				result = service.hasAtMeCommentsCache(headerPanel.toCommentType());
			break;
		case 1:
			result = service.hasCommentCache(secondHeader.getIndexForStyleTwo(), secondHeader.getIndexForStyleOne());
			break;
		case 2:
			result = service.hasMessageCache();
			break;
		case 3:
			result = service.hasNoticeCache();
		}
		return result;
	}

	/**
	 * On tabs 0 and 1, a badge of 100 or more creates the hint the first time the persisted tip
	 * flag is still unset, and any existing hint is shown; on other tabs it is hidden.
	 */
	final void updateRefreshHint() {
		boolean hideHint = false;
		if (currentTab == 0 || currentTab == 1) {
			if (baseLayout.tabOne.getNewMessageCount() >= 100
					|| baseLayout.tabTwo.getNewMessageCount() >= 100) {
				if (!AppUtils.isTipShown(getApplication())) {
					AppUtils.setTipShown(getApplication(), true);
					refreshHint = new RefreshHintController(this);
				}
			}
			if (refreshHint != null)
				refreshHint.show();
		} else
			hideHint = true;
		if (hideHint && refreshHint != null) {
			refreshHint.hide();
		}
	}

	/**
	 * A tap on the already selected messages tab reloads the current list.
	 */
	public void onTabReselected() {
		// Goes through refreshAll, so a non-empty list also jumps to its top.
		refreshAll();
	}

	/**
	 * Deletes the confirmed conversation of the private message list.
	 */
	final void confirmDialogAction(Object data) {
		// Data of any type other than MessageItem is ignored.
		if (data instanceof MessageItem)
			new ConversationDeleteTask(this).execute((MessageItem) data);
	}

	@Override
	public void onViewClicked(View v) {
		// Every view click reported through this listener opens the selected item screen with the
		// fixed argument 5.
		WeiboNavigator.openSelectedItem(this, 5);
	}
}
