/*
 * Runs as a long-lived background service that keeps the push channel for the signed-in account.
 * onCreate loads the account from the cache directory or the in-memory config and reads the push
 * mode from preferences. It then registers one receiver for account, setting, network, screen and
 * foreground broadcasts, and starts the default push source when push is on. onStart handles each
 * start intent: it may launch a background refresh task, routes push payloads either to a pull
 * task or straight to the notifier, and restarts polling. The pushMode field, persisted under
 * key_is_push, drives isPushEnabled and setPushMode; the remaining methods build tags and JSON
 * describing the client and its accounts.
 */
package com.sina.hongweibo;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.igexin.sdk.GexinMainService;
import com.igexin.sdk.aidl.GexinMsgService;
import com.igexin.sdk.aidl.Tag;
import com.igexin.slavesdk.MessageManager;
import com.sina.hongweibo.business.Notifier;
import com.sina.hongweibo.i.push.GexinPushController;
import com.sina.hongweibo.i.push.PullScheduler;
import com.sina.hongweibo.i.push.PushController;
import com.sina.hongweibo.i.push.PushManager2;
import com.sina.hongweibo.i.push.PushSettings;
import com.sina.hongweibo.i.push.SourceRegistry;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.TextCard;
import com.sina.hongweibo.model.UnreadCounts;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.XmlModel;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {

	public static boolean serviceEnabled;
	/**
	 * Push modes 1 and 2 mean push is on (see isPushEnabled), and 0 and 3 mean it is off; 1 is
	 * used when nothing has been saved.
	 */
	private static int defaultPushMode = 1;
	private static int noPushMode = 0;
	public static boolean isRunning=false;
	public SharedPreferences prefs;
    private RemoteServiceImpl binder;
	
	NotificationManager notificationManager;
	KeyguardManager keyguardManager;
	AccountInfo currentUser;
	UserInfo userProfile;
	
	private Notifier messageHandler;
    private PushReceiver pushReceiver;
    public int pushMode = defaultPushMode;
	String cachePath;
	boolean syncEnabled = true;
	boolean remindEnabled = false;
	public boolean isActive = true;
	PushHandler stateListener = new PushHandler(this);
	int counter = 0;
	int attemptCount;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// stopSelf only asks the system to stop the service, so the setup below still runs in this
		// call.
		if(!serviceEnabled){
			this.stopSelf();
		}
		
		cachePath = getCacheDir().getPath();
		// Falls back to the in-memory account when the cache holds none. With neither, the service
		// asks to stop and the device info is not set.
		currentUser = AppUtils.readAccountInfo(cachePath);
		if(currentUser == null){
			currentUser = AppState.currentConfig;
		}
		if(currentUser == null){
			this.stopSelf();
		}
		if(currentUser != null){
			PushSettings.getInstance(getApplication()).setDeviceInfo(currentUser);
		}
		// Must run before isPushEnabled below, because it assigns prefs and pushMode, which that
		// check, onStart and setPushMode rely on.
		loadSettings();
		this.keyguardManager = (KeyguardManager) this
				.getSystemService(Context.KEYGUARD_SERVICE);
		this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		messageHandler = Notifier.getInstance(getApplicationContext());
		pushReceiver = new PushReceiver(this);
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.actionSwitchUserDone);
		intentFilter.addAction(Constants.actionNoUser);
		intentFilter.addAction(Constants.actionAutoRemind);
		intentFilter.addAction(Constants.actionPushSettingChanged);
		intentFilter.addAction(Constants.actionUpdated);
		intentFilter.addAction(Constants.actionDeleteCurrentUser);
		intentFilter.addAction(Constants.actionChangeRefreshInterval);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		intentFilter.addAction(Constants.actionBackToForeground);
	    intentFilter.addAction(Constants.actionBackToBackground);
		this.registerReceiver(pushReceiver, intentFilter);
		if(isPushEnabled()){
			SourceRegistry registry = SourceRegistry.getInstance(getApplicationContext());
			registry.getDefaultSource().start();
		}
	}
	
	@Override
	public void onStart(final Intent intent, int startId) {
		super.onStart(intent, startId);
		// When AppUtils.handleStart reports the intent as handled, nothing else in this method
		// runs.
		if(AppUtils.handleStart(PushService.this, intent, startId)){
			return;
		}
		if(currentUser == null){
			currentUser = AppUtils.readAccountInfo(cachePath);
		}
		if (currentUser != null) {
			// last_time defaults to 0 when unset. A refresh task of category 4 starts once more
			// than setting_receive_interval milliseconds separate now from that time.
			long lastTime=prefs.getLong("last_time", 0);
			Date cur=new Date();
			int ms = this.getResources().getInteger(R.integer.setting_receive_interval);
			if(cur.getTime() - lastTime > ms){
				this.startBackgroundTask(4);
			}
			if(intent != null){
				boolean fromPush = intent.getBooleanExtra("push_receiver", false);
				int actionType = 0;
				if( intent.hasExtra("action_type")){
					actionType = intent.getIntExtra("action_type", 0);
				}
				String message = "";
				if(intent.hasExtra("message_content")){
					message = intent.getStringExtra("message_content");
				}
				PullScheduler mConversation = ((PullScheduler)this.getCurrentConversation());
				PushController localController = this.getCurrentController();
				
				// Action type 10001 with a non-empty message is a pushed payload. With reminders
				// off the method returns here, and polling below is not restarted.
				if (actionType == 10001
						&& !TextUtils.isEmpty(message)) {
					if(!this.remindEnabled){
						return;
					}
					boolean flag = AppUtils.isAppForeground(this.getApplicationContext())
						                  && this.isActive;
					boolean netFlag = NetworkUtils.isNetworkAvailable(this.getApplicationContext());
					
					// The payload goes to a pull task on the scheduler if the app is in front and
					// active, the network is up, or push is off. Only when all three fail is the
					// message parsed and notified here.
					if (flag || netFlag || (!isPushEnabled()) ) {
						if (mConversation != null) {
							new PushRegisterTask(this, mConversation).execute(new Void[0]);
						}
					} else {
						NotifyManager nm = NotifyManager.getInstance();
						XmlModel data = messageHandler.parsePushMessage(message);
						// Only TextCard and UnreadCounts payloads are dispatched; any other parsed
						// type produces no notice.
						if (data instanceof TextCard) {
							TextCard tmpText = ((TextCard) data);
							// a message addressed to another account is handed back to the controller
							if (tmpText.getText() != null
									&& !currentUser.uid
											.equals(tmpText.getText())) {
								// Resumes the local controller with the other account's id and
								// then pauses it, before leaving without a notification.
								if(localController != null){
									((GexinPushController)localController).resumeWithClientId(tmpText.getText());
									((GexinPushController)localController).pause();
								}
								return;
							}
							messageHandler.dispatchNotice(tmpText, 0, true);
						} else if (data instanceof UnreadCounts) {
							UnreadCounts mCounters = (UnreadCounts) data;
							// Applies the same account check as for text cards, using the uid
							// carried by the counters.
							if (mCounters.uid != null
									&& !currentUser.uid.equals(mCounters.uid)) {
								if(localController != null){
									((GexinPushController)localController).resumeWithClientId(mCounters.uid);
									((GexinPushController)localController).pause();
								}
								return;
							}

							// Ringing is turned on only when the stored counters are all zero
							// before this update: mentions, comments, statuses and messages.
							if (isEmptyStatus(nm.getCounters())) {
								messageHandler.setRingEnabled(true);
							}
							messageHandler.dispatchNotice(mCounters, 0, true);
						}
					}
				}
				// A start whose push_receiver extra is true skips restarting polling; every other
				// start that reaches this point restarts it.
				if(!fromPush){
					SourceRegistry registry = SourceRegistry.getInstance(getApplication());
					registry.getDefaultSource().startPolling();
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder binder = null;
		// Only bind intents with this action receive a binder. The RemoteServiceImpl is created on
		// first bind and reused afterwards, and other actions get null.
		if ("sina.hongweibo.action.BACKGROUND".equals(intent.getAction())) {
			if (this.binder == null) {
				this.binder = new RemoteServiceImpl( this);
			}
			binder = this.binder;
		}
		return binder;
	}
	
	/**
	 * True when mention statuses plus mention comments sum to zero and the comment, status and
	 * message counts are all zero.
	 */
	private boolean isEmptyStatus(UnreadCounts counters) {
		return counters.mentionStatusCount + counters.mentionCommentCount == 0 && counters.commentCount == 0
				&& counters.statusCount == 0 && counters.messageCount == 0;
	}
	
	public void uploadDeviceId(){
		SourceRegistry registry = SourceRegistry.getInstance(getApplication());
        SharedPreferences prefs = PushSettings.getInstance(getApplication()).getPrefs();
        // The heartbeat runs only when a device id is stored under setting_gdid and an account is
        // loaded.
        String clientId = prefs.getString("setting_gdid", "");
        if(!TextUtils.isEmpty(clientId) 
        		&& currentUser != null){
            registry.runOperation(new PushHeartbeatCallback(this, prefs));
        }
	}

	/**
	 * Synchronized on this service, like setPushMode. While isBusy is set it returns without doing
	 * anything; otherwise each call starts a new thread for the given category.
	 */
	public synchronized void startBackgroundTask(int category) {
		if(isBusy){
			return;
		}
        SourceRegistry registry = SourceRegistry.getInstance(getApplication());
        Thread t = new Thread(new PushRegisterTask2(this, category, registry));
        t.start();
	}
	
	
	/**
	 * 修改推送状态之后的设置
	 */
	final synchronized void setPushMode(int mode){
		// Switching to 0 or 3 from a different mode stops polling and both push SDK services.
		// Switching to 1 or 2 from 0 or 3 restarts the source and polling, while 1 to 2 or 2 to 1
		// only records the mode. Example: with pushMode 0, setPushMode(2) starts the source, sets
		// 2 and stores 2.
		if(mode == 0
				|| mode == 3){
			if(this.pushMode != mode){
				this.pushMode = mode;
				if(currentUser == null){
					currentUser = AppState.currentConfig;
				}
				SourceRegistry registry = SourceRegistry.getInstance(getApplication());
				registry.getDefaultSource().stopPolling();
				this.stopService(new Intent(getApplicationContext(), GexinMsgService.class));
		        this.stopService(new Intent(getApplicationContext(), GexinMainService.class));
			}
		} else if(mode == 1 || mode == 2){
			if(this.pushMode != mode){
				if(this.pushMode == 3
						|| this.pushMode == 0){
					SourceRegistry.getInstance(getApplication()).getDefaultSource().start();
					SourceRegistry.getInstance(getApplication()).getDefaultSource().startPolling();
				}
				this.pushMode = mode;
			}
		}
		// Any other mode value leaves pushMode as it was, but the current value is still written
		// back to key_is_push.
		prefs.edit().putInt("key_is_push", this.pushMode).commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(pushReceiver!=null){
		this.unregisterReceiver(pushReceiver);
		}
		// Zero cancels the three fixed notification ids used by this service.
		cancelNotifications(0);
		NotifyManager.getInstance().resetAll();
		isRunning=false;
	}
	
	/**
	 * Packs the four remind switches into bits: mentions set 0x100 and 0x2, comments 0x1, fans 0x8
	 * and messages 0x4. All four on give 0x10F, and only comments on gives 0x1.
	 */
	public static int getRemindFlags(Context context){
        boolean at = RemindSettingsActivity.isNotifyAt(context);
        boolean comment = RemindSettingsActivity.isNotifyComment(context);
        boolean fans = RemindSettingsActivity.isNotifyFans(context);
        boolean msg = RemindSettingsActivity.isNotifyMessage(context);
        int flag = 0x0000;
        flag |= at ? 0x100 | 0x2 : 0x0;
        flag |= comment ? 0x1 : 0x0;
        flag |= fans ? 0x8 : 0x0;
        flag |= msg ? 0x4 : 0x0;
        return flag;
    }

    /**
     * A messageType of 0 cancels notifications 10005, 10002 and 10006; any other value is used as
     * the id to cancel. Nothing is cancelled before onCreate has fetched the NotificationManager.
     */
    final void cancelNotifications(int messageType) {
        if(messageType == 0){
            if (notificationManager != null) {
                notificationManager
                        .cancel(10005);
                notificationManager
                        .cancel(10002);
                notificationManager.cancel(10006);
            }
        }else if (notificationManager != null) {
            notificationManager.cancel(messageType);
        }
    }

	/**
	 * True for modes 1 and 2, false for 0, 3 and any other value.
	 */
	public boolean isPushEnabled() {
        if (pushMode == defaultPushMode
                || pushMode == 2) {
            return true;
        } else {
            return false;
        }
    }
	
	public void loadSettings() {
        this.remindEnabled = RemindSettingsActivity
                .isAutoRemind(this.getApplicationContext());
		// The push mode lives in the speed_test preferences under key_is_push, and mode 1 is
		// assumed when it was never saved.
		prefs = getSharedPreferences("speed_test",
				Context.MODE_PRIVATE);
		pushMode = prefs.getInt("key_is_push",defaultPushMode);
	}

	/**
	 * Sends six tags to the push SDK: province and uid as strings, and follower count, status
	 * count, gender and VIP flag as integers. A null user sends none.
	 */
	public void uploadUserTags(UserInfo user){
		if(user !=null){
			Tag [] tags = new Tag[6];
			tags[0] = new Tag();
			tags[0].setName("province");
			tags[0].setTypeString();
			tags[0].setValueString(user.province);
			tags[1] = new Tag();
			tags[1].setName("fans_num");
			tags[1].setTypeInt();
			tags[1].setValueInt(user.followersCount);
			tags[2] = new Tag();
			tags[2].setName("weibo_num");
			tags[2].setTypeInt();
			tags[2].setValueInt(user.statusesCount);
			tags[3] = new Tag();
			tags[3].setName("gender");
			tags[3].setTypeInt();
			tags[3].setValueInt(user.gender);
			tags[4] = new Tag();
			tags[4].setName("is_vip");
			tags[4].setTypeInt();
			tags[4].setValueInt(user.isVip);
			
			tags[5] = new Tag();
			tags[5].setName("uid");
			tags[5].setTypeString();
			tags[5].setValueString(user.uid);
			
			MessageManager.getInstance().addTag(getApplicationContext(), tags);
		}
	}
	
	boolean isBusy = false;
	/**
	 * With a cached profile, the full tag set is uploaded. Without one, only the uid tag is sent
	 * and, when syncEnabled, a PushConfigTask is started. A RejectedExecutionException from
	 * starting that task is logged rather than thrown.
	 */
	final void syncCurrentUser(){
        if(currentUser != null) {
            try{
            	userProfile= AppUtils.readUserProfile(cachePath, currentUser.uid);
                if (userProfile == null) {
                	Tag [] tags = new Tag[1];
                	tags[0] = new Tag();
                	tags[0].setName("uid");
                	tags[0].setTypeString();
                	tags[0].setValueString(currentUser.uid);
					MessageManager.getInstance().addTag(getApplicationContext(), tags);
                    if (this.syncEnabled) {
                        PushConfigTask configTask = new PushConfigTask(this);
                        configTask.execute();
                    }
                } else {
                	uploadUserTags(userProfile);
                }
            }catch(RejectedExecutionException e){
            	AppUtils.logException(e);
            }
        }
	}
	
	/**
	 * Both lookups return null unless the registry's default source is a PushManager2. This one
	 * returns its pull controller and the next returns its local controller.
	 */
	PullScheduler getCurrentConversation() {
		SourceRegistry registry = SourceRegistry
				.getInstance(getApplicationContext());
		PullScheduler mTConversation = null;
		if (registry.getDefaultSource() instanceof PushManager2) {
			mTConversation = (PullScheduler) ((PushManager2) registry
					.getDefaultSource()).getPullController();
		}
		return mTConversation;
	}
	
	PushController getCurrentController() {
		SourceRegistry registry = SourceRegistry
				.getInstance(getApplicationContext());
		PushController localController = null;
		if (registry.getDefaultSource() instanceof PushManager2) {
			PushManager2 pushManager = (PushManager2) registry
					.getDefaultSource();
			localController = pushManager.getLocalController();
		}
		return localController;
	}

	/**
	 * Tries the application's static clientId, then the copy on file, then client_ID in push
	 * preferences, and returns an empty string when all three are empty.
	 */
	final String getClientId() {
		String clientId = WeiboApplication.clientId;
		if(TextUtils.isEmpty(clientId)){
			clientId = AppUtils.loadClientIdFromFile(getApplicationContext());
		}
		if(TextUtils.isEmpty(clientId)){
			clientId = PushSettings.getInstance(getApplication()).getPrefs().getString("client_ID",
					"");
		}
		return clientId;
	}
	
	/**
	 * Push client info as a JSON array of {type, key, active}.
	 */
	final String getClientInfoJson(){
		// The key comes straight from client_ID in push preferences, not from getClientId, and
		// active is 1 only for push modes 1 or 2. A JSON error leaves the result as an empty
		// string.
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();;
		String json = "";
		try {
			object.put("type", "gexin");
			object.put("key", PushSettings.getInstance(getApplication()).getPrefs().getString("client_ID",
					""));
			object.put("active", this.isPushEnabled() ? 1 : 0);
			array.put(object);
			json = array.toString();
		}catch(JSONException e){
			AppUtils.logException(e);
		}
		return json;
	}

	/**
	 * Returns null when the user or the in-memory config is missing, or when a JSON error occurs.
	 * Only the account whose uid matches the current config gets open, the silent period start and
	 * end, time zone, language and the remind bit flags in sw; the others get only uid, gsid and
	 * current 0.
	 */
	private JSONObject buildUserJson(AccountInfo user){
		JSONObject object = null;
        if(user != null && AppState.currentConfig != null) {
        	object = new JSONObject();
			
			try {
				object.put("uid", user.uid);
				object.put("gsid", user.gsid);
				
				if(AppState.currentConfig.uid.equals(user.uid)) {
					object.put("current", 1);
                    //open、etc字段是当前用户特有的。
					object.put("open", 1);
					int[] period = RemindSettingsActivity.getSilentPeriod(this.getApplicationContext());
					String[] ret = RemindSettingsActivity.formatSilentPeriod(this.getApplicationContext(), 
							period[0], period[1]).split(",");
					object.put("st", ret[0]);
					object.put("et", ret[1]);
					object.put("tz", TimeZone.getDefault().getID());
					object.put("lang", NetworkUtils.getLanguage(this.getApplicationContext()));
					object.put("sw", PushService.getRemindFlags(this.getApplicationContext()));
				}else{
					object.put("current", 0);
				}
			} catch (JSONException e) {
				AppUtils.logException(e);
				object = null;
			}
        }
		return object;
	}
	
	String buildUsersJson(List users){
		// A null list gives an empty string, an empty list gives [], and null entries in the list
		// are left out of the array.
		if(users == null){
			return "";
		}
		JSONArray array = new JSONArray();;
		String json = "";
		int count = users.size();
		AccountInfo user;
		JSONObject object;
		for(int index = 0; index < count; index++){
			user = (AccountInfo) users.get(index);
			if(user!=null) {
				object = this.buildUserJson(user);
				array.put(object);
			}
		}
		json = array.toString();
		return json;
	}
}
