/*
 * Activity that shows one paged list chosen by mode: a user's posts (11), the accounts they follow
 * (12), their fans or a fan search (13), their followed hot topics (14), or the blacklist (15).
 * onResume reads preferences, takes the mode and uid from a URI or from intent extras, sets the
 * title, and calls refreshView, which calls reloadData when a load is needed. reloadData and
 * onLoadComplete start a ListLoadTask with the page number as its string argument. fetchData
 * returns one page as {count, items}, and bindItems merges a page into items. Item taps are routed
 * by mode in onLoadStart(int).
 */
package com.sina.hongweibo;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.BlacklistPage;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.SearchHotWord;
import com.sina.hongweibo.model.SearchHotWordList;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.model.UserProfile;
import com.sina.hongweibo.model.UserProfileList;
import com.sina.hongweibo.model.UserProfileResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

import java.util.List;

public class UserWeiboAttentionFansList extends ListBaseActivity implements PageLoadListener
{
	/**
	 * Read from the "picture_size" preference in loadPreferences (default 240) and passed only to
	 * the mode 11 timeline fetch.
	 */
	private int pictureSize;
	/**
	 * User whose list is shown, set from the intent or the URI. When it is null, fetchData
	 * resolves it from nick, then compares it with the login uid to set isSelf.
	 */
	private String uid;
	private String username;
	/**
	 * Together with username, used to log in when AppState.currentConfig is null, and forwarded to
	 * the topic list opened in mode 14.
	 */
	private String password;
	private String nick;
	AccountInfo loginUser;
	private String cacheDirPath;
	private NotificationManager notificationManager;
	private Dialog progressDialog;
	private BroadcastReceiver blogDeleteReceiver;
	boolean isSelf;
	private boolean autoLoadMore;
	/**
	 * Set to uid and nick after each bind of a non-null page, and compared in onResume.
	 */
	private String lastUid = "", lastNick = "";
	/**
	 * Last seen "readmode" value; onResume redraws the adapter only when the stored value differs.
	 */
	int readMode;
	// 11 weibo list, 12 followers, 13 fans, 14 user trends, 15 blacklist
	int mode = 10;
	/**
	 * Created once in createAdapter and reused; bindItems sets its type from totalCount before
	 * every merge.
	 */
	AttentionFansAdapter adapter3;
	/**
	 * Taken from the URI "extparam" query and passed only to the mode 14 topic fetch.
	 */
	private String extParam;
	int pendingCount;

	/**
	 * When searchFans and needResult are both true, tapping a fan returns it as the activity
	 * result instead of opening its profile. searchFans also changes the title and hides the write
	 * button.
	 */
	boolean searchFans = false;
	private boolean needResult = false;
	private String searchStr = "";
	/**
	 * refreshView notifies the adapter once while this is set, then clears it.
	 */
	boolean needRefresh = false;
	boolean showPicture, showRemark = false;
	boolean refineAll;
	ListView listView3;

	/**
	 * The receiver is built here so it exists before onCreate registers it; onDestroy unregisters
	 * it and sets it to null, so unregistering happens at most once.
	 */
	public UserWeiboAttentionFansList()
	{
		super();
		blogDeleteReceiver = new FansListBlogDeleteReceiver(this);
	}

	@Override
	public void onLoadEnd()
	{
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
	}

	/**
	 * listView3 aliases the base class listView so refreshView can hide it. The receiver listens
	 * for the BLOG_DELETE action in the default category.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cacheDirPath = getCacheDir().getPath();
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		listView3 = listView;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sina.hongweibo.intent.action.BLOG_DELETE");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(blogDeleteReceiver, filter);
		applyTheme();
	}

	@Override
	public void applyTheme()
	{
		super.applyTheme();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.user_weibo_mine, menu);
		return true;
	}

	/**
	 * menu_main brings MainTabActivity forward with CLEAR_TOP; the method returns false for every
	 * item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_main:
				startActivity(new Intent(this, MainTabActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				break;
		}
		return false;
	}

	/**
	 * Only when hasMore is false and a load is still running, this cancels the dialog and the task
	 * and sets hasMore back to true. refreshView needs hasMore to be true before it reloads on the
	 * next resume.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onPause()
	{
		super.onPause();
		if (!hasMore)
		{
			if (loader != null && !loader.isCancelled())
			{
				if (progressDialog != null)
				{
					progressDialog.cancel();
				}
				loader.cancel(true);
				hasMore = true;
			}
		}

	}

	@Override
	protected void onDestroy()
	{
		if (blogDeleteReceiver != null)
		{
			unregisterReceiver(blogDeleteReceiver);
			blogDeleteReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return true;
	}

	/**
	 * The progress dialog is created on the first load and reused afterwards.
	 */
	@Override
	public void onLoadStart()
	{
		if (progressDialog == null)
			progressDialog = AppUtils.createProgressDialog(R.string.text_progress_post, this, 1);
		progressDialog.show();
	}

	@Override
	protected void onLoadError(String msg)
	{
	}

	@Override
	protected BaseAdapter createAdapter()
	{
		if (adapter3 == null)
			adapter3 = new AttentionFansAdapter(this, this);
		return adapter3;
	}

	protected List getLocalList()
	{
		return null;
	}

	/**
	 * Returns {count, list} for a page of 20. Null means login, uid resolution or the fetch gave
	 * nothing, and an unknown mode also falls through to null. Network and server exceptions go to
	 * handleError and yield {0, false}. In mode 15 the second element is the BlacklistPage itself,
	 * not a list.
	 */
	@Override
	protected Object[] fetchData(int page, int count, String accessToken)
	{
		try
		{
			// The cached login is preferred; the facade login with the stored credentials is tried
			// only when none is cached.
			loginUser = AppState.currentConfig;
			if (loginUser == null)
			{
				loginUser = BusinessFacade.getInstance(getApplicationContext()).login(getApplicationContext(),
						username, password, null);
			}
			if (loginUser == null)
				return null;
			if (uid == null)
			{
				uid = NetEngineFactory.getInstance(getApplication()).fetchUserInfo(loginUser, null, nick).uid;
			}
			if (uid == null)
				return null;
			if (uid.equals(loginUser.uid))
			{
				isSelf = true;
			}
			else
			{
				isSelf = false;
			}

			// pages are always requested with 20 items
			switch (mode)
			{
			case 14:
			{
				SearchHotWordList microBlogList = NetEngineFactory.getInstance(getApplication())
						.fetchSearchHotWordList(loginUser, uid, page, 20, extParam);

				if (microBlogList == null)
					return null;
				return new Object[]
				{ microBlogList.count, microBlogList.items };
			}
			// The fans query carries searchStr, while the followers query in case 12 passes null
			// in that position.
			case 13:
			{
				UserProfileList microBlogList = NetEngineFactory.getInstance(getApplication()).fetchQueryResult(loginUser,
						1, uid, 3, searchStr, 1, page, 20);

				if (microBlogList == null)
					return null;
				return new Object[]
				{ microBlogList.count, microBlogList.items };
			}
			case 12:
			{
				UserProfileList microBlogList = NetEngineFactory.getInstance(getApplication()).fetchQueryResult(loginUser,
						0, uid, 1, null, 1, page, 20);

				if (microBlogList == null)
					return null;
				return new Object[]
				{ microBlogList.count, microBlogList.items };
			}
			case 11:
			{
				Timeline microBlogList = NetEngineFactory.getInstance(getApplication()).fetchUserTimeline(loginUser,
						uid, pictureSize, page, 20, 0);

				if (microBlogList == null)
					return null;
				return new Object[]
				{ microBlogList.count, microBlogList.mblogs };
			}
			case 15:
			{
				BlacklistPage microBlogList = NetEngineFactory.getInstance(getApplication()).fetchBlacklistPage(loginUser,
						page, 20);
				if (microBlogList == null)
					return null;
				return new Object[]
				{ microBlogList.count, microBlogList };
			}
			}
		}
		catch (NetworkException2 e)
		{
			handleError(e, this);
			return new Object[]
			{ 0, false };
		}
		catch (NetworkException e)
		{
			handleError(e, this);
			return new Object[]
			{ 0, false };
		}
		catch (ServerException e)
		{
			handleError(e, this);
			return new Object[]
			{ 0, false };
		}

		return null;
	}

	/**
	 * Action 0 shows the local list, but getLocalList returns null here, so it shows nothing.
	 * Action 1 opens the item at index expectedItemCount: a post detail (request code 11), a
	 * profile or a search result (12 and 13, vip flag true only when vip == 1), a topic search
	 * with the credentials (request code 2), or a blacklisted profile with vip false.
	 */
	@Override
	protected void onLoadStart(int action)
	{
		int position = expectedItemCount;
		switch (action)
		{
		case 0:
			if (getLocalList() != null)
				showList(getLocalList(), null);
			break;
		case 1:
			switch (mode)
			{
			case 11:
				expectedItemCount = position;
				Mblog mblog = (Mblog) items.get(position);
				startActivityForResult(
						new Intent().setClass(getApplicationContext(), DetailWeiboActivity.class).putExtra("KEY_MBLOG",
								mblog).putExtra("KEY_MUSR", AppState.currentConfig), 11);
				break;
			case 13:
			case 12:
			{
				if (searchFans && needResult)
				{
					Intent intent = new Intent();
					intent.putExtra("KEY_SEARCH_FAN_RESULT", (UserProfile) items.get(position));
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{
					AppUtils
							.openUserProfile(
									this,
									((UserProfile) items.get(position)).uid,
									((UserProfile) items.get(position)).nick,
									(((UserProfile) items.get(position)).vip == 1) ? true : false, null);
				}
			}
				break;
			case 14:
				SearchHotWord topic = (SearchHotWord) items.get(position);
				Intent intent = new Intent(this, UserTopicAttentionList.class);
				intent.putExtra("query", topic.favWord);
				intent.putExtra("favid", topic.favId);
				intent.putExtra("mode", "MODE_SEARCH");
				intent.putExtra("uid", loginUser.uid);
				intent.putExtra("nick", loginUser.nick);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				intent.putExtra("owner", "other");
				startActivityForResult(intent, 2);
				break;
			case 15:
				UserProfileResult user = (UserProfileResult) items.get(position);
				AppUtils.openUserProfile(this, user.uid, user.nick, false, null);
				break;
			}

		}
	}

	/**
	 * A null page shows a failure toast and clears items on a fresh load. The first page becomes
	 * items as it is, even when empty. A later page is checked for overlap by a per-mode key:
	 * mblogId, favId, nick or uid.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void bindItems(List list, String accessToken)
	{
		if (list != null)
		{
			adapter3.setType(totalCount);
			if (mode == 11)
			{

				// Only for the account whose uid equals Constants.appKey, the time of the first
				// post is saved under "currentofficalweibo".
				if (uid.equals(Constants.appKey))
				{
					if (list.size() > 0)
					{
						if (list.size() > 0)
						{
							long time = ((Mblog) list.get(0)).time.getTime();
							SharedPreferences pre = getSharedPreferences("currentofficalweibo", 0);
							pre.edit().putLong("currentofficalweibo_time", time).commit();
						}
					}
				}
			}
			if (items == null)
			{
				items = list;
				// On a fresh fans load, a positive fan counter is reset (10004) and the tab badge
				// is cleared by broadcast; the else branch below repeats this for modes 12 and 13.
				if (isPaging && mode == 13)
				{
					NotifyManager manager = NotifyManager.getInstance();
					if (manager.getCounters().fansCount > 0)
					{
						manager.resetCounter(10004);
						sendBroadcast(new Intent(Constants.actionClearTabMessageCount).putExtra("unread_type", 4));
					}
				}
			}
			else
			{
				if (list.size() > 0)
				{
					{
						boolean exist = false;
						if (mode == 11)
						{
							for (Mblog fm : (List<Mblog>) list)
							{
								for (Object fm1 : items)
								{
									if (fm.mblogId.equals(((Mblog) fm1).mblogId))
									{
										exist = true;
										break;
									}
								}
								if (exist)
									break;
							}
						}
						else if (mode == 14)
						{
							for (SearchHotWord fm : (List<SearchHotWord>) list)
							{
								for (Object fm1 : items)
								{
									if (fm.favId.equals(((SearchHotWord) fm1).favId))
									{
										exist = true;
										break;
									}
								}
								if (exist)
									break;
							}
						}
						else if (mode == 15)
						{
							for (UserProfileResult fm : (List<UserProfileResult>) list)
							{
								for (Object fm1 : items)
								{
									if (fm.nick.equals(((UserProfileResult) fm1).nick))
									{
										exist = true;
										break;
									}
								}
								if (exist)
									break;
							}
						}
						else
						{
							if (isPaging)
							{
								NotifyManager manager = NotifyManager.getInstance();
								if (manager.getCounters().fansCount > 0)
								{
									manager.resetCounter(10004);
									sendBroadcast(new Intent(Constants.actionClearTabMessageCount).putExtra(
											"unread_type", 4));
								}
							}

							for (UserProfile fm : (List<UserProfile>) list)
							{
								for (Object fm1 : items)
								{
									if (fm.uid.equals(((UserProfile) fm1).uid))
									{
										exist = true;
										break;
									}
								}
								if (exist)
									break;
							}
						}
						// a page overlapping the loaded items is skipped for the next one
						if (exist && hasMore)
						{
							onLoadComplete(pageNumber);
							return;
						}
						else
						{
							items.addAll(list);
						}
					}
				}
				else
				{
					// The decrement undoes onLoadComplete's pre-increment. Example: page 3 comes
					// back empty, pageNumber drops to 2, and the next onLoadComplete asks for page
					// 3 again. Modes 12 and 13 keep the advanced number.
					if (isPaging)
					{
						items.clear();
					}
					if(mode!= 13 && mode!= 12)
					{
						pageNumber--;
					}
				}
			}
			lastUid = uid;
			lastNick = nick;

		}
		else
		{
			ToastHelper.showToast(this, R.string.text_error_list_loading_failed, Toast.LENGTH_SHORT);
			if (isPaging && items != null)
				items.clear();
		}
	}

	/**
	 * Message 0 runs AppUtils.handleClose before finishing; message 1 only finishes.
	 */
	@Override
	protected void onAction(int message)
	{
		switch (message)
		{
		case 0:
			close();
			break;
		case 1:
			finish();
			break;
		}
	}

	private void close()
	{
		AppUtils.handleClose(this, 0);
		finish();
	}

	@Override
	protected void prepareLoad()
	{
	}

	/**
	 * pageNumber is incremented before the request. reloadData loads page 1, so the first call
	 * here asks for page 2. If the executor rejects the task, the error is only logged and
	 * pageNumber stays advanced.
	 */
	@Override
	protected void onLoadComplete(int position)
	{
		showLoading(0);

		expectedItemCount = position;
		loader = new ListLoadTask(this);
		String accessToken = String.valueOf(++pageNumber);
		try
		{
			loader.execute(new String[]
			{ accessToken });
		}
		catch (java.util.concurrent.RejectedExecutionException e)
		{
			AppUtils.logException(e);
		}
	}

	/**
	 * Only request code 1 is acted on: it passes RESULT_OK up and finishes. The codes 11 and 2
	 * used when opening items are ignored here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (1 == requestCode)
		{
			setResult(RESULT_OK, null);
			finish();
		}
	}

	/**
	 * Preferences and intent data must be read before the title and refreshView, because both
	 * depend on mode and uid.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		int currentMode = getSharedPreferences("readmode", MODE_PRIVATE).getInt("readmode", 0);
		if (readMode != currentMode)
		{
			readMode = currentMode;
			adapter3.notifyDataSetChanged();
		}
		loadPreferences();
		if (MainTabActivity.pendingMessageAction)
		{
			MainTabActivity.pendingMessageAction = false;
		}
		parseIntentData();
		if (uid != null && !uid.equals(""))
		{
			if (lastUid != null && !uid.equals(lastUid))
			{
			}
		}
		else
		{
			// An empty uid becomes null so fetchData resolves the user from nick instead.
			uid = null;
			if (lastNick != null && !lastNick.equals(nick))
			{
			}
		}
		String sub = "";
		switch (mode)
		{
		case 11:
			sub = getString(R.string.text_weibo);
			break;
		case 12:
			sub = getString(R.string.text_follower);
			break;
		case 13:
			if (searchFans)
				sub = getString(R.string.text_search_fan);
			else
				sub = getString(R.string.text_fan);
			break;
		case 14:
			sub = getString(R.string.text_hotcontent);
			break;
		case 15:
			sub = getString(R.string.mine_blacklist);
			break;
		}
		if (!searchFans)
		{
			setButtons(1, getString(R.string.user_home_page_title_me), sub, getString(R.string.text_write));
		}
		else
		{
			setButtons(1, getString(R.string.user_home_page_title_me), sub, "");
		}
		refreshView();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		refreshView();
	}

	@Override
	public void invoke()
	{
		super.invoke();
		refreshView();
	}

	/**
	 * Mode 14 reloads on every call while hasMore is true; other modes reload only while items is
	 * null, and otherwise just apply a pending needRefresh.
	 */
	private void refreshView()
	{

		if ((items == null || mode == 14) && hasMore)
		{
			listView3.setVisibility(View.INVISIBLE);
			reloadData();
		}
		else
		{
			if (items != null)
			{
				if (needRefresh)
				{
					adapter3.notifyDataSetChanged();
					needRefresh = false;
				}
			}
		}
	}

	/**
	 * A hierarchical URI picks the mode from its lowercased host; an unrecognised host leaves mode
	 * unchanged. Its uid overrides the field only when non-empty, while extParam is always
	 * replaced, with null when absent. Without such a URI, every field is read from getExtras(),
	 * so that intent is expected to carry extras.
	 */
	private void parseIntentData()
	{
		Uri uri = this.getIntent().getData();
		if (uri != null && uri.isHierarchical())
		{
			String paragraph = uri.getHost().toLowerCase();
			if (paragraph.equals("usertrends"))
			{
				mode = 14;
			}
			else if (paragraph.equals("weibolist"))
			{
				mode = 11;
			}
			else if (paragraph.equals("fanslist"))
			{
				mode = 13;
			}
			else if (paragraph.equals("followerslist"))
			{
				mode = 12;
			}
			else if (paragraph.equals("blacklist"))
			{
				mode = 15;
			}
			String uid = uri.getQueryParameter("uid");
			if (!TextUtils.isEmpty(uid))
			{
				this.uid = uid;
			}
			this.extParam = uri.getQueryParameter("extparam");
		}
		else
		{
			Bundle extras = getIntent().getExtras();
			mode = extras.getInt("mode");
			uid = extras.getString("uid");
			nick = extras.getString("nick");
			mode = extras.getInt("mode");
			searchFans = extras.getBoolean("searchFans", false);
			needResult = extras.getBoolean("needresult", false);
			searchStr = extras.getString("searchStr");
		}
	}

	/**
	 * Resets paging to page 1 with no retries and hasMore true, so the guard below always passes
	 * and the first page is requested.
	 */
	@Override
	protected void reloadData()
	{
		showLoading(1);
		isPaging = true;
		pageNumber = 1;
		retryCount = 0;
		hasMore = true;
		try
		{
			if (hasMore)
			{
				String accessToken = String.valueOf(pageNumber);
				loader = new ListLoadTask(this);
				loader.execute(new String[]
				{ accessToken });
			}
		}
		catch (java.util.concurrent.RejectedExecutionException e)
		{
			AppUtils.logException(e);
		}

	}

	@Override
	protected void initViews()
	{
		initLayout(R.layout.user_weibo_attention_fans_list2);
	}

	private void loadPreferences()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		showPicture = preferences.getBoolean("show_picture", true);
		// The size is stored as a string and parsed here, so a non-numeric value would throw
		// NumberFormatException.
		pictureSize = Integer.parseInt(preferences.getString("picture_size", "240"));
		autoLoadMore = preferences.getBoolean("autoload_more", false);
		showRemark = preferences.getBoolean("remark", false);
	}

	/**
	 * The key is the class name followed by the mode, so the fans list and the blacklist get
	 * different keys.
	 */
	@Override
	protected String getPrefKey()
	{
		return UserWeiboAttentionFansList.class.getName() + mode;
	}

	@Override
	public void onPageLoaded(int page, String url)
	{
	}
}
