/*
 * Shows an app's screenshots full-screen in a swipeable pager, starting at the index passed in the
 * intent. onCreate reads the URL array, builds one inflated page view per URL and asks ImageLoader
 * to fill each image, with a shared default bitmap as placeholder. It then binds the bars and
 * indicator and attaches the pager. Each page view carries a BigPicViewHolder as its tag, and that
 * holder is also handed to the image listener.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.data.image.ImageLoader;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.ResourceHelper;
import com.sina.hongweibo.appmarket.widget.CirclePageIndicator;

import java.util.ArrayList;

public class BigPicActivity extends MarketBaseActivity implements
		View.OnClickListener {
	private ViewPager viewPager;
	CirclePageIndicator indicator;
	/**
	 * One inflated view per URL, in the same order as urls.
	 */
	ArrayList<View> pageViews;
	private int position;
	private String[] urls;

	private String appName;
	private TextView titleView;
	private FrameLayout backButton;
	private RelativeLayout topBar;
	private RelativeLayout bottomBar;
	
	private BigPicPagerAdapter pagerAdapter;

	private Bitmap defaultBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_big_pic);
		// readIntent must run first, because loadPictures loops over urls and expects the "List"
		// extra to be present.
		this.readIntent();
		loadPictures();
		bindViews();
		// bindViews must come before the background and pager setup, which use the bound views.
		applyBackground();
		setupPager();
		setupListeners();
	}
	
	@Override
	protected void onResume() {
		this.requireLogin();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if (defaultBitmap != null) {
			// The shared placeholder bitmap is recycled only here, after no page can show it any
			// longer.
			defaultBitmap.recycle();
		}
		ImageLoader.getInstance(this).clearCache(this);
		super.onDestroy();
	}

	private void readIntent(){
		Intent i = this.getIntent();
		position = i.getIntExtra("Position", 0);
		LogUtil.debug("BigPicActivity", "Position:" + position);
		urls = i.getStringArrayExtra("List");
		appName = i.getStringExtra("AppName");
		
	}
	
	private void loadPictures(){
		try {
			// A decode failure from low memory is logged and leaves defaultBitmap null, so the
			// pages are built without a placeholder.
			defaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.image_default);
		} catch (OutOfMemoryError oe) {
			LogUtil.logError("getdefault pic oom error", oe.getMessage());
		}
		
		pageViews = new ArrayList<View>();
		
		for (String url : urls) {
			LogUtil.debug("BigPicActivity", "url :" + url);
			View picView = LayoutInflater.from(this).inflate(
					R.layout.xmt_detail_app_big_pic_item, null);

			BigPicViewHolder holder = new BigPicViewHolder(this);
			holder.image = (ImageView) picView
					.findViewById(R.id.big_pic_image);
			holder.container = picView.findViewById(R.id.loading_view);
			
			BigPicImageListener listener = new BigPicImageListener(this, holder);
			
			// When display returns true, the image is already shown and the loading container is
			// hidden. Otherwise the container stays visible while the load runs.
			boolean display = ImageLoader.getInstance(this).display(url, holder.image, 
					1004, defaultBitmap, listener, null); 
					
			if (display){
				holder.container.setVisibility(View.GONE);
			} else {

				holder.container.setVisibility(View.VISIBLE);
			}
			
			picView.setTag(holder);
			pageViews.add(picView);
		}
	}

	private void bindViews() {

		topBar = (RelativeLayout) this.findViewById(R.id.top_bar);
		bottomBar = (RelativeLayout) this.findViewById(R.id.bottom_bar);
		
		titleView = (TextView)this.findViewById(R.id.header_title);
		backButton = (FrameLayout)this.findViewById(R.id.arrow_back);
		indicator = (CirclePageIndicator) this.findViewById(R.id.indicator_big_pics);
		viewPager = (ViewPager) this.findViewById(R.id.pager_big_pics);
	}
	
	private void applyBackground(){
		topBar.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, 
				2130838426));
		bottomBar.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, 
				2130838426));
	}
	
	private void setupPager(){
		titleView.setText(appName);
		pagerAdapter = new BigPicPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		// The indicator is tied to the pager first, then moved to the start position from the
		// intent.
		indicator.setViewPager(viewPager);
		
		indicator.setCurrentItem(position);
		backButton.setOnClickListener(this);
	}
	
	private void setupListeners(){
		indicator.setOnPageChangeListener(new BigPicPageListener(this));
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.arrow_back:
			finish();
			break;
		default:
			break;
		}
	}
}
