/*
 * Lists users for one category, paging them 20 at a time through the list base class. The intent's
 * link is mapped to a numeric category id, where 0 selects a general user list instead of a
 * category. fetchData fills a two-slot result, the total and a list of UserInfo, and bindItems
 * merges each page into items without repeating a uid. bindItems also decides whether more pages
 * remain. onLoadComplete and reloadData start ListLoadTask with the page number as a string.
 * Pull-to-refresh is switched off.
 */
package com.sina.hongweibo;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.CachedUserList;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.CategoryIdMap;
import com.sina.hongweibo.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class UserGuideCategoryDetail extends ListBaseActivity {
	ListView listView;
	private GuideDetailAdapter listAdapter;

	String link;
	private int categoryId;
	int offset = 0;
	String title = "";

	String cacheKey = "userguidcategory_" + UserGuideWelcomActivity.sourceExtParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SettingsPref.applyTheme(this);
		super.onCreate(savedInstanceState);
		listView = super.listView;

		String categoryLink = getIntent().getStringExtra("link");
		title = getIntent().getStringExtra("title");
		// A link absent from the map yields id 0, which fetchData answers with
		// fetchCachedUserList2 rather than a category request.
		categoryId = CategoryIdMap.categoryIds.get(categoryLink) == null ? 0
				: ((Integer) CategoryIdMap.categoryIds.get(categoryLink)).intValue();
		setButtons(1, getString(R.string.guide_btn_last), title, null);
		pullDownView.setEnable(false);
		listAdapter = new GuideDetailAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(new GuideDetailScrollListener(this));
		applyTheme();
		// Data is loaded only when items is still null.
		if (items == null)
			reloadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.onActivityResumed(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onAction(int actionId) {
		switch (actionId) {
		case 1:
			finish();
			break;
		}
	}

	@Override
	protected void onLoadError(String msg) {
	}

	@Override
	protected Object[] fetchData(int page, int type, String key) {
		// Slot 0 holds the total and slot 1 the UserInfo list; after a handled error they become 0
		// and Boolean.FALSE, and when the engine returns null both stay null.
		Object[] result = new Object[2];
		try {
			CachedUserList users = categoryId == 0 ? NetEngineFactory.getInstance(
					getApplication()).fetchCachedUserList2(AppConfig.currentConfig, page, 20)
					: NetEngineFactory.getInstance(getApplication()).fetchCachedUserList(categoryId,
							AppConfig.currentConfig, page, 20);
			if (users != null) {
				result[0] = users.total;
				ArrayList uinfos = new ArrayList();
				for (int i = 0; i < users.users.size(); i++) {
					uinfos.add(new UserInfo((User2) users.users.get(i)));
				}
				result[1] = uinfos;
			}
			// Kept so bindItems can tell when every user has been loaded.
			totalCount = (Integer) result[0];
		} catch (NetworkException ne) {
			if (ne == null) {
				return result;
			}
			handleError(ne, this);
			result[0] = new Integer(0);
			result[1] = Boolean.FALSE;
		} catch (NetworkException2 ne) {
			if (ne == null) {
				return result;
			}
			handleError(ne, this);
			result[0] = new Integer(0);
			result[1] = Boolean.FALSE;
		} catch (ServerException se) {
			if (se == null) {
				return result;
			}
			handleError(se, this);
			result[0] = new Integer(0);
			result[1] = Boolean.FALSE;
		}
		return result;
	}

	@Override
	protected void onLoadStart(int index) {
		// Only index 1 is handled: when expectedItemCount is exactly one more than the loaded
		// items, that count is requested. For example, 21 expected with 20 loaded calls
		// onLoadComplete(21).
		int p = expectedItemCount;
		switch (index) {
		case 1:
			if (p == items.size() + 1)
				onLoadComplete(p);
			break;
		}
	}

	@Override
	protected void bindItems(List users, String key) {
		if (users != null && users.size() >= 0) {
			if (items == null)
				items = users;
			else if (users.size() > 0) {
				// append only users that are not in the list yet
				next: for (Iterator iterator = users.iterator(); iterator.hasNext();) {
					UserInfo build = (UserInfo) iterator.next();
					for (Iterator i = items.iterator(); i.hasNext();) {
						UserInfo ui = (UserInfo) i.next();
						if (build.uid.equalsIgnoreCase(ui.uid)) {
							continue next;
						}
					}
					items.add(build);
				}
			} else {
				// An empty page moves pageNumber back, so the next request asks for the same page
				// again.
				pageNumber -= 1;
			}
			// hasMore turns false only when the merged count equals totalCount exactly. For
			// example, with a total of 45 it stops once 45 users are held, but dropped duplicates
			// can keep the count below the total.
			if (items.size() > 0) {
				if (items.size() == totalCount)
					hasMore = false;
				ListView lt = listView;
				((GuideDetailAdapter) lt.getAdapter()).notifyDataSetChanged();
				if (expectedItemCount != 0) {

				}
				listView.setVisibility(View.VISIBLE);
				listView.setFocusable(true);
				listView.setFocusableInTouchMode(true);
			} else {
				listView.setVisibility(View.INVISIBLE);
			}
		} else {
			// A null page steps pageNumber back, like an empty one, and shows a no-more-users
			// toast.
			pageNumber -= 1;
			ToastHelper.showToast(this, R.string.no_more_user_load, Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void prepareLoad() {

	}

	@Override
	protected BaseAdapter createAdapter() {
		if (listAdapter == null) {
			listAdapter = new GuideDetailAdapter(this);
		}
		return listAdapter;
	}

	@Override
	protected void showLoading(int position) {
		super.showLoading(position);
		if (items == null || items.size() == 0) {
			listView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void hideLoading(int position) {
		super.hideLoading(position);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLoadComplete(int current) {
		showLoading(0);
		expectedItemCount = current;
		loader = new ListLoadTask(this);
		// Incremented before the request. For example, with pageNumber 1 the task asks for page
		// "2".
		String d2 = String.valueOf(++pageNumber);
		// A RejectedExecutionException is only logged, with pageNumber already advanced; any other
		// exception retries once with a fresh task and the same page.
		try {
			loader.execute(d2, link);
		} catch (RejectedExecutionException ree) {
			AppUtils.logException(ree);
		} catch (Exception e) {
			loader = new ListLoadTask(this);
			loader.execute(d2, link);
		}
	}

	@Override
	protected String getPrefKey() {
		return null;
	}

	@Override
	protected void initViews() {
		initLayout(R.layout.stuff_default_list);
	}

	@Override
	protected void reloadData() {
		// isPaging makes a repeated call return early.
		if (isPaging)
			return;
		showLoading(1);
		isPaging = true;
		// Paging state is reset to page 1 with more pages assumed before the first request.
		pageNumber = 1;
		hasMore = true;
		latestItemTime = 0;
		try {
			if (hasMore) {
				String nt = String.valueOf(pageNumber);
				loader = new ListLoadTask(this);
				loader.execute(nt, link);
			}
		} catch (RejectedExecutionException ree) {
			AppUtils.logException(ree);
		}
		// Reset after the task starts, so onLoadStart's comparison begins from zero.
		expectedItemCount = 0;
	}
}
