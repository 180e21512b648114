/*
 * Shows the detail screen for a single post. A header view holds the post itself, and below it a
 * list view switches among three tabs: reposts (index 0), comments (index 1) and attitude users
 * (index 2). A floating copy of the tab strip sits over the list, and a bottom toolbar holds the
 * action buttons. onCreate builds the views and per-tab footers, then loadFromIntent either binds
 * an Mblog passed in the intent or fetches one by id from a deep link. Per-tab state is kept in
 * parallel arrays indexed by the tab number; mergeTabData folds loaded pages into them and the
 * list adapter reads them. Delayed handler messages, dialogs and activity results drive the share,
 * comment, forward and favorite actions.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.AttitudeList;
import com.sina.hongweibo.model.AttitudeUser;
import com.sina.hongweibo.model.ChatMessage;
import com.sina.hongweibo.model.CommentItem;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.Repost;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.UserProfile;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.util.VipPromptManager;
import com.sina.hongweibo.util.WeiboNavigator;
import com.sina.hongweibo.view.DetailWeiboHeaderView;
import com.sina.hongweibo.view.DetailWeiboMiddleTab;
import com.sina.hongweibo.view.TabView;
import com.sina.hongweibo.view.ViewRangeListener;
import com.sina.hongweibo.view.ViewTapCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;

import sudroid.android.views.DialogUtil;

/**
 * 微博详细页面<br/>
 * 兼有处理转发、评论等功能 <br/>
 * 接受外部跳转，详见{@link #loadFromIntent()}
 */
public class DetailWeiboActivity extends BaseActivity implements
		DialogInterface.OnClickListener, View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		ViewTapCallback, ViewRangeListener {

	/**
	 * Dialog ids for showDialog and onCreateDialog. Several share numbers with the REQCODE values
	 * below, but the two sets live in separate namespaces: these go to showDialog, the request
	 * codes to startActivityForResult.
	 */
	private static final int DIALOG_MENU = 1;

	private static final int DIALOG_REMOVE_USER = 1001;

	private static final int DIALOG_LOAD_ID = 1002;

	private static final int DIALOG_CONFIRM = 1003;

	private static final int DIALOG_SEND_COMMENT = 1004;

	private static final int DIALOG_RELOAD = 1005;

	private static final int DIALOG_DELETE_MBLOG = 1006;

	private static final int REQCODE_COMMENT = 1001;

	private static final int REQCODE_FORWARD = 1002;

	private static final int REQCODE_DM = 1003;

	/**
	 * Request code used when opening ChoiceActivity from the more button; its result is routed to
	 * handleResult.
	 */
	private static final int REQCODE_FAVORITE = 1000;

	/**
	 * Set by buildItemMenu to the tapped Repost or CommentItem and read by handleItemAction when a
	 * menu entry is chosen, so the menu must be built before its click is handled.
	 */
	Object selectedItem; // 当前选择的某项对应的数据
	private String[] menuItems; // 菜单Dialog的菜单项
	private AlertDialog actionDialog; // 菜单Dialog
	private TabView choiceTab; // 更多
	private TabView commentTab; // 评论
	private TabView repostTab; // 转发
	/**
	 * Toolbar button whose label and icon follow hasExtraTag; each click disables it.
	 */
	TabView likeTab;
	/**
	 * True when mblog.favoriteId is non-empty at bind time. It selects likeTab's label and icon,
	 * and which delayed message a likeTab click posts (1000 or 1006).
	 */
	boolean hasExtraTag;
	private boolean isSelf; // 是否是自己的微博
	boolean isRetweet; // 是否是转发的微博
	/**
	 * True when mblog.type is 2; passed to ChoiceActivity as EXTRA_IS_TOPBLOG.
	 */
	boolean isTopBlog;
	private TabView shareTab;
	/**
	 * Height of the floating tab strip. It is the scrollHelper offset and the top offset used by
	 * scrollToTab, and it is subtracted from the footer heights.
	 */
	private int headerHeight;
	/**
	 * Height of the attitude bar; scrollToTab adds it to the offset while tab 2 is selected.
	 */
	int tabHeight;
	protected boolean useTabAnimation;
	int toolbarHeight;
	int titleBarHeight;
	/**
	 * Top margin for adImage: detail_ad_margin_top minus the status bar and title bar heights,
	 * recomputed on configuration changes.
	 */
	private int contentTopMargin;
	long lastMaxId;
	private Dialog moreDialog;
	private String[] listItems;
	private Dialog listDialog;
	private String[] listItemTexts;
	private ClipboardManager clipboard;
	ImageView adImage;
	ChatMessage adTracker; // 广告
	ThemeManager themeManager;
	private String themeName; // 皮肤
	AttitudeList pendingStatus;
	String extParam;
	int scrollState;
	Bitmap blurBitmap;
	Mblog mblog; // 当前微博
	AccountInfo currentInfo;
	UserInfo relationInfo;
	int readMode;
	DetailWeiboHeaderView headerView; // 主体内容header
	ListView listView;
	DetailWeiboMiddleTab middleTab; // 固定的tab页
	private LoadExtraTask loadTask;
	private AsyncTask asyncTask;
	DelayedToast commentLoader;
	DelayedToast repostLoader;
	DelayedToast likeLoader;
	private ListHeightAdjuster scrollHelper;
	private BaseAdapter listAdapter; // 对应于listView
	/**
	 * False when AppUtils.isBlockedMblog rejects the post. The repost button then gets no click
	 * listener and a different icon, and the header and tab strip hide redirects.
	 */
	boolean isValidMblog = true;
	/**
	 * One footer layout per tab. showTabFooter fills it with a status text, a progress bar or
	 * both, and currentTabContainer returns the one for the current tab.
	 */
	LinearLayout[] tabContainers = new LinearLayout[3];
	private ProgressBar[] progressBars = new ProgressBar[3];
	DetailTabLoadTask[] tabLoaders = new DetailTabLoadTask[3]; // 3个tab对应的数据加载任务
	protected boolean isLoading = false;
	/**
	 * Keys are the tab number as a string ("0", "1", "2"). Values are the creation time in
	 * milliseconds of the tab's first item, or 0L when the tab had no data.
	 */
	HashMap tabTimestamps = new HashMap<>(); // 记录3个tab首项的时间
	/**
	 * A null entry means the tab was never loaded; onViewRangeChanged uses this to decide whether
	 * switching to the tab starts a first load.
	 */
	List[] tabLists = new List[3]; // 3个tab对应的数据列表
	/**
	 * 1-based page numbers. loadTab resets them to 1, paging pre-increments them, and mergeTabData
	 * steps them back when a later page comes back empty.
	 */
	int[] tabPages = new int[3]; // 3个tab对应的当前页
	int[] tabTotals = new int[3]; // 3个tab对应的数据总数
	private int[] tabScrollPos = new int[3]; // 保存每个tab列表的滚动位置
	/**
	 * Next-page requests start only while the tab's entry is true; cancelling a load in loadTab or
	 * onPause sets it to true.
	 */
	boolean[] tabDone = new boolean[3]; // 当前tab的数据加载完成
	boolean autoRefresh = true;
	private boolean needScrollTab = false; // 是否需要立即滚动到tab
	/**
	 * Set by onScroll when the last list row is visible, then consumed and reset by
	 * onScrollStateChanged once scrolling goes idle.
	 */
	private boolean atListEnd = false; // 是否滚动到列表最后
	/**
	 * When true while mergeTabData handles the current tab, the adapter gets refreshAndMaybeLoad
	 * instead of notifyDataSetChanged.
	 */
	boolean waitingMore = false;
	public boolean showFanTips = false;
	public boolean isDeleted = false;
	private boolean canDelete = false;
	/**
	 * Stays -1 until onCreate sets it from the intent or the preferences. Every per-tab array is
	 * indexed with it, so it must be in 0..2 before any tab access.
	 */
	int currentTab = -1; // 当前的tab编号
	boolean remarkEnabled = false;
	/**
	 * Compared with the first attitude id in onViewRangeChanged so an unchanged value is not
	 * reported again; reportReadStatus uses it as the fallback since-id.
	 */
	int lastMaxIdInt = -1;
	String currentMblogId;

	/**
	 * Set by setAttitude when the first attitude row changes; reportReadStatus sends nothing
	 * unless it is true.
	 */
	boolean likeChanged = false; // 是否改变了赞
	int maxTabIndex = 2;
	boolean adVisible = true;
	boolean isSending = false;
	boolean isLoadingAll = false;
	/**
	 * Receives the message codes that onClick and handleResult post with a 500 ms delay;
	 * DetailMessageHandler decides what each code does.
	 */
	Handler handler = new Handler(new DetailMessageHandler(this));
	/**
	 * Listens for the POST_COMMENT and POST_FORWARD actions. It is registered in onCreate and
	 * unregistered in onDestroy, so the two calls stay paired.
	 */
	private BroadcastReceiver receiver = new CommentForwardReceiver(this);

	/**
	 * Static forwarders that take the activity as their first argument and call the matching
	 * member on it, so code holding only a reference can reach loadWeiboById, mergeTabData,
	 * showTabFooter, loadTab and handleItemAction.
	 */
	static void access$3500(DetailWeiboActivity activity, String text) {
		activity.loadWeiboById(text);
	}

	static void access$3600(DetailWeiboActivity activity, List list, int tab) {
		activity.mergeTabData(list, tab);
	}

	static void access$3700(DetailWeiboActivity activity, boolean showProgress, int text) {
		activity.showTabFooter(showProgress, text);
	}

	static void access$4100(DetailWeiboActivity activity, int tab) {
		activity.loadTab(tab);
	}

	static void access$4200(DetailWeiboActivity activity, String which) {
		activity.handleItemAction(which);
	}

	/**
	 * 将加载得到的数据并入对应tab的列表，当前tab则刷新列表
	 */
	void mergeTabData(List list, int tab) {

		// A null list leaves the data untouched, but the footer and adapter of the current tab are
		// still refreshed below.
		if (list != null) {
			// With no existing data, the incoming list replaces the tab's list wholesale (the
			// final else).
			if (tabLists[tab] != null && tabLists[tab].size() != 0) {
				if (list.size() > 0) {
					// Page 1 is a refresh, so the new list replaces the old one. On the attitude
					// tab the old first row is kept when its attitudeId differs, which preserves a
					// choice made locally through setAttitude. Example: old first attitudeId 3,
					// fresh first 1 → the fresh first row is dropped, the old one is inserted, and
					// the rest are fresh. The list object is cleared and refilled in place rather
					// than reassigned.
					if (tabPages[tab] == 1) {
						if (tab != 1 && tab != 0) {
							// 赞列表首项的表态不同时，保留原有首项
							if (((AttitudeUser) tabLists[tab].get(0)).attitudeId != ((AttitudeUser) list.get(0)).attitudeId) {
								list.remove(0);
								list.add(0, tabLists[tab].get(0));
								tabLists[tab].clear();
								for (Object item : list) {
									tabLists[tab].add(item);
								}
							} else {
								tabLists[tab] = list;
							}
						} else {
							tabLists[tab] = list;
						}
					} else if (tab == 1) {
						// 追加下一页评论，跳过已存在的
						newComments: for (CommentItem comment : (List<CommentItem>) list) {
							for (Iterator iterator = tabLists[1].iterator(); iterator.hasNext();) {
								CommentItem existing = (CommentItem) iterator.next();
								if (comment.id.equals(existing.id)) {
									continue newComments;
								}
							}
							tabLists[1].add(comment);
						}
						CommentItem[] comments = (CommentItem[]) tabLists[1]
								.toArray(new CommentItem[0]);
						tabLists[1] = new ArrayList<>();
						for (int index = 0; index < comments.length; index++) {
							tabLists[1].add(comments[index]);
						}
					} else if (tab == 0) {
						// 追加下一页转发，跳过已存在的
						newReposts: for (Repost repost : (List<Repost>) list) {
							for (Iterator iterator = tabLists[0].iterator(); iterator.hasNext();) {
								Repost existing = (Repost) iterator.next();
								if (repost.id.equals(existing.id)) {
									continue newReposts;
								}
							}
							tabLists[0].add(repost);
						}
						Repost[] reposts = (Repost[]) tabLists[0]
								.toArray(new Repost[0]);
						tabLists[0] = new ArrayList<>();
						for (int index = 0; index < reposts.length; index++) {
							tabLists[0].add(reposts[index]);
						}
					}
				} else {
					// An empty page 1 empties the tab. An empty later page rolls the counter back
					// so the next request asks for the same page again. Example: tabPages[1] 3
					// becomes 2, and the next scroll pre-increments it back to 3.
					if (tabPages[tab] == 1) {
						tabLists[tab] = list;
					}
					if (tabPages[tab] > 1) {
						tabPages[tab]--;
					}
				}
			} else {
				tabLists[tab] = list;
			}
		}
		// Only the current tab touches the UI. Its footer is reset to the "more" text and the
		// DetailWeiboAdapter wrapped by the header adapter is refreshed. The waitingMore path
		// leaves the flag set if the adapter is not a HeaderViewListAdapter.
		if (tab == currentTab) {
			showTabFooter(false, R.string.more);
			if (waitingMore) {
				if (listView.getAdapter() instanceof HeaderViewListAdapter) {
					((DetailWeiboAdapter) ((HeaderViewListAdapter) listView.getAdapter())
							.getWrappedAdapter()).refreshAndMaybeLoad();
					waitingMore = false;
				}
			} else {
				waitingMore = false;
				((DetailWeiboAdapter) ((HeaderViewListAdapter) listView.getAdapter())
						.getWrappedAdapter()).notifyDataSetChanged();
			}
		}
	}

	private void loadSourceInfo(String sourceUrl) {
		// Runs DetailLoadRunnable with the source URL on a plain new thread, outside the AsyncTask
		// executors.
		new Thread(new DetailLoadRunnable(this, sourceUrl)).start();
	}

	/**
	 * Does nothing without a post and shows a toast when its uid is empty. A successful forward
	 * returns through REQCODE_FORWARD, where onActivityResult reloads the first repost page.
	 */
	final void openForward() {
		if (mblog != null) {
			if (TextUtils.isEmpty(mblog.uid)) {
				ToastHelper.showText(getApplicationContext(), "uid is null", Toast.LENGTH_SHORT);
			} else {
				startActivityForResult(AppUtils.buildForwardIntent(this, mblog), REQCODE_FORWARD);
			}
		}
	}

	/**
	 * Same checks as openForward; the result returns through REQCODE_COMMENT and reloads the first
	 * comment page.
	 */
	final void openComment() {
		if (mblog != null) {
			if (TextUtils.isEmpty(mblog.uid)) {
				ToastHelper.showText(getApplicationContext(), "uid is null", Toast.LENGTH_SHORT);
			} else {
				startActivityForResult(AppUtils.buildCommentIntent(this, mblog), REQCODE_COMMENT);
			}
		}
	}

	/**
	 * asyncTask is a single slot, so a still-running previous task is cancelled before the
	 * DeleteWeiboTask replaces it. A rejected execution is logged and the slot keeps its old task.
	 */
	final void startDeleteTask() {
		if (mblog != null) {
			if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
				asyncTask.cancel(true);
			}
			try {
				asyncTask = new DeleteWeiboTask(this).execute(new Void[0]);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
	}

	/**
	 * Both this method and unfollow run a ToggleTask and differ only in the integer code passed;
	 * both are skipped for a deleted or missing post.
	 */
	final void removeFan() {
		if (!isDeleted && mblog != null) {
			AppUtils.executeTask(new ToggleTask(this), new Integer[] { Integer.valueOf(10003) });
		}
	}

	final void unfollow() {
		if (!isDeleted && mblog != null) {
			AppUtils.executeTask(new ToggleTask(this), new Integer[] { Integer.valueOf(10002) });
		}
	}

	/**
	 * Button index 0 goes back to the main screen and 1 closes this screen; other indexes are
	 * ignored.
	 */
	@Override
	protected void onAction(int button) {
		switch (button) {
		case 0:
			backToHome();
			break;
		case 1:
			finish();
			break;
		default:
			break;
		}
	}

	private void backToHome() {
		AppUtils.backToMain(this, -1);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered first so it is in place before any loads start; onDestroy
		// unregisters it unconditionally.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sina.hongweibo.action.POST_COMMENT");
		filter.addAction("com.sina.hongweibo.action.POST_FORWARD");
		registerReceiver(receiver, filter);
		// A missing or wrong-typed extra leaves mblog null; any exception is swallowed, and
		// loadFromIntent may then supply the post from a deep link.
		try {
			this.mblog = (Mblog) getIntent().getSerializableExtra("KEY_MBLOG");
		} catch (Exception e) {
		}
		// isValidMblog must be decided here, before the toolbar listeners and icons below read it.
		if (AppUtils.isBlockedMblog(this.mblog)) {
			isValidMblog = false;
		} else {
			isValidMblog = true;
		}
		scrollHelper = new ListHeightAdjuster(this);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.detail_weibo_mid_tab_height);
		tabHeight = getResources().getDimensionPixelSize(R.dimen.detail_weibo_attitude_bar_height);
		toolbarHeight = getResources().getDimensionPixelSize(R.dimen.loadmore_item_height);
		titleBarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
		scrollHelper.setOffset(headerHeight);
		int statusBarHeight = AppUtils.getStatusBarHeight(getApplicationContext());
		// Example: ad margin 100 px, status bar 25 px and title bar 48 px give a top margin of 27
		// px.
		contentTopMargin = getResources().getDimensionPixelSize(R.dimen.detail_ad_margin_top) - statusBarHeight - titleBarHeight;
		initLayout(R.layout.detailweibolayout);
		setButtons(1, getString(R.string.imageviewer_back), getString(R.string.title_mblog_content), getString(R.string.main_home));
		headerView = new DetailWeiboHeaderView(this);
		headerView.setCheckedChangeListener(this);
		headerView.setAttitudeBarClickListener(this);
		middleTab = new DetailWeiboMiddleTab(this);
		middleTab.setVisibility(View.GONE);
		middleTab.setCheckedChangeListener(this);
		// The floating tab strip is laid over baseLayout and stays GONE until onScroll shows it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
		params.addRule(RelativeLayout.BELOW, 2131756087);
		this.baseLayout.addView(middleTab, params);
		adImage = (ImageView) findViewById(2131755311);
		RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
		adParams.topMargin = contentTopMargin;
		adImage.setLayoutParams(adParams);
		adImage.setOnClickListener(this);
		int screenHeight;
		// When not in portrait, the stored screen width stands in for the height.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenHeight = WeiboApplication.getScreenHeight();
		} else {
			screenHeight = WeiboApplication.getScreenWidth();
		}
		int titleHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
		int barsHeight = getResources().getDimensionPixelSize(R.dimen.loadmore_item_height) + titleHeight;
		// Builds one footer and spinner per tab. The tab 2 footer also subtracts the attitude bar,
		// toolbar and status bar heights. The bottom padding pushes content to the top. Example:
		// screenHeight 800 and headerHeight 40 make tabs 0 and 1 760 px tall; with a 50 px
		// load-more row and a 48 px toolbar, the padding is 702 px.
		for (int index = 0; index < 3; index++) {
			progressBars[index] = new ProgressBar(this, null, android.R.attr.progressBarStyleSmallInverse);
			progressBars[index].setBackgroundColor(getResources().getColor(android.R.color.transparent));
			tabContainers[index] = new LinearLayout(this);
			tabContainers[index].setOrientation(LinearLayout.HORIZONTAL);
			tabContainers[index].setGravity(Gravity.CENTER);
			if (index == 2) {
				tabContainers[index].setLayoutParams(new AbsListView.LayoutParams(-1,
						screenHeight - headerHeight - tabHeight
								- getResources().getDimensionPixelSize(R.dimen.toolbar_height) - statusBarHeight));
			} else {
				tabContainers[index].setLayoutParams(new AbsListView.LayoutParams(-1, screenHeight - headerHeight));
			}
			tabContainers[index].setPadding(0, 0, 0, screenHeight - barsHeight);
		}
		// The header view is added here, before bindMblogData calls setAdapter, so getAdapter
		// returns the HeaderViewListAdapter that mergeTabData unwraps. Row 0 of the list is always
		// this header.
		listView = (ListView) findViewById(2131755310);
		listView.setOnTouchListener(new TouchFadeListener(this));
		listView.addHeaderView(headerView);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		likeTab = (TabView) findViewById(2131755316);
		likeTab.setOnClickListener(this);
		repostTab = (TabView) findViewById(2131755315);
		// The repost button only gets a listener for a valid post, so taps on a blocked post do
		// nothing.
		if (isValidMblog) {
			repostTab.setOnClickListener(this);
		}
		commentTab = (TabView) findViewById(2131755314);
		commentTab.setOnClickListener(this);
		shareTab = (TabView) findViewById(2131755313);
		shareTab.setOnClickListener(this);
		choiceTab = (TabView) findViewById(2131755317);
		choiceTab.setOnClickListener(this);
		clipboard = (ClipboardManager) getSystemService("clipboard");
		this.remarkEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("remark", false);
		themeManager = ThemeManager.getInstance(getApplicationContext());
		// The first entry of THEME_NAMES counts as the dark theme; any other theme is "normal".
		if (Constants.THEME_NAMES[0].equals(themeManager.getThemeName())) {
			themeName = "dark";
		} else {
			themeName = "normal";
		}
		Intent intent = getIntent();
		currentInfo = (AccountInfo) intent.getSerializableExtra("KEY_MUSR");
		// An explicit KEY_TAB wins. Otherwise the stored preference is mapped by toTabIndex, which
		// can only see an mblog taken from the intent extras, because deep-link loading has not
		// run yet.
		if (intent.hasExtra("KEY_TAB")) {
			currentTab = intent.getIntExtra("KEY_TAB", 1);
		} else {
			currentTab = toTabIndex(getSharedPreferences("speed_test", 0).getInt("PREFS_KEY_CONFIG_TAB", 0));
		}
		needScrollTab = intent.getBooleanExtra("KEY_NEED_SCROOLTAB", false);
		// The first theme pass styles the freshly built views; bindMblogData applies it again once
		// hasExtraTag and isValidMblog are known.
		applyTheme();
		loadFromIntent();
	}

	/**
	 * 有传入的微博时直接绑定数据，否则从外部链接中取微博id后加载
	 */
	protected void loadFromIntent() {
		// Without a passed post, only a deep link is accepted. Its scheme must match, its host
		// must be "detail", and it must be hierarchical. Example: host detail with query
		// mblogid=123&extparam=abc loads post 123 and keeps abc in extParam. Any other intent
		// leaves the screen unbound.
		if (mblog == null) {
			Intent intent = getIntent();
			if (intent != null
					&& "sinaweibo".equals(intent.getScheme())) {
				Uri uri = intent.getData();
				if ("detail".equals(uri.getHost())
						&& uri.isHierarchical()) {
					String mblogId = uri
							.getQueryParameter("mblogid");
					extParam = uri.getQueryParameter("extparam");
					if (!TextUtils.isEmpty(mblogId)) {
						// A post in the extras is bound at once; otherwise LoadWeiboTask fetches
						// it by the id from the link.
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							mblog = (Mblog) bundle
									.getSerializable("KEY_MBLOG");
						}
						if (mblog != null) {
							bindMblogData();
						} else {
							AppUtils.executeTask(new LoadWeiboTask(this), new String[] { mblogId });
						}
					}
				}
			}
		} else { // 通过intent传递的微博
			bindMblogData();
		}
	}

	/**
	 * 绑定微博详细内容数据并显示
	 */
	final void bindMblogData() {
		// Requires mblog to be set; when no account was passed, the global account is used.
		if (currentInfo == null) {
			currentInfo = AppState.account;
		}
		isSelf = currentInfo.uid.equals(mblog.uid);
		hasExtraTag = !TextUtils.isEmpty(mblog.favoriteId);
		isRetweet = !TextUtils.isEmpty(mblog.rtRootId);

		headerView.setUiDisplay(mblog, currentInfo, false);
		headerView.setInfoMode(currentTab);
		if (!isValidMblog) {
			headerView.setIsHiddenRedirect(true);
			middleTab.setIsHiddenRedirect(true);
		}
		middleTab.setUiDisplay(mblog.repostCount, mblog.commentCount, mblog.likeCount);
		middleTab.setSelectedTab(currentTab);
		// A new adapter is created on every bind and installed after the header view is in place.
		this.listAdapter = new DetailWeiboAdapter(this, 1);
		listView.setAdapter(this.listAdapter);
		// When asked to jump to the tabs, the full post is refreshed and the list is placed at row
		// 1, the first row after the header, just below the floating strip.
		if (needScrollTab) {
			startRefresh(mblog.mblogId);
			scrollToTab(1);
		}
		if (hasExtraTag) {
			likeTab.setText(getString(R.string.itemmenu_bookmark_del2));
		} else {
			likeTab.setText(getString(R.string.itemmenu_bookmark));
		}
		// Re-applied now that hasExtraTag and isValidMblog pick the toolbar icons.
		applyTheme();
		// Starts the background loads: the detail thread, then images and tab data, the source
		// info thread and LoadConfigTask.
		loadDetailAsync();
		refreshLoadedState();
		loadSourceInfo(mblog.sourceUrl);
		isTopBlog = mblog.type == 2;
		AppUtils.executeTask(new LoadConfigTask(this), new Object[0]);
	}

	/**
	 * 加载微博图片、背景以及当前tab的数据
	 */
	public void refreshLoadedState() {
		if (mblog != null) {
			// While jumping straight to the tabs, the picture is not loaded here;
			// onScrollStateChanged loads it once the header picture comes back into reach.
			if (headerView.hasImageUrl && !needScrollTab) {
				headerView.loadImage();
			}
			if (!TextUtils.isEmpty(mblog.bgImageUrl) && !headerView.isLoadingExtra
					&& !headerView.isRefreshing) {
				headerView.loadExtraData();
			}
			// A post reached this way without content or picture info is fetched in full.
			if (needScrollTab) {
				if (TextUtils.isEmpty(mblog.content) || mblog.pictureInfo == null) {
					startRefresh(mblog.mblogId);
				}
			}
			// loadTab toggles: if the current tab already has a load running, this call cancels it
			// instead of starting a new one.
			loadSupplementData();
			loadTab(currentTab);
			// On the attitude tab a pending attitude change is reported, unless a send is in
			// progress.
			if (currentTab == 2 && !isSending) {
				reportReadStatus();
			}
		}
	}

	/**
	 * 重置当前界面的样式，如Tab的背景、图标、文本颜色等
	 */
	@Override
	public void applyTheme() {
		// The icons depend on isValidMblog and hasExtraTag, so this must run again whenever they
		// change; it also runs on every resume to pick up theme switches.
		super.applyTheme();
		int padding = getResources().getDimensionPixelSize(R.dimen.toolbar_padding_top);
		headerView.setBackgroundDrawable(AppUtils.getContentBackground(getApplicationContext()));
		middleTab.setBackgroundDrawable(AppUtils.getContentBackground(getApplicationContext()));
		listView.setBackgroundDrawable(AppUtils.getContentBackground(getApplicationContext()));
		for (int i = 0; i < tabContainers.length; i++) {
			tabContainers[i].setBackgroundDrawable(AppUtils.getListBackground(getApplicationContext()));
		}
		shareTab.setButtonDrawable(themeManager.getDrawable(2130838854));
		commentTab.setButtonDrawable(themeManager.getDrawable(2130838840));
		if (isValidMblog) {
			repostTab.setButtonDrawable(themeManager.getDrawable(2130838846));
		} else {
			repostTab.setButtonDrawable(themeManager.getDrawable(2130838848));
		}
		if (hasExtraTag) {
			likeTab.setButtonDrawable(themeManager.getDrawable(2130838861));
		} else {
			likeTab.setButtonDrawable(themeManager.getDrawable(2130838843));
		}
		choiceTab.setButtonDrawable(themeManager.getDrawable(2130838850));

		// 按钮背景
		shareTab.setBackgroundDrawable(themeManager.getDrawable(2130838831));
		shareTab.setMode(themeManager.getTabMode());
		commentTab.setBackgroundDrawable(themeManager.getDrawable(2130838834));
		commentTab.setMode(themeManager.getTabMode());
		repostTab.setBackgroundDrawable(themeManager.getDrawable(2130838834));
		repostTab.setMode(themeManager.getTabMode());
		likeTab.setBackgroundDrawable(themeManager.getDrawable(2130838834));
		likeTab.setMode(themeManager.getTabMode());
		choiceTab.setBackgroundDrawable(themeManager.getDrawable(2130838837));
		choiceTab.setMode(themeManager.getTabMode());

		// 按钮文字
		repostTab.setTextColor(themeManager.getColor(R.color.detail_toolbar_text));
		shareTab.setTextColor(themeManager.getColor(R.color.detail_toolbar_text));
		commentTab.setTextColor(themeManager.getColor(R.color.detail_toolbar_text));
		likeTab.setTextColor(themeManager.getColor(R.color.detail_toolbar_text));
		choiceTab.setTextColor(themeManager.getColor(R.color.detail_toolbar_text));

		choiceTab.setPadding(0, padding, 0, 0);
		shareTab.setPadding(0, padding, 0, 0);
		commentTab.setPadding(0, padding, 0, 0);
		repostTab.setPadding(0, padding, 0, 0);
		likeTab.setPadding(0, padding, 0, 0);
		// padding需要requestLayout才能生效
		likeTab.requestLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// readMode feeds buildItemMenu, which adds the user-info entry only when it is 2.
		int t = getSharedPreferences("readmode", 0).getInt(
				"readmode", 0);
		if (readMode != t) {
			readMode = t;
		}
		applyTheme();
	}

	/**
	 * 若当前tab没有加载完成，将停掉正在加载的任务
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels an unfinished load on the current tab and marks it done, so the next loadTab
		// call starts a fresh first-page load instead of treating the tab as busy.
		if (currentTab > 0 && tabDone[currentTab] == false
				&& tabLoaders[currentTab] != null) {
			if (tabDone[currentTab] == false && commentLoader != null) {
				commentLoader.cancel();
			}
			tabDone[currentTab] = true;
			tabLoaders[currentTab].cancel(true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The status bar height can differ after a configuration change, so the ad margin is
		// recomputed the same way as in onCreate.
		contentTopMargin = getResources().getDimensionPixelSize(R.dimen.detail_ad_margin_top)
				- AppUtils.getStatusBarHeight(getApplicationContext()) - titleBarHeight;
		RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
		adParams.topMargin = contentTopMargin;
		adImage.setLayoutParams(adParams);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 赞的表态有改变时上报
	 */
	public void reportReadStatus() {
		// Sends the first attitude row's id together with whether the attitude bar is shown, but
		// only after a local change and while nothing is being sent. Its callers run it only while
		// currentTab is 2, so tabLists[currentTab] is the list checked here. A null first row
		// falls back to lastMaxIdInt.
		if (tabLists[2] != null && tabLists[2].size() > 0) {
			AttitudeUser su = (AttitudeUser) tabLists[currentTab].get(0);
			if (likeChanged && !isSending) {
				int sinceId = (su != null) ? su.attitudeId : lastMaxIdInt;
				FavoriteTask reportTask = new FavoriteTask(this);
				reportTask.execute(
						Integer.valueOf(sinceId),
						Boolean.valueOf(headerView.isAttitudeBarShown()));
			}
		}
	}

	@Override
	protected void onStop() {
		// Reports a pending attitude change on leaving the screen, and only while the network is
		// connected.
		if (currentTab == 2 && !isSending && AppUtils.isNetworkConnected(getApplicationContext())) {
			reportReadStatus();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tears down in a fixed order: the receiver, then the running extra and tab loads, the
		// delayed toasts, the blurred bitmap and the header's own loading.
		unregisterReceiver(receiver);
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (currentTab > 0 && tabLoaders[currentTab] != null
				&& tabLoaders[currentTab].getStatus() == AsyncTask.Status.RUNNING) {
			tabLoaders[currentTab].cancel(true);
		}
		cancelLoaders();
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			blurBitmap.recycle();
		}
		if (headerView != null) {
			headerView.cancelLoading();
		}
	}

	/**
	 * 处理选择菜单、评论、转发、私信联系人等页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK and the custom codes 200 and 201 are all treated as success; any other result
		// is ignored.
		if (resultCode == RESULT_OK || resultCode == 200 || resultCode == 201) {
			switch (requestCode) {
			case REQCODE_FAVORITE:
				handleResult(data);
				return;
			case REQCODE_COMMENT: {
				// After a comment is posted, the first comment page is reloaded only when no
				// comment load is running.
				if (tabDone[1]) {
					tabLoaders[1] = new DetailTabLoadTask(this, 1);
					try {
						tabLoaders[1].execute(new Integer[] { Integer.valueOf(1) });
					} catch (RejectedExecutionException e) {
						AppUtils.logException(e);
					}
				}
			}
				break;
			case REQCODE_FORWARD: {
				if (tabDone[0]) {
					tabLoaders[0] = new DetailTabLoadTask(this, 0);
					try {
						tabLoaders[0].execute(new Integer[] { Integer.valueOf(1) });
					} catch (RejectedExecutionException e) {
						AppUtils.logException(e);
					}
				}
			}
				break;
			case REQCODE_DM:
				// The picked contact can be a UserEntry or a UserProfile. Any other type leaves
				// the nickname null, and it is still passed on to shareText.
				if (resultCode == RESULT_OK && data != null) {
					Bundle bundle = data.getExtras();
					Object recipient = bundle
							.get("KEY_SEARCH_FAN_RESULT");
					String nickname = null;
					if (recipient instanceof UserEntry) {
						UserEntry stub = (UserEntry) recipient;
						nickname = stub.nick;
					} else if (recipient instanceof UserProfile) {
						UserProfile stub = (UserProfile) recipient;
						nickname = stub.nick;
					}
					shareText(nickname);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// The list dialogs are kept in fields so onClick(DialogInterface) can tell by identity
		// which one was clicked and read the matching item array.
		case DIALOG_MENU:
			menuItems = getResources().getStringArray(R.array.share_dialog_list);
			actionDialog = new AlertDialog.Builder(this).setItems(menuItems,
					this).setTitle(R.string.share).create();
			dialog = actionDialog;
			break;
		case DIALOG_REMOVE_USER:
			dialog = DialogUtil.getStdAlertDialog(this,
					getString(R.string.attention_all), getString(R.string.delete_weibo_or_not),
					getString(R.string.ok), getString(R.string.cancel),
					new RefreshClickListener(this));
			break;
		case DIALOG_LOAD_ID:
			listItemTexts = getResources().getStringArray(R.array.src_dialog_list);
			listDialog = DialogUtil.getStdListAlertDialog(this,
					getString(R.string.attention_all), listItemTexts, this);
			dialog = listDialog;
			break;
		case DIALOG_CONFIRM:
			listItems = getResources().getStringArray(R.array.reason_dialog_list);
			moreDialog = DialogUtil.getStdListAlertDialog(this,
					getString(R.string.attention_all), listItems, this);
			dialog = moreDialog;
			break;
		// Managed dialogs are created once per id and reused, so the same EditText and listener
		// serve every later display of this dialog.
		case DIALOG_SEND_COMMENT: {
			final EditText et = new EditText(this);
			et.setMinLines(6);
			et.setGravity(Gravity.TOP | Gravity.LEFT);
			dialog = new AlertDialog.Builder(this).setTitle(R.string.pls_insert_report_mes).setView(et)
					.setPositiveButton(R.string.ok,
							new SubmitTextClickListener(this, et)).create();
			break;
		}
		case DIALOG_RELOAD:
			dialog = DialogUtil.getStdAlertDialog(this,
					getString(R.string.attention_all), getString(R.string.delete_comment_or_not),
					getString(R.string.ok), getString(R.string.cancel),
					new ReloadClickListener(this));
			break;
		case DIALOG_DELETE_MBLOG:
			dialog = DialogUtil.getStdAlertDialog(this, null,
					getString(R.string.set_top_blog_alert), getString(R.string.ok),
					getString(R.string.cancel), new ConfirmClickListener(this));
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * 处理ChoiceActivity中选中的菜单项
	 */
	private void handleResult(Intent result) {
		if (result != null) {
			// A missing extra gives -1, which, like 5 or any other unlisted value, does nothing.
			int which = result.getIntExtra("EXTRA_RESULT_SELECTED", -1);

			switch (which) {
			case 1:
				showDialog(DIALOG_MENU);
				break;
			case 2:
				showDialog(DIALOG_REMOVE_USER);
				break;
			case 3:
				handler.sendEmptyMessageDelayed(1007, 500);
				break;
			case 4:
				openMblogLink();
				break;
			case 6: {// 私信
				Intent intent = new Intent();
				intent.setClass(this, MessageContactActivity.class);
				intent.putExtra("from", 1);
				startActivityForResult(intent, REQCODE_DM);
				break;
			}
			case 7: {
				// Needs relationInfo to have been loaded. A non-free member type either opens the
				// confirm dialog or posts message 10002, depending on canDelete; a free member is
				// routed to navigator item 14.
				if (relationInfo != null) {
					if (VipPromptManager.isNotFreeType(relationInfo.memberType)) {
						if (canDelete) {
							showDialog(DIALOG_DELETE_MBLOG);
						} else {
							handler.sendEmptyMessageDelayed(10002, 500);
						}
					} else {
						WeiboNavigator.openSelectedItem(this, 14);
					}
				}
				break;
			}
			case 8: {
				handler.sendEmptyMessageDelayed(10003, 500);
				break;
			}
			default:
				break;
			}
		}
	}

	private void openMblogLink() {
		if (mblog == null)
			return;
		WeiboNavigator.openUrl(this, mblog.sourceUrl);

	}

	/**
	 * 菜单Dialog中某项被选中
	 * 
	 * @param which
	 *            menuItems中对应的索引
	 */
	private void onMenuSelected(int which) {
		// Actions are matched by the localized menu text, not by position, so the string resources
		// and the share_dialog_list array must agree.
		String item = menuItems[which];
		if (item.equals(getString(R.string.short_message))) {
			// Opens the SMS composer with no recipient. For a repost the body is "@nick : reason",
			// two newlines, then the weibo_from text, "@rootnick " and the trimmed content.
			// Example: nick a, reason nice, root b, content hi → "@a : nice\n\n" + weibo_from +
			// "@b hi". With empty content the root prefix is dropped as well.
			String mimeType = "vnd.android-dir/mms-sms";
			String scheme = "sms";
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(scheme);
			Uri smsToUri = builder.build();
			Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
			String body = "";
			if (isRetweet) {
				String reason = "";
				String s = TextUtils.isEmpty(mblog.reason) ? "" : (mblog.reason + "\n\n");
				String summary = TextUtils.isEmpty(mblog.content) ? "" : ((TextUtils
						.isEmpty(mblog.rtRootNick) ? "" : getResources().getString(
						R.string.weibo_from)
						+ "@" + mblog.rtRootNick + " ") + mblog.content.trim());
				reason += summary;
				body += String.format("@%s : %s%s", mblog.nick, s, reason);
			} else {
				if (TextUtils.isEmpty(mblog.content)) {
					body += getString(R.string.nothing);
				} else {
					body += mblog.content;
				}
			}
			// The picture address and the host text are appended to every body.
			if (mblog.source != null) {
				body += getString(R.string.weibo_share_pic_address) + mblog.source;
			}
			body += getString(R.string.weibo_host);
			intent.putExtra("sms_body", body);
			intent.setType(mimeType);
			startActivity(intent);
		} else if (item.equals(getString(R.string.email))) {
			try {
				ShareTask copyTask = new ShareTask(this);
				copyTask.execute(new Void[0]);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
	}

	/**
	 * Hands the text to a SendCommentTask; a rejected execution is logged and the text is dropped.
	 */
	private void loadWeiboById(String text) {
		try {
			SendCommentTask loadTask = new SendCommentTask(this);
			loadTask.execute(new String[] { text });
		} catch (RejectedExecutionException e) {
			AppUtils.logException(e);
		}
	}

	/**
	 * 发给指定用户
	 * 
	 * @param nickname
	 *            接收者的昵称
	 */
	private void shareText(String nickname) {
		// Builds the same text as the SMS share, prefixed with the message title. Example, not a
		// repost: title + content. ResultToastTask then receives the nickname, which may be null,
		// and the text.
		String text = "";
		if (isRetweet) {
			String reason = "";
			String s = TextUtils.isEmpty(mblog.reason) ? "" : (mblog.reason + "\n\n");
			String standby = TextUtils.isEmpty(mblog.rtRootNick) ? "" : ((getResources()
					.getString(R.string.weibo_from)
					+ "@"
					+ mblog.rtRootNick + " "));
			reason = TextUtils.isEmpty(mblog.content) ? "" : (standby + mblog.content
					.trim());
			text += String.format("%s@%s : %s%s",
					getString(R.string.message_weibo_content_title), mblog.nick, s, reason);
		} else {
			if (TextUtils.isEmpty(mblog.content)) {
				text += String.format("%s%s",
						getString(R.string.message_weibo_content_title),
						getString(R.string.nothing));
			} else {
				text += String.format("%s%s",
						getString(R.string.message_weibo_content_title), mblog.content);
			}
		}
		if (mblog.source != null) {
			text += getString(R.string.weibo_share_pic_address) + mblog.source;
		}
		ResultToastTask task = new ResultToastTask(this);
		task.execute(new String[] { nickname, text });
	}

	/**
	 * Dialog菜单项的点击事件
	 * 
	 * @param dialog
	 *            被点击的Dialog
	 * @param which
	 *            被选中的菜单项
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Each branch copies one header TextView into the clipboard, chosen by dialog identity and
		// the clicked text; the action dialog is passed on to onMenuSelected.
		if (this.mblog == null)
			return;
		if (listDialog == dialog) {// 复制
			if (listItemTexts[which].toString().equals(
					getString(R.string.copy_src_blog))) {
				TextView tv = (TextView) headerView
						.findViewById(2131755273);
				clipboard.setText(tv.getText());
				ToastHelper.showToast(this, R.string.copy_to_clipboard, Toast.LENGTH_SHORT);
			}
		} else if (moreDialog == dialog) {
			String item = listItems[which];
			if (item.equals(getString(R.string.copy_reason_blog))) {
				TextView tv = (TextView) headerView
						.findViewById(2131755267);
				clipboard.setText(tv
						.getText());
				ToastHelper.showToast(this, R.string.copy_to_clipboard, Toast.LENGTH_SHORT);
			}
		} else if (actionDialog == dialog) {
			onMenuSelected(which);
		}
	}

	private void loadSupplementData() {
		// Skipped while isLoading is set. A running repost-tab loader is cancelled before
		// LoadExtraTask starts. The task is kept in loadTask so onDestroy can cancel it, and a
		// rejected execution is silently ignored.
		if (!isLoading) {
			try {
				if (tabLoaders[0] != null && tabLoaders[0].getStatus() == AsyncTask.Status.RUNNING) {
					tabLoaders[0].cancel(true);
				}
				loadTask = new LoadExtraTask(this);
				loadTask
						.execute(new Void[0]);
			} catch (RejectedExecutionException e) {

			}
		}
	}

	/**
	 * 加载某个tab的第一页内容；正在加载时则停止加载
	 * 
	 * @param currentTab
	 */
	private void loadTab(int currentTab) {
		// The parameter shadows the field of the same name, so in this method currentTab is the
		// argument. A running load (not done, with a loader) is cancelled and marked done, and
		// nothing new starts. A tab never loaded has tabDone false but no loader, so it takes the
		// else branch.
		if (tabDone[currentTab] == false && tabLoaders[currentTab] != null) {
			if (tabDone[currentTab] == false && commentLoader != null) {
				commentLoader.cancel();
			}
			tabLoaders[currentTab].cancel(true);
			tabDone[currentTab] = true;
		} else {
			// Records the first item's time for tabs 0 and 1; the attitude tab records nothing
			// while it has data. An empty tab gets 0L only once, so an earlier value survives.
			if (tabLists[currentTab] != null && tabLists[currentTab].size() != 0) {
				switch (currentTab) {
				case 0:
					tabTimestamps.put(currentTab + "",
							((Repost) tabLists[currentTab].get(0))
									.createdAt.getTime());
					break;
				case 1:
					tabTimestamps.put(currentTab + "",
							((CommentItem) tabLists[currentTab].get(0))
									.createdAt.getTime());
					break;
				default:
					break;
				}
			} else {
				if (tabTimestamps.get(currentTab + "") == null) {
					tabTimestamps.put(currentTab + "", 0L);
				}
			}
			// Always restarts from page 1, and the new task replaces the previous one in
			// tabLoaders.
			tabPages[currentTab] = 1;
			try {
				tabLoaders[currentTab] = new DetailTabLoadTask(
						this, currentTab);
				tabLoaders[currentTab]
						.execute(new Integer[] { Integer.valueOf(tabPages[currentTab]) });
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
	}

	/**
	 * Valid only once currentTab is in 0..2; with the initial -1 the array access throws.
	 */
	final LinearLayout currentTabContainer() {
		return tabContainers[currentTab];
	}

	/**
	 * 设置当前tab列表底部的状态视图
	 * 
	 * @param showProgress
	 *            是否显示加载进度
	 * @param text
	 *            提示文本的资源id，-1表示不显示文本
	 */
	void showTabFooter(boolean showProgress, int text) {
		// The container is always cleared first. With progress, the text sits beside the spinner;
		// without it, the text is shown unless it is -1, so -1 leaves the footer empty.
		if (showProgress) {
			tabContainers[currentTab].removeAllViews();
			tabContainers[currentTab].addView(createEmptyView(text));
			tabContainers[currentTab].addView(progressBars[currentTab]);
		} else {
			tabContainers[currentTab].removeAllViews();
			if (text != -1) {
				tabContainers[currentTab].addView(createEmptyView(text));
			}
		}
	}

	/**
	 * 停止正在运行的评论、转发、赞的异步线程
	 */
	protected void cancelLoaders() {
		// Every DelayedToast that exists is cancelled, whichever tab is current.
		if (commentLoader != null) {
			commentLoader.cancel();
		}
		if (repostLoader != null) {
			repostLoader.cancel();
		}
		if (likeLoader != null) {
			likeLoader.cancel();
		}
	}

	/**
	 * 生成列表的状态提示文本，例如：加载中，请稍侯
	 * 
	 * @param textId
	 *            文本的资源id
	 * 
	 * @return 构造的TextView
	 */
	private View createEmptyView(int textId) {
		TextView tv = new TextView(this);
		tv.setText(textId);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tv.setTextSize(18);
		// The loading and "more" texts wrap their width so they fit next to the spinner in the
		// horizontal footer; other texts fill the width. Height is always sta_height.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				textId == R.string.loading
						|| textId == R.string.more ? AbsListView.LayoutParams.WRAP_CONTENT
						: AbsListView.LayoutParams.FILL_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.sta_height));
		tv.setLayoutParams(params);
		tv.setTextColor(ThemeManager.getInstance(this).getColor(R.color.list_more_item_text));
		return tv;
	}

	/**
	 * 列表滚动事件<br/>
	 * 滚动到微博主体之下时，显示选项卡 <br/>
	 * 否则，隐藏选项卡
	 * 
	 * @param view
	 *            被滚动的视图
	 * @param firstVisibleItem
	 *            第一个可见项的位置
	 * @param visibleItemCount
	 *            当前可见项个数
	 * @param totalItemCount
	 *            总项目数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// At the top, child 0 is the header. Once its top has scrolled past the header's bar
		// position, the floating strip is shown and position 1 is saved. Example: bar top 300 and
		// child top -320 give 320 ≥ 300, so the strip is visible.
		if (firstVisibleItem == 0) { // 滚动到顶
			View v = view.getChildAt(0);
			if (v != null && Math.abs(v.getTop()) >= headerView.getBarTop()) {
				middleTab.setVisibility(View.VISIBLE);
				tabScrollPos[currentTab] = 1;
			} else if (middleTab.getVisibility() != View.GONE) {
				middleTab.setVisibility(View.GONE);
				tabScrollPos[currentTab] = 0;
			}
		} else {
			if (middleTab.getVisibility() != View.VISIBLE) {
				middleTab.setVisibility(View.VISIBLE);
			}
			// A second child whose top lies within the strip height is covered by the strip, so
			// the saved position is the next row. Example: firstVisibleItem 4, child top 30 and
			// strip height 40 save 5.
			final View second = view.getChildAt(1);
			if (second != null) {
				int topHeight = second.getTop();
				if (topHeight <= middleTab.getHeight()) {
					tabScrollPos[currentTab] = firstVisibleItem + 1;
				} else {
					tabScrollPos[currentTab] = firstVisibleItem;
				}
			} else {
				tabScrollPos[currentTab] = firstVisibleItem;
			}

		}
		scrollHelper.adjustHeight();

		// atListEnd is updated only while auto-loading is on and the tab has data; otherwise it
		// keeps its previous value.
		if (currentTab >= 0 && currentTab <= tabLists.length
				&& tabLists[currentTab] != null && MainTabActivity.autoLoadMore) {
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				atListEnd = true;
			} else {
				atListEnd = false;
			}
		}
	}

	/**
	 * 列表滑动时的滑动状态变化监听
	 * 
	 * @param view
	 *            被滑动的视图
	 * @param scrollState
	 *            当前状态的常量
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			this.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
			// When the list was opened at the tabs, the deferred picture and background load once
			// the idle list's header picture area comes within reach: |top| minus the header
			// height is at most the picture bottom.
			if (view.getFirstVisiblePosition() == 0) {
				View v = view.getChildAt(0);
				if (v != null && Math.abs(v.getTop()) - headerView.getHeaderHeight() <= headerView
						.getPictureBottom() && needScrollTab) {
					if (!headerView.imageLoading && headerView.hasImageUrl
) {
						headerView.loadImage();
					}
					if (!TextUtils.isEmpty(mblog.bgImageUrl)
							&& !headerView.isLoadingExtra
							&& !headerView.isRefreshing) {
						headerView.loadExtraData();
					}
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			this.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			this.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
			break;
		default:
			break;
		}
		// 滚动到底部时加载下一页
		if (tabLists[currentTab] != null && MainTabActivity.autoLoadMore
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& atListEnd) {
			atListEnd = false; // 重置
			switch (currentTab) {
			case 0:
				if (lastMaxId != 0L && tabDone[currentTab]) {
					showTabFooter(true, R.string.more);
					tabLoaders[currentTab] = new DetailTabLoadTask(this,
							0);
					try {
						tabLoaders[currentTab]
								.execute(new Integer[] { ++tabPages[0] });
					} catch (RejectedExecutionException e) {
						AppUtils.logException(e);
					}
				}
				break;
			case 1:
				// 没有全部取完数据才能继续加载
				if (tabLists[currentTab].size() < tabTotals[currentTab] && tabDone[currentTab]) {
					showTabFooter(true, R.string.more);
					tabLoaders[currentTab] = new DetailTabLoadTask(this,
							currentTab);
					try {
						tabLoaders[currentTab]
								.execute(new Integer[] { ++tabPages[currentTab] });
					} catch (RejectedExecutionException e) {
						AppUtils.logException(e);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 切换选项卡
	 * 
	 * @param view
	 *            发生切换的视图
	 * @param position
	 *            新选中的tab编号
	 * @param scrollToTop
	 *            原来选中的tab编号
	 */
	@Override
	public void onViewRangeChanged(View view, int position, int scrollToTop) {
		// Per the method's doc, scrollToTop is the tab being left. Its unfinished load is
		// cancelled before switching.
		if (!tabDone[currentTab] && tabLoaders[currentTab] != null) {
			if (commentLoader != null) {
				commentLoader.cancel();
			}
			tabLoaders[currentTab].cancel(true);
		}
		// 离开赞的tab时上报表态
		if (scrollToTop == 2 && tabLists[scrollToTop] != null
				&& tabLists[scrollToTop].size() > 0 && ((AttitudeUser) tabLists[scrollToTop].get(0)) != null) {
			int sinceId = ((AttitudeUser) tabLists[scrollToTop].get(0)).attitudeId;
			if (sinceId > 0 && sinceId != lastMaxIdInt && !isSending) {
				FavoriteTask reportTask = new FavoriteTask(this);
				reportTask.execute(
						Integer.valueOf(sinceId),
						Boolean.valueOf(headerView.isAttitudeBarShown()));
			}
		}
		// Each case sets currentTab and updates the header and strip. A never-loaded tab refreshes
		// the adapter to show its empty state and starts a page-1 load. A loaded tab is redrawn
		// and, if the strip is visible, scrolled back to its saved row, where 0 means row 1.
		// Rejected loads are ignored.
		switch (position) {
		case 0:// 转发
			currentTab = 0;
			headerView.setInfoMode(currentTab);
			middleTab.setSelectedTab(currentTab);
			if (tabLists[0] == null) {
				try {
					((DetailWeiboAdapter) listAdapter).refresh();
					tabLoaders[0] = new DetailTabLoadTask(this, 0);
					tabLoaders[0].execute(new Integer[] { Integer.valueOf(1) });
				} catch (RejectedExecutionException e) {
				}
			} else {
				((DetailWeiboAdapter) listAdapter)
						.notifyDataSetChanged();
				if (middleTab.getVisibility() == View.VISIBLE) {
					if (tabScrollPos[currentTab] == 0) {
						scrollToTab(1);
					} else {
						scrollToTab(tabScrollPos[currentTab]);
					}
				}

			}
			break;
		case 1:// 评论
			currentTab = 1;
			headerView.setInfoMode(currentTab);
			middleTab.setSelectedTab(currentTab);
			if (tabLists[1] == null) {
				try {
					((DetailWeiboAdapter) listAdapter)
							.refresh();
					tabLoaders[1] = new DetailTabLoadTask(this, 1);
					tabLoaders[1].execute(new Integer[] { Integer.valueOf(1) });
				} catch (RejectedExecutionException e) {
				}
			} else {
				((DetailWeiboAdapter) listAdapter)
						.notifyDataSetChanged();
				if (middleTab.getVisibility() == View.VISIBLE) {
					if (tabScrollPos[currentTab] == 0) {
						scrollToTab(1);
					} else {
						scrollToTab(tabScrollPos[currentTab]);
					}
				}
			}
			break;
		case 2:// 赞
			currentTab = 2;
			headerView.setInfoMode(currentTab);
			middleTab.setSelectedTab(currentTab);
			if (tabLists[currentTab] == null) {
				try {
					((DetailWeiboAdapter) listAdapter)
							.refresh();
					tabLoaders[2] = new DetailTabLoadTask(this, currentTab);
					tabLoaders[2].execute(new Integer[] { Integer.valueOf(1) });
				} catch (RejectedExecutionException e) {
				}
			} else {
				((DetailWeiboAdapter) listAdapter)
						.notifyDataSetChanged();
				if (middleTab.getVisibility() == View.VISIBLE) {
					if (tabScrollPos[currentTab] == 0) {
						scrollToTab(1);
					} else {
						scrollToTab(tabScrollPos[currentTab]);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 滚动列表到指定位置，留出固定选项卡的高度
	 * 
	 * @param position
	 *            列表项的位置
	 */
	public void scrollToTab(int position) {
		// Offsets the row by the strip height so it is not hidden under the floating strip; tab 2
		// adds the attitude bar. Example: 40 + 50 places the row 90 px from the top.
		if (currentTab == 2) {
			listView.setSelectionFromTop(position, headerHeight
					+ tabHeight);
		} else {
			listView.setSelectionFromTop(position, headerHeight);
		}
	}

	/**
	 * 点击列表底部时加载下一页，点击列表项时弹出菜单
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (tabLists[currentTab] == null) {
			return;
		} else if (tabLists[currentTab].size() == 0) {
			return;
		}
		// The header occupies row 0, so rows are shifted by one to index the tab list; taps on the
		// header are ignored.
		position = position - 1;
		if (position < 0) {
			return;
		}
		// Attitude rows get no action. The row one past the last item asks for the next page when
		// more exist and no load is running.
		if (currentTab != 2) {
			if (position == tabLists[currentTab].size()) {
				if (tabTotals[currentTab] > tabLists[currentTab].size()
						&& tabDone[currentTab]) {
					showTabFooter(true, R.string.more);
					tabLoaders[currentTab] = new DetailTabLoadTask(this,
							currentTab);
					try {
						tabLoaders[currentTab]
								.execute(new Integer[] { ++tabPages[currentTab] });
					} catch (RejectedExecutionException e) {
						AppUtils.logException(e);
					}
				}
			} else {
				// 直接显示弹出菜单
				List itemList = buildItemMenu(position);
				showItemsDialog(itemList);
			}
		}
	}

	/**
	 * DetailDialogClickListener receives the same list so it can map the clicked index back to its
	 * text.
	 */
	private void showItemsDialog(List itemList) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.item_menu_title);
		builder.setItems((CharSequence[]) itemList.toArray(new CharSequence[0]),
				new DetailDialogClickListener(this, itemList));
		builder.create().show();
	}

	/**
	 * 转发、评论列表项的菜单
	 * 
	 * @return 菜单项，包括回复、转发、复制和链接等
	 */
	protected List buildItemMenu(int position) {
		getResources();
		List itemList = new ArrayList();
		switch (currentTab) {
		case 0:
			// Entries for a repost: forward, user info when readMode is 2, copy, then every URL in
			// the text as its own entry. handleItemAction recognises those URL entries by matching
			// the pattern again.
			selectedItem = tabLists[0].get(position);
			itemList.add(getResources().getString(
					R.string.itemmenu_forward));
			if (readMode == 2) {
				itemList.add(getResources().getString(
						R.string.itemmenu_userinfo));
			}
			itemList.add(getResources().getString(R.string.copy));
			Repost repost = (Repost) selectedItem;
			if (repost != null) {
				Matcher m = AppUtils.getUrlPattern().matcher(repost.text);
				while (m.find()) {
					itemList.add(m.group());
				}
			}
			break;
		case 1:
			selectedItem = tabLists[1].get(position);
			itemList.add(getResources().getString(
					R.string.itemmenu_reply_comment));// 回复
			CommentItem commentItem = (CommentItem) selectedItem;
			// The delete entry appears once when the current user owns the post or wrote the
			// comment; the else-if keeps it from being added twice.
			if (selectedItem != null && currentInfo != null) {
				if (mblog != null
						&& mblog.uid.equals(currentInfo.uid)) {
					itemList.add(getResources().getString(
							R.string.itemmenu_delete_comment));
				} else if (((CommentItem) selectedItem).uid != null
						&& commentItem.uid
								.equals(currentInfo.uid)) {
					itemList.add(getResources().getString(
							R.string.itemmenu_delete_comment));
				}
			}
			if (readMode == 2) {
				itemList.add(getResources().getString(
						R.string.itemmenu_userinfo));
			}
			itemList.add(getResources().getString(R.string.copy));
			if (commentItem != null) {
				Matcher m = AppUtils.getUrlPattern().matcher(
						commentItem.content);
				while (m.find()) {
					itemList.add(m.group());
				}
			}
			break;
		default:
			break;
		}
		return itemList;
	}

	/**
	 * 转发、评论列表项菜单的点击处理
	 * 
	 * @param which
	 *            被点击的菜单项文本
	 */
	private void handleItemAction(String which) {
		// The action is chosen by comparing the clicked text with localized strings, so the texts
		// must match those added by buildItemMenu.
		Resources res = getResources();
		switch (currentTab) {
		case 1:// 评论
			if (selectedItem instanceof CommentItem) {
				CommentItem commentItem = (CommentItem) selectedItem;
				if (which.equals(res.getString(R.string.itemmenu_reply_comment))) {
					Intent intent = AppUtils.buildReplyIntent(this,
							mblog.mblogId, mblog.uid, commentItem, isValidMblog);
					startActivityForResult(intent, REQCODE_COMMENT);
					break;
				}
				if (which.equals(res.getString(R.string.itemmenu_userinfo))) {
					AppUtils.openUserInfo(this,
							commentItem.uid,
							commentItem.nick, true, null);
					break;
				}
				if (which.equals(res.getString(R.string.itemmenu_delete_comment))) {
					showDialog(DIALOG_RELOAD);
					break;
				}
				// A comment entry matching the URL pattern opens that link; the check runs before
				// the copy check.
				if (AppUtils.getUrlPattern().matcher(which).matches()) {
					WeiboNavigator.openUrl(this, which);
					break;
				}
				if (which.equals(res.getString(R.string.copy))) {
					clipboard.setText(commentItem.content);
					ToastHelper.showToast(this, R.string.copy_to_clipboard, Toast.LENGTH_SHORT);
				}
				break;
			}
			// 不是评论时按转发处理
		case 0:// 转发
			// Nothing happens without a Repost. Compose screens receive the repost id and author
			// uid; forwarding also passes the original text as the reason and the author's
			// nickname, and returns through REQCODE_FORWARD. Each action needs repost.user.
			if (selectedItem instanceof Repost) {
				Repost repost = (Repost) selectedItem;
				if (which.equals(res.getString(R.string.itemmenu_comment))) {
					if (repost.user != null) {
						Intent intent = new Intent(getApplicationContext(),
								EditActivity.class);
						intent.putExtra("com.sina.hongweibo.intent.extra.LAUCH_MODE",
								ComposeType.SIMPLE_COMMENT);
						intent.putExtra("com.sina.hongweibo.intent.extra.MBLOG_ID", repost.id);
						intent.putExtra("com.sina.hongweibo.intent.extra.MBLOG_AUTHOR_UID",
								repost.user.getUid());
						startActivity(intent);
					}
				} else if (which.equals(res.getString(R.string.itemmenu_forward))) {
					if (repost.user != null) {
						Intent intent = new Intent(getApplicationContext(),
								EditActivity.class);
						intent.putExtra("com.sina.hongweibo.intent.extra.LAUCH_MODE",
								ComposeType.FORWARD);
						intent.putExtra("com.sina.hongweibo.intent.extra.MBLOG_ID", repost.id);
						intent.putExtra("com.sina.hongweibo.intent.extra.MBLOG_AUTHOR_UID",
								repost.user.getUid());
						// 转发时带上原转发理由
						if (!TextUtils.isEmpty(repost.text)) {
							intent.putExtra("com.sina.hongweibo.intent.extra.FORWARD_REASON",
									repost.text);
						}
						intent.putExtra("com.sina.hongweibo.intent.extra.NICKNAME",
								repost.user.getScreenName());
						startActivityForResult(intent, REQCODE_FORWARD);
					}
				} else if (which.equals(res.getString(R.string.itemmenu_userinfo))) {
					if (repost.user != null) {
						AppUtils.openUserInfo(this,
								repost.user.getUid(),
								repost.user.getScreenName(), true, null);
					}
				} else if (which.equals(res.getString(R.string.copy))) {
					clipboard.setText(repost.text);
					ToastHelper.showToast(this, R.string.copy_to_clipboard, Toast.LENGTH_SHORT);
				} else if (AppUtils.getUrlPattern().matcher(which).matches()) {
					WeiboNavigator.openUrl(this, which);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 底部按钮及广告图片的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Toolbar buttons post delayed message codes (500 ms) that DetailMessageHandler turns into
		// actions. The more button opens ChoiceActivity, whose choice comes back to handleResult.
		if (repostTab == v) {
			handler.sendEmptyMessageDelayed(1001, 500);
		} else if (commentTab == v) {
			handler.sendEmptyMessageDelayed(1002, 500);
		} else if (shareTab == v) {
			handler.sendEmptyMessageDelayed(1007, 500);
		} else if (choiceTab == v) {
			Intent intent = new Intent()
					.setClass(getApplicationContext(), ChoiceActivity.class)
					.putExtra("com.sina.hongweibo.ChoiceActivity.EXTRA_LAUCH_MODE", 1);
			if (isSelf) {
				intent.putExtra("EXTRA_IS_SELF", true);
			}
			if (isTopBlog) {
				intent.putExtra("EXTRA_IS_TOPBLOG", true);
			}
			startActivityForResult(intent, REQCODE_FAVORITE);
		} else if (likeTab == v) {
			// The button is disabled right after a message is posted, so repeated taps do not
			// queue more messages. A set tag without a favoriteId shows a toast instead.
			if (!hasExtraTag) {
				handler.sendEmptyMessageDelayed(1000, 500);
				likeTab.setEnabled(false);
			} else {
				if (TextUtils.isEmpty(mblog.favoriteId)) {
					ToastHelper.showToast(this, R.string.already_have_fav_blog, Toast.LENGTH_SHORT);
				} else {
					handler.sendEmptyMessageDelayed(1006, 500);
					likeTab.setEnabled(false);
				}
			}
		} else if (adImage == v) {
			adImage.setVisibility(View.INVISIBLE);
			adVisible = false;
			AppUtils.trackAd(adTracker, this, "click",
					"statusad");
		} else {
			super.onClick(v);
		}
	}

	/**
	 * 表态栏按钮的点击，tag为表态类型
	 */
	@Override
	public void onViewTap(View v) {
		// Each of the five icons carries its attitude type as an Integer tag; a tag of any other
		// type would fail the cast. Other view ids are ignored.
		switch (v.getId()) {
		case R.id.first_icon:
			setAttitude(((Integer) v.getTag()).intValue());
			break;
		case R.id.second_icon:
			setAttitude(((Integer) v.getTag()).intValue());
			break;
		case R.id.third_icon:
			setAttitude(((Integer) v.getTag()).intValue());
			break;
		case R.id.fourth_icon:
			setAttitude(((Integer) v.getTag()).intValue());
			break;
		case R.id.fifth_icon:
			setAttitude(((Integer) v.getTag()).intValue());
			break;
		default:
			break;
		}
	}

	/**
	 * Edits the adapter's first item when it is an AttitudeUser. Only a real change sets
	 * likeChanged and redraws. Example: attitudeId 1 tapped with tag 3 becomes 3; tapping 3 again
	 * does nothing. mergeTabData keeps this edited row on refresh.
	 */
	private void setAttitude(int tag) {
		Object o = listAdapter.getItem(0);
		if (o != null && o instanceof AttitudeUser) {
			AttitudeUser su = (AttitudeUser) o;
			if (su.attitudeId != tag) {
				likeChanged = true;
				su.attitudeId = tag;
				((DetailWeiboAdapter) listAdapter)
						.notifyDataSetChangedDirect();
			}
		}
	}

	public void startRefresh(String weiboId) {
		// While isLoadingAll is set, no second detail load is started; the id argument is not
		// read.
		if (!isLoadingAll) {
			Thread thread = new Thread(new DetailLoadTask(this));
			thread.start();
		}
	}

	/**
	 * 将设置中的默认tab转换为tab编号
	 */
	private int toTabIndex(int tabType) {
		// Maps the stored setting: 1 → reposts (0), 2 → attitudes (2), 3 → attitudes if the post
		// has likes and comments otherwise. Any other value, including the default 0, gives
		// comments (1).
		int tabIndex = 1;
		switch (tabType) {
		case 1:
			tabIndex = 0;
			break;
		case 2:
			tabIndex = 2;
			break;
		case 3:
			if (mblog != null && mblog.likeCount > 0) {
				tabIndex = 2;
			} else {
				tabIndex = 1;
			}
			break;
		default:
			break;
		}
		return tabIndex;
	}

	private void loadDetailAsync() {
		// Runs the same DetailLoadTask as startRefresh, but without the isLoadingAll check.
		Thread t = new Thread(new DetailLoadTask(this));
		t.start();
	}
}
