/*
 * Hosts a portrait screen that combines a ViewPager of SquarePage items, a search bar with voice
 * input and a WebView filled with a local HTML page. onCreate builds the views, registers a
 * broadcast receiver and starts SquareHtmlLoadTask, and loadIndexHtml writes the user id and theme
 * skin into that page. onResume reapplies the theme and refreshes every page and the unread
 * counter. applyTheme reloads the HTML when the theme changed or a user switch was flagged.
 * Page-change callbacks update the title, the indicator dots and which ad board auto-scrolls, and
 * onPause stops the scrolling.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;
import com.sina.hongweibo.appmarket.util.UpdateHelper;
import com.sina.hongweibo.business.UnreadCounter;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.SquareFeed;
import com.sina.hongweibo.util.Utils;
import com.sina.hongweibo.view.CustomViewPager;
import com.sina.hongweibo.view.SearchBarView;
import com.sina.hongweibo.view.SquareAdBoardView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SquareActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RecognizerDialogListener {
	/**
	 * Holds SquarePage objects shared with SquarePagerAdapter; refreshPages and setBoardVisible
	 * walk this list, and the position helpers use its size.
	 */
	private ArrayList pages;
	private View topBar;
	private View tabBarView;
	private TextView titleView;
	CustomViewPager viewPager;
	private LinearLayout indicatorLayout;
	private SearchBarView searchBar;
	private ImageView closeButton;
	private ImageView hintIcon;
	/**
	 * Last position reported by onPageScrolled; it is -1 until the first scroll callback.
	 */
	private int currentPosition;
	private DelayedToast autoScroller;
	private com.sina.hongweibo.model.SearchResult dataSource;
	/**
	 * Holds the theme name last applied by applyTheme. It is null before the first call, so the
	 * first applyTheme always restyles.
	 */
	private String lastUserId;
	private WebViewClient webViewClient;
	/**
	 * Maps a theme name to the skin word written into the HTML; the empty key covers the default
	 * theme.
	 */
	private static HashMap skinNames;
	private WebView webView;
	private static boolean isPendingReload;
	private BroadcastReceiver appMarketReceiver;

	int searchFlag;// 读取语音搜索时搜索类型
	
	static {
		isPendingReload = false;
		skinNames = new HashMap();
		skinNames.put("", "default");
		skinNames.put("com.sina.weibo.nightdream", "night");
		skinNames.put("com.sina.weibo.bluesky", "blue");
		skinNames.put("com.sina.weibo.greenvitality", "green");
		skinNames.put("com.sina.weibo.grey", "gray");
		skinNames.put("com.sina.weibo.brown", "brown");
		skinNames.put("com.sina.weibo.pinkallure", "pink");
	}

	public SquareActivity() {
		pages = new ArrayList();
		currentPosition = -1;
		// The client is created once here and installed by setupWebView.
		webViewClient = new SquareUrlClient(this);
	}
	
	public static void setPendingReload(boolean flag) {
		isPendingReload = flag;
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// 1 is the portrait orientation; onResume sets it again.
		setRequestedOrientation(1);
		initViews();
		registerAppMarketReceiver();
		// Runs after initViews so that webView is already assigned when it is passed to the task.
		new SquareHtmlLoadTask(this, webView).execute(new Void[0]);
	}
	
	private void initViews() {
		setContentView(R.layout.squareactivity);
		topBar = findViewById(R.id.square_top_bar);
		tabBarView = findViewById(R.id.square_re_titlebar);
		titleView = (TextView) findViewById(R.id.square_top_title_bar);
		closeButton = (ImageView) findViewById(R.id.square_top_search_close_btn);
		closeButton.setOnClickListener(this);
		hintIcon = (ImageView) findViewById(R.id.square_top_hint_icon);
		viewPager = (CustomViewPager) findViewById(R.id.square_view_pager);
		viewPager.setAdapter(new SquarePagerAdapter(this, pages));
		viewPager.setOnPageChangeListener(this);
		indicatorLayout = (LinearLayout) findViewById(R.id.square_indicator_layout);
		searchBar = (SearchBarView) findViewById(R.id.square_searchbar);
        //搜索框不获取焦点
        searchBar.getSearchEdit().setFocusable(false);
        searchBar.setPopSelectedListener(new SquareTabListener(this));
        // searchFlag starts at 0 and is sent as search_flag with each voice search by
        // openSearchResult.
        searchFlag = 0;
        searchBar.setRecognizerListener(SquareActivity.this);
        searchBar.setEditSearchKeyListener(new SquareRefreshClickListener(this));
		webView = (WebView) findViewById(R.id.square_webview);
		webView.requestFocus();
        setupWebView();
	}

	private void setupWebView() {
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings webSetting = webView.getSettings();
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSetting.setAllowFileAccess(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        // Low-density screens get a 50% initial scale, zoom enabled, no wide viewport and no
        // setDefaultZoom call. Medium, high and any other density keep the MEDIUM default zoom.
        int density = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                webSetting.setSupportZoom(true);
                webSetting.setUseWideViewPort(false);
                webView.setInitialScale(50);
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
        }
        if (density != DisplayMetrics.DENSITY_LOW) {
            webSetting.setDefaultZoom(zoomDensity);
        }
        webView.setWebViewClient(webViewClient);
	}
	
	void openSearchResult(String searchWords) {
		Intent intent;
		intent = new Intent(this, SearchResultActivity.class);
		// from_voice is set to true on every call.
		intent.putExtra("search_flag", searchFlag);
		intent.putExtra("search_key", searchWords);
        intent.putExtra("from_voice", true);
        startActivity(intent);
    }
	
	@Override
	public void onWindowFocusChanged(boolean flag) {
		super.onWindowFocusChanged(flag);
		// A window without focus stops every ad board from scrolling; one with focus lets only the
		// current page's board scroll.
		updateBoardVisibility(flag);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setRequestedOrientation(1);
		// The hint icon is shown whenever the update status code is non-zero.
		hintIcon.setVisibility(UpdateHelper.getWeiboUpdateStatusCode(getApplication()) != 0 ? View.VISIBLE: View.GONE);
		// applyTheme may itself call refreshPages, so after a theme change the pages are refreshed
		// twice in one resume.
		applyTheme();
		refreshPages();
		UnreadCounter unreadcounter = UnreadCounter.getInstance(getApplication());
		unreadcounter.refresh();
	}
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		ThemeManager themeManager = ThemeManager.getInstance(getApplication());
        String themeName = themeManager.getThemeName();
        boolean hasSwitchUserStatus = getSharedPreferences("navigater", Context.MODE_PRIVATE).getBoolean("has_switch_user", false);
        // Restyling happens only when the theme name differs from the one last applied or the
        // navigater preferences flag a user switch. For example, returning with the same theme and
        // no switch skips everything below.
        if ((!(themeName.equals(lastUserId))) || hasSwitchUserStatus) {
	        lastUserId = themeName;
	        topBar.setBackgroundDrawable(Utils.getTopBarBackground(this));
	        ViewGroup.LayoutParams localLayoutParams = tabBarView.getLayoutParams();
	        if (localLayoutParams != null) {
	            localLayoutParams.height = themeManager.getDimensionPixelSize(R.dimen.square_title_bar_height);
	            tabBarView.setLayoutParams(localLayoutParams);
	        }
	        tabBarView.setBackgroundDrawable(themeManager.getDrawable(R.drawable.re_title_bar));
	        Drawable titleDrawable = themeManager.getDrawable(R.drawable.top_bar_midle_shadow);
	        if (titleDrawable instanceof BitmapDrawable) {
	            ((BitmapDrawable) titleDrawable).setTileModeX(Shader.TileMode.REPEAT);
	        }
	        titleView.setBackgroundDrawable(titleDrawable);
	        titleView.setTextColor(themeManager.getColor(R.color.topbar_title_color));
	        searchBar.applyTheme();
	        closeButton.setImageDrawable(themeManager.getDrawable(R.drawable.top_search_close_btn));
	        hintIcon.setImageDrawable(themeManager.getDrawable(R.drawable.icon_push_sms));
	        refreshPages();
			// The HTML is rebuilt so that the page receives the new skin word and the current user
			// id.
			new SquareHtmlLoadTask(this, webView).execute(new Void[0]);
            // The switch flag is cleared after use, so later resumes skip restyling until the flag
            // is set again.
            getSharedPreferences("navigater", Context.MODE_PRIVATE).edit().putBoolean("has_switch_user", false).commit();
        }
	}
	
	@Override
	protected void onAction(int i) {
		
	}

	private void refreshPages() {
		for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
			((SquarePage) iterator.next()).refresh();
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// While paused, any auto-scroll is cancelled and all ad boards stop scrolling.
		if (autoScroller != null) {
			autoScroller.cancel();
		}
		updateBoardVisibility(false);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver added in onCreate and nulls the field, so the unregister runs
		// at most once.
		if(appMarketReceiver != null){
			unregisterReceiver(appMarketReceiver);
			appMarketReceiver = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.square_top_search_close_btn:
				dismissVoiceSearch();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Runs when the close button is tapped: hideSearchPanel opens the download activity through
	 * UpdateHelper, then the hint icon is hidden and the unread counts are refreshed.
	 */
	private void dismissVoiceSearch(){
		hideSearchPanel();
	    hintIcon.setVisibility(View.GONE);
	    UnreadCounter unreadcounter = UnreadCounter.getInstance(getApplication());
	    unreadcounter.refresh();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		refreshPages();
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// When looping, once scrolling settles on a padding item at either end, the pager is moved
		// to the matching real item. While isLooping returns false, this does nothing.
		if (isLooping()) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				int currentItem = viewPager.getCurrentItem();
				int virtualItem = toVirtualPosition(currentItem);
				if (currentItem != virtualItem) {
					viewPager.post(new SetPageRunnable(this, virtualItem));
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position;
	}
	//activity 实现该回调接口，用于当新的页面被选中时调用
	@Override
	public void onPageSelected(int position) {
		// The pager position is converted to a feed index. A null data source or feed list is
		// caught below and leaves the title unchanged, but an index out of range is not caught.
		int i = toRealPosition(position);
		try {
			String title = ((SquareFeed) dataSource.getFeeds().get(i)).getTitle();
			if (!TextUtils.isEmpty(title)) {
				titleView.setText(title);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		selectIndicator(indicatorLayout, i);
		// Only the newly selected page's board may scroll.
		setBoardVisible(true, position);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() != KeyEvent.KEYCODE_SEARCH) {
			return super.dispatchKeyEvent(event);
		}
		// For the search key the superclass result is inverted: a key the superclass leaves
		// unhandled is reported as consumed, and a handled one as not consumed.
		return !super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is passed to Utils.backToHome and consumed, so this activity does not finish on
			// it.
			Utils.backToHome(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	boolean isLooping() {
		return false;
	}
	
	/**
	 * When looping with n pages, a virtual position maps to position mod n. For example, with 3
	 * pages position 4 becomes 1.
	 */
	int toRealPosition(int i) {
		if (isLooping() && !pages.isEmpty()) {
			i %= pages.size();
		}
		return i;
	}
	
	/**
	 * When looping, the padding items at each end map to real ones. With 3 pages, 0 becomes 3 and
	 * 4 becomes 1, and every other position is returned unchanged.
	 */
	int toVirtualPosition(int i) {
		if (isLooping() && !pages.isEmpty()) {
			if (i == 0) {
				i += pages.size();
			} else if (i == 1 + pages.size()) {
				i -= pages.size();
			}
		}
		return i;
	}
	
	private void updateBoardVisibility(boolean flag) {
		setBoardVisible(flag, viewPager.getCurrentItem());
	}
	
	private void setBoardVisible(boolean flag, int position) {
		if (pages == null || viewPager == null) {
			return;
		}
		for (int i = 0; i < pages.size(); i++) {
			SquarePage squarePage = (SquarePage) pages.get(i);
			if (squarePage instanceof SquarePageView) {
				SquarePageView squarePageView = (SquarePageView) squarePage;
				SquareAdBoardView adBoard = squarePageView.getAdBoard();
				if (adBoard != null) {
					// A board scrolls only when scrolling is requested, it sits on the given
					// position, and its list is scrolled to the top.
					boolean flag1 = flag && i == position && squarePageView.getListView().getFirstVisiblePosition() == 0;
					adBoard.setScrolling(flag1);
				}
			}
		}
	}
	
	/**
	 * Marks only the child at index i as selected; an index outside the children clears them all.
	 */
	private static void selectIndicator(LinearLayout linearlayout, int i) {
		for (int j = 0; j < linearlayout.getChildCount(); j++) {
			linearlayout.getChildAt(j).setSelected(j == i);
		}

	}

	private void registerAppMarketReceiver() {
		// The null check keeps a second call from registering another receiver.
		if(appMarketReceiver == null){
			appMarketReceiver = new AppMarketReceiver(SquareActivity.this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action_broadcast_appmarket_data_changed");
		    registerReceiver(appMarketReceiver, intentFilter);
		}
	 }
	
	/**
	 * Reads assets/index.html line by line. The user-id marker line gets the current uid and the
	 * skin marker line gets the skin word for the current theme. On an IOException it returns
	 * whatever was read before the failure, which may be an empty string.
	 */
	final String loadIndexHtml() {
		AssetManager assetManager = getAssets();
		StringBuilder stringbuilder = new StringBuilder();
		try {
			InputStream inputStream = assetManager.open("index.html");
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				if (line.indexOf("var userid='0000000000';") > -1) {
					// Without a current config, the marker line is left out of the result.
					if (AppConfig.currentConfig != null) {
						String replacedUserId = AppConfig.currentConfig.uid;
						String injectedcallback = "var userid='0000000000';";
						stringbuilder.append(line.replaceAll(injectedcallback, "var userid='" + replacedUserId + "';")).append("\n");
					}
				} else if (line.indexOf("var skin=\"night\";") > -1) {
					ThemeManager themeManager = ThemeManager.getInstance(this);
					String themeName = themeManager.getThemeName();
					String themSkinName = (String) skinNames.get(themeName);
					String skinSkinName = "var skin=\"night\";";
					stringbuilder.append(line.replaceAll(skinSkinName, "var skin=\"" + themSkinName + "\";")).append("\n");
				} else {
					stringbuilder.append(line).append("\n");
				}
			}
			bufferedReader.close();
			inputStreamReader.close();
			inputStream.close();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		return stringbuilder.toString();
	}

	@Override
	public void onEnd(SpeechError speecherror) {
		
	}

	@Override
	public void onResults(ArrayList results, boolean arg1) {
		// Joins the text of every recognizer result in order with no separator, then searches for
		// the combined string.
		StringBuilder builder = new StringBuilder();
		RecognizerResult passage;
		for(Iterator iterator = results.iterator(); iterator.hasNext(); ){
			passage = (RecognizerResult) iterator.next();
			builder.append(passage.text);
		}
		String searchWords = builder.toString();
		openSearchResult(searchWords);
	}
	
	private void hideSearchPanel(){
		UpdateHelper.openDownloadActivity(this);
	}
	
}
