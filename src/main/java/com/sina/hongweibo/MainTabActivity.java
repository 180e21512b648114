/*
 * Runs the app's five-button main tab screen. It signs in with a stored account or opens
 * SwitchUser, builds the TabHost tabs, and maps logical tab indices to the TabView buttons.
 * Intents and broadcasts set the static currentTabIndex and a pending flag. The next onResume runs
 * loadAccountAndTabs, which calls selectTab; that toggles a TabView, whose check callback
 * onTabChanged switches the TabHost tab and saves the index. Static fields carry credentials,
 * settings and pending-tab state across instances and to other classes. It also binds the
 * send-queue service, registers receivers in onCreate and releases them in onDestroy, and shows
 * the update and unsent-message dialogs.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.sina.hongweibo.business.WeiboService;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.NotificationItem;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.UnreadCounts;
import com.sina.hongweibo.model.VersionInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.net.ReflectionHelper;
import com.sina.hongweibo.sendqueue.RemoteEntity;
import com.sina.hongweibo.sendqueue.SendQueueService;
import com.sina.hongweibo.sendqueue.SendService;
import com.sina.hongweibo.util.ApkInstallHelper;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.NfcBeamHelper;
import com.sina.hongweibo.util.VipPromptManager;
import com.sina.hongweibo.view.InputDialog;
import com.sina.hongweibo.view.MessageActionListener;
import com.sina.hongweibo.view.TabSelectionListener;
import com.sina.hongweibo.view.TabView;
import com.sina.weibo.security.DesEncrypt2;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import sudroid.TextUtils;

public class MainTabActivity extends TabActivity implements
		android.view.View.OnClickListener, TabSelectionListener,
		MessageActionListener {
	public static boolean initialized;
	public static boolean notifyEnabled = false;
	public static boolean pendingCheck = false;
	/**
	 * Logical tab index, not a button position: 0 is home, 4, 5, 6 and 19 open the message button,
	 * 1 contacts, 2 square, 3 more. It is saved per account through AppUtils.saveCurrentTab, and
	 * 9, 10 and 11 are checked as cases where exiting or finishing is skipped.
	 */
	public static int currentTabIndex = 0;
	/**
	 * Set true only by addTabs and reset to false in onCreate, so each new instance rebuilds its
	 * tabs once in loadAccountAndTabs or onActivityResult.
	 */
	public static boolean tabsCreated = false;
	public static boolean flagK = false;
	public static int screenDpi;
	/**
	 * Filled from AppUtils.loadAccount(null) in loadPreferences and onActivityResult;
	 * loginWithStoredAccount signs in with this pair.
	 */
	public static String userName;
	public static String userPassword;
	public static boolean remindEnabled;
	public static int remindInterval;
	public static boolean autoLoadMore;
	public static boolean screenOrientationLocked;
	/**
	 * Set together with currentTabIndex by intent actions in onCreate and onNewIntent; if any of
	 * these flags is set, loadAccountAndTabs calls selectTab on the next resume.
	 */
	public static boolean pendingHomeTab = false;
	public static boolean pendingMessageTab = false;
	public static boolean pendingContactsTab = false;
	public static boolean pendingMessageAction = false;
	public static boolean pendingSearchAction = false;
	public static boolean pendingMoreTab = false;
	public static boolean switchUserPending = false;
	public static boolean flagS2 = false;
	public static boolean exitPending = false;
	private static Boolean cachedBooleanFlag = null;
	public static boolean firstResume = true;
	private Intent homeIntent;
	private Intent messageIntent;
	private Intent contactsIntent;
	private Intent searchIntent;
	private Intent moreIntent;
	public static boolean stopping = false;
	public static boolean startupPending = true;

	private String blogId = null;
	TabView[] tabViews;
	/**
	 * Ensures the push service start and the tab build done in onActivityResult and
	 * loadAccountAndTabs happen only on the first pass.
	 */
	private boolean firstLaunch = true;
	/**
	 * Set in onPause; on the next resume, loadAccountAndTabs clears it and skips the re-login
	 * branch when tabs exist and a user is known.
	 */
	private boolean paused = false;
	private static int lastTabP = 0;
	private static int lastTabQ = 0;
	/**
	 * Armed by onTabChanged when the home or message button becomes checked after the first
	 * selection, and consumed by onClick, so the click of the same tap is not taken as a
	 * reselection.
	 */
	private static boolean skipNextClick = false;
	/**
	 * Mode taken from the launch intent's MODE_KEY extra, kept until selectTab resets it to -1.
	 */
	int pendingMode = -1;
	boolean sendQueueFlag = false;
	boolean userSwitched = false;
	private boolean fromNotification;
	/**
	 * Static and reset in onCreate; the first checked change after creation does not arm
	 * skipNextClick.
	 */
	private static boolean firstTabSelection = true;
	private NfcBeamHelper sessionManager;
	private TabHost tabHost;
	/**
	 * Loaded from the "navigater" preferences in onCreate; when true, a successful navigator
	 * result runs onUserGuideDone.
	 */
	private boolean shouldInvokeUserGuide = false;
	boolean userGuideRequested = false;
	private boolean checkUserGuideConfig = false;
	/**
	 * Position in tabViews of the button checked last, or -1 before any selection; onTabChanged
	 * unchecks it so only one button stays checked.
	 */
	private int selectedTabIndex = -1;
	boolean refreshPending = false;
	/**
	 * Pixel height of the update message, computed by measureTextHeight and read by
	 * resizeVersionDialog.
	 */
	int messageTextHeight;
	private Dialog updateDialog;

	/**
	 * Clears the home, message, contacts and more flags plus pendingMessageAction;
	 * pendingSearchAction is left unchanged.
	 */
	public static void clearPendingTabs() {
		pendingHomeTab = false;
		pendingMessageTab = false;
		pendingContactsTab = false;
		pendingMoreTab = false;
		pendingMessageAction = false;
	}

	/**
	 * Starts the navigator with request code 1 until "shown" is stored; onActivityResult stores it
	 * when the navigator returns without data.
	 */
	private void showUserGuideIfNeeded() {
		SharedPreferences sharedPreferences = getSharedPreferences("navigater",
				0);
		if (!sharedPreferences.getBoolean("shown", false)
				&& AppUtils.isNavigatorEnabled(this)) {
			showNavigator(this);
		}
	}

	/**
	 * Stores false so the next onCreate does not repeat the check, then runs MainTabLoadRunnable
	 * on a new background thread.
	 */
	private void resetUserGuideCheck() {
		checkUserGuideConfig = false;
		SharedPreferences sharedPreferences = getSharedPreferences("navigater",
				0);
		sharedPreferences.edit()
				.putBoolean("check_userguide_config", checkUserGuideConfig)
				.commit();
		new Thread(new MainTabLoadRunnable(this)).start();
	}

	/**
	 * Reached from the request-code-1 result with RESULT_OK. It clears the persisted request every
	 * time, but it opens the welcome guide only when userGuideRequested is set, and it resets that
	 * flag so the guide opens once.
	 */
	private void onUserGuideDone() {
		shouldInvokeUserGuide = false;
		getSharedPreferences("navigater", 0).edit()
				.putBoolean("should_invoke_show_userguide", false).commit();
		if (!userGuideRequested)
			return;
		userGuideRequested = false;
		Intent intent = new Intent(this, UserGuideWelcomActivity.class);
		intent.putExtra("extparam", "install");
		intent.putExtra("enableExit", false);
		startActivity(intent);
	}

	/**
	 * Check callback of every TabView: maps the checked button to a TabHost tag and a logical
	 * index, then saves the index, also on uncheck events. For the message button, an index
	 * already at 4, 5 or 6 is kept and any other becomes 5. For example, 4 from a comment
	 * notification stays 4, while 0 becomes 5.
	 */
	@Override
	public void onTabChanged(TabView tabView, boolean isChecked) {
		if (isChecked && tabHost != null) {
			if (selectedTabIndex != -1) {
				// Unchecks the previously selected button so the five buttons act as one radio
				// group.
				tabViews[selectedTabIndex].setChecked(false);
			}
			if (tabView == tabViews[0]) {
				// The first checked change comes from selectTab, not a tap; later ones arm
				// skipNextClick so that tap's onClick returns early.
				if (firstTabSelection) {
					firstTabSelection = false;
				} else {
					skipNextClick = true;
				}
				MainTabActivity.currentTabIndex = 0;
				selectedTabIndex = 0;
				tabHost.setCurrentTabByTag("mblog_tab");

			} else if (tabView == tabViews[1]) {
				if (firstTabSelection) {
					firstTabSelection = false;
				} else {
					skipNextClick = true;
				}
				selectedTabIndex = 1;
				if (currentTabIndex != 5 && currentTabIndex != 4
						&& currentTabIndex != 6)
					currentTabIndex = 5;
				tabHost.setCurrentTabByTag("message_tab");
			} else if (tabView == tabViews[2]) {
				firstTabSelection = false;
				selectedTabIndex = 2;
				currentTabIndex = 1;
				tabHost.setCurrentTabByTag("userinfo_tab");
			} else if (tabView == tabViews[3]) {
				firstTabSelection = false;
				selectedTabIndex = 3;
				currentTabIndex = 2;
				tabHost.setCurrentTabByTag("search_tab");
				// Choosing the square tab marks SquareActivity for a reload.
				SquareActivity.setPendingReload(true);
			} else if (tabView == tabViews[4]) {
				firstTabSelection = false;
				selectedTabIndex = 4;
				currentTabIndex = 3;
				tabHost.setCurrentTabByTag("more_tab");
				// Opening the more tab hides its new-tip marker and stores the tip flag as false.
				clearMoreTip(false);
			}
			showUserGuideIfNeeded();
		}
		AppUtils.logDebug("current tab is :" + currentTabIndex);
		// The index can only be saved once an account is loaded, since the save is keyed by
		// AppState.currentConfig.
		if (AppState.currentConfig != null) {
			AppUtils.saveCurrentTab(currentTabIndex, cacheDir,
					AppState.currentConfig);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0: {
			// An exit request ends the app unless the index is 9, 10 or 11. It broadcasts the
			// no-user action, stops the send queue and finishes.
			if (exitPending && currentTabIndex != 9 && currentTabIndex != 10
					&& currentTabIndex != 11) {
				exitPending = false;
				sendBroadcast(new Intent(Constants.actionNoUser));
				stopService(new Intent(this, SendQueueService.class));
				finish();

			} else {
				AccountInfo dt = AppUtils.loadAccount((String) null);
				if (dt != null) {
					AppState.currentToken = dt.username;
					MainTabActivity.userName = dt.username;
					MainTabActivity.userPassword = dt.password;
				}
				// Stored credentials that fail to sign in send the user back to SwitchUser, and
				// the rest of this result is skipped.
				if (MainTabActivity.userName != null
						&& MainTabActivity.userPassword != null
						&& MainTabActivity.userName.length() != 0
						&& MainTabActivity.userPassword.length() != 0
						&& !loginWithStoredAccount()) {
					startActivityForResult(new Intent(this, SwitchUser.class), 0);
					return;
				}
				if (AppState.currentConfig != null)
					AppState.pageSizes = AppUtils.loadPageSizes(cacheDir,
							AppState.currentConfig);
				// Forces exactly 12 page sizes: a missing array becomes 12 zeros, a shorter one is
				// zero-padded and a longer one is cut. For example, 8 stored values give those 8
				// followed by 4 zeros.
				if (AppState.pageSizes == null) {
					AppState.pageSizes = new int[12];
				} else if (AppState.pageSizes.length != 12) {
					int[] updatedPageSizes = new int[12];
					for (int i = 0; i < AppState.pageSizes.length && i < updatedPageSizes.length; i++) {
						updatedPageSizes[i] = AppState.pageSizes[i];
					}
					AppState.pageSizes = updatedPageSizes;
				}
				currentTabIndex = 0;

				// After a successful SwitchUser, before any tabs exist, it signs in, restores the
				// saved index, and on the first pass starts the push service and builds the tabs.
				if (resultCode == RESULT_OK && !tabsCreated) {
					loginWithStoredAccount();
					currentTabIndex = AppUtils.loadCurrentTab(cacheDir,
							AppState.currentConfig);
					if (firstLaunch) {
						firstLaunch = false;
						if (AppState.currentConfig != null) {
							PushService.serviceEnabled = true;
							pushIntent = new Intent(this, PushService.class);
							pushIntent.putExtra("password", "");
							pushIntent.putExtra("username",
									AppState.currentToken);
							startService(pushIntent);
						}
						addTabs();
					}
					firstLaunch = false;
				}
				// With no result data, the restored index picks the matching pending flag. Indices
				// other than 0, 4, 5 and 6 fall back to home; for example, a saved square index 2
				// becomes 0.
				if (data == null && tabsCreated) {

					switch (currentTabIndex) {
					case 0:
						pendingHomeTab = true;
						break;
					case 4:
						pendingMessageTab = true;
						break;
					case 5:
						pendingContactsTab = true;
						break;
					case 6:
						pendingMoreTab = true;
						break;
					default:
						MainTabActivity.currentTabIndex = 0;
						pendingHomeTab = true;
						break;
					}
					selectTab(MainTabActivity.currentTabIndex);

				} else if (data != null) {
					// A result carrying an action opens LookAroundListActivity in mode 10 for
					// "topuser", 11 for "hot" or 9 for "lookaround"; other actions do nothing.
					String action = data.getAction();
					if (action.equals("topuser")) {
						Intent intent = new Intent(this,
								LookAroundListActivity.class);
						intent.putExtra("mode", 10);
						startActivity(intent);
					} else if (action.equals("hot")) {
						Intent intent = new Intent(this,
								LookAroundListActivity.class);
						intent.putExtra("mode", 11);
						startActivity(intent);
					} else if (action.equals("lookaround")) {
						Intent intent = new Intent(this,
								LookAroundListActivity.class);
						intent.putExtra("mode", 9);
						startActivity(intent);
					}
				}
			}
		}
			break;
		case 1:
			// The navigator failed with data: if the data asks to exit, the app exits with the
			// account's stored values. Without data, the navigator is marked shown so
			// showUserGuideIfNeeded stops opening it.
			if (resultCode != RESULT_OK) {
				if (data != null) {
					boolean shouldExit = data.getBooleanExtra("shouldexit",
							false);
					boolean receiveOffline = data.getBooleanExtra(
							"receiveOffline", false);
					if (shouldExit) {
						AppUtils.exitApplication(this, receiveOffline,
								AppState.currentConfig.password);
						break;
					}

				} else {
					getSharedPreferences("navigater", 0).edit()
							.putBoolean("shown", true).commit();
					break;
				}
			} else {
				if (shouldInvokeUserGuide)
					onUserGuideDone();
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The locale is applied again first. Then the update dialog is resized for the new screen,
		// and the change is forwarded to the visible tab's activity before the framework handles
		// it.
		SettingsPref.applyLocale(this);
		refreshDialogLayout();
		if (getCurrentActivity() != null) {
			getCurrentActivity().onConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}

	private BusinessFacade dataManager = null;

	/**
	 * Must run after dataManager is assigned in onCreate; it starts the version check and clears
	 * startupPending.
	 */
	private void initDataManager() {
		dataManager.startVersionCheck(getApplicationContext(), true);
		startupPending = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The locale is set before super.onCreate so the inflated views use it.
		SettingsPref.applyLocale(this);
		super.onCreate(savedInstanceState);
		firstTabSelection = true;
		SharedPreferences sharedPreferences = getSharedPreferences("navigater",
				0);
		checkUserGuideConfig = sharedPreferences.getBoolean(
				"check_userguide_config", false);
		shouldInvokeUserGuide = sharedPreferences.getBoolean(
				"should_invoke_show_userguide", false);
		sessionManager = NfcBeamHelper.getInstance(this);
		sessionManager.enableNfcPush();
		initDisplayMetrics();
		dataManager = BusinessFacade.getInstance(this);
		initDataManager();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.actionSwitchMode);
		filter.addAction(Constants.actionSwitchUser);
		filter.addAction(Constants.actionSwitchUserDone);
		filter.addAction(Constants.actionSkinChanged);
		filter.addAction(Constants.actionAddTabMessageCount);
		filter.addAction(Constants.actionClearTabMessageCount);
		filter.addAction("action_broadcast_appmarket_data_changed");
		// mainReceiver is created with the instance and is unregistered without a null check in
		// onDestroy, so it must be registered here every time.
		registerReceiver(mainReceiver, filter);
		// The null checks keep each extra receiver registered at most once; onDestroy unregisters
		// them and sets them back to null.
		if (restartReceiver == null) {
			restartReceiver = new RestartAppReceiver(this);
			filter = new IntentFilter();
			filter.addAction("com.sina.hongweibo.intent.action.restart");
			registerReceiver(restartReceiver, filter);
		}
		if (newVersionReceiver == null) {
			newVersionReceiver = new NewVersionReceiver(this);
			filter = new IntentFilter();
			filter.addAction("com.sina.hongweibo.action.newversion");
			filter.addAction("com.sina.hongweibo.download.fail");
			registerReceiver(newVersionReceiver, filter);
		}
		final Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if (intent.hasExtra("from_notification")) {
				fromNotification = intent.getBooleanExtra(
						"from_notification", false);
			} else {
				fromNotification = false;
			}
			// Notification actions set a logical index and a pending flag; the actual tab switch
			// waits for loadAccountAndTabs in onResume. The notice action uses 19, which selectTab
			// routes to the message button.
			if (!TextUtils.isEmpty(action)) {
				if (intent.getAction().equals(Constants.actionUpdateHome)) {
					MainTabActivity.currentTabIndex = 0;
					pendingHomeTab = true;
				} else if (intent.getAction().equals(
						Constants.actionUpdateComment)) {
					pendingMessageTab = true;
					MainTabActivity.currentTabIndex = 4;
				} else if (intent.getAction().equals(Constants.actionUpdateAt)) {
					pendingContactsTab = true;
					MainTabActivity.currentTabIndex = 5;
				} else if (intent.getAction().equals(
						Constants.actionUpdateMessage)) {
					pendingMoreTab = true;
					MainTabActivity.currentTabIndex = 6;
				} else if (intent.getAction()
						.equals(Constants.actionUpdateFans)) {
					pendingMessageAction = true;
					MainTabActivity.currentTabIndex = 1;
				} else if (intent.getAction().equals(
						Constants.actionUpdateNotice)) {
					pendingSearchAction = true;
					MainTabActivity.currentTabIndex = 19;
				}
			}

		}
		desEncrypt = new DesEncrypt2();
		// Resetting tabsCreated makes loadAccountAndTabs call addTabs for this instance.
		tabsCreated = false;
		MainTabActivity.switchUserPending = false;
		MainTabActivity.stopping = false;
		setContentView(R.layout.main_tab);
		// cacheDir must be set before any account, tab or page-size load or save below, since all
		// of them take it as a path.
		cacheDir = getCacheDir().getPath();
		tabHost = this.getTabHost();
		if (AppState.currentConfig == null) {
			AppState.currentConfig = AppUtils.loadAccount(cacheDir);
		}
		homeIntent = new Intent(this, HomeListActivity.class);
		searchIntent = new Intent(this, SquareActivity.class);
		messageIntent = new Intent(this, MessageGroup.class);
		contactsIntent = new Intent(this, ContactsActivity.class);
		moreIntent = new Intent(this, MoreItemsActivity.class);
		// bindTabViews must run before updateTabTheme and applyUnreadBadges, because both index
		// the tabViews array it fills.
		bindTabViews();
		updateTabTheme();
		applyUnreadBadges();
		Intent bindIntent = new Intent();
		bindIntent.setAction("com.sina.hongweibo.action.SEND_QUEUE");
		bindIntent.setPackage(getPackageName());
		// Binds the send-queue service for this package; sendQueueStub stays null until set, so
		// its users check for null first.
		bindService(bindIntent, sendQueueConnection, BIND_AUTO_CREATE);
		if (VipPromptManager.userInfo == null) {
			VipPromptManager.getInstance().refresh(getApplicationContext());
		}
	}

	/**
	 * Reapplies the current theme's mode, background, text colour, label and icon to all five
	 * buttons. On the contacts button it restores the page-like tip as toast type 3. It also shows
	 * the more-tab tip while AppUtils reports one.
	 */
	public void updateTabTheme() {
		ThemeManager themeManager = ThemeManager.getInstance(this);

		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setMode(themeManager.getTabMode());
		}

		tabContainer.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.tabbar_background));
		tabViews[0].setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.tabbar_button_background));
		tabViews[0].setTextColor(themeManager
				.getColor(R.color.tab_text_color));
		tabViews[0].setText(getString(R.string.tab_timeline_text));
		tabViews[0].setButtonDrawable(themeManager
				.getDrawable(R.drawable.tabbar_timeline));

		tabViews[1].setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.tabbar_button_background));
		tabViews[1].setTextColor(themeManager
				.getColor(R.color.tab_text_color));
		tabViews[1].setText(getString(R.string.main_news));
		tabViews[1].setButtonDrawable(themeManager
				.getDrawable(R.drawable.tabbar_message));

		tabViews[2].setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.tabbar_button_background));
		tabViews[2].setTextColor(themeManager
				.getColor(R.color.tab_text_color));
		tabViews[2].setText(getString(R.string.contacts_title));
		tabViews[2].setButtonDrawable(themeManager
				.getDrawable(R.drawable.tabbar_profile));
		if (pageSharedPrefs != null
				&& PageActivity.hasPageLikeType(pageSharedPrefs, 1)) {
			tabViews[2].setToastType(3);
			tabViews[2].setNewTipMsg(true);
		}
		tabViews[3].setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.tabbar_button_background));
		tabViews[3].setTextColor(themeManager
				.getColor(R.color.tab_text_color));
		tabViews[3].setText(getString(R.string.square_tab));
		// Square icon choice: with no theme name it takes the theme's drawable; for the one named
		// theme it takes the app's own tabbar_square resource; for any other theme it takes
		// default_tabbar_square.
		String theme = themeManager.getThemeName();
		if (TextUtils.isEmpty(theme)) {
			tabViews[3].setButtonDrawable(themeManager
					.getDrawable(R.drawable.tabbar_square));
		} else if ("com.sina.weibo.nightdream".equals(theme)) {
			tabViews[3].setButtonDrawable(getResources().getDrawable(
					R.drawable.tabbar_square));
		} else {
			tabViews[3].setButtonDrawable(getResources().getDrawable(
					R.drawable.default_tabbar_square));
		}

		tabViews[4].setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.tabbar_button_background));
		tabViews[4].setTextColor(themeManager
				.getColor(R.color.tab_text_color));
		tabViews[4].setText(getString(R.string.more));
		tabViews[4].setButtonDrawable(themeManager
				.getDrawable(R.drawable.tabbar_more));
		if (AppUtils.hasMoreTip(this)) {
			tabViews[4].setNewTipMsg(true);
		}
	}

	/**
	 * Adds the unread counts of the categories whose reminders are enabled. For example, with
	 * mentions and comments enabled, mentions 2, comment mentions 1 and comments 3 give 6 on the
	 * message button. A total of zero leaves any existing badge as it is.
	 */
	private void applyUnreadBadges() {
		UnreadCounts unreadCounts = UnreadCounter.getInstance()
				.getCounters();
		int totalMessages = 0;
		if (RemindSettingsActivity.isNotifyAt(this)) {
			totalMessages += unreadCounts.mentions
					+ unreadCounts.commentMentions;
		}
		if (RemindSettingsActivity.isNotifyComment(this)) {
			totalMessages += unreadCounts.comments;
		}
		if (RemindSettingsActivity.isNotifyMessage(this)) {
			totalMessages += unreadCounts.messages;
		}
		if (totalMessages > 0) {
			tabViews[1].setmNewMessageCount(totalMessages);
		}
		if (RemindSettingsActivity.isNotifyFans(this)) {
			// Follower counts go on the contacts button only when it is not showing the page-like
			// tip, which is toast type 3.
			if (unreadCounts.followers > 0
					&& tabViews[2].getToastType() != 3) {
				tabViews[2].setmNewMessageCount(unreadCounts.followers);
			}
		}
	}

	/**
	 * Clears only the badges that are above zero, leaving the other buttons untouched.
	 */
	final void clearTabBadges() {
		for (int i = 0; i < tabViews.length; i++) {
			if (tabViews[i].getNewMessageCount() > 0) {
				tabViews[i].setmNewMessageCount(0);
			}
		}
	}

	/**
	 * Passes the default display's width, height and density to WeiboApplication, where the dialog
	 * sizing code reads the density.
	 */
	private void initDisplayMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		WeiboApplication.setDisplayInfo(display.getWidth(),
				display.getHeight(), metrics.densityDpi);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate: receivers unregistered, the background and push services stopped, and
		// the send queue unbound.
		unregisterReceiver(mainReceiver);
		if (restartReceiver != null) {
			unregisterReceiver(restartReceiver);
			restartReceiver = null;
		}
		if (newVersionReceiver != null) {
			unregisterReceiver(newVersionReceiver);
			newVersionReceiver = null;
		}
		stopService(new Intent().setClass(this, WeiboService.class));
		stopService(new Intent().setClass(this, PushService.class));
		unbindService(sendQueueConnection);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// NFC data is handled only after an account is loaded.
		if (AppState.currentConfig != null) {
			sessionManager.handleIntent(intent);
		}
		// Records the requested tab like onCreate does; the framework then calls onResume, whose
		// loadAccountAndTabs makes the switch. Only the go-back-to-home action selects the tab
		// here.
		if (intent.getAction() != null) {
			if (intent.hasExtra("from_notification")) {
				fromNotification = intent.getBooleanExtra(
						"from_notification", false);
			} else {
				fromNotification = false;
			}

			if (intent.getAction().equals(Constants.actionUpdateHome)) {
				MainTabActivity.currentTabIndex = 0;
				pendingHomeTab = true;
			} else if (intent.getAction().equals(Constants.actionUpdateComment)) {
				pendingMessageTab = true;
				MainTabActivity.currentTabIndex = 4;
			} else if (intent.getAction().equals(Constants.actionUpdateAt)) {
				pendingContactsTab = true;
				MainTabActivity.currentTabIndex = 5;
			} else if (intent.getAction().equals(Constants.actionUpdateMessage)) {
				pendingMoreTab = true;
				MainTabActivity.currentTabIndex = 6;
			} else if (intent.getAction().equals(Constants.actionUpdateFans)) {
				pendingMessageAction = true;
				MainTabActivity.currentTabIndex = 1;
			} else if (intent.getAction().equals(
					Constants.actionSwitchUserOnStackTop)) {
				MainTabActivity.currentTabIndex = 0;
			} else if (intent.getAction().equals(Constants.actionGoBackToHome)) {
				selectTab(0);
			} else if (intent.getAction().equals(Constants.actionUpdateNotice)) {
				pendingSearchAction = true;
				MainTabActivity.currentTabIndex = 19;
			} else if (intent.getAction()
					.equals(Constants.actionUpdateMyBlog)) {
				MainTabActivity.currentTabIndex = 0;
				pendingHomeTab = true;
				// The group extra is added only once the tabs exist, since the home tab was built
				// from this same intent object.
				if (tabsCreated)
					homeIntent.putExtra("group_id", "2");
				// The queue is paused at once when the service is bound; otherwise sendingPending
				// stays true.
				sendingPending = true;
				if (sendQueueStub != null && sendingPending) {
					try {
						this.sendQueueStub.pause();
					} catch (RemoteException e) {
						AppUtils.logException(e);
					}
					sendingPending = false;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Saves the index for the signed-in account; when the activity is finishing, it also stops
		// the push service and marks the app as stopping.
		if (AppState.currentConfig != null) {
			AppUtils.saveCurrentTab(MainTabActivity.currentTabIndex,
					cacheDir, AppState.currentConfig);
		}
		if (this.isFinishing()) {
			MainTabActivity.notifyEnabled = false;
			stopping = true;
			stopService(new Intent(this, PushService.class));
		}
	}

	/**
	 * The context must be an Activity, because of the cast; the result arrives in onActivityResult
	 * under request code 1.
	 */
	public static synchronized void showNavigator(Context paramContext) {
		((Activity) paramContext).startActivityForResult(
				new Intent("com.sina.hongweibo.action.shownavigater"), 1);
	}

	@Override
	protected void onResume() {
		SettingsPref.applyLocale(this);
		// The page-like tip on the contacts button replaces its follower badge. When the tip goes
		// away, the badge comes back as toast type 1 if fan reminders are on and followers are
		// above zero.
		pageSharedPrefs = PageActivity.getLikePrefs(this);
		if (pageSharedPrefs != null) {
			if (PageActivity.hasPageLikeType(pageSharedPrefs, 1)) {
				tabViews[2].setmNewMessageCount(0);
				tabViews[2].setToastType(3);
				tabViews[2].setNewTipMsg(true);
			} else {
				if (tabViews[2].getToastType() == 3) {
					tabViews[2].setToastType(0);
					tabViews[2].setNewTipMsg(false);
					if (RemindSettingsActivity.isNotifyFans(this)
							&& UnreadCounter.getInstance().getCounters().followers > 0) {
						tabViews[2].setToastType(1);
						tabViews[2].setmNewMessageCount(UnreadCounter
								.getInstance().getCounters().followers);
					}
				}
			}
		}
		super.onResume();
		ApkInstallHelper.promptForUpdate(this, 0);
		// The finally block starts the push service when its flag is off, even if
		// loadAccountAndTabs returns early to open another screen or throws.
		try {
			loadAccountAndTabs();
		} finally {
			if (!PushService.serviceEnabled) {
				PushService.serviceEnabled = true;
				pushIntent = new Intent(this, PushService.class);
				pushIntent.putExtra("from_notification", fromNotification);
				startService(pushIntent);
			}

		}
	}

	/**
	 * Signs the user in or redirects, builds the tabs, then picks the tab for this resume. A new
	 * account goes to registration with request code 4. Missing or failed credentials go to
	 * SwitchUser with request code 0. Otherwise it builds the tabs and applies pending flags and
	 * the MODE_KEY mode. It then either just clears paused or signs in again and restores the
	 * saved tab.
	 */
	private void loadAccountAndTabs() {
		sessionManager.setActivity(this);
		if (AppState.currentConfig != null) {
			dataManager.startSpeedTest(this, AppState.currentConfig);
		}
		loadPreferences();
		SharedPreferences shared = getSharedPreferences(
				"com.sina.hongweibo.action.account_new", 0);
		boolean isNewUser = shared.getBoolean(
				"com.sina.hongweibo.action.account_new", false);
		if (isNewUser) {
			Intent intent = new Intent(this, RegisterSquareActivity.class);
			intent.putExtra("mode", 8);
			startActivityForResult(intent, 4);
		} else {
			if (AppState.currentConfig == null || switchUserPending) {
				if (!(TextUtils.isEmpty(MainTabActivity.userName) || TextUtils
						.isEmpty(MainTabActivity.userPassword))) {
					boolean loginResult = false;
					if (firstResume) {
						loginResult = loginWithStoredAccount();
					}
					firstResume = true;
					if (!loginResult) {
						// Always leaves switchUserPending false before opening SwitchUser.
						switchUserPending = switchUserPending ? false
								: switchUserPending;
						startActivityForResult(new Intent(this,
								SwitchUser.class), 0);
						return;
					}
				} else if (AppState.currentConfig == null) {
					switchUserPending = switchUserPending ? false
							: switchUserPending;
					startActivityForResult(
							new Intent(this, SwitchUser.class), 0);
					return;
				}

			}
			if (checkUserGuideConfig) {
				resetUserGuideCheck();
			}
			if (!tabsCreated) {
				addTabs();
			}
			if (AppState.currentConfig != null)
				AppState.pageSizes = AppUtils.loadPageSizes(cacheDir,
						AppState.currentConfig);
			int mode = getIntent().getIntExtra("MODE_KEY", -1);
			// Removing the extra means a mode from the launch intent is applied on one resume
			// only.
			getIntent().removeExtra("MODE_KEY");
			if (mode != -1)
				pendingMode = mode;
			if (pendingHomeTab || pendingMessageTab || pendingMoreTab
					|| pendingContactsTab || switchUserPending
					|| pendingSearchAction || pendingMessageAction) {
				selectTab(MainTabActivity.currentTabIndex);

			}
			// The mode is applied only when it differs from the current index. For example,
			// pendingMode 2 with index 0 selects square; equal values are skipped. selectTab then
			// resets pendingMode to -1.
			if (MainTabActivity.currentTabIndex != pendingMode
					&& pendingMode != -1) {
				mode = pendingMode;
			} else {
				mode = -1;
			}
			if (mode != -1) {
				selectTab(mode);
			}
			if (AppState.currentConfig == null) {
				AppState.currentConfig = AppUtils.loadAccount(cacheDir);
			}
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			// Offers to follow the official account once per account; the flag key is the prefix
			// plus the account's password field.
			if (AppState.currentConfig != null
					&& pref != null
					&& !pref.getBoolean("MAIN_ATTENT_TO_OFFICAL_NO_FIRST_"
							+ AppState.currentConfig.password, false)) {
				try {
					attentionTask = new FetchAttentionTask(this);
					attentionTask.execute();
				} catch (RejectedExecutionException ex) {
				}
			}
			// Both alternatives need paused and tabsCreated. A resume after a pause, with tabs
			// built and a token or user name known, only clears paused; any other case signs in
			// again and restores the saved tab.
			if (paused
					&& tabsCreated
					&& AppState.currentToken != null
					&& AppState.currentToken.length() != 0
					|| MainTabActivity.userName != null
					&& MainTabActivity.userName.length() != 0 && paused
					&& tabsCreated) {
				paused = false;
			} else {
				if (MainTabActivity.userName.length() != 0
						&& MainTabActivity.userPassword.length() != 0) {
					if (!loginWithStoredAccount()) {
						startActivityForResult(new Intent(this,
								SwitchUser.class), 0);
						return;
					}
					// The saved tab is restored only after the navigator was shown or when opened
					// from a notification; otherwise home is chosen.
					boolean showNaviPage = shared.getBoolean("shown", false);
					if ((showNaviPage || fromNotification)) {
						MainTabActivity.currentTabIndex = AppUtils
								.loadCurrentTab(cacheDir,
										AppState.currentConfig);
					} else {
						MainTabActivity.currentTabIndex = 0;

					}
					if (firstLaunch) {
						firstLaunch = false;
						if (AppState.currentConfig != null) {
							startPushService();
						}
					}
					selectTab(MainTabActivity.currentTabIndex);
					firstLaunch = false;
				} else {
					// No credentials: the app is marked logged out. On the first launch SwitchUser
					// opens; later, the activity finishes unless the index is 9, 10 or 11.
					AppUtils.setLoggedIn(false);
					if (firstLaunch) {
						openSwitchUser();
					} else if (MainTabActivity.currentTabIndex != 10
							&& MainTabActivity.currentTabIndex != 11
							&& MainTabActivity.currentTabIndex != 9) {
						finish();
					}
				}
				updateTabTheme();
				Intent intent = getIntent();
				if (intent != null
						&& "android.nfc.action.NDEF_DISCOVERED".equals(intent
								.getAction())) {
					if (AppState.currentConfig != null) {
						sessionManager.handleIntent(intent);
					}
					// Clearing the action stops the same NFC intent from being handled again on a
					// later resume.
					intent.setAction(null);
				}
			}
		}
	}

	private Intent pushIntent;

	private void startPushService() {
		PushService.serviceEnabled = true;
		pushIntent = new Intent(this, PushService.class);
		pushIntent.putExtra("from_notification", fromNotification);
		startService(pushIntent);
	}

	/**
	 * Finds the buttons by the tags radio_button0 to radio_button4. Only home and message get
	 * click listeners, since onClick handles reselection for those two alone.
	 */
	private void bindTabViews() {
		tabContainer = (LinearLayout) findViewById(R.id.mainTabContainer);
		tabViews = new TabView[5];
		for (int i = 0; i < 5; i++) {
			tabViews[i] = (TabView) tabContainer.findViewWithTag("radio_button"
					+ i);
			tabViews[i].setOnCheckedChangeListener(this);
			if (i == 0 || i == 1) {
				tabViews[i].setOnClickListener(this);
			}
		}
	}

	private void loadPreferences() {
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// screenDpi is set to the fixed value 240 here. notifyEnabled is reset and then replaced
		// by the auto-remind setting.
		screenDpi = 240;
		MainTabActivity.notifyEnabled = false;
		MainTabActivity.remindEnabled = RemindSettingsActivity
				.isVibrateEnabled(getApplication());
		MainTabActivity.remindInterval = RemindSettingsActivity
				.getRemindInterval(getApplication());
		MainTabActivity.notifyEnabled = RemindSettingsActivity
				.isAutoRemind(this);
		MainTabActivity.autoLoadMore = preferences.getBoolean(
				"autoload_more", false);
		MainTabActivity.screenOrientationLocked = preferences.getBoolean(
				"screenorientation", false);
		AccountInfo dt = AppUtils.loadAccount((String) null);
		if (dt != null) {
			AppState.currentToken = dt.username;
			MainTabActivity.userName = dt.username;
			MainTabActivity.userPassword = dt.password;
		}
	}

	/**
	 * Returns true exactly when AppState.currentConfig ends up non-null; an account already loaded
	 * returns true with no network call. The first fetch runs only when both stored credentials
	 * are non-empty; it replaces the returned name and password with the stored ones and saves the
	 * account. Any of the three network or server exceptions in that fetch returns false at once.
	 */
	private boolean loginWithStoredAccount() {
		boolean loginSuccess = false;
		if (AppState.currentConfig == null && MainTabActivity.userName != null
				&& !MainTabActivity.userName.equals("")
				&& MainTabActivity.userPassword != null
				&& !MainTabActivity.userPassword.equals("")) {
			try {
				AccountInfo dt = new AccountInfo();
				dt.username = MainTabActivity.userName;
				dt.password = MainTabActivity.userPassword;
				AppState.currentConfig = NetEngineFactory.getInstance()
						.fetchAccountInfo(dt);

				AppState.currentConfig.username = MainTabActivity.userName;
				AppState.currentConfig.password = MainTabActivity.userPassword;
				AppUtils.saveAccount(AppState.currentConfig, cacheDir, this);
			} catch (NetworkException2 e) {
				return false;
			} catch (ServerException e) {
				return false;
			} catch (NetworkException e) {
				return false;
			}
		}

		// up to two more login attempts; a failed attempt ends the retries
		for (int i = 0; i < 2 && AppState.currentConfig == null; i++) {
			try {

				AccountInfo dt = new AccountInfo();
				dt.username = MainTabActivity.userName;
				dt.password = MainTabActivity.userPassword;
				AppState.currentConfig = NetEngineFactory.getInstance()
						.fetchAccountInfo(dt);
				AppUtils.saveAccount(AppState.currentConfig, cacheDir, this);
			} catch (NetworkException2 e) {
				break;
			} catch (ServerException e) {
				break;
			} catch (NetworkException e) {
				break;
			}
		}

		// Page sizes are normalised to 12 entries here as in onActivityResult, so tab code can
		// index any of the 12.
		if (AppState.currentConfig != null) {
			AppState.pageSizes = AppUtils.loadPageSizes(cacheDir,
					AppState.currentConfig);
			if (AppState.pageSizes == null) {
				AppState.pageSizes = new int[12];
			} else if (AppState.pageSizes.length != 12) {
				int[] updatedPageSizes = new int[12];
				for (int i = 0; i < AppState.pageSizes.length && i < updatedPageSizes.length; i++) {
					updatedPageSizes[i] = AppState.pageSizes[i];
				}
				AppState.pageSizes = updatedPageSizes;
			}
			loginSuccess = true;
		}

		return loginSuccess;
	}

	private void openSwitchUser() {
		startActivityForResult(new Intent(this, SwitchUser.class), 0);
	}

	private void addTabs() {
		String pPoS = null;
		// Reads the system property apps.setting.platformversion through reflection; if that
		// fails, the error is logged and pPoS stays null, which leads to clearing the tabs.
		ReflectionHelper rH = new ReflectionHelper();
		try {
			Object object = rH.newInstance("android.os.SystemProperties",
					new Object[] {});

			pPoS = (String) rH.invokeMethod(object, "get", new Object[] {
					"apps.setting.platformversion", "" });
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		// existing tabs are kept only on Ophone OS 2.0
		if (android.text.TextUtils.isEmpty(pPoS)
				|| (!android.text.TextUtils.isEmpty(pPoS) && !pPoS
						.equals("Ophone OS 2.0"))) {
			this.tabHost.clearAllTabs();
		}
		homeIntent.putExtra("blogid", blogId);
		// The tags are added in the order the buttons use: mblog_tab, message_tab, userinfo_tab,
		// search_tab and more_tab match tabViews 0 to 4 in onTabChanged.
		tabHost.addTab(tabHost
				.newTabSpec("mblog_tab")
				.setIndicator(getString(R.string.tab_timeline_text),
						getResources().getDrawable(R.drawable.tab_home))
				.setContent(homeIntent));
		tabHost.addTab(tabHost.newTabSpec("message_tab")
				.setIndicator(getString(R.string.message_tab),
						getResources().getDrawable(R.drawable.tab_mentions))
				.setContent(messageIntent));
		tabHost.addTab(tabHost
				.newTabSpec("userinfo_tab")
				.setIndicator(getString(R.string.contacts_title),
						getResources().getDrawable(R.drawable.tab_profile))
				.setContent(contactsIntent));
		tabHost.addTab(tabHost.newTabSpec("search_tab")
				.setIndicator(getString(R.string.search_tab_text),
						getResources().getDrawable(R.drawable.tab_search))
				.setContent(searchIntent));
		tabHost.addTab(tabHost.newTabSpec("more_tab")
				.setIndicator(getString(R.string.more),
						getResources().getDrawable(R.drawable.tab_more))
				.setContent(moreIntent));

		MainTabActivity.tabsCreated = true;
	}

	/**
	 * Stores the index, clamping values outside 0 to 7 to 0, but picks the button from the raw
	 * argument. For example, 19 stores 0 and toggles the message button, and onTabChanged then
	 * turns 0 into 5. Unknown values such as 7 toggle the square button.
	 */
	private void selectTab(int i) {
		MainTabActivity.currentTabIndex = i;
		pendingMode = -1;
		if (MainTabActivity.currentTabIndex < 0
				|| MainTabActivity.currentTabIndex > 7) {
			MainTabActivity.currentTabIndex = 0;
		}
		switch (i) {
		case 0:
			tabViews[0].toggle();
			break;
		case 4:
		case 5:
		case 6:
		case 19:
			tabViews[1].toggle();
			break;
		case 1:
			tabViews[2].toggle();
			break;
		case 2:
			tabViews[3].toggle();
			break;
		case 3:
			tabViews[4].toggle();
			break;
		default:
			tabViews[3].toggle();
			break;
		}
	}

	final void showConfirmDialog() {
		SharedPreferences shared = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (shared != null) {
			Dialog dialog = new AlertDialog.Builder(this).setTitle(
					getString(R.string.offical_ask)).setCancelable(true)
					.setPositiveButton(R.string.attention,
							new OfficialAttentionConfirmListener(this, shared))
					.setNegativeButton(R.string.ignore,
							new OfficialAttentionCancelListener(this, shared))
					.create();
			dialog.show();
			// The size is set after show so it applies to the visible window; the height is
			// wrap-content.
			dialog.getWindow().setLayout(
					getResources()
							.getDimensionPixelSize(R.dimen.dialog_width), -2);
			dialog.setOnKeyListener(new DialogKeyListener(this));
		}
	}

	private static Dialog sharedDialog = null;

	@Override
	public void onClick(View view) {
		// Swallows the click from the same tap that just checked the button, as armed in
		// onTabChanged.
		if (skipNextClick) {
			skipNextClick = false;
			return;
		}
		// Tapping the home or message button while it is already checked tells the registered
		// child activity that its tab was reselected; if none is registered, nothing happens.
		if (view == tabViews[0]) {
			if (tabViews[0].isChecked()) {
				if (this.homeListActivity != null) {
					this.homeListActivity.onTabReselected();
				}
			}
		} else if (view == tabViews[1]) {
			if (tabViews[1].isChecked()) {
				if (this.messageGroup != null) {
					this.messageGroup.onTabReselected();
				}
			}

		}
	}

	public int getTabBarHeight() {
		return tabContainer.getHeight();
	}

	PageInfo sessionCallback;
	InputDialog viewCallback;

	private HomeListActivity homeListActivity;
	private MessageGroup messageGroup;

	/**
	 * The home and message child activities register here so onClick can reach them; each stays
	 * null until set.
	 */
	public void setHomeListActivity(HomeListActivity homeListActivity) {
		this.homeListActivity = homeListActivity;
	}

	private LinearLayout tabContainer;

	public void setMessageGroup(MessageGroup messageGroup) {
		this.messageGroup = messageGroup;
	}

	private Dialog createVersionDialog(VersionInfo versionInfo) {
		View view = getLayoutInflater().inflate(R.layout.updateversion, null);
		TextView messageView = (TextView) view.findViewById(2131756103);
		// An empty description gives a height of 0, so resizeVersionDialog keeps the dialog at
		// wrap-content height.
		if (TextUtils.isEmpty(versionInfo.description)) {
			messageView.setText("");
			messageTextHeight = 0;
		} else {
			messageView.setText(versionInfo.description);
			messageTextHeight = measureTextHeight(messageView,
					versionInfo.description);
		}
		Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.weibo_new_version_title)
				.setIcon(2130838239).setView(view).setCancelable(true)
				.setPositiveButton(R.string.weibo_btn_download,
						new UpdateVersionListener(this, versionInfo))
				.setNegativeButton(R.string.ignore,
						new IgnoreVersionListener(this, versionInfo))
				.create();
		// centered on screen
		dialog.getWindow().setGravity(Gravity.CENTER);
		return dialog;
	}

	/**
	 * Needs updateDialog created and shown. For example, at 240 dpi the reserve is 264 px; with a
	 * 800 px maximum, a message taller than 536 px fixes the height at 800, and a shorter one
	 * wraps.
	 */
	private void resizeVersionDialog() {
		int dialogWidth = getResources().getDimensionPixelSize(
				R.dimen.dialog_width);
		int dialogMaxHeight = getResources().getDimensionPixelSize(R.dimen.dialog_updateversion_height);
		// 176dp reserved besides the message text
		int reservedHeight = (int) (WeiboApplication.getDensityDpi() / 160.0F * 176.0F);
		if (messageTextHeight > dialogMaxHeight - reservedHeight) {
			updateDialog.getWindow().setLayout(dialogWidth, dialogMaxHeight);
		} else {
			updateDialog.getWindow().setLayout(dialogWidth, -2);
		}
	}

	/**
	 * Resizing follows show so the window layout takes effect.
	 */
	void showVersionDialog(VersionInfo versionInfo) {
		updateDialog = createVersionDialog(versionInfo);
		updateDialog.show();
		resizeVersionDialog();
	}

	/**
	 * Only a dialog that is currently showing is resized; called on configuration changes.
	 */
	private void refreshDialogLayout() {
		if (updateDialog != null && updateDialog.isShowing()) {
			resizeVersionDialog();
		}
	}

	/**
	 * Estimates wrapped text height with the view's text size and scale. Each newline-separated
	 * line adds its measured width divided, as integers, by the dialog width minus 52 dp, plus
	 * one. For example, a 600 px dialog at 240 dpi leaves 522 px, so an 1100 px line counts 3
	 * rows. The row count is multiplied by the line height.
	 */
	private int measureTextHeight(TextView view, String text) {
		Paint paint = new Paint();
		paint.setTextSize(view.getTextSize());
		paint.setTextScaleX(view.getTextScaleX());
		int dialogWidth = getResources().getDimensionPixelSize(
				R.dimen.dialog_width);
		float horizontalPadding = 52.0F * (WeiboApplication.getDensityDpi() / 160.0F);
		String[] lines = text.split("\\n");
		int lineCount = 0;
		if (lines != null) {
			// wrapped line count of each text line
			for (int i = 0; i < lines.length; i++) {
				lineCount += (int) paint.measureText(lines[i])
						/ (int) (dialogWidth - horizontalPadding) + 1;
			}
		}
		return view.getLineHeight() * lineCount;
	}

	private DesEncrypt2 desEncrypt;
	private String cacheDir;

	@Override
	public void onItemAdded(PageInfo session) {
		this.sessionCallback = session;
	}

	@Override
	public void onItemRemoved(PageInfo session) {
		this.sessionCallback = session;
		new OfficialAttentionTask(this).execute();
	}

	private BroadcastReceiver mainReceiver = new MainTabReceiver(this);
	private BroadcastReceiver restartReceiver = null;
	private BroadcastReceiver newVersionReceiver = null;

	private SharedPreferences pageSharedPrefs;

	/**
	 * Stores the tip flag and hides the marker. updateTabTheme then runs and shows it again if
	 * AppUtils still reports a tip.
	 */
	void clearMoreTip(boolean isEnabled) {
		AppUtils.setMoreTip(getApplication(), isEnabled);
		tabViews[4].setNewTipMsg(false);
		updateTabTheme();
	}

	private int spareIndex = 0;

	/**
	 * Loads the stored unsent items for the current user id and offers them in a dialog only when
	 * the list is not empty.
	 */
	final void showPendingMessages() {
		if (AppState.currentConfig != null) {
			BusinessFacade sessionManager = BusinessFacade.getInstance(this);
			final List<NotificationItem> entities = sessionManager
					.getEmotionGroups(this, AppState.currentConfig.uid);
			if (entities != null && entities.size() > 0) {
				showMessageDialog(entities);
			}
		}
	}

	private void showMessageDialog(final List<NotificationItem> entities) {
		TextView view = new TextView(this);
		view.setText(R.string.unsendedMessage);
		view.setTextSize(16);
		view.setTextColor(0xffffffff);
		view.setPadding(10, 10, 10, 10);
		// View passes the item list to MainTabListClickListener; Ignore and cancel are handled by
		// the logout and cancel listeners.
		Dialog messageDialog = new AlertDialog.Builder(this).setView(view)
				.setCancelable(true)
				.setPositiveButton(R.string.view, new MainTabListClickListener(this, entities))
				.setNegativeButton(R.string.ignore, new MainTabLogoutListener(this))
				.create();
		messageDialog.show();
		messageDialog.getWindow().setLayout(
				getResources().getDimensionPixelSize(R.dimen.dialog_width), -2);
		messageDialog.setOnCancelListener(new MainTabCancelListener(this));
	}


	/**
	 * Does nothing while the service is unbound; remote failures are logged.
	 */
	final void flushSendQueue() {
		if (sendQueueStub != null) {
			try {
				sendQueueStub.flush();
			} catch (RemoteException e) {
				AppUtils.logException(e);
			}
		}
	}

	boolean sendingPending = false;
	SendService sendQueueStub = null;

	/**
	 * Each entity is removed from the local store before it is dispatched, as the queue stores a
	 * failed send again. An entity whose dispatch throws is put back.
	 */
	void sendQueuedEntities(List<NotificationItem> entities) {
		// sendQueueStub must be bound before this call, since dispatchQueuedEntity uses it without
		// a null check.
		for (int i = 0; i < entities.size(); i++) {
			final NotificationItem entity = (NotificationItem) entities
					.get(i);
			dataManager.removeEmotion(getApplicationContext(),
					entity.getTitle());
			try {
				dispatchQueuedEntity(entity);
			} catch (RemoteException e) {
				dataManager.addEmotion(getApplicationContext(), entity);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Routes by type code: 1, 2, 3, 8, 9 and 10 are enqueued, 4 is retried, 5 removed and 6
	 * updated. Any other code is neither sent nor put back in the store.
	 */
	private void dispatchQueuedEntity(NotificationItem entity)
			throws RemoteException {
		if (entity.getTypeCode() == 1 || entity.getTypeCode() == 8
				|| entity.getTypeCode() == 3 || entity.getTypeCode() == 9
				|| entity.getTypeCode() == 10 || entity.getTypeCode() == 2) {
			sendQueueStub.enqueue(new RemoteEntity(entity));
		} else if (entity.getTypeCode() == 4) {
			sendQueueStub.retry(new RemoteEntity(entity));
		} else if (entity.getTypeCode() == 5) {
			sendQueueStub.remove(new RemoteEntity(entity));
		} else if (entity.getTypeCode() == 6) {
			sendQueueStub.update(new RemoteEntity(entity));
		}
	}

	private ServiceConnection sendQueueConnection = new MainTabServiceConnection(this);
	private FetchAttentionTask attentionTask;

	@Override
	protected Dialog onCreateDialog(int id) {

		// Dialog id 0 is the install-update dialog from ApkInstallHelper; any other id gets no
		// dialog.
		if (id == 0) {
			return ApkInstallHelper.createUpdateDialog(this);
		}
		return null;
	}

}
