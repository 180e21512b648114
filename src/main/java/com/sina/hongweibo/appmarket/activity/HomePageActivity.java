/*
 * Hosts three tabs (recommended, categories, games) under a title bar. The starting tab comes from
 * the "homepageid" extra or from the same-named query parameter of a data URI. onCreate binds the
 * views, resolves the start tab, builds the pager, starts the update-check service and registers a
 * receiver tied to the title bar. onDestroy unregisters that receiver and starts a cache cleanup.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.adapter.FragmentTabAdapter;
import com.sina.hongweibo.appmarket.notification.NotificationSender;
import com.sina.hongweibo.appmarket.service.AppMarketService;
import com.sina.hongweibo.appmarket.data.image.ImageLoader;
import com.sina.hongweibo.appmarket.util.LaunchHandler;
import com.sina.hongweibo.appmarket.util.ResourceHelper;
import com.sina.hongweibo.appmarket.util.StorageUtils;
import com.sina.hongweibo.appmarket.util.UserStatistics;
import com.sina.hongweibo.appmarket.widget.ItemStateProvider;
import com.sina.hongweibo.appmarket.widget.TitleBar;
import com.sina.hongweibo.appmarket.widget.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends MarketBaseFragmentActivity {

	/**
	 * Shared key for the intent extra and the URI query parameter that choose the tab.
	 */
	public static String PAGE_ID_EXTRA = "homepageid";
	
	private TitleBar titleBar;
	private ViewPager viewPager;

	private TitlePageIndicator indicator;

	private TitleBarReceiver receiver;

	private int startPage;

	FragmentTabAdapter pagerAdapter;

	private ItemStateProvider titleListener = new HomePageActionListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_page);

		bindViews();
		// Must run before setupPager, which passes startPage to the adapter and the indicator.
		readStartPage();
		setupPager();
		applyTheme();
		clearDoneNotification();

		Intent updateIntent = new Intent(this, AppMarketService.class);
		updateIntent.setAction("com_sina_appmarket__startservice_start_check_update_int");
		startService(updateIntent);
		
		reportLaunch();

		LaunchHandler.handleLaunchIntent(this, getIntent());

		receiver = new TitleBarReceiver(titleBar);
		receiver.registerReceivers(this);
	}
	
	private void clearDoneNotification() {
		NotificationSender.cancelNotification(this, 6791);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (viewPager != null) {
			// Unlike readStartPage, an out-of-range or unreadable index here leaves the current
			// tab unchanged instead of falling back to tab 0.
			int index = (-1);
			if (intent.hasExtra(PAGE_ID_EXTRA)){
				index = intent.getIntExtra(PAGE_ID_EXTRA, -1);
			} else {
				Uri u = intent.getData();
				if (u != null){
					if (u.isHierarchical()){
						try {
							// A missing or non-numeric parameter makes Integer.valueOf throw. The
							// exception is swallowed and index stays -1.
							index = Integer.valueOf(u.getQueryParameter(PAGE_ID_EXTRA));
						} catch (Exception e){}
					}
				}
			}
			if (index >= 0 && index < 3)
				viewPager.setCurrentItem(index);
		}
	};

	@Override
	protected void onResume() {
		titleBar.updateBadge();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		StorageUtils.startCacheCleanup(this);
		unregisterReceiver(receiver);
		ImageLoader.getInstance(this).clearCache(this);
		super.onDestroy();
	}

	private void bindViews() {
		titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		viewPager = (ViewPager) this.findViewById(R.id.pager_big_pics);
		indicator = (TitlePageIndicator) this.findViewById(R.id.titles);

		titleBar.setBarClickListener(titleListener);
	}

	private void readStartPage() {
		Intent i = this.getIntent();
		// A query value that can't be parsed leaves startPage at its field default of 0.
		if (i.hasExtra(PAGE_ID_EXTRA)){
			startPage = i.getIntExtra(PAGE_ID_EXTRA, -1);
		} else {
			Uri u = i.getData();
			if (u != null){
				if (u.isHierarchical()){
					try {
						startPage = Integer.valueOf(u.getQueryParameter(PAGE_ID_EXTRA));
					} catch (Exception e){}
				}
			}
		}
		// Clamps to the three tabs. For example, homepageid=5 or -1 opens tab 0.
		if (startPage < 0 || startPage >= 3){
			startPage = 0;
		}
	}
	
	private void reportLaunch() {
		Intent i = getIntent();
		// Only launches that carry a data URI are counted.
		Uri u = i.getData();
		
		if (u != null) {
			UserStatistics.getInstance(this).incrementPageCount(2);
		}
	}

	public void showBadge() {
		if (titleBar != null) {
			titleBar.showBadge();
		}
	}

	private void setupPager() {

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		RecommendFragment recommendFragment = new RecommendFragment();
		CategoryFragment categoryFragment = new CategoryFragment();
		GameFragment gameFragment = new GameFragment();

		fragments.add(recommendFragment);
		fragments.add(categoryFragment);
		fragments.add(gameFragment);
		
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(this.getString(R.string.xmt_top_application2));
		titles.add(this.getString(R.string.xmt_top_application3));
		titles.add(this.getString(R.string.xmt_top_application4));
		
		pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
		// The start page is passed to the adapter and the indicator. The indicator then selects
		// that tab in the pager.
		pagerAdapter.hideFragment(startPage);
		viewPager.setAdapter(pagerAdapter);

		indicator.setViewPager(viewPager, startPage);
		indicator.setOnPageChangeListener(new HomePagePageChangeListener(this));
	}

	// 主题处理
	private void applyTheme() {

		viewPager.setBackgroundColor(ResourceHelper.getThemeInt(this,
				R.color.market_default_item_normal));
	}
}
