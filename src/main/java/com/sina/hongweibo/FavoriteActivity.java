/*
 * Shows the signed-in account's favorite posts as a pull-down list built on ListBaseActivity. On
 * every resume, initData reads an optional extparam from the launching intent's URI, and
 * refreshView fills items from the local database cache (table 0, group "3"). Only when that cache
 * is empty does reloadData start a ListLoadTask for page 1. fetchData asks the network engine for
 * a timeline page, and bindItems merges a list of posts into items and rewrites the cached copy,
 * falling back to the database when nothing arrives. Row actions are dispatched in onLoadError by
 * matching the action string against menu resource strings, and each one acts on the post at index
 * expectedItemCount.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.WeiboDbDataSource;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * 收藏————展示列表
 * 
 */
public class FavoriteActivity extends ListBaseActivity {
	private int pageNo = 0;
	/**
	 * Fixed at 0; returnToHome passes it to AppUtils.goHome.
	 */
	private final int loadMode = 0;
	private String pendingAction = null;
	private boolean autoLoad = true;

	/**
	 * Alias of the base class's listView, set in onCreate; refreshView and the row actions reach
	 * the adapter through it.
	 */
	ListView listView2;
	FavoriteListAdapter adapter2;
	/**
	 * Last seen value of the "readmode" preference; refreshView compares against it so the list is
	 * redrawn only when the mode changes.
	 */
	int readMode;
	/**
	 * Holds the latest localized error text from a failed network removal before it is passed to
	 * handleErrorCode.
	 */
	private String errorMessage;
	/**
	 * Value of the "extparam" query parameter from the launching intent's URI, passed to
	 * fetchTimeline and to refreshView's database query; stays null when the intent has no
	 * hierarchical URI.
	 */
	private String extParam;
	Handler handler = new FavoriteResultHandler(this);
	/**
	 * Mirrors the default-preferences flag "remark" and is re-read on each refreshView.
	 */
	boolean remarkEnabled = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflating R.menu.home and returning true makes the options menu show.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.home, menu);
		return true;
	}

	// 菜单点击后动作
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only menu_home is handled: it reopens MainTabActivity with FLAG_ACTIVITY_CLEAR_TOP, so
		// if that activity is already in the task the screens above it are finished instead of a
		// new copy being stacked.
		switch (item.getItemId()) {
		case R.id.menu_home:
			Intent intent = new Intent(this, MainTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Returns false for every item, including after menu_home has started the main tab.
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return true;
	}

	/**
	 * Runs the row action named by action, compared against localized menu strings, so the same
	 * text must be used when the dialog is built. Every post-based branch reads
	 * items.get(expectedItemCount), so expectedItemCount must hold the pressed row's index first.
	 * Strings that match no menu entry are treated as a mention (leading "@"), a topic (leading
	 * "#") or a link.
	 */
	@Override
	protected void onLoadError(final String action) {
		final Mblog bean;
		Resources res = getResources();
		// 查看博文
		if (action.equals(res.getString(R.string.menu_viewDetails))) {

			Intent intent = AppUtils.buildDetailIntent(this,
					(Mblog) items.get(expectedItemCount));
			startActivity(intent);

		} else if (action.equals(res.getString(R.string.menu_favorite_remove))) {

			bean = (Mblog) items.get(expectedItemCount);
			// Favorite removal runs in a RemoveFavoriteTask; if the executor rejects the task, the
			// exception is only logged and the list is left unchanged.
			try {
				(new RemoveFavoriteTask(FavoriteActivity.this))
						.execute(new Mblog[] { bean });
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}

		} else if (action.equals(res.getString(R.string.menu_favorite_tag_remove))) {

			bean = (Mblog) items.get(expectedItemCount);
			try {
				// This removal runs inline rather than in a task. Only a non-null successful
				// result removes the post locally, decrements the favorites count kept in
				// AppState.pageSizes[5], resets the selected index to 0 and redraws.
				WeiboSendResult result = NetEngineFactory.getInstance().removeFavorite(
						AppState.currentConfig, bean.uid, bean.mblogId);

				if (result != null && result.isSuccess()) {
					items.remove(bean);
					AppState.pageSizes[5]--;
					expectedItemCount = 0;
					((FavoriteListAdapter) listView2.getAdapter())
							.refreshList();
				}
			} catch (ServerException e) {
				// All three exception types are turned into a localized message the same way,
				// through the error code, and passed to handleErrorCode; the list is left
				// unchanged.
				errorMessage = AppUtils.getErrorMessage(this, AppUtils.getErrorCode(e));
				handleErrorCode(errorMessage);
			} catch (NetworkException2 e) {
				errorMessage = AppUtils.getErrorMessage(this, AppUtils.getErrorCode(e));
				handleErrorCode(errorMessage);
			} catch (NetworkException e) {
				errorMessage = AppUtils.getErrorMessage(this, AppUtils.getErrorCode(e));
				handleErrorCode(errorMessage);
			}
		} else if (action.equals(res.getString(R.string.menu_favorite_add_tag))) {

			bean = (Mblog) items.get(expectedItemCount);
			try {
				// This branch deletes the post itself with deleteMblog, and on success decrements
				// AppState.pageSizes[0] instead of the favorites count.
				WeiboSendResult result = NetEngineFactory.getInstance()
						.deleteMblog(AppState.currentConfig, bean.mblogId);
				if (result != null && result.isSuccess()) {
					items.remove(bean);
					AppState.pageSizes[0]--;
					expectedItemCount = 0;
					((FavoriteListAdapter) listView2.getAdapter())
							.refreshList();
				}
			} catch (ServerException e) {
				errorMessage = AppUtils.getErrorMessage(this, AppUtils.getErrorCode(e));
				handleErrorCode(errorMessage);
			} catch (NetworkException2 e) {
				errorMessage = AppUtils.getErrorMessage(this, AppUtils.getErrorCode(e));
				handleErrorCode(errorMessage);
			} catch (NetworkException e) {
				errorMessage = AppUtils.getErrorMessage(this, AppUtils.getErrorCode(e));
				handleErrorCode(errorMessage);
			}
		} else if (action.equals(res.getString(R.string.menu_sendReply))) { // 回复评论

			Intent intent = AppUtils.buildReplyIntent(this,
					(Mblog) items.get(expectedItemCount));
			startActivity(intent);

		} else if (action.equals(res.getString(R.string.menu_download))) {

			bean = (Mblog) items.get(expectedItemCount);
			// Opens the profile of the post's author, passing the post's uid, nick and verified
			// flag along with the current account's uid.
			AppUtils.openUserInfo(this, bean.uid, bean.nick, bean.verified,
					AppState.currentConfig.uid);

		} else if (action.equals(res.getString(R.string.menu_removeImage))) { // 删除图片缓存

			bean = (Mblog) items.get(expectedItemCount);
			try {
				(new File(AppUtils.getCachePath(cacheDir, bean.pic))).delete();
				((FavoriteListAdapter) listView2.getAdapter()).refreshList();
			} catch (final NullPointerException e) {
			}

		} else if (action.equals(res.getString(R.string.menu_removeThumbnail))) {

			bean = (Mblog) items.get(expectedItemCount);
			try {
				(new File(AppUtils.getCachePath(cacheDir, bean.thumbnailUrl))).delete();
				((FavoriteListAdapter) listView2.getAdapter()).refreshList();
			} catch (final NullPointerException e) {
			}

		} else if (action.startsWith("@")) { // 查看用户

			// A mention opens a profile by nickname alone with a null uid; for example "@abc"
			// looks up "abc".
			AppUtils.openUserInfo(this, null, action.substring(1), false,
					AppState.currentConfig.uid);

		} else if (action.startsWith("#")) {
			action.substring(1, action.length() - 1);
		} else { // 打开链接
			// Any other string is parsed as a URI and handed to ACTION_VIEW; startActivity throws
			// ActivityNotFoundException if nothing on the device handles it.
			Uri url = Uri.parse(action);
			Intent intent = new Intent(Intent.ACTION_VIEW, url);
			startActivity(intent);
		}
	}

	@Override
	protected BaseAdapter createAdapter() {
		// Builds the adapter once and reuses it, so repeated calls return the same instance that
		// refreshView notifies.
		if (adapter2 == null) {
			adapter2 = new FavoriteListAdapter(this);
		}

		return adapter2 == null ? null : adapter2;
	}

	/**
	 * The four choices shown in the row dialog, in display order; the tag, image-cache and
	 * thumbnail actions handled in onLoadError are not offered here.
	 */
	protected List buildActionList() {
		Resources res = getResources();
		List actions = new ArrayList();
		actions.add(res.getString(R.string.menu_viewDetails));
		actions.add(res.getString(R.string.menu_sendReply));
		actions.add(res.getString(R.string.menu_favorite_remove));
		actions.add(res.getString(R.string.menu_download));
		return actions;
	}

	/**
	 * Requests one timeline page. On success it records timeline.count in AppState.pageSizes[5]
	 * and returns {count, posts}. A null timeline sets that count to 0, and both that case and any
	 * of the three exceptions (after handleError) return {0, Boolean.FALSE}. The loadMode and
	 * pageNo parameters shadow the fields of the same name.
	 */
	@Override
	protected Object[] fetchData(int loadMode, int pageNo, String action) {
		Timeline timeline = null;
		try {
			timeline = NetEngineFactory.getInstance().fetchTimeline(AppState.currentConfig,
					MainTabActivity.screenDpi, loadMode, pageNo, extParam);

			if (timeline != null) {
				AppState.pageSizes[5] = timeline.count;
				return new Object[] { timeline.count, timeline.mblogs };
			} else {
				AppState.pageSizes[5] = 0;
			}
		} catch (NetworkException e) {
			handleError(e, this);
		} catch (NetworkException2 e) {
			handleError(e, this);

		} catch (ServerException e) {
			handleError(e, this);
		}
		return new Object[] { new Integer(0), Boolean.FALSE };
	}

	@Override
	protected void onLoadStart(int loadItem) {
		// loadItem 0 opens the action dialog built by buildActionList. 1 opens DetailWeiboActivity
		// for the post at expectedItemCount, passing the post as KEY_MBLOG and the current account
		// as KEY_MUSR. Other values do nothing.
		switch (loadItem) {
		case 0:
			List dialogItems = buildActionList();
			showItemsDialog(dialogItems);
			break;

		case 1:
			int index = expectedItemCount;
			Mblog bean = (Mblog) items.get(index);
			Intent intent = new Intent().setClass(getApplicationContext(),
					DetailWeiboActivity.class);
			intent.putExtra("KEY_MBLOG", bean);
			intent.putExtra("KEY_MUSR", AppState.currentConfig);
			startActivity(intent);
			break;
		}
	}

	/**
	 * With a non-empty batch, the first load adopts newItems as the list. Later loads replace the
	 * list when isPaging is set and append otherwise, e.g. 20 shown plus 20 new gives 40. The
	 * whole list is then written back to the database. With an empty or null batch, the existing
	 * list is kept and the cache is used only when nothing is shown.
	 */
	@Override
	protected void bindItems(List newItems, String errMsg) {
		if ((newItems != null) && (newItems.size() > 0)) {
			if (items == null) {
				items = newItems;

				// 插入数据库
				AppUtils.clearDbList(getApplicationContext(), 0, "3");
				DataParams params = new DataParams();
				params.put("sinaweibodbcontext", getApplicationContext());
				params.put("sinaweibodblist", items);
				params.put("sinaweibodbtableid", Integer.valueOf(0));
				params.put("sinaweibodbgid", "3");
				params.put("sinaweibodbuser", AppState.currentConfig);
				WeiboDbDataSource data = new WeiboDbDataSource();
				data.saveList(params);

			} else {

				// reloadData sets isPaging, so a refresh from page 1 replaces the old list rather
				// than appending to it.
				if (isPaging == true) {
					items = null;
					items = newItems;
				} else {
					items.addAll(newItems);
				}

				// 插入数据库
				AppUtils.clearDbList(getApplicationContext(), 0, "3");
				DataParams params = new DataParams();
				params.put("sinaweibodbcontext", getApplicationContext());
				params.put("sinaweibodblist", items);
				params.put("sinaweibodbtableid", Integer.valueOf(0));
				params.put("sinaweibodbgid", "3");
				params.put("sinaweibodbuser", AppState.currentConfig);
				WeiboDbDataSource data = new WeiboDbDataSource();
				data.saveList(params);

			}

			if (items.size() <= 0) {
				AppUtils.clearCache(cacheDir, AppState.currentConfig);
			}
		} else {
			if (AppState.currentConfig != null) {
				// Only a null batch counts as a failed fetch and shows a toast: errMsg when
				// present, otherwise the generic connect-server message. An empty but non-null
				// batch stays silent.
				if (newItems == null) {
					if (errMsg != null) {
						ToastHelper.showText(this, errMsg, Toast.LENGTH_SHORT);
					} else {
						ToastHelper.showToast(this,
								R.string.error_connectServer,
								Toast.LENGTH_SHORT);
					}
				}
				// When nothing is on screen, fall back to the cached posts; a missing result or
				// any of the three exceptions leaves items null.
				if (items == null || items.size() == 0) {
					DataParams params = new DataParams();
					params.put("sinaweibodbcontext", getApplicationContext());
					params.put("sinaweibodbuser", AppState.currentConfig);
					params.put("sinaweibodbgetmode", Boolean.valueOf(true));
					params.put("sinaweibodbtableid", Integer.valueOf(0));
					params.put("sinaweidbgroupid", Integer.valueOf(3));
					params.put("sinaweibodbgid", "3");
					// 查询
					try {
						WeiboDbDataSource data = new WeiboDbDataSource();
						Timeline time = (Timeline) data.load(params);
						if (time != null) {
							items = time.mblogs;
						} else {
							items = null;
						}
					} catch (NetworkException e) {
						items = null;
					} catch (NetworkException2 e) {
						items = null;
					} catch (ServerException e) {
						items = null;
					}
				}
			} else {
				// No account is signed in, so neither the network result nor the cache is used.
				ToastHelper.showToast(this, R.string.friend_text_home_NoAccount,
						Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Message 0 returns to the home screen and 1 closes this screen; other values are ignored.
	 */
	@Override
	protected void onAction(int messageType) {
		switch (messageType) {
		case 0:
			returnToHome();
			break;

		case 1:
			finish();
			break;
		}
	}

	private void returnToHome() {
		// Closing after goHome keeps this screen off the back stack.
		AppUtils.goHome(this, loadMode);
		finish();
	}

	@Override
	protected void prepareLoad() {
		// Fills items from the database cache only; no network request is made.
		loadFromDatabase(0);
	}

	/**
	 * Queries the current account's cached favorites (table 0, group "3") and adopts the
	 * timeline's posts as items; a null result or any exception sets items to null. The mode
	 * argument is not read.
	 */
	protected void loadFromDatabase(int mode) {

		DataParams params = new DataParams();
		params.put("sinaweibodbcontext", getApplicationContext());
		params.put("sinaweibodbuser", AppState.currentConfig);
		params.put("sinaweibodbgetmode", Boolean.valueOf(true));
		params.put("sinaweibodbtableid", Integer.valueOf(0));
		params.put("sinaweidbgroupid", Integer.valueOf(3));
		params.put("sinaweibodbgid", "3");
		// 查询
		try {
			WeiboDbDataSource data = new WeiboDbDataSource();
			Timeline time = (Timeline) data.load(params);
			if (time != null) {
				items = time.mblogs;
			} else {
				items = null;
			}
		} catch (NetworkException e) {
			items = null;
		} catch (NetworkException2 e) {
			items = null;
		} catch (ServerException e) {
			items = null;
		}
	}

	@Override
	protected void onLoadComplete(int expectedCount) {
		showLoading(0);
		expectedItemCount = expectedCount;
		loader = new ListLoadTask(this);

		String page = String.valueOf(++pageNumber);
		try {
			loader.execute(new String[] { page });
		} catch (RejectedExecutionException e) {
			AppUtils.logException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title bar gets a back button, the favorites title and a home button, and listView2
		// aliases the base class's list.
		setButtons(1, getString(R.string.imageviewer_back),
				getString(R.string.menuTab_Favorite), getString(R.string.menu_home));
		listView2 = listView;
		totalCount = Integer.MAX_VALUE;
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止上次正在运行的线程
		if (hasMore == false && loader != null && !loader.isCancelled()) {
			hasMore = true;
			loader.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData runs on every resume, so the list is re-read from the cache each time the
		// screen returns.
		initData();
	}

	protected void initData() {
		String loginName = AppState.currentConfig == null ? null
				: AppState.currentConfig.username;
		titleView.setText(getString(R.string.menuTab_Favorite));
		applyTheme();
		Intent intent = getIntent();
		Uri data = intent.getData();
		// getQueryParameter throws UnsupportedOperationException on opaque URIs, hence the
		// isHierarchical check.
		if (data != null && data.isHierarchical()) {
			extParam = data.getQueryParameter("extparam");
		}
		refreshView();
	}

	protected void refreshView() {
		// 显示最后一次下载的时差
		if (lastUpdateTime == null) {
			SharedPreferences trackPrefs = getSharedPreferences("updateTime",
					MODE_PRIVATE);
			long updateTime = trackPrefs.getLong(getPrefKey(), 0);
			if (updateTime == 0) {
				lastUpdateTime = new Date();
			} else {
				lastUpdateTime = new Date(updateTime);
			}
		} else {
			lastUpdateTime = new Date();
			SharedPreferences trackPrefs = getSharedPreferences("updateTime",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = trackPrefs.edit();
			editor.putLong(getPrefKey(), lastUpdateTime.getTime());
			editor.commit();
		}
		pullDownView.setUpdateDate(lastUpdateTime);
		int newMode = getSharedPreferences("readmode", MODE_PRIVATE).getInt(
				"readmode", 0);
		// Only a change in the stored read mode redraws, e.g. going from 0 to 1, so a resume with
		// the same mode skips the redraw.
		if (readMode != newMode) {
			readMode = newMode;
			adapter2.notifyDataSetChanged();
		}
		remarkEnabled = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("remark", false);

		// The list stays hidden until cached posts are bound; this method makes it visible only
		// when the cache is non-empty.
		listView2.setVisibility(View.INVISIBLE);
		DataParams params = new DataParams();
		params.put("sinaweibodbcontext", getApplicationContext());
		params.put("sinaweibodbuser", AppState.currentConfig);
		params.put("sinaweibodbgetmode", Boolean.valueOf(true));
		params.put("sinaweibodbtableid", Integer.valueOf(0));
		params.put("sinaweidbgroupid", Integer.valueOf(3));
		params.put("sinaweibodbgid", "3");
		// Unlike the other cache queries, this one also carries extParam.
		params.put("extparam", extParam);
		// 查询
		try {
			WeiboDbDataSource data = new WeiboDbDataSource();
			Timeline time = (Timeline) data.load(params);
			if (time != null) {
				items = time.mblogs;
			} else {
				items = null;
			}
		} catch (NetworkException e) {
			items = null;
		} catch (NetworkException2 e) {
			items = null;
		} catch (ServerException e) {
			items = null;
		}
		// 判断列表是否有数据
		if (items == null || items.size() == 0) {
			reloadData();
		} else {
			adapter2.notifyDataSetChanged();
			listView2.setFocusable(true);
			listView2.setFocusableInTouchMode(true);
			listView2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Restarts paging from page 1 with the retry count at 0 and hasMore true, so the if always
	 * runs. isPaging makes bindItems replace the list with the fresh page rather than appending to
	 * it.
	 */
	@Override
	protected void reloadData() {

		showLoading(1);
		isPaging = true;

		pageNumber = 1;
		retryCount = 0;
		hasMore = true;
		if (hasMore) {
			String page = String.valueOf(pageNumber);
			loader = new ListLoadTask(this);
			try {
				loader.execute(new String[] { page });
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}

	}

	@Override
	protected void initViews() {
		// Uses the shared list layout, which supplies listView and pullDownView.
		initLayout(R.layout.list);

	}

	@Override
	protected String getPrefKey() {
		return FavoriteActivity.class.getName();
	}
}
