/*
 * Base activity for list screens that shows a ListView inside a pull-down container, with header
 * and footer rows whose contents switch between a label and a spinner as loads start and finish.
 * Subclasses supply the adapter, the data fetch, item binding and the preference key. invoke, the
 * UpdateHandle callback registered on the pull-down view, marks a refresh in progress and calls
 * reloadData; hideLoading clears that mark and records the update time. Static AppState (account,
 * token, page sizes) is read and written here: page sizes are loaded in onCreate and saved in
 * onPause, and the list and its paging counters survive recreation through the saved-instance
 * bundle.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.view.UpdateHandle;
import com.sina.hongweibo.view.PullDownView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ListBaseActivity extends BaseActivity implements
		View.OnClickListener, UpdateHandle {
	public boolean isLoadingMore = false;
	protected BaseAdapter adapter;
	protected List items;
	protected PullDownView pullDownView;
	private LinearLayout footerLayout;
	private LinearLayout headerLayout;
	/**
	 * Set by invoke and cleared by hideLoading; stopPull only starts the pull view's refresh while
	 * this is false.
	 */
	private boolean isRefreshing = false;
	private ProgressBar footerProgress;
	private ProgressBar headerProgress;
	protected boolean isPaging = false;
	protected ListView listView;
	protected TextView titleView;
	protected RelativeLayout titlePanel;
	/**
	 * These two values select the header or the footer row in the showLoading and hideLoading
	 * switches.
	 */
	public final int MODE_HEADER = 0;
	public final int MODE_FOOTER = 1;
	protected MainTabActivity tabActivity;
	protected String cacheDir;

	protected View hintView;
	protected Date lastUpdateTime;

	/**
	 * True between showLoading and hideLoading; onCreate resets it.
	 */
	public boolean loading = false;
	public int retryCount = 0;
	/**
	 * These paging counters are written to the instance-state bundle and read back on restore.
	 */
	protected boolean hasMore = true;
	protected int pageNumber = 1;
	/**
	 * showList sets this to 1 after a paging load binds a non-empty list.
	 */
	protected int expectedItemCount = 0;
	protected int totalCount = 0;
	protected long latestItemTime = 0;
	/**
	 * True after a non-empty result and false after an empty one; a null result leaves it
	 * unchanged.
	 */
	protected boolean hasData = true;
	/**
	 * onPause cancels this task if one is set.
	 */
	ListLoadTask loader;
	protected ListLoadTask dataTask;

	protected abstract void reloadData();

	protected abstract void prepareLoad();

	protected abstract void onLoadStart(int loadStart);

	protected abstract void onLoadComplete(int loadComplete);

	protected abstract void onLoadError(String reason);

	protected abstract void initViews();

	protected abstract Object[] fetchData(int loadId, int start, String forId);

	protected abstract void bindItems(List items, String byId);

	protected abstract BaseAdapter createAdapter();

	protected abstract String getPrefKey();

	/**
	 * Removes element 0 once per original element, so a list of 3 takes three removals and ends up
	 * empty. A null argument leaves nothing to clear.
	 */
	public void clearList(List lis) {
		int size;
		if (lis == null) {
			lis = new ArrayList();
		} else {
			size = lis.size();
			for (int i = 0; i < size; i++) {
				lis.remove(0);
			}
		}
	}

	/**
	 * Taps on the title are consumed here; every other view goes to BaseActivity.
	 */
	public void onClick(View view) {
		if (view != titleView) {
			super.onClick(view);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent arg1) {
		return super.onKeyDown(keyCode, arg1);
	}

	// 菜单选项事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu id is reported as handled, including ids this switch does not list.
		switch (item.getItemId()) {
		case R.id.main_menu_switch:
			// Asks for confirmation before switching user; both buttons get this activity so they
			// can act on it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.tips_changeuser).setIcon(
					R.drawable.ic_dialog_alert).setCancelable(true)
					.setPositiveButton(R.string.btn_confirm,
							new ListBaseConfirmListener(this))
					.setNegativeButton(R.string.btn_cancel,
							new ListBaseCancelListener(this));
			builder.show();
			break;
		case R.id.main_menu_account:
			Intent accountManager = new Intent(this, AccountManager.class);
			// The account and settings screens are started through the hosting tab activity, so
			// nothing opens when there is no parent.
			if (tabActivity != null) {
				tabActivity.startActivity(accountManager);
			}
			break;
		case R.id.main_menu_settings:
			if (tabActivity != null)
				tabActivity.startActivity(new Intent(this, SettingsPref.class));
			break;
		case R.id.main_menu_paste:
			// Opens the profile of the logged-in user and does nothing when no account is loaded.
			if (AppState.currentConfig != null)
				AppUtils.openUserInfo(this, Constants.appKey, null, true,
						AppState.currentConfig.uid);
			break;
		case R.id.main_menu_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.main_menu_feedback:
			AppUtils.log("\t onOptionsItemSelected() ----- main_feedback");
			startActivity(AppUtils.getFeedbackIntent(this));
			break;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 此处可以设置相关状态
		final MenuItem item = menu.findItem(R.id.main_menu_switch);
		// Switching user is only offered while an account is loaded.
		if (AppState.currentConfig != null) {
			item.setEnabled(true);
		} else {
			item.setEnabled(false);
		}
		// This runs each time the menu is shown, so check that the paste item is still there
		// before removing it.
		if (AppUtils.shouldHidePasteMenu(this)
				&& menu.findItem(R.id.main_menu_paste) != null) {
			menu.removeItem(R.id.main_menu_paste);
		}
		return true;
	}

	@Override
	protected void onAction(int actionId) {
	}

	public View createLabel(int resId) {
		View label = new TextView(this);
		((TextView) label).setText(resId);
		((TextView) label).setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		((TextView) label).setTextSize(18.0f);
		// The loading and pull-to-refresh labels wrap their width so a spinner fits beside them in
		// the horizontal row; other labels fill the width. Height always comes from the row-height
		// dimension.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				(resId == R.string.tips_loading
						|| resId == R.string.label_pull_down_refresh ? AbsListView.LayoutParams.WRAP_CONTENT
						: AbsListView.LayoutParams.FILL_PARENT),
				getResources().getDimensionPixelSize(
						R.dimen.advance_list_row_height));
		((TextView) label).setLayoutParams(params);
		((TextView) label).setTextColor(ThemeManager.getInstance(this)
				.getColor(R.color.default_title_color));
		return label;
	}

	@SuppressWarnings("unchecked")
	protected void showList(List items, String forId) {
		// On a paging load with new rows, the old list is dropped and the view hidden before
		// binding, so stale rows are never redrawn.
		if (items != null && items.size() != 0) {
			hasData = true;
			if (isPaging) {
				listView.setVisibility(View.INVISIBLE);
				this.items = null;
				adapter.notifyDataSetChanged();
			}
		}

		if (items != null && items.size() == 0) {
			hasData = false;
		}
		// bindItems is expected to fill this.items; the visibility choice below checks this.items,
		// not the argument.
		bindItems(items, forId);
		// Example: a paging load of 20 items sets hasData true, nulls the list, binds 20 rows,
		// shows the list and sets expectedItemCount to 1.
		if (this.items != null && this.items.size() != 0) {
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			listView.setFocusable(true);
			if (isPaging && this.items != null && this.items.size() != 0) {
				expectedItemCount = 1;
			}
			listView.setFocusableInTouchMode(true);
		} else {
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.INVISIBLE);
			// The "no posts" toast appears only when a non-null result leaves the list empty and
			// an account is loaded; a null result stays silent.
			if (items != null && AppState.currentConfig != null) {
				ToastHelper.showToast(this, R.string.tips_noblog,
						Toast.LENGTH_SHORT);
			}
		}

	}

	protected View getHeaderLayout() {

		return headerLayout;

	}

	protected View getFooterLayout() {
		return footerLayout;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// On success, the token comes from the default account, and the current config is loaded
		// from the cache only if it is missing.
		if (resultCode == Activity.RESULT_OK) {
			AccountInfo ai = AppUtils.loadAccount(null);
			if (ai != null) {
				AppState.currentToken = ai.username;
			}
			if (AppState.currentConfig == null) {
				AppState.currentConfig = AppUtils.loadAccount(cacheDir);
			}
			switch (requestCode) {
			case 0:
				// Request 0 with no result intent reloads cached data by tab: tabs 4, 5 and 6 load
				// favorites, comments and messages, tab 0 keeps its list, and other tabs clear
				// theirs.
				if (intent == null) {
					switch (MainTabActivity.currentTabIndex) {
					case 0:
						break;
					case 4:
						items = AppUtils.loadFavorites(cacheDir, AppState.currentConfig);
						break;
					case 5:
						items = AppUtils.loadComments(cacheDir, AppState.currentConfig);
						break;
					case 6:
						items = AppUtils.loadMessages(cacheDir, AppState.currentConfig);
						break;
					default:
						clearList(items);
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// initViews runs before the view lookups below.
		initViews();
		loading = false;
		titlePanel = (RelativeLayout) findViewById(R.id.title_panel);
		titleView = (TextView) findViewById(R.id.title_button);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.actionSwitchUser);
		// Listens for the switch-user action; onDestroy unregisters this receiver.
		registerReceiver(networkReceiver, filter);
		headerProgress = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmallInverse);
		footerProgress = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmallInverse);
		footerLayout = new LinearLayout(this);
		headerLayout = new LinearLayout(this);
		pullDownView = (PullDownView) findViewById(R.id.list_container);
		hintView = pullDownView.findViewById(R.id.hint_info_text);
		if (pullDownView != null) {
			// Registers this activity as the pull view's update handler, which reaches invoke.
			pullDownView.setUpdateHandle(this);
		}
		listView = (ListView) findViewById(R.id.list_content);
		// The subclass adapter is created here and shared by the list and by every
		// notifyDataSetChanged call.
		adapter = createAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListBaseItemClickListener(this));
		listView.setOnItemLongClickListener(new ListBaseItemLongClickListener(this));
		listView.setOnScrollListener(new ListBaseScrollListener(this));

		footerLayout.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list_header_bg_gray));
		headerLayout.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list_header_bg_gray));
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		headerLayout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		footerLayout.removeAllViews();
		headerLayout.removeAllViews();

		footerLayout.addView(createLabel(R.string.label_pull_down_refresh_footer));
		headerLayout.addView(createLabel(R.string.label_pull_down_refresh));

		headerLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, getResources()
						.getDimensionPixelSize(
								R.dimen.list_header_height)));
		setProgressBarIndeterminateVisibility(false);
		cacheDir = getCacheDir().getPath();
		if (AppState.currentConfig != null) {
			AppState.pageSizes = AppUtils.loadPageSizes(cacheDir, AppState.currentConfig);
		}
		// Make sure there are always 12 page size entries
		if (AppState.pageSizes == null) {
			// The page-size table always ends up with 12 entries. Example: 8 saved entries are
			// copied and the last 4 stay 0; 15 entries keep only the first 12.
			AppState.pageSizes = new int[12];
		} else if (AppState.pageSizes.length != 12) {
			final int[] tmpNumbers = new int[12];
			for (int i = 0; i < AppState.pageSizes.length && i < tmpNumbers.length; i++) {
				tmpNumbers[i] = AppState.pageSizes[i];
			}
			AppState.pageSizes = tmpNumbers;
		}
		// tabActivity is null when there is no parent, and the menu handlers check for that.
		tabActivity = (MainTabActivity) getParent();
		titlePanel.setOnClickListener(this);
		totalCount = 0;
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		ThemeManager tm = ThemeManager.getInstance(this);
		listView.setDivider(tm.getDrawable(R.drawable.divider_horizontal_dark));
		getHeaderLayout().setBackgroundDrawable(AppUtils.getHeaderBackground(this));
		pullDownView.refreshTheme();
		if (isPaging) {
			headerLayout.removeAllViews();
			headerLayout.addView(createLabel(R.string.label_pull_down_refresh));
			// A view can have only one parent, and addView throws if it still has one, so the
			// spinner is detached first.
			ViewParent parent = headerProgress.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(headerProgress);
			}
			headerLayout.addView(headerProgress);
		} else {
			headerLayout.removeAllViews();
			headerLayout.addView(createLabel(R.string.label_pull_down_refresh));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (AppState.currentConfig != null) {
			AppUtils.saveCurrentTab(MainTabActivity.currentTabIndex, cacheDir,
					AppState.currentConfig);
			AppUtils.savePageSizes(AppState.pageSizes, cacheDir,
					AppState.currentConfig);
		}
		if (loader != null) {
			loader.cancel(true);
		}
		super.onPause();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// These keys must match the ones written in onSaveInstanceState; items is null if the list
		// was not Serializable when saved.
		items = (List) savedInstanceState.getSerializable("list_content");
		latestItemTime = savedInstanceState.getLong("latest_item_time");
		expectedItemCount = savedInstanceState.getInt("expected_item");
		pageNumber = savedInstanceState.getInt("page");
		totalCount = savedInstanceState.getInt("totals");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (items != null) {
			if (items instanceof Serializable) {
				outState.putSerializable("list_content", (Serializable) items);
			}
		}
		outState.putLong("latest_item_time", latestItemTime);
		outState.putInt("expected_item", expectedItemCount);
		outState.putInt("page", pageNumber);
		outState.putInt("totals", totalCount);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The auto-load preference is read again on each resume, so changes made in settings take
		// effect on return.
		MainTabActivity.autoLoadMore = PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean("autoload_more",
						false);
		// 设置系统设置是否开启快速滚动条
		if (listView != null) {
			listView.setFastScrollEnabled(SettingsPref.isFastScrollBarEnabled(this));
		}
		hintView.setVisibility(View.GONE);
	}

	protected void showLoading(int mode) {
		// The pull view shows its refreshing state only while the list is visible; the mode picks
		// which row gets a spinner.
		loading = true;
		if (listView.getVisibility() == View.VISIBLE) {
			pullDownView.showRefreshing();
		}
		switch (mode) {
		case MODE_HEADER:
			headerLayout.removeAllViews();
			headerLayout.addView(createLabel(R.string.label_pull_down_refresh));
			headerLayout.addView(headerProgress);
			break;
		case MODE_FOOTER:
			footerLayout.removeAllViews();
			footerLayout.addView(createLabel(R.string.tips_loading));
			footerLayout.addView(footerProgress);
			break;
		}
	}

	protected void hideLoading(int mode) {
		loading = false;
		switch (mode) {
		case MODE_HEADER:
			headerLayout.removeAllViews();
			headerLayout.addView(createLabel(R.string.label_pull_down_refresh));
			break;

		case MODE_FOOTER:
			footerLayout.removeAllViews();
			footerLayout.addView(createLabel(R.string.label_pull_down_refresh_footer));
			break;
		}

		// The first call (lastUpdateTime null) only reads the stored time, or uses now if none is
		// stored, and does not write. Later calls stamp now and store it under getPrefKey. So the
		// first refresh after launch shows the previously saved time.
		if (pullDownView != null) {
			if (lastUpdateTime == null) {
				SharedPreferences lastUpdatePrefs = getSharedPreferences(
						"updateTime", MODE_PRIVATE);

				long lastUpdate = lastUpdatePrefs
						.getLong(getPrefKey(), 0);
				if (lastUpdate == 0) {
					lastUpdateTime = new Date();
				} else {
					lastUpdateTime = new Date(lastUpdate);
				}
			} else {
				lastUpdateTime = new Date();
				SharedPreferences lastUpdatePrefs = getSharedPreferences(
						"updateTime", MODE_PRIVATE);
				SharedPreferences.Editor editor = lastUpdatePrefs.edit();
				editor.putLong(getPrefKey(), lastUpdateTime.getTime());
				editor.commit();
			}
			pullDownView.finishRefresh(lastUpdateTime);
			isRefreshing = false;
		}
	}

	protected void showItemsDialog(final List items) {
		// The list must hold CharSequence values, because it is copied into a CharSequence array
		// for the dialog entries.
		AlertDialog.Builder dlgListBuilder = new AlertDialog.Builder(this);
		String strTitle = getString(R.string.title_description);
		dlgListBuilder.setTitle(strTitle).setItems(
				(CharSequence[]) items.toArray(new CharSequence[0]),
				new ListBaseChoiceListener(this, items));
		dlgListBuilder.create().show();
	}

	protected void stopPull(int mode) {
		// mode is not consulted: this starts the pull view's refresh only while none is already
		// running.
		if (!isRefreshing && pullDownView != null) {
			pullDownView.startRefresh();
		}
	}

	@Override
	protected boolean handleErrorCode(String arg0) {
		super.handleErrorCode(arg0);
		// The toast is posted through the handler instead of being shown inline, and true marks
		// the error as handled.
		handler.post(new ListToastRunnable(this, arg0));
		return true;
	}

	public void invoke() {
		isRefreshing = true;
		reloadData();
	}

	/**
	 * Created with the instance so it exists before onCreate registers it.
	 */
	private BroadcastReceiver networkReceiver = new ListBaseReceiver(this);

}
