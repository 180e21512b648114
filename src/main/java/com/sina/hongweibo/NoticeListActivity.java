/*
 * Shows the notification list for the app key passed in the launching intent, and lets the user
 * copy an entry or open a link found in it. refresh starts a ListLoadTask for page 1, and loadMore
 * starts one for the next page. fetchData requests a page from the ContactsSession and records the
 * last successful NotificationList in loadResult. bindItems keeps only the first list it is given.
 * Leaving by the back key or by action 1 reports RESULT_OK once any fetch has succeeded, and
 * RESULT_CANCELED otherwise. selectedPosition, stored by loadMore and reset by refresh, picks the
 * entry that the item dialog and handleMenuItem act on.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.NotificationItem2;
import com.sina.hongweibo.model.NotificationList;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.WeiboNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;

public class NoticeListActivity extends ListBaseActivity {

	private NoticeListAdapter adapter;

	/**
	 * Read in onCreate from the private "readmode" preferences, defaulting to 0.
	 */
	int readMode;

	private ClipboardManager clipboardManager;
	boolean showRemark;
	private String appKey;
	private String title;
	/**
	 * Non-null once a fetch has succeeded; it decides the activity result and gates isIndexLoaded.
	 */
	NotificationList loadResult;
	/**
	 * Index into items used by the copy and link dialog; loadMore stores its flag here and refresh
	 * resets it to 0.
	 */
	int selectedPosition;
	/**
	 * When false, refresh still resets the paging state but starts no load task.
	 */
	boolean autoLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		appKey = this.getIntent().getStringExtra("appkey_62");
		title = getString(R.string.notification_title);
		setButtons(1, getString(R.string.Back), title, null);

		readMode = getSharedPreferences("readmode", Context.MODE_PRIVATE).getInt("readmode", 0);
		showRemark = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("remark", false);
		applyTheme();
		if (items == null) {// 首次进入时加载
			refresh();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// loadResult is set only by a successful fetch, so the caller sees RESULT_OK as soon
			// as at least one page has arrived.
			setResult(loadResult != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected BaseAdapter createAdapter() {
		// Created once and reused, so every call hands the list the same adapter.
		if (adapter == null)
			adapter = new NoticeListAdapter(this);
		return adapter;
	}

	@Override
	protected Object[] fetchData(int pageIndex, int pageSize, String direction) {
		ContactsSession cs = NetEngineFactory.getInstance(getApplication());
		NotificationList result = null;
		NetworkException2 errorI = null;
		ServerException errorII = null;
		NetworkException errorIII = null;
		try {
			// The page size comes from Constants.pageSize, not from the pageSize argument; each
			// successful page replaces loadResult.
			result = cs.fetchNotificationList(AppState.currentConfig, pageIndex, Constants.pageSize, appKey);
			loadResult = result;
			// On success the array holds the item count followed by the notification list.
			return new Object[] { result.notifications.size(), result.notifications };
		} catch (NetworkException2 e) {
			AppUtils.logException(e);
			errorI = e;
		} catch (ServerException e) {
			AppUtils.logException(e);
			errorII = e;
		} catch (NetworkException e) {
			AppUtils.logException(e);
			errorIII = e;
		}
		// Only one catch runs, so at most one of these is set, and handleError is called once,
		// after the try block, with this activity.
		if (errorI != null)
			handleError(errorI, NoticeListActivity.this);
		if (errorII != null)
			handleError(errorII, NoticeListActivity.this);
		if (errorIII != null)
			handleError(errorIII, NoticeListActivity.this);

		// On failure a zero count is returned, with false in place of a list.
		return new Object[] { 0, false };

	}

	@Override
	protected void onAction(int action) {
		switch (action) {
			case 1:
				// Action 1 ends the screen with the same result rule as the back key.
				setResult(loadResult != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
				finish();
				break;
			default:
				super.onAction(action);
				break;
		}
	}

	protected void onItemAction(int event) {
		switch (event) {
			// Event 1 builds the dialog entries: the copy label first, then every URL the app's
			// pattern finds in the selected item's content, in order. Content with two links
			// yields three entries.
			case 1:
				List<String> titles = new ArrayList<String>();
				String title = getResources().getString(R.string.comment_copy);
				titles.add(title);
				int selectedId = selectedPosition;
				NotificationItem2 item = null;
				// An out-of-range selectedPosition leaves item null, so the dialog offers only the
				// copy entry.
				if (selectedId >= 0 && selectedId < items.size()) {
					item = (NotificationItem2) items.get(selectedId);
				}
				ArrayList<String> urls = new ArrayList<String>();
				if (item != null) {
					Matcher matcher = AppUtils.getUrlPattern().matcher(item.content);
					while (matcher.find())
						urls.add(matcher.group());
				} else {
					AppUtils.log(item == null ? "select item is null" : "msg: " + item);
				}
				titles.addAll(urls);
				showItemsDialog(titles);
				break;
			default:
				break;
		}

	}

	protected void handleMenuItem(String title) {
		int selected = selectedPosition;
		NotificationItem2 item = null;
		if (selected >= 0 && selected < items.size()) {
			item = (NotificationItem2) items.get(selected);
		}

		// The chosen entry is compared with the copy label first; any other entry that matches the
		// URL pattern is opened.
		if (title.equals(getString(R.string.comment_copy))) {
			// Copy does nothing when selectedPosition is out of range.
			if (item != null)
				clipboardManager.setText(item.content);
		} else if (AppUtils.getUrlPattern().matcher(title).matches()) {
			WeiboNavigator.openUrl(this, title);
		}
	}

	@Override
	protected void prepareLoad() {
	}

	@Override
	protected void bindItems(List data, String direction) {
		// Only the first loaded list is kept here. Later loads never replace items in this
		// method.
		if (items == null)
			items = data;
	}

	@Override
	protected String getPrefKey() {
		// The key is the class name, so each activity class gets its own preference key.
		return getClass().getName();
	}

	protected void loadMore(int flag) {
		// pageNumber is advanced before the task runs, so the first load-more after a refresh
		// requests page 2. Other exceptions from execute get one retry with a fresh task.
		onLoadStart(0);
		selectedPosition = flag;
		dataTask = new ListLoadTask(this);
		String pageIndex = String.valueOf(++pageNumber);
		try {
			dataTask.execute(new String[] { pageIndex });
		} catch (RejectedExecutionException e) {
			AppUtils.logException(e);
		} catch (Exception e) {
			dataTask = new ListLoadTask(this);
			dataTask.execute(new String[] { pageIndex });
		}

	}

	protected void refresh() {
		// Ignored while a load is in progress; otherwise paging restarts at page 1 and the
		// expected count is cleared.
		if (!loading) {
			onLoadStart(1);
			loading = true;
			pageNumber = 1;
			expectedItemCount = 0;
			try {

				if (autoLoad) {
					String pageIndex = String.valueOf(pageNumber);
					dataTask = new ListLoadTask(this);
					dataTask.execute(new String[] { pageIndex });
				}
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
			// This runs even when execute was rejected, so every refresh that passes the loading
			// check moves the selection back to the first entry.
			selectedPosition = 0;
		}
	}

	@Override
	protected void onLoadStart(int flag) {
		showLoading(flag);
		// The list is hidden only while it has nothing to show and no empty view exists;
		// onLoadComplete makes it visible again.
		if (items == null || items.size() == 0)
			if (emptyView == null)
				listView.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onLoadComplete(int flag) {
		hideLoading(flag);

		listView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initViews() {
		initLayout(R.layout.list_activity);
	}

	final boolean isIndexLoaded(int index) {
		// True only when a result exists, the entry at index is non-null, and index is below the
		// unread count. With unreadCount 3, indexes 0 to 2 give true and 3 gives false. Once
		// loadResult is set, items must be non-null and index in range, or get throws.
		return (loadResult != null && (NotificationItem2) items.get(index) != null) ? index < loadResult.unreadCount : false;
	}

	LinearLayout emptyView;

	@Override
	protected void reloadData() {
		refresh();
	}

	@Override
	protected void onLoadError(String reason) {
		// An error ends the full-refresh loading state (flag 1), so the hidden list becomes
		// visible again.
		onLoadComplete(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	/**
	 * Builds a centered row of load-more height with the "no new notice" text, the list-item
	 * background and dark gray text. It is stored in emptyView, which onLoadStart checks before
	 * hiding the list.
	 */
	final void createEmptyView() {
		emptyView = new LinearLayout(this);
		ThemeManager thm = ThemeManager.getInstance(this);
		emptyView.setBackgroundDrawable(AppUtils.getListItemBackground(this));
		emptyView.setOrientation(LinearLayout.HORIZONTAL);
		emptyView.setGravity(Gravity.CENTER);
		TextView textView = new TextView(this);
		textView.setText(R.string.no_new_notice);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(15.0f);
		textView.setTextColor(thm.getColor(R.color.dark_gray_color));
		LinearLayout.LayoutParams layoutparas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutparas.rightMargin = getResources().getDimensionPixelSize(R.dimen.headtxt_margin_right);
		emptyView.removeAllViews();
		emptyView.addView(textView, layoutparas);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, getResources()
				.getDimensionPixelSize(R.dimen.loadmore_item_height)));
	}
}
