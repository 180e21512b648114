/*
 * Hosts two tabs, downloading and updates, and picks the starting tab from the intent or from the
 * current download and update state. The start page is chosen before the pager is built, and it is
 * chosen before resetPreferences clears the stored update flag that the choice may read. onCreate
 * also starts the update-check service, clears two notifications, and routes the launch intent.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.adapter.FragmentTabAdapter;
import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.data.UpdateDao;
import com.sina.hongweibo.appmarket.notification.NotificationSender;
import com.sina.hongweibo.appmarket.service.AppMarketService;
import com.sina.hongweibo.appmarket.data.dao.DownloadJobManager;
import com.sina.hongweibo.appmarket.data.image.ImageLoader;
import com.sina.hongweibo.appmarket.util.AppPrefs;
import com.sina.hongweibo.appmarket.util.LaunchHandler;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.ResourceHelper;
import com.sina.hongweibo.appmarket.util.UserStatistics;
import com.sina.hongweibo.appmarket.widget.DownloadTitlePageIndicator;
import com.sina.hongweibo.appmarket.widget.ItemStateProvider;
import com.sina.hongweibo.appmarket.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DownloadMainActivity extends MarketBaseFragmentActivity {

	private TitleBar titleBar;
	
	private ViewPager viewPager;
	private DownloadTitlePageIndicator indicator;
	
	private LinearLayout headerLayout;
	private LinearLayout bodyLayout;

	FragmentTabAdapter pagerAdapter;
	
	private int startPage;
	
	/**
	 * Handles taps on the title bar. It is attached in bindViews.
	 */
	private ItemStateProvider titleListener = new DownloadActionCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initStartPage reads the title bar through findViewById directly, so it can run before
		// bindViews.
		setContentView(R.layout.act_download_main);
		
		initStartPage();
		bindViews();
		applyTheme();
		setupPager();
		resetPreferences();
		
		LaunchHandler.handleLaunchIntent(this, getIntent());
		
		Intent i = new Intent(this,AppMarketService.class);
		i.setAction("com_sina_appmarket__startservice_start_check_update_int");
		startService(i);
		
		clearNotifications();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (viewPager != null){
			// A missing extra gives 0, so a new intent without it switches to the first tab.
			// Negative values are ignored.
			int index = intent.getIntExtra("com_sina_appmarket_download_page", 
					0);
			LogUtil.debug("devlog", "onNewIntent ："+index);
			if (index >= 0){
				viewPager.setCurrentItem(index);
			}
		}
	};
	
	@Override
	protected void onResume() {
		updateBadges();
		// This class doesn't override onFirstLoad or onReload, so a successful check only runs the
		// base class's empty hooks.
		this.requireLogin();
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		ImageLoader.getInstance(this).clearCache(this);
		super.onDestroy();
	}

	public void updateBadges() {
		indicator.updateBadges();
	}
	
	private void initStartPage(){
		int page = this.getIntent().getIntExtra("com_sina_appmarket_download_page", -1);
		int intentType = this.getIntent().getIntExtra("intent_type", -1);
		
		// Intent type 100 is counted as its own page visit.
		if(intentType == 100) {
			UserStatistics.getInstance(this).incrementPageCount(6);
		}
		
		// 指定页面或通知栏进入时保留标题栏右侧按钮
		if (page != -1 || intentType == 100) {
			
		} else {
			((TitleBar)this.findViewById(R.id.title_bar)).getRightContainer().setVisibility(View.INVISIBLE);
		}

		// An explicit page extra wins. Otherwise tab 1 is chosen when there are no downloads but
		// updates exist, or when no jobs are waiting and the stored update flag is set. In that
		// second case the flag is cleared here. Every other case opens tab 0.
		if (page != -1){
			startPage = page;
			LogUtil.debug("devlog", "oncreate :"+startPage);
		} else {
			int waitingCount = DownloadJobManager.getInstance(this).getWaitingCount();
			int count = new UpdateDao(this).getUpdateCount();
			
			int downloadCount = new AppDownloadInfoDBManager(this).count();
			
			boolean hasUpdate = AppPrefs.getInstance(this).hasUpdate();
			
			if (downloadCount == 0 && count > 0){
				startPage = 1;
			} else {
				if (waitingCount == 0 && hasUpdate){
					startPage = 1;
					AppPrefs.getInstance(this).setHasUpdate(false);
				} else {
					startPage = 0;
				}
			}
		}
	}
	
	private void bindViews() {
		titleBar = (TitleBar)this.findViewById(R.id.title_bar);
		headerLayout = (LinearLayout)this.findViewById(R.id.layout_header);
		bodyLayout = (LinearLayout)this.findViewById(R.id.layout_body);
		viewPager = (ViewPager) this.findViewById(R.id.pager_big_pics);
		indicator = (DownloadTitlePageIndicator)this.findViewById(R.id.titles);
	
		titleBar.setBarClickListener(titleListener);
	}

	private void applyTheme(){
		headerLayout.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, 
				2130838427));
		bodyLayout.setBackgroundColor(ResourceHelper.getThemeInt(this,
				R.color.market_cursor_background));
	}
	
	private void clearNotifications() {
		// Cancels two notification ids that this screen replaces.
		NotificationSender.cancelNotification(this, 6790);
		NotificationSender.cancelNotification(this, 6789);
	}
	
	private void setupPager() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		DownloadListFragment hasDownloaded = new DownloadListFragment();
		UpdateListFragment updateApps = new UpdateListFragment();
		fragments.add(hasDownloaded);
		fragments.add(updateApps);
		
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(this.getString(R.string.xmt_downloading_tab));
		titles.add(this.getString(R.string.xmt_update_tab));
		
		pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
		// A limit of 2 keeps both tab fragments alive while the user switches between them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		// The pager and the indicator both receive startPage, so the selected tab and the
		// highlighted title agree from the start.
		viewPager.setCurrentItem(startPage);
		pagerAdapter.hideFragment(startPage);
		indicator.setViewPager(viewPager, startPage);
		indicator.setOnPageChangeListener(new DownloadPageListener(this));
		
	}
	
	/**
	 * Clears the update flags after initStartPage has read them, then broadcasts that the data
	 * changed.
	 */
	private void resetPreferences() {
		AppPrefs pref = AppPrefs.getInstance(this);
		pref.setHasUpdate(false);
		pref.setWeiboUpdateStatus(false);
		
		NotificationSender.sendDataChanged(getApplicationContext());
	}
}
