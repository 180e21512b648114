/*
 * An in-app browser activity that hosts a WebView and picks its start URL from intent extras, a
 * map deep link, or a link's url query parameter. It manages its own chrome: a top bar with load
 * progress, a tab bar for back, forward, refresh, favorite and more, and a draggable bottom bar
 * used in fullscreen mode. onCreate runs parseIntent, then query parsing, layout and bindViews,
 * which builds the WebView and its clients. The first page load happens either in onCreate or in
 * onFirstReady, depending on checkLoginState. Helper classes such as BrowserChromeClient share its
 * package-visible fields, favorite results arrive through the Observer update, and menu choices
 * arrive through onActivityResult.
 */
package com.sina.hongweibo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.net.ReflectionHelper;
import com.sina.hongweibo.model.WpInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.LocationHolder;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.view.BaseLayout;
import com.sina.hongweibo.view.LoadingBar;
import com.sina.hongweibo.view.TabView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.RejectedExecutionException;

import sudroid.android.DeviceUtil;

public class WeiboBrowser extends BaseActivity implements OnTouchListener, Observer {
	/**
	 * Intent extra keys read by parseIntent. KEY_TYPE selects TYPE_INTERNAL, which carries a URL,
	 * an optional WpInfo and URL params, or TYPE_DATA, which carries a URL plus optional inline
	 * HTML.
	 */
	private static final String KEY_NORMAL_MODE = "com_sina_weibo_weibobrowser_normal";
	private static final int TYPE_INTERNAL = 0;
	private static final int TYPE_DATA = 1;
	private static final String KEY_URL = "com_sina_weibo_weibobrowser_url";
	private static final String KEY_DATA = "com_sina_weibo_weibobrowser_data";
	private static final String KEY_TYPE = "com_sina_weibo_weibobrowser_type";
	private static final String KEY_WPINFO = "com_sina_weibo_weibobrowser_wpinfo";
	private static final String KEY_TITLE = "interest_title";
	private static final String KEY_LOCATION_DATA = "location_data";
	private static final String KEY_LOCATION_FLAG = "location_flag";
	private static final String KEY_URL_PARAMS = "sina_url_params";
	private static final String KEY_NETSTAT_CHECK = "need_check_login_state";

	/**
	 * Button indices handled by onAction.
	 */
	private static final int MENU_FAVORITE = 0;
	private static final int MENU_EXIT = 1;

	/**
	 * Preference file and column that hold the user's last open mode, 0 or 1. They are read only
	 * when normalMode is off.
	 */
	private static final String PREF_NAME = "weibo_browser";
	private static final String PREF_COL_OPENMODE = "open_mode";
	/**
	 * Values of the sinainternalbrowser query parameter recognised by parseUriParams; the
	 * comparison ignores case.
	 */
	private static final String SCHEME_TOPNAV = "topnav";
	private static final String SCHEME_FULLSCREEN = "fullscreen";

	private static final int DIALOG_DOWNLOAD_CONFIRM = 1;
	/**
	 * Request codes routed by onActivityResult. REQUEST_FILE_CHOOSER is package-visible because
	 * BrowserChromeClient starts that chooser.
	 */
	private static final int REQUEST_CHOICE = 1000;
	static final int REQUEST_FILE_CHOOSER = 4;

	/**
	 * Fill-parent, centred parameters used when BrowserChromeClient adds a fullscreen video view.
	 */
	static final FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);


	String url;
	/**
	 * Modes 0 and 1 are chosen through the mode tabs and persisted. Mode 2 is forced by normalMode
	 * and keeps the mode tabs hidden. The value is passed to AppUtils.buildUrl when building each
	 * URL.
	 */
	protected int openMode;
	private boolean normalMode;
	/**
	 * Set by sinainternalbrowser=topnav. It selects the BaseLayout, and updateBars then hides the
	 * top, tab and bottom bars.
	 */
	boolean topnavMode;
	String locationUrl;
	private  String title;
	protected WebView webView;
	private BusinessFacade loader;
	private boolean loading;
	private boolean stopped;
	/**
	 * Start URL kept after intent parsing. Mode switches and full reloads load it again, and
	 * goBackOrFinish compares the current page against it.
	 */
	String originalUrl;
	private WpInfo wpInfo;
	/**
	 * True shows the floating bottom bar in place of the top and tab bars. This is separate from
	 * the window flag that setFullScreen changes.
	 */
	protected boolean fullScreen;
	/**
	 * True while a page is loading. It shows the topnav bar and makes the close button and refresh
	 * tab act as stop.
	 */
	boolean topBarVisible;
	LoadingBar loadingBar;
	private ImageView closeButton;
	private ImageView switchButton;
	private TabView backTab;
	private TabView forwardTab;
	private TabView refreshTab;
	private TabView favoriteTab;
	private TabView moreTab;
	protected RelativeLayout bottomBar;
	protected LinearLayout tabBar;
	protected LinearLayout contentLayout;
	private RelativeLayout topBar;
	private TextView closeText;
	private LinearLayout modeContainer;
	private TextView leftModeText;
	private TextView rightModeText;
	private RelativeLayout topnavBar;
	RelativeLayout webContainer;
	private boolean isManhua;
	boolean errorShown;
	RelativeLayout errorLayout;
	private TextView dockLeftText;
	private TextView dockRightText;
	/**
	 * Decides in reloadPage between a plain WebView reload and a full rebuild through switchMode.
	 */
	boolean reloadPending;
	String pendingUrl;
	private LoadingDialog progressDialog;


	View customView;
	FrameLayout customViewContainer;
	/**
	 * Held as Object and notified by method name through invokeNoArgMethod.
	 */
	Object customViewCallback;
	ValueCallback uploadCallback;
	View videoProgressView;
	boolean backPressed;

	private  int touchSlop;
	private int downX;
	private int downY;
	private int lastX;
	private int lastY;
	/**
	 * Pixel limits for dragging the bottom bar. cachedBottomLimit stays 0 until getBottomLimit
	 * computes both orientations. onConfigurationChanged then switches it between
	 * portraitBottomLimit and landscapeBottomLimit.
	 */
	private int cachedBottomLimit;
	private int portraitBottomLimit;
	private int landscapeBottomLimit;

	/**
	 * When false, onCreate performs the first load itself. onFirstReady has its own load path.
	 */
	private boolean checkLoginState = true;
	BrowserLoadTask locationTask;
	/**
	 * Bit mask read by buildLocationQuery: 1 adds latitude, 2 adds longitude, 4 adds the cache
	 * offset.
	 */
	int locationFlag;
	private LocationHolder locationData;

	private WebViewClient viewClient;
	private DownloadListener downloadListener;
	private WebChromeClient chromeClient;
	private int browserType;
	private BrowserBroadcastReceiver networkReceiver;
	private String htmlData;
	private Bundle urlParams;
	ThemeManager resourceManager;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Replaced on every create; onFirstReady recreates it only when it is null.
		AppConfig.currentConfig = AppUtils.createConfig(getCacheDir().getAbsolutePath());

		parseIntent();
		// A WpInfo extra overrides the URL extra. A non-empty type forces fullScreen, and the type
		// "manhua" also locks portrait orientation in onResume.
		if(wpInfo == null) {
			fullScreen = false;
		} else {
			url = wpInfo.url;
			if(!TextUtils.isEmpty(wpInfo.type)) {
				if(wpInfo.type.equals("manhua")) {
					isManhua = true;
				}
				fullScreen = true;
			} else {
				fullScreen = false;
			}
		}
		// finish() does not leave onCreate, so the else branch is what keeps views and receivers
		// from being set up for an activity that is closing.
		if(TextUtils.isEmpty(url)) {
			AppUtils.logWarning((CharSequence) "pass over a wrong param.");
			finishActivity();
		} else {
			// Must come before setupLayout, because the link's own query can switch on topnavMode,
			// which chooses the layout.
			if(!TextUtils.isEmpty(url)) {
				parseUriParams(Uri.parse(url));
			}
			setupLayout();
			originalUrl = url;
			// openMode has to be known before bindViews, which hides the mode tabs for mode 2 and
			// marks the selected tab.
			if(normalMode) {
				openMode = 2;
			} else {
				openMode = readOpenMode();
			}
			// resourceManager is loaded here because bindViews calls applyTheme, which reads every
			// drawable from it.
			loader = BusinessFacade.getInstance(this);
			resourceManager = ThemeManager.getInstance(this);
			resourceManager.loadPreferences();
			touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
			AppUtils.initActivity(this);
			bindViews();
			// The first layout of the bars is applied without animation.
			updateBars(false);
			networkReceiver = new BrowserBroadcastReceiver(this);
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Constants.actionSkinChanged);
			intentFilter.addAction(Constants.actionLoadJavascript);
			registerReceiver(networkReceiver, intentFilter);
			// With a location flag and no location data, BrowserLoadTask fetches a location first.
			// With data, the query built from it is appended to the start URL. Without a flag, the
			// page loads directly.
			if(!checkLoginState) {
				if(locationFlag != 0) {
					if(locationData == null) {
						startLoadTask();
					} else {
						locationUrl = buildLocationQuery(locationData, locationFlag);
						appendQueryAndLoad(originalUrl, locationUrl);
					}
				} else {
					loadPage(originalUrl, urlParams);
				}
			}
		}
	}

	/**
	 * Only hierarchical URIs expose query parameters. For example,
	 * "...?sinainternalbrowser=TopNav&title=Hi" sets topnavMode and topBarVisible and makes the
	 * title "Hi". Unknown mode values and an empty title change nothing.
	 */
	private void parseUriParams(final Uri uri) {
		if(uri != null && uri.isHierarchical()) {
			final String mode = uri.getQueryParameter("sinainternalbrowser");
			if(!TextUtils.isEmpty(mode)) {
				if(SCHEME_TOPNAV.equalsIgnoreCase(mode)) {
					topnavMode = true;
					topBarVisible = true; // force show bars
				} else if(SCHEME_FULLSCREEN.equalsIgnoreCase(mode)) {
					fullScreen = true; // force full screen
				}
			}
			final String t = uri.getQueryParameter("title");
			if(!TextUtils.isEmpty(t)) {
				title = t;
			}
		}
	}

	/**
	 * Topnav mode wraps the page in a BaseLayout with a title and buttons; otherwise the plain
	 * layout is used.
	 */
	private void setupLayout() {
		if(topnavMode) {
			initLayout(R.layout.basic_browser);
			setButtons(1, getString(R.string.toast_open_application), title, getString(R.string.button_title_close));
		} else {
			setContentView(R.layout.basic_browser);
		}
	}

	/**
	 * The BaseLayout buttons and tabs are routed to this activity's onClick, whose default case
	 * passes them on to super.
	 */
	@Override
	protected void initLayout(int layoutId) {
		setupDisplay();
		baseLayout = new BaseLayout(this, layoutId);
		setContentView(baseLayout);
		baseLayout.leftButton.setOnClickListener(this);
		baseLayout.rightButton.setOnClickListener(this);
		baseLayout.bottomButton.setOnClickListener(this);
		baseLayout.tabOne.setOnClickListener(this);
		baseLayout.tabTwo.setOnClickListener(this);
		baseLayout.tabThree.setOnClickListener(this);
		baseLayout.tabFour.setOnClickListener(this);
	}

	/**
	 * There are three sources. Without a hierarchical data URI, everything comes from extras. A
	 * map link builds a maps URL. Any other link accepts its decoded url parameter only when its
	 * scheme is http or https. Otherwise url stays null and onCreate finishes the activity.
	 */
	private void parseIntent() {
		final Intent intent = getIntent();
		Uri uri = intent.getData();
		if(uri == null || !uri.isHierarchical()) {
			browserType = intent.getIntExtra(KEY_TYPE, TYPE_INTERNAL);
			if(browserType == TYPE_DATA) {
				url = intent.getStringExtra(KEY_URL);
				htmlData = intent.getStringExtra(KEY_DATA);
			} else {
				wpInfo = (WpInfo) intent.getSerializableExtra(KEY_WPINFO);
				url = intent.getStringExtra(KEY_URL);
				urlParams = intent.getBundleExtra(KEY_URL_PARAMS);
			}
			title = getIntent().getStringExtra(KEY_TITLE);
			normalMode = intent.getBooleanExtra(KEY_NORMAL_MODE, false);
			locationFlag = intent.getIntExtra(KEY_LOCATION_FLAG, 0);
			if(locationFlag != 0) {
				locationData = (LocationHolder) intent.getSerializableExtra(KEY_LOCATION_DATA);
			}
		} else if(isMapUrl(uri.toString())) {
			final String longitude = uri.getQueryParameter("longitude");
			final String latitude = uri.getQueryParameter("latitude");
			String offset = uri.getQueryParameter("offset");
			final String param = uri.getQueryParameter("extparam");
			// For example, longitude 116.3, latitude 39.9 and no offset give
			// "...maps.php?xy=116.3,39.9&size=320x320&offset=0", followed by the extparam and a
			// default browser mode. An offset written as the text "null" is treated like an empty
			// one.
			url = String.format("http://weibo.cn/dpool/ttt/maps.php?xy=%s,%s&size=320x320&offset=%s", longitude, latitude,
					TextUtils.isEmpty(offset) || "null".equalsIgnoreCase(offset) ? "0" : offset);
			url += "&extparam=" + param;
			url += "&sinainternalbrowser=default";
		} else {
			final String target = uri.getQueryParameter("url");
			if(!TextUtils.isEmpty(target)) {
				final String decoded = URLDecoder.decode(target);
				if(isWebUrl(decoded)) {
					url = decoded;
				}
			}
			parseUriParams(uri);
		}
		// Read for every source. A missing extra counts as 1, so checking is on unless the caller
		// passes 0.
		checkLoginState = intent.getIntExtra(KEY_NETSTAT_CHECK, 1) != 0;
	}

	/**
	 * The close and switch buttons also get this activity as their touch listener, so dragging
	 * them moves the bottom bar. applyTheme and updateModeTabs need the views found above, and
	 * setupWebView is last because it fills webContainer.
	 */
	private void bindViews() {
		webContainer = (RelativeLayout) findViewById(R.id.web_container);
		customViewContainer = (FrameLayout) findViewById(R.id.web_video_view);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		bottomBar = (RelativeLayout) findViewById(R.id.bottom_container);
		closeButton = (ImageView) findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);
		closeButton.setOnTouchListener(this);
		switchButton = (ImageView) findViewById(R.id.switch_button);
		switchButton.setOnClickListener(this);
		switchButton.setOnTouchListener(this);
		tabBar = (LinearLayout) findViewById(R.id.tab_bar);
		backTab = (TabView) findViewById(R.id.back_button);
		backTab.setOnClickListener(this);
		forwardTab = (TabView) findViewById(R.id.forward_button);
		forwardTab.setOnClickListener(this);
		refreshTab = (TabView) findViewById(R.id.refresh_button);
		refreshTab.setOnClickListener(this);
		favoriteTab = (TabView) findViewById(R.id.favorite_button);
		favoriteTab.setOnClickListener(this);
		moreTab = (TabView) findViewById(R.id.more_button);
		moreTab.setOnClickListener(this);
		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		closeText = (TextView) findViewById(R.id.close_text);
		closeText.setOnClickListener(this);
		modeContainer = (LinearLayout) findViewById(R.id.mode_container);
		leftModeText = (TextView) findViewById(R.id.left_mode_tab);
		leftModeText.setOnClickListener(this);
		rightModeText = (TextView) findViewById(R.id.right_mode_tab);
		rightModeText.setOnClickListener(this);
		if(openMode == 2) {
			modeContainer.setVisibility(View.GONE);
		}
		topnavBar = (RelativeLayout) findViewById(R.id.topnav_bar);
		loadingBar = (LoadingBar) findViewById(R.id.loadingbar);
		errorLayout = (RelativeLayout) findViewById(R.id.error_view);
		dockLeftText = (TextView) findViewById(R.id.dock_text_left);
		dockLeftText.setOnClickListener(new BrowserCloseListener(this));
		dockRightText = (TextView) findViewById(R.id.dock_text_right);
		dockRightText.setOnClickListener(new BrowserReloadClickListener(this));
		applyTheme();
		updateModeTabs();
		setupWebView();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		closeButton.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_travel_amap_mode_btn));
		switchButton.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_travel_amap_cancel_btn));
		backTab.setMode(2);
		backTab.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_tab_back_left));
		backTab.setButtonDrawable(resourceManager.getDrawable(R.drawable.v5_common_webbrowser_back_icon));
		forwardTab.setMode(2);
		forwardTab.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_tab_back_middle));
		forwardTab.setButtonDrawable(resourceManager.getDrawable(R.drawable.v5_common_webbrowser_forward_icon));
		refreshTab.setMode(2);
		refreshTab.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_tab_back_middle));
		refreshTab.setButtonDrawable(resourceManager.getDrawable(R.drawable.v5_common_webbrowser_refresh_icon));
		favoriteTab.setMode(2);
		favoriteTab.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_tab_back_middle));
		favoriteTab.setButtonDrawable(resourceManager.getDrawable(R.drawable.v5_common_webbrowser_favorite_icon));
		moreTab.setMode(2);
		moreTab.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_tab_back_right));
		moreTab.setButtonDrawable(resourceManager.getDrawable(R.drawable.v5_common_webbrowser_option_icon));
		final Drawable drawable = resourceManager.getDrawable(R.drawable.v5_common_animation_bar);
		if(drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).setTileModeX(Shader.TileMode.REPEAT);
		}
		topBar.setBackgroundDrawable(drawable);
		loadingBar.updateColor();
		closeText.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_common_cancel_btn));
		leftModeText.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_common_custom_btn));
		leftModeText.setTextColor(resourceManager.getColor(R.color.v5_common_tab_color));
		rightModeText.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_common_custom_btn));
		rightModeText.setTextColor(resourceManager.getColor(R.color.v5_common_tab_color));
		dockLeftText.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_traffic_content_dock_right_btn));
		dockLeftText.setTextColor(resourceManager.getColor(R.color.v5_traffic_click_text_color));
		dockRightText.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_error_layout_command_left_btn));
		dockRightText.setTextColor(resourceManager.getColor(R.color.v5_error_layout_command_text_color));
		if(topnavMode) {
			findViewById(R.id.sys_status_bar).setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_common_mask_black));
		}
	}

	/**
	 * Any earlier WebView is removed and destroyed before a new one is made. Index 0 places the
	 * new one first among webContainer's children, beneath the error view. New clients are created
	 * each time, so the chromeClient field always belongs to the current WebView.
	 */
	private void setupWebView() {
		if(webView != null) {
			webContainer.removeView(webView);
			destroyWebView(webView);
		}
		webView = new BrowserWebView(this, this);
		webContainer.addView(webView, 0);
		webView.setOnTouchListener(this);
		createWebClients();
		configureWebView(webView);
	}

	private void createWebClients() {
		chromeClient = new BrowserChromeClient(this);
		viewClient = new BrowserWebViewClient(this);
		downloadListener = new BrowserDownloadListener(this);
	}

	/**
	 * Shows the error overlay. reloadPage clears errorShown again.
	 */
	protected void showError(final WebView view, final int errorCode, final String description, final String failingUrl) {
		errorLayout.setVisibility(View.VISIBLE);
		errorShown = true;
	}

	protected boolean isDxMessageUrl(final String url) {
		return browserType == TYPE_DATA && url.startsWith("dxmsg://");
	}

	protected void updateUrl(final String newUrl) {
		if(TextUtils.isEmpty(url)) {
			AppUtils.logWarning((CharSequence) "pass over a wrong param.");
			finishActivity();
		} else {
			url = newUrl;
		}
	}

	/**
	 * A user stop or a back press suppresses the pending-reload flag.
	 */
	protected void markReloadPending() {
		if(!stopped && !backPressed) {
			reloadPending = true;
		}
	}

	/**
	 * enabled true clears FLAG_FULLSCREEN and false sets it. The mask limits the change to that
	 * one flag.
	 */
	void setFullScreen(final boolean enabled) {
		final int fullScreen = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(fullScreen, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("boxing")
	private void configureWebView(final WebView view) {
		view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		view.requestFocusFromTouch();
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setPluginsEnabled(true);
		view.getSettings().setSupportZoom(true);
		view.getSettings().setBuiltInZoomControls(true);
		view.getSettings().setAllowFileAccess(true);
		view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		view.getSettings().setUseWideViewPort(true);
		invokeBoolMethod(view.getSettings(), "setLoadWithOverviewMode", true);
		// reflexible methods
		invokeBoolMethod(view.getSettings(), "setDisplayZoomControls", false);
		final ReflectionHelper helper = new ReflectionHelper();
		final String path = getFilesDir().getAbsolutePath();
		invokeBoolMethod(view.getSettings(), "setDatabaseEnabled", true);
		helper.invokeMethodQuietly(view.getSettings(), "setDatabasePath", new Class[] { String.class }, new Object[] { path });
		invokeBoolMethod(view.getSettings(), "setDomStorageEnabled", true);
		invokeBoolMethod(view.getSettings(), "setGeolocationEnabled", true);
		helper.invokeMethodQuietly(view.getSettings(), "setGeolocationDatabasePath", new Class[] { String.class }, new Object[] { path });
		invokeBoolMethod(view.getSettings(), "setAppCacheEnabled", true);
		helper.invokeMethodQuietly(view.getSettings(), "setAppCachePath", new Class[] { String.class }, new Object[] { path });
		view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		helper.invokeMethodQuietly(view.getSettings(), "setAppCacheMaxSize", new Class[] { long.class }, new Object[] { 8 * 1024 * 1024 });
		view.setWebChromeClient(chromeClient);
		view.setWebViewClient(viewClient);
		view.setDownloadListener(downloadListener);
	}

	final void openInSystemBrowser(final String targetUrl) {
		AppUtils.openUrl(this, targetUrl);
	}

	/**
	 * Animated variant of updateBars, used after a state change.
	 */
	final void updateChrome() {
		updateBars(true);
	}

	/**
	 * Visibility is switched only when it differs from the target, so repeated calls do not replay
	 * the animations. The close button (fullscreen) or the refresh tab (normal) shows a stop icon
	 * while loading. Topnav mode overrides everything at the end.
	 */
	protected void updateBars(boolean refresh) {
		if(topBarVisible) {
			topnavBar.setVisibility(View.VISIBLE);
		} else {
			topnavBar.setVisibility(View.GONE);
		}
		if(isTopBarShown()) {
			if(fullScreen) {
				closeButton.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_traffic_amap_nav_stop_btn));
			} else {
				refreshTab.setButtonDrawable(resourceManager.getDrawable(R.drawable.v5_common_webbrowser_stop_icon));
			}
		} else {
			if(fullScreen) {
				closeButton.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_travel_amap_mode_btn));
			} else {
				refreshTab.setButtonDrawable(resourceManager.getDrawable(R.drawable.v5_common_webbrowser_refresh_icon));
			}
		}
		final int height = getResources().getDimensionPixelSize(R.dimen.content_layout_margin);
		if(fullScreen) {
			if(bottomBar.getVisibility() != View.VISIBLE) {
				bottomBar.setVisibility(View.VISIBLE);
				tabBar.setVisibility(View.GONE);
				if(refresh) {
					tabBar.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.push_down_out));
					// The content is shifted up by content_layout_margin over 200 ms, and
					// fillAfter keeps it drawn there once the animation ends. The top-bar controls
					// stop taking clicks while the tab bar is hidden.
					final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -1 * height);
					animation.setDuration(200);
					animation.setFillAfter(true);
					contentLayout.startAnimation(animation);
					disableTabs();
				} else {
					topBar.setVisibility(View.GONE);
				}
			}
		} else {
			if(tabBar.getVisibility() != View.VISIBLE || topBar.getVisibility() != View.VISIBLE) {
				bottomBar.setVisibility(View.GONE);
				tabBar.setVisibility(View.VISIBLE);
				topBar.setVisibility(View.VISIBLE);
				if(refresh) {
					tabBar.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.push_up_in));
					final TranslateAnimation animation = new TranslateAnimation(0, 0, -1 * height, 0);
					animation.setDuration(200);
					animation.setFillAfter(true);
					contentLayout.startAnimation(animation);
					enableTabs();
				}
			}
			// Back and forward state is refreshed only in normal mode, where the tab bar is
			// visible.
			updateNavButtons();
		}
		if(topnavMode) {
			bottomBar.setVisibility(View.GONE);
			tabBar.setVisibility(View.GONE);
			topBar.setVisibility(View.GONE);
		}
	}

	private void enableTabs() {
		closeText.setClickable(true);
		leftModeText.setClickable(true);
		rightModeText.setClickable(true);
	}

	private void disableTabs() {
		closeText.setClickable(false);
		leftModeText.setClickable(false);
		rightModeText.setClickable(false);
	}

	protected void loadPage(final String targetUrl, Bundle params) {
		if(browserType == TYPE_DATA) {
			if(TextUtils.isEmpty(htmlData)) {
				loadUrlWithHeaders(getApplication(), targetUrl, webView);
				if(isDxMessageUrl(targetUrl)) {
					sendCallbackBroadcast(targetUrl);
				}
			} else {
				webView.loadDataWithBaseURL(targetUrl, htmlData, "text/html", "utf-8", null);
			}
		} else {
			if(wpInfo != null && !TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(wpInfo.type) && params != null && !params.containsKey("sourcetype")) {
				params.putString("sourcetype", wpInfo.type);
			}
			final String fullUrl = AppUtils.buildUrl(this, targetUrl, openMode, params);
			loadUrlWithHeaders(getApplication(), fullUrl, webView);
		}
	}

	/**
	 * Tries loadUrl(String, Map) by reflection to send an X-User-Agent header. Any exception falls
	 * back to a plain loadUrl without the header.
	 */
	protected static void loadUrlWithHeaders(final Context context, final String targetUrl, final WebView webView) {
		final Map<String, String> extraHeaders = new HashMap<String, String>();
		final ContactsSession engineFactory = NetEngineFactory.getInstance(context);
		extraHeaders.put("X-User-Agent", engineFactory.getUserAgent(context));
		try {
			final ReflectionHelper helper = new ReflectionHelper();
			helper.invokeAccessibleMethod(webView, "loadUrl", new Class[] { String.class, Map.class }, new Object[] { targetUrl, extraHeaders });
		} catch (Exception e) {
			e.printStackTrace();
			webView.loadUrl(targetUrl);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode) {
			case REQUEST_CHOICE:
				// choice activity.
				if(Activity.RESULT_OK == resultCode && intent != null) {
					handleChoice(intent);
				}
				break;
			case REQUEST_FILE_CHOOSER:
				if(uploadCallback != null) {
					Uri result = null;
					if(intent != null && resultCode == Activity.RESULT_OK) {
						result = intent.getData();
					}
					uploadCallback.onReceiveValue(result);
					uploadCallback = null;
				}
				break;
			default:
				break;
		}
		webView.requestFocus();
	}

	/**
	 * EXTRA_RESULT_SELECTED values: 1 opens the URL outside, 2 shares it, 3 finishes with
	 * RESULT_OK, 4 reloads or stops. A missing extra reads as -1 and is ignored.
	 */
	private void handleChoice(final Intent data) {
		if(data != null) {
			final int action = data.getIntExtra("EXTRA_RESULT_SELECTED", -1);
			switch(action) {
				case 1:
					openUrlExternal();
					break;
				case 2:
					shareText();
					break;
				case 3:
					finishWithResult();
					break;
				case 4:
					toggleReloadStop();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Shows a toast when no activity can take a plain-text share, instead of opening the chooser.
	 */
	private void shareText() {
		final Intent message = new Intent(Intent.ACTION_SEND);
		message.putExtra(Intent.EXTRA_TEXT, url);
		message.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
		message.setType("text/plain");
		if(canHandleIntent(message)) {
			startActivity(Intent.createChooser(message, getString(R.string.title_share)));
		} else {
			ToastHelper.showToast(this, R.string.toast_no_applications, Toast.LENGTH_SHORT);
		}
	}

	private void finishWithResult() {
		AppUtils.setResultCode(this, RESULT_OK);
		finish();
	}

	/**
	 * True when at least one default-category activity resolves the intent.
	 */
	private boolean canHandleIntent(final Intent message) {
		final PackageManager packageManager = getPackageManager();
		final List<ResolveInfo> list = packageManager.queryIntentActivities(message, PackageManager.MATCH_DEFAULT_ONLY);
		return list != null && list.size() > 0;
	}

	private void openUrlExternal() {
		AppUtils.openUrl(this, url);
	}

	@Override
	public void onClick(final View view) {
		switch(view.getId()) {
			case R.id.back_button:
				goBack();
				break;
			case R.id.forward_button:
				goForward();
				break;
			case R.id.refresh_button:
				toggleReloadStop();
				break;
			case R.id.favorite_button:
				favorite();
				break;
			case R.id.more_button:
				openChoice();
				break;
			case R.id.close_button:
				if(isTopBarShown()) {
					stopPage();
					updateChrome();
				} else {
					goBackOrFinish();
				}
				break;
			case R.id.switch_button:
				switchToNormal();
				break;
			case R.id.left_mode_tab:
				if(openMode != 0) {
					switchMode(0);
				}
				break;
			case R.id.right_mode_tab:
				if(openMode != 1) {
					switchMode(1);
				}
				break;
			case R.id.close_text:
				finishActivity();
				break;
			default:
				super.onClick(view);
				break;
		}

	}

	/**
	 * Topnav mode always reloads. Otherwise the call stops a loading page or reloads an idle one,
	 * then animates the chrome.
	 */
	protected void toggleReloadStop() {
		if(topnavMode) {
			reloadPage();
		} else if(isTopBarShown()) {
			stopPage();
		} else {
			reloadPage();
		}
		updateChrome();
	}

	private boolean isTopBarShown() {
		return topBarVisible;
	}

	/**
	 * Only modes 0 and 1 are stored. Any other value, such as 2 passed through reloadPage, keeps
	 * openMode unchanged. In every case the WebView is rebuilt and originalUrl is loaded fresh, so
	 * history is lost and no reload is left pending.
	 */
	private void switchMode(int mode) {
		if(mode == 0 || mode == 1) {
			this.openMode = mode;
			saveOpenMode();
			updateModeTabs();
		}
		setupWebView();
		loadPage(originalUrl, urlParams);
		reloadPending = false;
	}

	/**
	 * Defaults to mode 0 when nothing is stored.
	 */
	private int readOpenMode() {
		final SharedPreferences preferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		return preferences.getInt(PREF_COL_OPENMODE, 0);
	}

	private void saveOpenMode() {
		final SharedPreferences preferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(PREF_COL_OPENMODE, openMode);
		editor.commit();
	}

	/**
	 * Marks the active mode tab; any mode other than 0 selects the right-hand tab.
	 */
	private void updateModeTabs() {
		if(openMode == 0) {
			leftModeText.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_common_custom_btn_selected));
			rightModeText.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_common_custom_btn));
		} else {
			leftModeText.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_common_custom_btn));
			rightModeText.setBackgroundDrawable(resourceManager.getDrawable(R.drawable.v5_common_custom_btn_selected));
		}

	}

	/**
	 * With no back history, the disabled back icon is shown. The mode tabs appear only on that
	 * first page, and never in mode 2.
	 */
	private void updateNavButtons() {
		if(webView.canGoBack()) {
			backTab.setButtonDrawable(resourceManager.getDrawable(R.drawable.v5_common_webbrowser_back_icon));
			backTab.setEnabled(true);
			if(openMode != 2) {
				modeContainer.setVisibility(View.GONE);
			}
		} else {
			backTab.setButtonDrawable(resourceManager.getDrawable(R.drawable.v5_common_webbrowser_back_icon_distable));
			backTab.setEnabled(false);
			if(openMode != 2) {
				modeContainer.setVisibility(View.VISIBLE);
			}
		}
		if(webView.canGoForward()) {
			forwardTab.setButtonDrawable(resourceManager.getDrawable(R.drawable.v5_common_webbrowser_forward_icon));
			forwardTab.setEnabled(true);
		} else {
			forwardTab.setButtonDrawable(resourceManager.getDrawable(R.drawable.v5_common_webbrowser_forward_icon_distable));
			forwardTab.setEnabled(false);
		}
	}

	private void switchToNormal() {
		fullScreen = false;
		updateChrome();
	}

	final void switchToFullscreen() {
		fullScreen = true;
		updateChrome();
	}

	protected void goBackOrFinish() {
		if(webView.canGoBack()) {
			// back one step go to home page
			if(webView.getOriginalUrl().contains(originalUrl)) {
				finishActivity();
			} else {
				webView.goBack();
			}
			updateChrome();
		} else {
			finishActivity();
		}
	}

	private void goBack() {
		webView.goBack();
		stopped = false;
		updateNavButtons();
	}

	private void goForward() {
		webView.goForward();
		stopped = false;
		updateNavButtons();
	}

	/**
	 * If a reload is pending and the page came from a location query with no history, history is
	 * cleared and the location is fetched again. Otherwise the WebView reloads. With nothing
	 * pending, switchMode rebuilds and reloads from scratch.
	 */
	private void reloadPage() {
		errorShown = false;
		if(reloadPending) {
			if(!TextUtils.isEmpty(locationUrl) && !webView.canGoBack()) {
				webView.clearHistory();
				startLoadTask();
			} else {
				webView.reload();
			}
		} else {
			switchMode(openMode);
		}
		stopped = false;
	}

	/**
	 * Setting stopped blocks markReloadPending until a reload or navigation resets it.
	 */
	private void stopPage() {
		webView.stopLoading();
		topBarVisible = false;
		stopped = true;
	}

	/**
	 * The loading flag allows one request at a time, and a logged-in uid is required. The result
	 * comes back through update.
	 */
	private void favorite() {
		if(!loading && AppConfig.currentConfig != null && !TextUtils.isEmpty(AppConfig.currentConfig.uid)) {
			loading = true;
			showProgress();
			loader.subscribe(AppConfig.currentConfig, AppUtils.encodeUrl(url), this);
		}
	}

	/**
	 * Opens the choice screen in mode 2; its result reaches handleChoice through REQUEST_CHOICE.
	 */
	private void openChoice() {
		final Intent intent = new Intent();
		intent.setClass(getApplication(), ChoiceActivity.class);
		intent.putExtra("com.sina.hongweibo.ChoiceActivity.EXTRA_LAUCH_MODE", 2);
		startActivityForResult(intent, REQUEST_CHOICE);
	}

	@Override
	public void update(Observable observable, Object object) {
		if(object instanceof Throwable) {
			handleError((Throwable) object, this);
		} else {
			if((Boolean) object) {
				ToastHelper.showToast(this, R.string.operate_success, Toast.LENGTH_SHORT);
			} else {
				ToastHelper.showToast(this, R.string.operate_faild, Toast.LENGTH_SHORT);
			}
		}
		dismissProgress();
		loading = false;
	}

	/**
	 * Created lazily. dismissProgress drops it, so each show after a dismiss builds a new dialog.
	 * onResume shows it again while loading, because onPause dismisses it.
	 */
	protected void showProgress() {
		if(progressDialog == null) {
			progressDialog = AppUtils.createLoadingDialog(R.string.toast_faviriting, this);
		}
		progressDialog.show();
	}

	void dismissProgress() {
		if(progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * Computed once, for both orientations, from the current layout. Each limit is the WebView
	 * bottom minus the bar height, with the other orientation derived from the screen rect. For
	 * example, a 480x800 rect, WebView bottom 760 and bar 700–760 give portrait 760-60 = 700 and
	 * landscape 480-(800-760)-60 = 380.
	 */
	private int getBottomLimit() {
		if(cachedBottomLimit == 0) {
			final Rect rect = new Rect();
			DeviceUtil.getScreenRect(this, rect);
			final int height = rect.width();
			final int width = rect.height();
			if(height < width) {
				portraitBottomLimit = webView.getBottom() - bottomBar.getBottom() + bottomBar.getTop();
				landscapeBottomLimit = height - (width - webView.getBottom()) - bottomBar.getBottom() + bottomBar.getTop();
				cachedBottomLimit = portraitBottomLimit;
			} else {
				landscapeBottomLimit = webView.getBottom() - bottomBar.getBottom() + bottomBar.getTop();
				portraitBottomLimit = height - (width - webView.getBottom()) - bottomBar.getBottom() + bottomBar.getTop();
				cachedBottomLimit = landscapeBottomLimit;
			}
		}
		return cachedBottomLimit;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		if(view == webView && !topnavMode) {
			if(!fullScreen) {
				switchToFullscreen();
			}
		} else {

			final int rawX = (int) event.getRawX();
			final int rawY = (int) event.getRawY();

			final int dy;
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = rawX;
					downY = rawY;
					lastX = rawX;
					lastY = rawY;
					break;
				case MotionEvent.ACTION_MOVE:
					// dy is taken from the previous event, so the bar follows the finger step by
					// step. The slop check is measured from the down point.
					dy = rawY - lastY;
					moveView(bottomBar, dy);
					handleTouchSlop(view, rawY - downY);
					lastX = rawX;
					lastY = rawY;
					break;
				case MotionEvent.ACTION_UP:
					moveView(bottomBar, rawY - lastY);
					break;
			}
		}
		return false;
	}

	/**
	 * Once a drag passes the touch slop, the pressed state is cleared on both the touched view and
	 * the bar.
	 */
	private void handleTouchSlop(final View view, final int dy) {
		if(Math.abs(dy) > touchSlop && view != null) {
			view.setPressed(false);
			bottomBar.setPressed(false);
		}
	}

	/**
	 * The new margin is the old margin minus dy, clamped to 0 through getBottomLimit. For example,
	 * margin 100 with dy -30 gives 130, while dy 150 gives -50, clamped to 0.
	 */
	private void moveView(final View view, final int dy) {
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		int bottom = params.bottomMargin - dy;
		if(bottom < 0) {
			bottom = 0;
		} else if(bottom > getBottomLimit()) {
			bottom = getBottomLimit();
		}
		params.bottomMargin = bottom;
		view.setLayoutParams(params);
		webView.invalidate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(checkLoginState) {
			requireLogin();
		}
		if(webView != null) {
			invokeNoArgMethod(webView, "onResume");
			webView.resumeTimers();
		}
		if(loading) {
			showProgress();
		}
		if(isManhua) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		WebView.enablePlatformNotifications();
	}

	@Override
	protected void onFirstReady() {
		super.onFirstReady();
		if(AppConfig.currentConfig == null) {
			AppConfig.currentConfig = AppUtils.createConfig(getCacheDir().getAbsolutePath());
		}
		if(locationFlag != 0) {
			if(locationData == null) {
				startLoadTask();
			} else {
				locationUrl = buildLocationQuery(locationData, locationFlag);
				appendQueryAndLoad(originalUrl, locationUrl);
			}
		} else {
			loadPage(originalUrl, urlParams);
		}
	}

	@Override
	protected void onPause() {
		if(loading) {
			dismissProgress();
		}
		if(customView != null) {
			invokeNoArgMethod(chromeClient, "onHideCustomView");
		}
		if(webView != null) {
			webView.pauseTimers();
			invokeNoArgMethod(webView, "onPause");
		}
		WebView.disablePlatformNotifications();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(uploadCallback != null) {
			uploadCallback.onReceiveValue(null);
			uploadCallback = null;
		}
		destroyWebView(webView);
		if(networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		if(locationTask != null) {
			locationTask.cancel(true);
		}
		if(browserType == TYPE_DATA) {
			sendDismissBroadcast();
		}
		super.onDestroy();
	}

	/**
	 * Broadcasts the loaded dxmsg URL in the url extra.
	 */
	final void sendCallbackBroadcast(final String url) {
		final Intent intent = new Intent();
		intent.setAction("com.sina.hongweibo.dxad.action.CALL_BACK");
		intent.putExtra("url", url);
		sendBroadcast(intent);
	}

	private void sendDismissBroadcast() {
		final Intent intent = new Intent();
		intent.setAction("com.sina.hongweibo.dxad.action.DISMISS");
		sendBroadcast(intent);
	}

	/**
	 * The download listener is detached before the WebView is destroyed.
	 */
	private void destroyWebView(final WebView webView) {
		if(webView != null) {
			webView.setDownloadListener(null);
			webView.destroy();
		}
	}

	final void finishActivity() {
		finish();
	}

	@Override
	protected void onAction(int button) {
		switch(button) {
			case MENU_FAVORITE:
				openChoiceForMode4();
				break;
			case MENU_EXIT:
				finishActivity();
				break;
			default:
				break;
		}
	}

	private void openChoiceForMode4() {
		final Intent intent = new Intent();
		intent.setClass(this, ChoiceActivity.class);
		intent.putExtra("com.sina.hongweibo.ChoiceActivity.EXTRA_LAUCH_MODE", 4);
		startActivityForResult(intent, REQUEST_CHOICE);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Handle custom view
			if(customView != null) {
				invokeNoArgMethod(chromeClient, "onHideCustomView");
			} else {
				backPressed = false;
				goBackOrFinish();
			}
			result = true;
		} else {
			if(keyCode == KeyEvent.KEYCODE_MENU) {
				if(fullScreen) {
					switchToNormal();
				} else {
					switchToFullscreen();
				}
				if(topnavMode) {
					openChoiceForMode4();
				}
			}
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		SettingsPref.applyTheme(this);
		Dialog dialog = null;
		switch(id) {
			case DIALOG_DOWNLOAD_CONFIRM:
				dialog = new AlertDialog.Builder(this).setTitle(R.string.title_download).setMessage(R.string.toast_confirm_download)
						.setPositiveButton(R.string.button_download, new BrowserDownloadConfirmListener(this))
						.setNegativeButton(R.string.exit_cancel, new BrowserDownloadCancelListener(this)).create();
				break;
			default:
				break;
		}
		return dialog;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
		if(cachedBottomLimit != 0) {
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.bottomMargin = params.bottomMargin * portraitBottomLimit / landscapeBottomLimit;
				cachedBottomLimit = portraitBottomLimit;
			} else {
				params.bottomMargin = params.bottomMargin * landscapeBottomLimit / portraitBottomLimit;
				cachedBottomLimit = landscapeBottomLimit;
			}
			bottomBar.setLayoutParams(params);
		}
	}

	/**
	 * Only public methods are found. Any reflection failure is logged and the call is skipped.
	 */
	void invokeNoArgMethod(final Object object, final String method) {
		try {
			Method m = object.getClass().getMethod(method);
			m.invoke(object);
		} catch(SecurityException e) {
			AppUtils.logException(e);
		} catch(NoSuchMethodException e) {
			AppUtils.logException(e);
		} catch(IllegalArgumentException e) {
			AppUtils.logException(e);
		} catch(IllegalAccessException e) {
			AppUtils.logException(e);
		} catch(InvocationTargetException e) {
			AppUtils.logException(e);
		}
	}

	private void invokeBoolMethod(final Object object, final String method, final boolean value) {
		try {
			Method m = object.getClass().getMethod(method, Boolean.TYPE);
			m.invoke(object, value);
		} catch(SecurityException e) {
			AppUtils.logException(e);
		} catch(NoSuchMethodException e) {
			AppUtils.logException(e);
		} catch(IllegalArgumentException e) {
			AppUtils.logException(e);
		} catch(IllegalAccessException e) {
			AppUtils.logException(e);
		} catch(InvocationTargetException e) {
			AppUtils.logException(e);
		}
	}

	/**
	 * Reads a field declared on WebView itself, private ones included. The result is null if
	 * reading fails.
	 */
	Object getWebViewField(final Object webView, final String field) {
		Object value = null;
		try {
			Field f = WebView.class.getDeclaredField(field);
			f.setAccessible(true);
			value = f.get(webView);
		} catch(SecurityException e) {
			AppUtils.logException(e);
		} catch(NoSuchFieldException e) {
			AppUtils.logException(e);
		} catch(IllegalArgumentException e) {
			AppUtils.logException(e);
		} catch(IllegalAccessException e) {
			AppUtils.logException(e);
		} catch(ClassCastException e) {
			AppUtils.logException(e);
		}
		return value;
	}

	/**
	 * Marks loading, lays out the bars without animation, and restarts the bar at 0.
	 */
	protected void showLoadingBar() {
		topBarVisible = true;
		updateBars(false);
		loadingBar.setVisibility(View.VISIBLE);
		loadingBar.setProgressValue(0);
	}

	/**
	 * Any earlier task is cancelled first. If the executor rejects the new task, no load starts.
	 */
	protected void startLoadTask() {
		if(locationTask != null) {
			locationTask.cancel(true);
		}
		try {
			locationTask = new BrowserLoadTask(this);
			locationTask.execute(new Void[0]);
		} catch(RejectedExecutionException e) {
			// ignore
		}
	}

	/**
	 * Called when loading completes; does nothing here.
	 */
	protected void onLoadComplete() {
		// do nothing, subclass can override it.
	}

	void appendQueryAndLoad(final String url, final String query) {
		StringBuilder builder = new StringBuilder(url);
		if(!TextUtils.isEmpty(query)) {
			builder.append(url.contains("?") ? "&" : "?").append(query);
		}
		loadPage(builder.toString(), urlParams);
	}

	/**
	 * Returns empty when result is null or either coordinate is exactly 0. Locale.US keeps a dot
	 * decimal separator, and %f gives six decimals, so 39.9 becomes "lat=39.900000". Flags 1|2|4
	 * produce "lat=..&long=..&offset=1" for a cached fix.
	 */
	static String buildLocationQuery(final LocationHolder result, final int locationFlag) {
		StringBuilder buffer = new StringBuilder();
		if(result != null && result.latitude != 0 && result.longitude != 0) {
			if((1 & locationFlag) != 0) {
				buffer.append(String.format(Locale.US, "lat=%f", result.latitude));
			}
			if((2 & locationFlag) != 0) {
				buffer.append(String.format(Locale.US, "&long=%f", result.longitude));
			}
			if((4 & locationFlag) != 0) {
				buffer.append(String.format("&offset=%d", result.fromCache ? 1 : 0));
			}
		}
		return buffer.toString();
	}

	/**
	 * Accepts only http and https schemes, in any letter case.
	 */
	private static boolean isWebUrl(final String url) {
		final String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * Matches either the app map scheme or the web map address by prefix.
	 */
	private static boolean isMapUrl(final String url) {
		return !TextUtils.isEmpty(url) && (url.startsWith("sinaweibo://map") || url.startsWith("http://weibo.cn/qr/map"));
	}

}
