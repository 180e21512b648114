/*
 * Shows interest categories in a ViewPager, whose adapter and page list are shared with helper
 * objects built from this activity, and starts a GuideCategoryTask on creation to fill them. The
 * forward action opens the main tab screen in home-update mode. It first runs
 * GuideCategoryLoadTask when the welcome screen's source value is "register". The back action
 * finishes.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.hongweibo.model.ItemList;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class UserGuideCategoryActivity extends BaseActivity {
	private ViewPager pager;
	private LinearLayout emptyLayout;
	List pages;
	PagerAdapter pagerAdapter;

	LayoutInflater inflater;

	ItemList dataSource;
	private GuideCategoryTask loadTask;

	DelayedToast pageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.user_guide_category_title);
		setButtons(1, getString(R.string.guide_btn_last), getString(R.string.choose_categories), getString(R.string.guide_btn_skip));

		pager = (ViewPager) findViewById(R.id.category_pager);
		pager.setVisibility(View.VISIBLE);
		findViewById(R.id.default_title).setVisibility(View.GONE);
		pagerAdapter = new GuideCategoryPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		pages = new ArrayList();
		inflater = LayoutInflater.from(this);

		emptyLayout = (LinearLayout) findViewById(R.id.category_empty_layout);
		emptyLayout.setVisibility(View.GONE);

		if (dataSource == null) {
			// If the executor rejects the task, the exception is only logged and the pager stays
			// without pages.
			try {
				loadTask = new GuideCategoryTask(this);
				loadTask.execute(true);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}

		applyTheme();
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			// Cancelled with interruption and dropped, so the task does not outlive the activity.
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onAction(int actionId) {
		switch (actionId) {
		case 1:
			finish();
			break;
		case 0:
			// The null check comes first, so a missing source value skips the extra task instead
			// of throwing.
			if (UserGuideWelcomActivity.sourceExtParam != null && UserGuideWelcomActivity.sourceExtParam.equals("register")) {
				new GuideCategoryLoadTask(this).execute(new Void[0]);
			}
			Intent intent = new Intent(this, MainTabActivity.class);
			// MainTabActivity receives mode 0, the home-update action and from_regist set to true.
			intent.putExtra("MODE_KEY", 0);
			intent.setAction(Constants.actionUpdateHome);
			intent.putExtra("from_regist", true);
			startActivity(intent);
			break;
		}
	}
}
