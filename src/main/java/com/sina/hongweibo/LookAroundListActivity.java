/*
 * Shows one list chosen by the integer mode: users, followers or fans, hot users, post timelines,
 * hot words, recommended users, nearby people or nearby posts. onCreate reads mode from the intent
 * or a data URI, and initMode sets titles, buttons and a scroll listener. reloadData and
 * onLoadComplete start a ListLoadTask with a page id and the keyword. fetchData maps mode to a
 * network call that returns {count, list}, and bindItems merges each page into the shared items
 * list, skipping duplicates. onLoadStart handles taps and long presses on the row at
 * expectedItemCount, and onLoadError runs the action whose label matches the long-press menu text.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.exception.DataException;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.HotWord;
import com.sina.hongweibo.model.HotWordList;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.NearbyBlogResult;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.XmlInfoList2;
import com.sina.hongweibo.model.XmlResponse;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.util.WeiboNavigator;
import com.sina.hongweibo.view.OnViewClickedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import sudroid.TextUtils;

/**
 * 热门信息入口
 */
public class LookAroundListActivity extends ListBaseActivity implements
		PageLoadListener, OnViewClickedListener {
	ListView listView;
	private boolean autoRefresh = true;
	private String username;
	private String password;
	private AccountInfo userInfo;
	/**
	 * Selects the data source, title, buttons, menus and disk cache used by the methods below. It
	 * is 9 by default and replaced in onCreate by the intent extra or by a nearby data URI host
	 * (17 or 18).
	 */
	int mode = 9;
	CheckAccountTask dataHelper;
	private boolean isSearchMode = false;
	private Dialog alertDialog;
	Dialog progressDialog;
	String keyword;
	LookAroundAdapter adapter;
	/**
	 * Last value read from the readmode preference; refreshView redraws the adapter when the
	 * stored value differs.
	 */
	int readMode;
	public static int defaultMode = 0;
	static boolean needsReload = true;
	private boolean usesLocalData = false;
	LinearLayout headerView;

	private TextView locateButton;
	private Dialog loadingDialog;

	// 附近的人、附近的微博的来源类型
	private String sourceType;

	/**
	 * Listens for the attention broadcast action; it is registered in onCreate and unregistered in
	 * onDestroy, so the two calls must stay paired.
	 */
	private BroadcastReceiver attentionReceiver = new AttentionReceiver(this);

	/**
	 * Builds a centered horizontal bar holding one label, as wide as the list and as tall as the
	 * att_header_height dimension. removeAllViews runs first, so the bar holds exactly one label
	 * after each call. Once headerView is set, showLoading stops hiding an empty list.
	 */
	final void createHeaderView() {
		headerView = new LinearLayout(this);
		ThemeManager theme = ThemeManager.getInstance(this);
		headerView.setBackgroundDrawable(AppUtils.getHeaderBackground(this));
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		headerView.setGravity(Gravity.CENTER);
		TextView label = new TextView(this);
		label.setText(R.string.contains_word);
		label.setGravity(Gravity.CENTER);
		label.setTextSize(15);
		label.setTextColor(theme.getColor(R.color.tab_word_text));
		LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lpParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.att_item_pad);
		headerView.removeAllViews();
		headerView.addView(label, lpParams);
		AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.att_header_height));
		headerView.setLayoutParams(listParams);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		return true;
	}

	/**
	 * Menu entries are matched by comparing against localized strings, so a renamed resource
	 * silently falls through to the link branch. pos is read once from expectedItemCount.
	 */
	@Override
	protected void onLoadError(final String str) {
		// expectedItemCount is set to its page argument by onLoadComplete, and reset to 0 by
		// reloadData and by the removal branches below.
		Resources res = getResources();
		int pos = expectedItemCount;
		if (str.equals(res.getString(R.string.mmenu_retweet))) {
			Mblog msgInfo = (Mblog) items.get(pos);
			this.startActivity(AppUtils.createRetweetIntent(this, msgInfo));

		} else if (str.equals(res.getString(R.string.mmenu_onekey))) {
			Mblog msgInfo = (Mblog) items.get(pos);
			// Both toasts are built here and handed to FollowThread with the post; the thread is
			// started and this method returns without waiting for it.
			Toast success = Toast.makeText(getApplicationContext(), this
					.getString(R.string.mmenu_oneKeySuccess), Toast.LENGTH_SHORT);
			Toast fail = Toast.makeText(getApplicationContext(),
					this.getString(R.string.mmenu_oneKeyFail),
					Toast.LENGTH_SHORT);
			FollowThread oneKeyThread=new FollowThread(this,msgInfo,success,fail);
			oneKeyThread.start();
		} else if (str.equals(res.getString(R.string.mmenu_fav))) {
			Mblog msgInfo = (Mblog) items.get(pos);
			// error keeps whichever of the three request exceptions was thrown, and the finally
			// block reports it once. A reply whose isSuccess is false changes nothing and shows
			// nothing. On success the row leaves items and totalCount drops by one, keeping the
			// count in step with the list.
			Exception error = null;
			try {
				if(NetEngineFactory.getInstance(getApplication()).removeFavorite(AppState.currentConfig, msgInfo.favoriteId,msgInfo.mblogId).isSuccess()){
					items.remove(msgInfo);
					// expectedItemCount is reset because the removed row may have been the one selected.
					totalCount--;
					expectedItemCount=0;
					adapter.notifyDataSetChanged();
				}
			} catch (NetworkException e) {
				error = e;
				AppUtils.logException(e);
			} catch (NetworkException2 e) {
				error = e;
				AppUtils.logException(e);
			} catch (ServerException e) {
				error = e;
				AppUtils.logException(e);
			} finally {
				// 只有请求出错时才提示
				if (error != null) {
					handleError(error, this);
				}
			}
		} else if (str.equals(res.getString(R.string.mmenu_del))) {
			Mblog msgInfo = (Mblog) items.get(pos);
			Exception error = null;
			try {
				// Same success and error handling as the favorite branch, but the redraw goes
				// through the adapter returned by listView.
				if(NetEngineFactory.getInstance(getApplication()).deleteMblog(AppState.currentConfig, msgInfo.mblogId).isSuccess()){
					items.remove(msgInfo);
					totalCount--;
					expectedItemCount=0;
					((LookAroundAdapter) listView.getAdapter())
					.refresh();
				}
			} catch (NetworkException e) {
				error = e;
				AppUtils.logException(e);
			} catch (NetworkException2 e) {
				error = e;
				AppUtils.logException(e);
			} catch (ServerException e) {
				error = e;
				AppUtils.logException(e);
			} finally {
				if (error != null) {
					handleError(error, this);
				}
			}
		} else if (str.equals(res.getString(R.string.mmenu_replay))) {
			this.startActivity(AppUtils.createReplyIntent(this, (Mblog) items.get(pos)));
		} else if (str.equals(res.getString(R.string.mmenu_forward))) {
			Mblog mblog=(Mblog) items.get(pos);
			// The forward label opens the post author's profile with the uid, nick and verified
			// flag taken from the Mblog.
			AppUtils.openUserInfo(this, mblog.uid,mblog.nick, mblog.verified,AppState.currentConfig.uid);
		} else if (str.equals(res.getString(R.string.saved_pictures))) {
			Mblog mbolog = (Mblog) items.get(pos);
			// 将本地的图片缓存删掉
			try {
				// Deletes the cached file for the post's picture URL and redraws the list. A
				// NullPointerException anywhere in this step is swallowed, and the action ends
				// silently.
				new File(AppUtils.getCachePath(cacheDir, mbolog.pic)).delete();
				((LookAroundAdapter) listView.getAdapter()).refresh();
			} catch (NullPointerException e) {
			}
		} else if (str.equals(res.getString(R.string.saved_pictures_original))) {
			Mblog mbolog = (Mblog) items.get(pos);
			try {
				// Same as above, for the original-size picture URL.
				new File(AppUtils.getCachePath(cacheDir, mbolog.originalPicUrl)).delete();
				((LookAroundAdapter) listView.getAdapter()).refresh();
			} catch (NullPointerException e) {
			}
			
		} else if (str.startsWith("@")) {
			// A mention such as "@abc" loses its first character and opens the profile for nick
			// "abc", with no uid.
			AppUtils.openUserInfo(this, null, str.substring(1), false,AppState.currentConfig.uid);
		} else if (str.startsWith("#")) {
			// 暂时不处理
		} else {
			// 可能是链接文字
			Uri uri = Uri.parse(str);
			this.startActivity(new Intent("android.intent.action.VIEW", uri));
		}
	}

	@Override
	protected BaseAdapter createAdapter() {
		// Created once and reused, so every call returns the same adapter instance.
		if (adapter == null) {
			adapter = new LookAroundAdapter(this);
		}
		return (adapter != null) ? adapter : null;
	}

	@Override
	protected Object[] fetchData(int page, int size, String payload) {
		Object[] result = null;
		XmlInfoList2 list=null ;
		HotWordList hotList = null ;
		Timeline timeline=null ;
		try {

			switch (mode) {
			// 搜索用户
			case 5:
				BusinessFacade businessFacade = BusinessFacade.getInstance(this);
				result = businessFacade.loadUsersPage(this, AppState.currentConfig,
						payload, page, size);
				break;
			// 关注的人
			case 7:
				 // The second argument picks the relation: 2 here for followed users, 1 in mode 8
				 // for fans.
				 list = NetEngineFactory
						.getInstance(getApplication()).fetchFollowsOrFans(AppState.currentConfig,
								2, page, size);
				if (list != null) {
					result = new Object[] { list.count, list.infos };
				}
				break;
			// 粉丝
			case 8:
				 list = NetEngineFactory
						.getInstance(getApplication()).fetchFollowsOrFans(AppState.currentConfig,
								1, page, size);
				if (list != null) {
					result = new Object[] { list.count, list.infos };
				}
				break;
			case 9:
				 // Modes 9, 11 and 14 all call fetchTimeline6 and differ only in the type
				 // constant.
				 timeline = NetEngineFactory.getInstance(
						getApplication()).fetchTimeline6(Constants.consumerKey,
						Constants.typeFirst, MainTabActivity.screenDpi, page, size);
				if (timeline != null) {
					result = new Object[] { timeline.count, timeline.mblogs };
				}
				break;
			case 10:
				// page is not passed, so each load sends the same arguments; bindItems drops rows
				// whose uid is already present.
				list= NetEngineFactory
						.getInstance(getApplication()).fetchHotUsers(Constants.consumerKey,
								size);

				if (list != null) {
					result = new Object[] { list.count, list.infos };
				}
				break;
			case 11:
				 timeline = NetEngineFactory.getInstance(
						 getApplication()).fetchTimeline6(Constants.consumerKey,
						Constants.typeSecond, MainTabActivity.screenDpi, page, size);
				if (timeline != null) {
					result = new Object[] { timeline.count, timeline.mblogs };
				}
				break;
			// 搜索话题
			case 13:
				 hotList = NetEngineFactory
						.getInstance(getApplication()).fetchHotWordList(AppState.currentConfig,
								0, page, size);
				if (hotList != null) {
					result = new Object[] { hotList.count, hotList.words };
				}
				break;
			case 14:
				 timeline = NetEngineFactory.getInstance(
						 getApplication()).fetchTimeline6(Constants.consumerKey,
						Constants.typeEighth, MainTabActivity.screenDpi, page, size);
				if (timeline != null) {
					result = new Object[] { timeline.count , timeline.mblogs };
				}
				break;
			// 取消关注
			case 16:
				 list = NetEngineFactory.getInstance(
						getApplication()).fetchRecommendedUsers(AppState.currentConfig);
				if (list != null) {
					// fillSortKeys replaces infos, and the replaced list is the one placed in the
					// result.
					list.infos = StatusMapper.fillSortKeys(list.infos);
					result = new Object[] { list.count, list.infos };
				}
				break;
			// 附近的人
			case 17:
				// Nearby people always request Constants.pageSize instead of size, and pass -1.0
				// for both coordinates. extParam and sourceType come from onCreate.
				XmlResponse response = BusinessFacade.getInstance(
						getApplication()).loadNearby(getApplication(), AppState.currentConfig,
						page, -1.0, -1.0, Constants.pageSize, extParam, sourceType);
				if (response != null) {
					result = new Object[] { response.count,
							response.document.infos };
				}				
				break;
			// 附近的微博
			case 18:
				// sinceId is the id of the last loaded post. It is set only for pages after the
				// first and only when that last item is an Mblog; page 1 and an empty list send
				// null.
				String sinceId = null;
				if (items != null && !items.isEmpty() && page != 1) {
					Object item = items.get(items.size() - 1);
					if (item instanceof Mblog) {
						sinceId = ((Mblog) item).mblogId;
					}
				}
				NearbyBlogResult nearbyBlogResult = BusinessFacade.getInstance(
						this.getApplicationContext()).loadReplies(getApplication(),
						AppState.currentConfig, page, size, false, sinceId, extParam,
						sourceType);
				if (nearbyBlogResult != null) {
					result = new Object[] { nearbyBlogResult.count,
							nearbyBlogResult.timeline.mblogs };
				}
				break;
			}
		
			// totalCount keeps its previous value when no branch produced a result. Otherwise it takes
			// the count from slot 0, which every branch fills with an Integer.
			totalCount = result == null ? totalCount : (Integer) result[0];

		} catch (NetworkException e) {
			if (e != null) {
				handleError(e, this);
				result = new Object[] { new Integer(0), Boolean.valueOf(false) };
			}
		} catch (NetworkException2 e) {
			if (e != null) {
				handleError(e, this);
				result = new Object[] { new Integer(0), Boolean.valueOf(false) };
			}
		} catch (ServerException e) {
			if (e != null) {
				handleError(e, this);
				result = new Object[] { new Integer(0), Boolean.valueOf(false) };
			}
		} catch (DataException e) {
			if (e != null) {
				handleError(e, this);
				result = new Object[] { new Integer(0), Boolean.valueOf(false) };
			}
		}

		return result;
	}

	@Override
	protected void onLoadStart(final int action) {
		Resources res = getResources();
		int pos = expectedItemCount;
		Mblog selectedItem =null ;
		switch (action) {
		// 长按
		case 0:
			 if (AppState.currentConfig != null) {
				List<String> menu=null;
				switch (mode) {
				case 9:
				case 11:
				case 14:
				case 18:
					// These four labels are the same strings onLoadError compares against, so a
					// change here must be matched there.
					menu = new ArrayList<String>();
					selectedItem =(Mblog) items.get(pos);
					menu.add(res.getString(R.string.mmenu_retweet));
					menu.add(res.getString(R.string.mmenu_replay));
					menu.add(res.getString(R.string.mmenu_onekey));// 一键关注
					menu.add(res.getString(R.string.mmenu_forward));
					showItemsDialog(menu);
					break;
				default:
					break;
				}
			} else {
				ToastHelper.showToast(this, R.string.notify_notlogin, Toast.LENGTH_LONG);
			}
			break;
		// 点击
		case 1:
			 if (AppState.currentConfig != null) {
				switch (mode) {
				// 搜索用户
				case 5:
					// The chosen user's screen name goes back to the caller under "at user" with
					// result code 200, and the screen closes.
					Intent intent = new Intent();
					intent.putExtra("at user", ((UserInfo) items.get(pos)).screenName);
					setResult(200, intent);
					finish();
					break;
				// 关注的人,粉丝
				case 7:
				case 8:
					UserInfo ui = (UserInfo) items.get(pos);
					// Only a verified value of exactly 1 counts as verified.
					AppUtils.openUserInfo(this, ui.uid, ui.screenName, (ui.verified == 1), null);
					break;
				case 9:
				case 11:
				case 14:
				case 18:
					Mblog msgInfo = (Mblog) items.get(pos);
					startActivity(new Intent().setClass(getApplicationContext(),
							DetailWeiboActivity.class)
							.putExtra("KEY_MBLOG", msgInfo).putExtra("KEY_MUSR",AppState.currentConfig));
					break;
				// 搜索话题
				case 13:
					HotWord hotWord = (HotWord) items.get(pos);
					// Opens the topic search for the tapped word with request code 2. uid and nick
					// come from userInfo, filled by initMode, and password is the empty string set
					// in onCreate.
					Intent intent2 = new Intent(this,UserTopicAttentionList.class);
					intent2.putExtra("query", hotWord.word);
					intent2.putExtra("favid", -100);
					intent2.putExtra("mode", "MODE_SEARCH");
					intent2.putExtra("uid", userInfo.uid);
					intent2.putExtra("nick", userInfo.nick);
					intent2.putExtra("username", username);
					intent2.putExtra("password", password);
					intent2.putExtra("owner", "other");
					startActivityForResult(intent2, 2);
					break;
				// 取消关注
				case 16:
					ui = (UserInfo) items.get(pos);
					AppUtils.openUserInfo(this, ui.uid, ui.screenName, (ui.verified == 1), null);
					break;
				// 附近的人
				case 17:
					ui = (UserInfo) items.get(pos);
					AppUtils.openUserInfo(this, ui.uid, ui.screenName, (ui.verified == 1), null);
				}
			} else {
				ToastHelper.showToast(this, R.string.notify_notlogin, Toast.LENGTH_LONG);
			}
			break;
		}
	}

	/**
	 * A null result rolls pageNumber back by one, so the next load asks for the same page again.
	 */
	@Override
	protected void bindItems(List newItems, String fromRequest) {
		if (newItems == null || newItems.size() < 0) {
			pageNumber -= 1;
			ToastHelper.showToast(this, R.string.notify_failed_item, Toast.LENGTH_SHORT);
			return;
		}
		// First page: newItems becomes the list itself. Mode 10 sorts it with
		// LookAroundRankComparator into a fresh ArrayList. Mode 17 enables the locate button that
		// initMode disabled while items was null.
		if (null==items){
			items = newItems;
			if(items!=null){
				switch (mode) {
				// 排序
				case 10:
					UserInfo[] user = (UserInfo[]) items.toArray(new UserInfo[0]);
					Arrays.sort(user, new LookAroundRankComparator(this));
					items = new ArrayList<Object>();
					for (int i = 0; i < user.length; i++) {
						items.add(user[i]);
					}
					break;
				case 17:
					locateButton.setBackgroundDrawable(ThemeManager.getInstance(this).getDrawable(
							R.drawable.btn_near_refresh));
					locateButton.setEnabled(true);
					locateButton.setClickable(true);

				}
			}
			saveList(mode, items);
		} else {
			// Later pages are appended, and each mode has its own duplicate test. For example, if
			// items holds uids A and B and the new page holds B and C, only C is added. An empty
			// page rolls pageNumber back by one, so the same page is requested next time.
			switch (mode) {
			// 搜索用户
			case 5:
			case 17:
				if (newItems.size() > 0) {
					outerLoop:
					for (UserInfo newInfo : (List<UserInfo>) newItems) {
						for (UserInfo oldInfo: (List<UserInfo>) items) {
							// The uid test is case-sensitive here and in mode 10, but
							// case-insensitive in modes 7, 8 and 16.
							if (newInfo.uid .equals( oldInfo.uid)) {
								continue outerLoop;
							}
						}
						items.add(newInfo);
					}
				} else {
					pageNumber -= 1;
				}
				break;
			// 关注的人,粉丝
			case 7:
			case 8:
				if (newItems.size() > 0) {
					outerLoop:
					for (UserInfo newInfo : (List<UserInfo>) newItems) {
						for (UserInfo oldInfo: (List<UserInfo>) items) {
							if (newInfo.uid .equalsIgnoreCase( oldInfo.uid)) {
								continue outerLoop;
							}
						}
						items.add(newInfo);
					}
				} else {
					pageNumber -= 1;
				}
				break;
			case 9:
			case 11:
			case 14:
			case 18:
				// Mblog modes never roll pageNumber back. Duplicates are filtered by
				// AppUtils.isNewMblog.
				for (Mblog newInfo : (List<Mblog>) newItems) {
					  if (AppUtils.isNewMblog(newInfo,items))
						items.add(newInfo);

				}
				break;
			// 排序
			case 10:
				if (newItems.size() > 0) {
					outer2: for (UserInfo newInfo : (List<UserInfo>) newItems) {
						for (UserInfo oldInfo: (List<UserInfo>) items) {
							if (newInfo.uid .equals( oldInfo.uid) ) {
								continue outer2;
							}
						}
						items.add(newInfo);
					}
					// After the merge, mode 10 re-sorts the whole list with
					// LookAroundRankComparatorAlt, which differs from the first-page comparator,
					// and writes the result to the hotest cache.
					UserInfo[] user = (UserInfo[]) items.toArray(new UserInfo[0]);
					Arrays.sort(user, new LookAroundRankComparatorAlt(this));
					items = new ArrayList<Object>();
					for (int i = 0; i < user.length; i++) {
						items.add(user[i]);
					}
					AppUtils.saveHotestList(items, cacheDir);
				} else {
					pageNumber -= 1;
				}
				break;
			// 搜索话题
			case 13:
				if (newItems.size() > 0) {
					outerLoop: for (HotWord newInfo : (List<HotWord>) newItems) {
						for (HotWord oldInfo: (List<HotWord>) items) {
							if (newInfo.word .equalsIgnoreCase( oldInfo.word)) {
								continue outerLoop;
							}
						}
						items.add(newInfo);
					}
				} else {
					pageNumber -= 1;
				}
				break;
			// 取消关注
			case 16:
				if (newItems.size() > 0) {
					outerLoop:
					for (UserInfo newInfo : (List<UserInfo>) newItems) {
						for (UserInfo oldInfo: (List<UserInfo>) items) {
							if (newInfo.uid .equalsIgnoreCase( oldInfo.uid)) {
								continue outerLoop;
							}
						}
						items.add(newInfo);
					}
				} else {
					pageNumber -= 1;
				}
				break;
			}
			saveList(mode, items);
		}
		// A non-empty list is redrawn and shown. An empty one is hidden and, for modes 9, 10 and
		// 11, its disk cache is removed.
		if (items.size() > 0) {
			((LookAroundAdapter )listView.getAdapter()).refresh();
			// expectedItemCount holds the page argument from loadPage and is reset to 0 by the menu actions
			// that remove rows.
			if(expectedItemCount!=0)
			listView.setSelection(expectedItemCount);
			listView.setVisibility(View.VISIBLE);
			listView.setFocusable(true);
			listView.setFocusableInTouchMode(true);
		} else {
			listView.setVisibility(View.INVISIBLE);
			clearCache();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dialogs are dismissed when the screen pauses; onLoadEnd also cancels the location
		// loading dialog if it is showing.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		needsReload = true;
		onLoadEnd();
	}

	@Override
	protected void onAction(int which) {
		// In mode 18 this opens POIListActivity with request code 1. In mode 17 it asks before
		// refreshing the nearby list. In any other mode it returns RESULT_OK to the caller and
		// finishes.
		switch (which) {
		case 0:
			if (mode == 18) {
				Intent naIntent = new Intent();
				naIntent.setClass(this, POIListActivity.class);
				startActivityForResult(naIntent, 1);
			} else if (mode == 17) {
			
				alertDialog = new AlertDialog.Builder(this).setMessage(
						R.string.confirm_refresh_near).setPositiveButton(
						R.string.confirm_refresh,
						new RetryDialogListener(this)).setNegativeButton(R.string.cancel,
						new LookAroundCancelListener(this)).create();
				alertDialog.show();
			} else {
				setResult(Activity.RESULT_OK, null);
				finish();
			}
			break;
		case 1:
			finish();
			break;
		}
	}

	@Override
	protected void prepareLoad() {
	}

	/**
	 * pageNumber is incremented before the task starts and is not rolled back if execution is
	 * rejected. Any other failure is retried once with a fresh task and the same page id.
	 */
	@Override
	protected void onLoadComplete(int page) {
		showLoading(0);
		expectedItemCount = page;
		loader = new ListLoadTask(this);
		// The pre-increment sends the next page: with pageNumber 1 the task receives "2".
		// bindItems undoes the step when that page comes back null or empty.
		String id = String.valueOf(++pageNumber);
		try {
			loader.execute(new String[] { id, keyword });
		} catch (RejectedExecutionException ex) {
			AppUtils.logException(ex);
		} catch (Exception ex) {
			loader = new ListLoadTask(this);
			loader.execute(new String[] { id, keyword });
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		needsReload = true;
		password="";
		listView = super.listView;
		Intent intent = getIntent();
		// The intent extra sets mode first; a hierarchical data URI below can still replace it.
		mode = intent.getIntExtra("mode", 9);
		//附近的人相关参数
		if(mode==17||mode==18){
			sourceType=intent.getStringExtra("sourcetype");
		}
		
		keyword = intent.getStringExtra("keyword");
    	this.isSearchMode = (mode == 8 ||mode == 7);
    	Uri data = intent.getData();
		// Host nearbypeople forces mode 17 and nearbyweibo forces mode 18. sourceType then comes
		// from the sourcetype query parameter, else the extra, else "openurl". extparam is read
		// whenever the host is non-empty.
		if (data !=null && data.isHierarchical()) {
			String host = data.getHost();
			if (!TextUtils.isEmpty(host)) {
				if ("nearbypeople".equals(host)) {
					mode = 17;
				} else if ("nearbyweibo".equals(host)) {
					mode = 18;
				}
				if (mode == 17 || mode == 18) {
					sourceType = data.getQueryParameter("sourcetype");
					if (TextUtils.isEmpty(sourceType)) {
						sourceType = intent.getStringExtra("sourcetype");
					}
					if (TextUtils.isEmpty(sourceType)) {
						sourceType = "openurl";
					}
				}
				extParam = data.getQueryParameter("extparam");
			}
		}
		// This flag is true for every mode except 9, 10 and 11. Those three run initMode once
		// here; all other modes run it from onResume through reload, on every resume.
		usesLocalData = (!(mode == 9 || mode == 10 || mode==11));

		if (!usesLocalData) {
			initMode();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sina.hongweibo.intent.action.attention");
		registerReceiver(attentionReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For modes other than 9, 10 and 11, each resume re-runs initMode. That sets a new scroll
		// listener and, in mode 17, starts location again.
		if (!usesLocalData) {
			refreshView();
		} else {
			reload();
		}
	}

	private void initMode() {
		// Copies the login state into userInfo and username, which the topic tap in onLoadStart
		// reads later.
		userInfo = AppState.currentConfig;
		username = AppState.currentToken;
		String newTitle = null;
		switch (mode) {
		// 搜索用户
		case 5:
			super.listView.setCacheColorHint(0);
			super.listView.setDivider(ThemeManager.getInstance(this).getDrawable(
					R.drawable.attation_list_divider));
			AbsListView.LayoutParams contentParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					getResources().getDimensionPixelSize(
							R.dimen.atuser_header_height));
			newTitle = getString(R.string.search_user);
			setButtons(1, this.getString(R.string.back), newTitle, null);
			setTitleInfo(newTitle, (AppState.currentConfig != null) ? AppState.currentConfig.nick : null);
			break;
		// 关注的人
		case 7:
			newTitle = getString(R.string.wb_attentions);
			setButtons(1, this.getString(R.string.back), newTitle, null);
			setTitleInfo(newTitle, (AppState.currentConfig != null) ? AppState.currentConfig.nick : null);
			break;
		// 粉丝
		case 8:
			newTitle = getString(R.string.wb_fans);
			// Fans opened with a regist extra of 0 get a null back label and label_atf as the last
			// button text.
			if ((getIntent().getIntExtra("regist", -1) == 0)) {
				setButtons(1, null, newTitle, getString(R.string.label_atf));
			} else {
				setButtons(1, this.getString(R.string.back), newTitle, null);
			}
			setTitleInfo(newTitle, (AppState.currentConfig != null) ? AppState.currentConfig.nick : null);
			break;
		// 发现
		case 9:
			newTitle = this.getString(R.string.wb_discovery);
			setButtons(1, this.getString(R.string.back), newTitle, null);
			setTitleInfo(newTitle, (AppState.currentConfig != null) ? AppState.currentConfig.nick
					: null);

			break;
		// 最热门
		case 10:
			newTitle = this.getString(R.string.wb_hotest);
			setButtons(1, this.getString(R.string.back), newTitle, null);
			setTitleInfo(newTitle, (AppState.currentConfig != null) ? AppState.currentConfig.nick
					: null);
			break;
		case 11:
			newTitle = this.getString(R.string.wb_timeline);
			setButtons(1, this.getString(R.string.back), newTitle, null);
			setTitleInfo(newTitle, (AppState.currentConfig != null) ? AppState.currentConfig.nick
					: null);
			break;
		// 话题搜索
		case 13:
			newTitle = this.getString(R.string.wb_topic);
			setButtons(1, this.getString(R.string.back), newTitle, null);
			setTitleInfo(newTitle, (AppState.currentConfig != null) ? AppState.currentConfig.nick
					: null);
			break;
		// 被收藏
		case 14:
			newTitle = this.getString(R.string.wb_hotisfav);
			setButtons(1, this.getString(R.string.back), newTitle, null);
			setTitleInfo(newTitle, (AppState.currentConfig != null) ? AppState.currentConfig.nick
					: null);
			break;
		// 取消关注
		case 16:
			newTitle = this.getString(R.string.wb_fans_cancel);
			setButtons(1, this.getString(R.string.back), newTitle, null);
			setTitleInfo(newTitle, (AppState.currentConfig != null) ? AppState.currentConfig.nick
					: null);
			break;
		// 附近的人
		case 17:
			newTitle = this.getString(R.string.wb_near_people);
			setButtons(1, this.getString(R.string.back), newTitle,
					this.getString(R.string.wb_near_people_refresh));
			setTitleInfo(newTitle, (AppState.currentConfig != null) ? AppState.currentConfig.nick
					: null);
			// The locate button starts with the disabled drawable and no clicks while items is
			// null; bindItems switches it to the refresh drawable when the first page arrives.
			locateButton = (TextView) findViewById(R.id.station_post_button);
			locateButton
					.setBackgroundDrawable(ThemeManager.getInstance(this).getDrawable(
							items == null ? R.drawable.btn_near_disable : R.drawable.btn_near_refresh));
			locateButton.setClickable(items != null);
			locateButton.setEnabled(items != null);
			// 负责定位
			AppUtils.startLocation(this);
			break;
		// 附近的微博
		case 18:
			newTitle = this.getString(R.string.wb_near_weibo);
			setButtons(1, this.getString(R.string.back), newTitle,
					newTitle);
			
			setTitleInfo(newTitle, (AppState.currentConfig != null) ? AppState.currentConfig.nick
					: null);
			
			break;
		}
		// The scroll listener is set after the switch, so every mode gets it.
		super.listView.setOnScrollListener(new LoadMoreScrollListener(this));
	}

	/**
	 * initMode runs before refreshView, so titles, buttons and the scroll listener are in place
	 * before data is requested.
	 */
	protected void reload() {
		initMode();
		refreshView();
	}

	protected void refreshView() {
		// When items is null, reloadData starts the first-page task; the notify and focus step
		// below runs only if items is set by then.
		if (items == null) {
			reloadData();
		}
		// A readmode value that differs from the last one read forces the adapter to redraw.
		int rm = getSharedPreferences("readmode",0).getInt("readmode", 0);
		if (readMode != rm) {
			readMode = rm;
			adapter.notifyDataSetChanged();
		}
		if (items != null) {
			adapter.notifyDataSetChanged();
			listView.setFocusable(true);
			listView.setFocusableInTouchMode(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver from onCreate and cancels a running load. It then stops the
		// image loader in mode 17 or the background sync in mode 18.
		unregisterReceiver(attentionReceiver);
		// The running load task is cancelled at most once.
		if (loader!=null &&!loader.isCancelled()) {
			loader.cancel(true);

		}
		switch (mode) {
		case 17:
			BusinessFacade.getInstance(this).stopImageLoader();
			break;
		case 18:
			BusinessFacade.getInstance(this).stopBackgroundSync();
			break;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a Constants.httpOk result for request code 1, the POI screen opened from onAction,
		// shows the success toast. Results for the topic search's code 2 are not handled here.
		if (resultCode == Constants.httpOk) {

			switch (requestCode) {
			case 1:
				ToastHelper.showText(this, this.getString(R.string.build_success),
						 Toast.LENGTH_SHORT) ;
				break;
			}
		}
	}

	@Override
    protected void showLoading(int phase) {
    	super.showLoading(phase);
		// The list is hidden during loading only when it is empty and no header bar exists, so
		// rows already shown stay visible while a page loads.
		if ((items==null || items.size() == 0) && (headerView==null)) {
			super.listView.setVisibility(View.INVISIBLE);
		}
    }
    
    @Override
	protected void hideLoading(int phase) {
    	super.hideLoading(phase);
		// Whenever loading ends the list is made visible again, whatever it holds.
		super.listView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void reloadData() {
		// The loading flag blocks a second reload while one is set. pageNumber, hasMore and
		// expectedItemCount are reset so the next pages count from 1. A rejected task is only
		// logged.
		if (!loading) {
			showLoading(1);
			loading = true;
			this.pageNumber = 1;
			hasMore = true;
			expectedItemCount = 0;
			// 如果已经取消了
		    try {
			if (hasMore ) {
				String id = String.valueOf(pageNumber);
				loader = new ListLoadTask(this);
				loader.execute(new String[] { id, keyword });
			}
		    } catch (RejectedExecutionException ex) {
		    	AppUtils.logException(ex);
		    }
			expectedItemCount = 0;
		}
	}

	protected void saveList(int mode, List list) {
		// Only modes 9, 10 and 11 are written to cacheDir; other modes write nothing here.
		switch (mode) {
		case 9:
			AppUtils.saveHotList(list,cacheDir);
			break;
		case 10:
			AppUtils.saveHotestList(list,cacheDir);
			break;
		case 11:
			AppUtils.saveTimelineList(list,cacheDir);
			break;
		}
	}

	@Override
	protected void initViews() {
		initLayout(R.layout.recommend_list);
	}

	private void clearCache() {
		// Mirrors saveList: it removes the cache file of the same three modes.
		switch (mode) {
		case 9:
			AppUtils.clearHotList(cacheDir);
			break;
		case 10:
			AppUtils.clearHotestList(cacheDir);
			break;
		case 11:
			AppUtils.clearTimelineList(cacheDir);
			break;
		}
	}
	
	@Override
	protected String getPrefKey() {
		// The mode is appended so each list keeps separate preferences; mode 9 gives the class
		// name followed by "9".
		return LookAroundListActivity.class.getName() + mode;
	}

	final void showProgressDialog() {
		// An indeterminate dialog, kept in progressDialog so onPause can dismiss it.
		progressDialog = ProgressDialog.show(LookAroundListActivity.this, null,
				getResources().getString(R.string.loading), true);
	}

	@Override
	public boolean onSearchRequested() {
		boolean search;
		// When logged in, this starts the search and returns false; when not logged in, it returns
		// true without starting it.
		if (AppState.currentConfig != null) {
			super.onSearchRequested();
			search = false;
		} else {
			search = true;
		}
		return search;

	}

	@Override
	public void onLoadEnd() {
		 // Cancels the location loading dialog only if it exists and is showing, so onPause can
		 // call this whether or not the dialog was ever created.
		 if (loadingDialog != null && loadingDialog.isShowing()) {
             loadingDialog.cancel();
            
         }
	}

	@Override
	public void onLoadStart() {
		  // The location loading dialog is created once with the location warning text and reused
		  // on later calls.
		  if (loadingDialog == null) {
              loadingDialog = AppUtils.createLoadingDialog(R.string.loading_location_warning, this, 1);
          }
          loadingDialog.show();
	}

	/**
	 * Taken from the extparam query parameter of a launching data URI and passed to both nearby
	 * loaders.
	 */
	private String extParam;

	/**
	 * Only the title is applied; nick is not read.
	 */
	private void setTitleInfo(String title, String nick) {
		setTitle(title);
	}

	@Override
	public void onPageLoaded(final int phase, final String error) {

	}

	@Override
	public void onViewClicked(View v) {
		// Logged-in users are sent to navigator entry 12; others get the not-logged-in toast.
		if (AppState.currentConfig != null) {
			WeiboNavigator.openSelectedItem(this, 12);
		} else {
			ToastHelper.showToast(this, R.string.notify_notlogin, Toast.LENGTH_LONG);
		}
	}
	
}
