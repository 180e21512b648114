/*
 * Hosts the app's bottom tab bar and runs background work tied to its lifetime. onCreate builds
 * the tabs according to CLIENT_MODE, selects the first one, may start an update check, refreshes
 * the cached Weibo friend list and starts noticeHandler. The handler polls system and user notices
 * one second after start and then every 15 minutes, until onDestroy removes its pending message.
 * Each notice loader keeps unseen notice ids in its own preference file and posts a notification
 * counting the new ones. Switching to a tab listed in tagIdArray triggers a login check through
 * Public.isUser.
 */
package welvovo.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import welvovo.activity.notice.NoticeSystem;
import welvovo.activity.notice.NoticeUser;
import welvovo.activity.uni.UniHome;
import welvovo.activity.web.WebNgtv;
import welvovo.data.MySP;
import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.Json;
import welvovo.res.Res;
import welvovo.util.UpDates;

/**
 *
 * @Description: 框架总Activity
 */
@SuppressWarnings("deprecation")
public class TabManager extends TabActivity {
	
	private TabManager th;
	private TabHost tabHost;
	/**
	 * Drives notice polling through message 1. It is kept in a field so onDestroy can stop it.
	 */
	private Handler noticeHandler;
	
	private final String homeTag = "homeTag";
	private final String webNgtvTag = "WebNgtvTag";
	private final String myHomeTag = "myHomeTag";
	private final String videoManagerTag = "videoManagerTag";
	private final String moreActivityTag = "moreActivityTag";
	private final String uniHomeTag = "uniHomeTag";
	private final String uniPlazaTag = "uniPlazaTag";
	
	/** 需要检查是否登录过 */
	private final String[] tagIdArray = new String[] { myHomeTag, videoManagerTag, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.th = this;
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(Res.layout("welvovo_tab_content", getPackageName()));
		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		// The main layout is inflated into the TabHost's content frame so the tabs have their
		// container views.
		LayoutInflater.from(this).inflate(Res.layout("welvovo_main", getPackageName()),
				tabHost.getTabContentView(), true);
		
		// Client modes 35, 10 and 5 get five tabs, with the web tab second; every other mode gets
		// four. Tab order sets the index, so the home tab is index 0 in both cases.
		if (Public.CLIENT_MODE == 35 || Public.CLIENT_MODE == 10 || Public.CLIENT_MODE == 5) {
			tabHost.addTab(tabHost
					.newTabSpec(uniHomeTag)
					.setIndicator(
							createView(Res.drawable("welvovo_tab_home_bg", getPackageName()),
									Res.string("welvovo_uniHome", getPackageName())))
					.setContent(new Intent(this, UniHome.class)));
			Intent intentNgtv = new Intent();
			intentNgtv.setClass(this, WebNgtv.class);
			// The uid falls back to a fixed number when no userPhone is stored. The device model,
			// which also starts the client id, is appended URL-encoded.
			intentNgtv.putExtra(
					"web", 
					Public.decodeString("kR#:mNy&V=_%W<n:ns?%db[&ka?udbrLc=#zl<>G") + 
					"?uid=" + User.get(th, "userPhone", "13800138000") + 
					"&sid=welvovo-" + Uri.encode(User.getUserClientId(th))+ 
					"&mod=" +  Uri.encode(android.os.Build.MODEL));
			tabHost.addTab(tabHost
					.newTabSpec(webNgtvTag)
					.setIndicator(
							createView(Res.drawable("welvovo_tab_ngtv_bg", getPackageName()),
									Res.string("welvovo_webNgtv", getPackageName()))).setContent(intentNgtv));

			tabHost.addTab(tabHost
					.newTabSpec(myHomeTag)
					.setIndicator(
							createView(Res.drawable("welvovo_tab_myhome_bg", getPackageName()),
									Res.string("welvovo_userHome", getPackageName())))
					.setContent(new Intent(this, MyHome.class)));


			tabHost.addTab(tabHost
					.newTabSpec(videoManagerTag)
					.setIndicator(
							createView(Res.drawable("welvovo_tab_videomanager_bg", getPackageName()),
									Res.string("welvovo_videoManager", getPackageName())))
					.setContent(new Intent(this, VideoManager.class)));


			tabHost.addTab(tabHost
					.newTabSpec(moreActivityTag)
					.setIndicator(
							createView(Res.drawable("welvovo_tab_more_bg", getPackageName()),
									Res.string("welvovo_more", getPackageName())))
					.setContent(new Intent(this, MoreActivity.class)));

		} else {
			tabHost.addTab(tabHost
					.newTabSpec(uniHomeTag)
					.setIndicator(
							createView(Res.drawable("welvovo_tab_home_bg", getPackageName()),
									Res.string("welvovo_uniHome", getPackageName())))
					.setContent(new Intent(this, UniHome.class)));

			tabHost.addTab(tabHost
					.newTabSpec(myHomeTag)
					.setIndicator(
							createView(Res.drawable("welvovo_tab_myhome_bg", getPackageName()),
									Res.string("welvovo_userHome", getPackageName())))
					.setContent(new Intent(this, MyHome.class)));


			tabHost.addTab(tabHost
					.newTabSpec(videoManagerTag)
					.setIndicator(
							createView(Res.drawable("welvovo_tab_videomanager_bg", getPackageName()),
									Res.string("welvovo_videoManager", getPackageName())))
					.setContent(new Intent(this, VideoManager.class)));


			tabHost.addTab(tabHost
					.newTabSpec(moreActivityTag)
					.setIndicator(
							createView(Res.drawable("welvovo_tab_more_bg", getPackageName()),
									Res.string("welvovo_more", getPackageName())))
					.setContent(new Intent(this, MoreActivity.class)));
			
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Only the tabs named in tagIdArray (my home and video manager) run the login
				// check.
				if (isLogin(tabId)) {
					Public.isUser(TabManager.this.th, th);
				}
			}
		});
		tabHost.setCurrentTab(0);
		
		if (User.isUpdates(th)) {
			UpDates update = new UpDates(th);
			update.start();
		}
		
		loadWeiboFriends();
		
		// Message 1 loads both kinds of notice and then reschedules itself after 1000*60*15 =
		// 900000 ms, which is 15 minutes.
		noticeHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					loadSystemNotice();
					loadUserNotice();
					sendEmptyMessageDelayed(1, 1000 * 60 * 15);
					break;
				}
				super.handleMessage(msg);
			}
			
		};
		// The first poll runs one second after creation.
		noticeHandler.sendEmptyMessageDelayed(1, 1000);
	}

	/** 是否是需要验证登录的Tag */
	private boolean isLogin(String tabId) {
		boolean is = false;
		for (String s : tagIdArray) {
			if (tabId.equals(s)) {
				is = true;
				break;
			}
		}
		return is;
	}
	
	/** 更新用户微博好友数据 */
	private void loadWeiboFriends() {
		final MySP sp = new MySP(th, "welvovo");
		// Runs only for a signed-in user (userId above 0) whose isBinding is not 2. A missing
		// isBinding defaults to 2, so it is skipped too.
		if (sp.getInt("userId", -1) > 0 && sp.getInt("isBinding", 2) != 2) {
			final String key = sp.getString("userWbAccount", "") + "_friends";
			// Friends are fetched only when no list is cached under this account's key, so this
			// method never replaces a cached list.
			String sr = sp.getString(key, null);
			if (sr == null) {
				HttpManager http = new HttpManager(th,
						User.getHttpConnectionMode(th));
				// A background request, so failures raise no toast.
				http.setShowToast(false);
				http.setUrl(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;Q_uvP^u#^"));
				http.setData("userId=" + User.getUserId(th));
				http.doConnection(new HttpManager.OnHttpListener() {

					@Override
					public void completed(Object result, String buffer) {
						// Empty or numeric replies are not stored. The key is rebuilt from the
						// stored account at the moment the reply arrives.
						if (result != null && !result.toString().equals("")
								&& !Public.isNumber(result.toString())) {
							sp.putString(sp.getString("userWbAccount", "") + "_friends", result.toString());
						}
					}

					@Override
					public void aborted(int i, String buffer) {
					}
				});
			}
		}
	}
	
	/** 获取并提示系统公告 */
	private void loadSystemNotice() {
		HttpManager http = new HttpManager(th,
				User.getHttpConnectionMode(th));
		http.setUrl(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;^a`XY^;#T[:_G"));
		http.doConnection(new HttpManager.OnHttpListener() {
			
			@Override
			public void completed(Object result, String buffer) {
				// Empty or numeric replies are ignored.
				if (!result.toString().equals("")&&!Public.isNumber(result.toString())) {
					JSONArray array = Json.doJSONArray(result.toString());
					if (array != null) {
						Iterator<?> it = array.iterator();
						MySP sp = new MySP(th,
								"welvovo_system_notice");
						{// 格式化数据
							int i = 0;
							while (it.hasNext()) {
								// Each element is written back to JSON text and parsed again to
								// read its id; a missing id becomes "0".
								String jo = ((JSONObject) it.next()).toJSONString();
								JSONObject json = (JSONObject) JSONValue.parse(jo);
								String id = Json.doString(json.get("id"), "0");
								// Only ids not yet in the welvovo_system_notice file are stored
								// and counted. For example, 3 notices of which 1 is already known
								// give i = 2, and the text reports 2 new messages.
								if (!sp.contains(id)) {
									sp.put(id, Json.doString(jo));
									i++;
								}
							}
							// A notification is posted only when something new arrived and the
							// show-notices preference is on (default true).
							if (i > 0)
								if (new MySP(th).getBoolean(
										getResources().getString(
												Res.string("welvovo_showNotices", getPackageName())), true)) {// 弹出消息框
									NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
									// Id 1 belongs to system notices and id 2 to user notices, so
									// each kind replaces only its own earlier notification.
									nm.cancel(1);
									Notification mn = new Notification();
									if (new MySP(th).getBoolean(
											getResources().getString(Res.string("welvovo_playerSound", getPackageName())), true)) {
										// Sound, vibration and lights are added only when the
										// player-sound preference is on (default true).
										mn.defaults = Notification.DEFAULT_ALL;
									}
									mn.icon = Res.drawable("welvovo_icon", getPackageName());
									mn.tickerText = "悦TV";
									mn.when = System.currentTimeMillis();
									mn.flags = Notification.FLAG_AUTO_CANCEL;
									Intent intent = new Intent(th,
											NoticeSystem.class);
									// CLEAR_TOP brings an existing notice page forward instead of
									// stacking another. FLAG_UPDATE_CURRENT keeps the
									// PendingIntent's extras current.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("key_override", 2);
									PendingIntent pi = PendingIntent
											.getActivity(th, 0,
													intent, PendingIntent.FLAG_UPDATE_CURRENT); // 发送通知到达页面
									mn.setLatestEventInfo(th, "悦TV系统消息", "收到"
											+ i + "条新系统消息，请查收。", pi);
									nm.notify(1, mn);
								}
						}
					}
				} 
			}

			@Override
			public void aborted(int i, String buffer) {
			}
		});
	}
	
	/** 获取并提示用户公告 */
	private void loadUserNotice() {
		// Skipped for a signed-out user (id 0 or below).
		if (User.getUserId(th) > 0) {
			HttpManager http = new HttpManager(th, User.getHttpConnectionMode(th));
			http.setUrl(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;`_:`]^uC_]_XP"));
			http.setData("userId=" + User.getUserId(th));
			http.doConnection(new HttpManager.OnHttpListener() {

				@Override
				public void completed(Object result, String buffer) {
					if (!result.toString().equals("")&&!Public.isNumber(result.toString())) {
						JSONArray array = Json.doJSONArray(result.toString());
						if (array != null) {
							Iterator<?> it = array.iterator();
							MySP sp = new MySP(th,
									"welvovo_user_notice");
							{// 格式化数据
								int i = 0;
								StringBuffer ids = new StringBuffer();
								while (it.hasNext()) {
									String jo = ((JSONObject) it.next()).toJSONString();
									JSONObject json = (JSONObject) JSONValue
											.parse(jo);
									String id = Json.doString(json.get("id"), "0");
									// Every received id is collected, whether new or already
									// stored, so all of them are reported back below.
									ids.append(id + ",");
									if (!sp.contains(id)) {
										// Stores the JSON text as is, while the system loader
										// passes it through Json.doString first.
										sp.put(id, jo);
										i++;
									}
								}
								if (i > 0)
									if (new MySP(th).getBoolean(
											getResources().getString(Res.string("welvovo_showNotices", getPackageName())), true)) {// 弹出消息框
										NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
										// Clears the previous user-notice notification so the new
										// count replaces it.
										nm.cancel(2);
										Notification mn = new Notification();
										if (new MySP(th).getBoolean(
												getResources().getString(Res.string("welvovo_playerSound", getPackageName())), true)) {
											mn.defaults = Notification.DEFAULT_ALL;
										}
										mn.icon = Res.drawable("welvovo_icon", getPackageName());
										mn.tickerText = "悦TV系统公告";
										mn.when = System.currentTimeMillis();
										mn.flags = Notification.FLAG_AUTO_CANCEL;
										Intent intent = new Intent(th,
												NoticeUser.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("key_override", 2);
										PendingIntent pi = PendingIntent
												.getActivity(th, 0,
														intent, PendingIntent.FLAG_UPDATE_CURRENT); // 发送通知到达页面
										mn.setLatestEventInfo(th, "悦TV个人消息", 
												"收到" + i
														+ "条新个人消息，请查收。", pi);
										nm.notify(2, mn);
									}
								// 回报已收到的消息id，去掉末尾的逗号
								String sid = ids.toString();
								// An empty array leaves ids empty and skips the report. For
								// example, ids "5,7," is sent as id=5,7.
								if (sid != null && !sid.equals("")) {
									HttpManager http = new HttpManager(th,
											User.getHttpConnectionMode(th));
									http.setUrl(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;O#_(P`O``_:`]^uC_]_XP"));
									http.setData("id=" + sid.substring(0, sid.length() - 1) 
											+ "&userId=" + User.getUserId(th));
									// Sent without a listener, so the reply is not read.
									http.doConnection();
								}
							}
						}
					} 
				}

				@Override
				public void aborted(int i, String buffer) {
				}
			});
		}
	}

	/** 载入图标和标题的View */
	private View createView(int vid, String name) {
		// Builds a tab indicator from the welvovo_tab_indicator layout using the framework title
		// and icon ids. The icon is set as the image's background, not its source.
		View v = View.inflate(th, Res.layout("welvovo_tab_indicator", getPackageName()), null);
		TextView tv = (TextView) v.findViewById(android.R.id.title);
		tv.setText(name);
		ImageView img = (ImageView) v.findViewById(android.R.id.icon);
		img.setBackgroundResource(vid);
		return v;
	}

	/** 载入图标和标题的View */
	private View createView(int vid, int rid) {
		// Resolves the string resource id and defers to the text version.
		String name = getResources().getString(rid);
		return createView(vid, name);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (noticeHandler != null) {
			// Drops the pending poll so notice requests stop once the activity is gone.
			noticeHandler.removeMessages(1);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
