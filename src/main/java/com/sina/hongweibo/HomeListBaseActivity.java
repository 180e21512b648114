/*
 * Abstract base activity for a timeline list screen that has a group picker popup under its title
 * bar. onCreate must run first: it finds the views, registers a broadcast receiver for the
 * user-switch and skin-change actions, and pads the shared page-size array to twelve entries. It
 * also inflates the popup content that applyTheme and refreshList later use. refreshList fills the
 * picker from the lazily built GroupCategories, sizes and shows the popup, then may start a load
 * task. switchTab stores the chosen group ID and, while the popup is showing, calls the subclass's
 * reloadData when the ID changed. The options menu and onActivityResult handle theme package
 * install or download, account reload and cached tab items.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Group;
import com.sina.hongweibo.model.GroupCategories;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.ShareInfo;
import com.sina.hongweibo.util.ApkInstallHelper;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.view.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public abstract class HomeListBaseActivity extends BaseActivity {

	/**
	 * Pop up window of the group picker.
	 */
	protected PopupWindow modePopup;

	/**
	 * Root view of the picker.
	 */
	protected ViewGroup popupContent;

	/**
	 * Wrapper around the main list; emptyView is looked up inside it rather than in the whole
	 * window.
	 */
	protected PullDownView pullDownView;

	/**
	 * Clickable view in the title bar.
	 */
	protected View refreshView;

	/**
	 * Loading panel found inside pullDownView in onCreate.
	 */
	protected View emptyView;

	/**
	 * List of all groups.
	 */
	protected ListView popupList;

	/**
	 * Frame whose background applyTheme replaces with the themed tail drawable.
	 */
	private FrameLayout contentFrame;

	/**
	 * Title of current group or tab.
	 */
	protected TextView titleText;

	protected LinearLayout loadingLayout;

	/**
	 * Whether the list is currently loading.
	 */
	public boolean loading = false;

	/**
	 * Set to true by switchTab only when the picker popup was showing at the time of the switch.
	 */
	protected boolean tabChanged = false;

	public boolean fastScrollEnabled = false;

	protected ListView mainList;

	protected LinearLayout footerLayout;

	protected ProgressBar loadingProgress;

	/**
	 * A sign shown at the left side of the title, indicating which list the
	 * client is reading.
	 */
	protected ImageView modeIcon;

	protected boolean listReady = false;

	/**
	 * Groups keyed by ID plus the ID grid shown in the picker; built on demand by getDataSource
	 * and resetList through buildDataSource.
	 */
	protected GroupCategories dataSource;

	/**
	 * Replaced from the per-tab caches in onActivityResult when the account flow returns without
	 * data.
	 */
	protected List<Mblog> items;

	public final int stateIdle = 0;

	public final int stateActive = 1;

	public int state = 0;

	/**
	 * Set by every switchTab call, whether or not the group ID changed.
	 */
	protected boolean needsRefresh = false;

	protected long lastUpdateTime = 0L;

	/**
	 * ID of the currently opened group.
	 */
	protected String currentTabId = "1";

	protected HashMap<String, Long> requestParams = new HashMap<String, Long>();

	/**
	 * Defaults to true; the offline dialog overwrites it from preferences, or with false when auto
	 * remind is off.
	 */
	boolean receiveOfflineMsg = true;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls stay paired over the
	 * activity's life.
	 */
	private BroadcastReceiver networkReceiver = new HomeListReceiver(this);

	private List itemCache = new ArrayList();

	/**
	 * When true, refreshList starts a LoadHomeListTask after showing the popup.
	 */
	boolean autoLoad = true;

	protected int pendingCount = 0;

	/**
	 * Root view of all tabs.
	 */
	protected MainTabActivity tabActivity;

	/**
	 * Path of the app cache directory, set in onCreate and passed when loading page sizes,
	 * accounts, tab caches and saving tab state.
	 */
	protected String cacheDir;

	/**
	 * Lazily decoded bitmap from dialog_avatar, reused by updateModeIcon when it is asked for the
	 * default avatar.
	 */
	protected Bitmap defaultAvatar;

	/**
	 * Lazily decoded bitmap from default_avatar, reused by updateModeIcon for the other case.
	 */
	protected Bitmap placeholderAvatar;

	/**
	 * Created on the first refreshList call and reused afterwards; showPopup reads its count to
	 * size the popup.
	 */
	private GroupListAdapter listAdapter;

	/**
	 * Anchor for the popup and source of its vertical position and height.
	 */
	protected RelativeLayout titleBar;

	/**
	 * Parts of the title bar that show the loading state.
	 */
	protected TopBar topBar = new TopBar();

	/**
	 * onCreate assigns the same refreshView to both contentView and refreshButton, so hiding one
	 * hides the other.
	 */
	static class TopBar {
		View loadingView;
		View contentView;
		View refreshButton;
	}

	/**
	 * For a non-null list, empties it in place and leaves dataSource as a cleared or freshly built
	 * GroupCategories.
	 */
	public void resetList(List l) {
		if (l == null) {
			l = new ArrayList();
		} else {
			l.clear();
			if (dataSource == null) {
				dataSource = buildDataSource();
			} else {
				dataSource.clear();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String tip = null;
		String btn = "";
		Intent it;
		switch (item.getItemId()) {
		// Offline message dialog: the checkbox starts from the stored preference only when auto
		// remind is on.
		case R.id.menu_offline:
			LayoutInflater li2 = getLayoutInflater();
			View alertdialog = li2.inflate(R.layout.offline_msg_dialog, null);
			SharedPreferences savePreferences = getApplicationContext().getSharedPreferences(
					"receive_offline_msg", Context.MODE_PRIVATE);
			boolean autoRemind = RemindSettingsActivity.isAutoRemind(getApplicationContext());
			CheckBox offlineMsgCheck = (CheckBox) alertdialog.findViewById(R.id.dialog_offlineMsg);
			// With auto remind off the box is always unchecked; with it on the stored value is
			// used, falling back to the current field.
			receiveOfflineMsg = autoRemind ? (savePreferences.getBoolean("key_receive_offline_msg",
					receiveOfflineMsg)) : false;
			offlineMsgCheck.setChecked(receiveOfflineMsg);
			offlineMsgCheck.setOnCheckedChangeListener(new OfflineMsgCheckListener(this, autoRemind,
					savePreferences));
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.dialog_title)
					.setIcon(R.drawable.toplist_settings).setCancelable(true).setView(alertdialog)
					.setPositiveButton(R.string.dialog_share, new DialogShareListener(this))
					.setNegativeButton(R.string.do_back, new DialogCancelListener(this));
			alertDialogBuilder.show();
			break;
		case R.id.menu_switch_user:
			it = new Intent(this, AccountManager.class);
			tabActivity.startActivity(it);
			break;
		case R.id.menu_setting:
			tabActivity.startActivity(new Intent(this, SettingsPref.class));
			break;
		case R.id.menu_user_feedback:
			it = new Intent(this, UserWeiboAttentionFansList.class);
			// Opens the user list screen in mode 11 with the app key as the uid and the current
			// account's uid and token.
			it.putExtra("uid", Constants.appKey);
			it.putExtra("nick", getString(R.string.auth_feedback));
			it.putExtra("mode", 11);
			it.putExtra("myuid", AppState.currentConfig.uid);
			it.putExtra("username", AppState.currentToken);
			startActivity(it);
			break;
		case R.id.menu_upgrade:
			// Compares the required skin version with both the installed theme package version and
			// the version of a downloaded APK at a fixed external storage path.
			String apkVersion = AppUtils.getSkinVersion(getApplicationContext());
			String themeVersion = ThemeManager.getPackageVersion(
					"com.sina.weibo.nightdream", this);
			String apkPath = Environment.getExternalStorageDirectory()
					+ "/sina/weibo/download/com.sina.weibo.nightdream_"
					+ apkVersion + ".apk";
			PackageManager pm = this.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_GIDS);

			// The branches run in order: nothing found shows the first prompt, an installed match
			// installs or downloads, and a matching archive installs from file. Any other mismatch
			// shows the second prompt, so an installed match wins over a matching archive.
			if (themeVersion == null && info == null) {
				btn = getString(R.string.dialog_skin_btn1);
				tip = getString(R.string.dialog_skin_text1);
			} else if (themeVersion != null && themeVersion.equals(apkVersion)) {
				ApkInstallHelper.installOrDownload("com.sina.weibo.nightdream",
						getString(R.string.download_failed_night_dream),
						HomeListBaseActivity.this, 0);
			} else if (info != null && info.versionName.equals(apkVersion)) {
				ApkInstallHelper.installApkFile(apkPath, this, 0);
			} else {
				btn = getString(R.string.dialog_skin_btn2);
				tip = getString(R.string.dialog_skin_text2);
			}
			// tip is set only in the two prompt branches, so the install branches show no dialog.
			if (tip != null) {
				AlertDialog.Builder skinDialog = new AlertDialog.Builder(this);
				skinDialog.setTitle(tip).setIcon(R.drawable.toplist_settings).setCancelable(true)
						.setPositiveButton(btn, new SkinListClickListener(this))
						.setNegativeButton(R.string.do_back, new ConfirmDialogCancelListener(this));
				skinDialog.show();
			}
			break;
		case R.id.menu_night_dream:
			// When the shared package is not installed, an empty package name and a generic error
			// message are passed instead.
			ShareInfo info2 = AppUtils.getShareInfo(this);
			String packageName = info2.packageName;
			String errorMsg = info2.message;
			if (!ApkInstallHelper.isPackageInstalled(this, packageName)) {
				packageName = "";
				errorMsg = getString(R.string.download_failed_other_skin);
			}
			ApkInstallHelper.installOrDownload(packageName, errorMsg, HomeListBaseActivity.this, 0);
			ThemeManager.clearInvalidTheme(HomeListBaseActivity.this);
			break;
		case R.id.menu_about:
			it = new Intent(this, AboutActivity.class);
			startActivity(it);
			break;
		case R.id.menu_help:
			it = AppUtils.getHelpIntent(this);
			startActivity(it);
			break;
		default:
			// Unhandled items still report the event as consumed.
			return true;
		}
		return true;
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		ThemeManager themeManager = ThemeManager.getInstance(getApplicationContext());
		// popupContent and contentFrame are assigned in onCreate, so this must run after it.
		TextView deleteBtn = (TextView) popupContent.findViewById(R.id.grouplist_delete_btn);
		TextView editBtn = (TextView) popupContent.findViewById(R.id.grouplist_edit_btn);
		deleteBtn.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.timeline_group_edit_bg));
		deleteBtn.setTextColor(themeManager.getColor(R.color.navigation_button_color));
		editBtn.setTextColor(themeManager.getColor(R.color.navigation_button_color));
		editBtn.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.timeline_group_edit_bg));
		contentFrame.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.timeline_groups_bg_tail));
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The offline item is enabled only while an account config is loaded.
		MenuItem menu1_item = menu.findItem(R.id.menu_offline);
		if (AppState.currentConfig != null)
			menu1_item.setEnabled(true);
		else
			menu1_item.setEnabled(false);

		// The feedback item is removed rather than hidden, and only if the menu still contains it.
		if (AppUtils.isFeedbackDisabled(this))
			if (menu.findItem(R.id.menu_user_feedback) != null)
				menu.removeItem(R.id.menu_user_feedback);

		// When the current theme is the theme package, the upgrade item is hidden and the theme
		// item shown; otherwise the reverse.
		if (ThemeManager.getInstance(this).getThemeName()
				.equals("com.sina.weibo.nightdream")) {
			MenuItem menu2_item = menu.findItem(R.id.menu_upgrade);
			menu2_item.setVisible(false);
			MenuItem menu3_item = menu.findItem(R.id.menu_night_dream);
			menu3_item.setVisible(true);
		} else {
			menu.findItem(R.id.menu_upgrade).setVisible(true);
			menu.findItem(R.id.menu_night_dream).setVisible(false);
		}
		return true;
	}

	public View createTextItem(int textResId) {
		View v = new TextView(this);
		((TextView) v).setText(textResId);
		((TextView) v).setGravity(Gravity.CENTER);
		((TextView) v).setTextSize(18);
		// The big-image hint and loading text use wrap-content width and every other text fills
		// the parent; height always comes from foot_height.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(textResId == R.string.big_image_hint
				|| textResId == R.string.text_loading ? AbsListView.LayoutParams.WRAP_CONTENT
				: AbsListView.LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(R.dimen.foot_height));
		((TextView) v).setLayoutParams(params);
		((TextView) v).setTextColor(ThemeManager.getInstance(this).getColor(
				R.color.timeline_content_color));
		return v;
	}

	protected View getFooterLayout() {
		return footerLayout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 returns from the account flow and reloads the token and, if missing, the
		// account config.
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				AccountInfo ai = AppUtils.loadAccount((String) null);
				if (ai != null)
					AppState.currentToken = ai.username;
				if (AppState.currentConfig == null) {
					AppState.currentConfig = AppUtils.loadAccount(cacheDir);
				}
				if (data == null) {
					// Tab 0 keeps its items and tabs 4 to 6 read their own cache; any other index
					// resets the list.
					switch (MainTabActivity.currentTabIndex) {
					case 0:
						break;
					case 4:
						items = AppUtils.readTab4Cache(cacheDir, AppState.currentConfig);
						break;
					case 5:
						items = AppUtils.readTab5Cache(cacheDir, AppState.currentConfig);
						break;
					case 6:
						items = AppUtils.readTab6Cache(cacheDir, AppState.currentConfig);
						break;
					default:
						resetList(items);
						break;
					}
				}

			}
			break;
		// Request 10 installs or downloads again only when the installed theme version now equals
		// the required skin version.
		case 10:
			String currentVersion = ThemeManager.getPackageVersion(
					"com.sina.weibo.nightdream", this);
			if (currentVersion != null
					&& currentVersion.equals(AppUtils.getSkinVersion(this))) {
				ApkInstallHelper.installOrDownload(
						"com.sina.weibo.nightdream",
						getString(R.string.download_failed_night_dream),
						HomeListBaseActivity.this, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.timeline_layout);

		loading = false;

		contentFrame = (FrameLayout) findViewById(R.id.content_frame);
		titleBar = (RelativeLayout) findViewById(R.id.grouplist_title_layout);
		titleText = (TextView) findViewById(R.id.title);
		modeIcon = (ImageView) findViewById(R.id.mode_icon);
		refreshView = findViewById(R.id.refresh_entry);
		topBar.loadingView = findViewById(R.id.loading_view);
		topBar.contentView = refreshView;
		topBar.refreshButton = refreshView;

		// The receiver gets only the user-switch and skin-change actions.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.actionSwitchUser);
		intentFilter.addAction(Constants.actionSkinChanged);
		registerReceiver(networkReceiver, intentFilter);

		// Small inverse spinner that showLoadingState moves into the footer next to the loading
		// text.
		loadingProgress = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmallInverse);
		loadingProgress.setBackgroundColor(getResources().getColor(android.R.color.transparent));


		footerLayout = new LinearLayout(this);
		mainList = (ListView) findViewById(R.id.list);
		pullDownView = (PullDownView) findViewById(R.id.list_wrapper);
		emptyView = pullDownView.findViewById(R.id.loading_panel);
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		footerLayout
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_foot_bg));
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setGravity(Gravity.CENTER);
		footerLayout.removeAllViews();
		footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				getResources().getDimensionPixelSize(R.dimen.foot_view_height)));
		footerLayout.addView(createTextItem(R.string.text_loading));

		setProgressBarIndeterminateVisibility(false);

		cacheDir = getCacheDir().getPath();

		// Page sizes are per account, so they are loaded only when an account config exists.
		if (AppState.currentConfig != null) {
			AppState.pageSizes = AppUtils.loadPageSizes(cacheDir,
					AppState.currentConfig);
		}
		// Normalizes the shared array to exactly 12 entries: null becomes all zeros, and a shorter
		// array is copied and zero padded. For example, a length-10 array keeps its 10 values and
		// gets zeros at indexes 10 and 11. A longer array keeps only its first 12.
		if (AppState.pageSizes == null) {
			AppState.pageSizes = new int[12];
		} else if (AppState.pageSizes.length != 12) {
			int[] tmpNums = new int[12];
			for (int i = 0; i < AppState.pageSizes.length && i < tmpNums.length; i++) {
				tmpNums[i] = AppState.pageSizes[i];
			}
			AppState.pageSizes = tmpNums;
		}

		// The cast requires this activity to be hosted inside MainTabActivity; menu actions and
		// popup sizing depend on it.
		tabActivity = (MainTabActivity) getParent();
		refreshView.setOnClickListener(new HomeListButtonListener(this));
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupContent = (ViewGroup) inflater.inflate(R.layout.grouplist_popup, null);
		popupList = (ListView) popupContent.findViewById(R.id.grouplist_popup_listview);
		TextView deleteBtn = (TextView) popupContent.findViewById(R.id.grouplist_delete_btn);
		// The delete button is hidden; only the edit button gets a listener.
		deleteBtn.setVisibility(View.GONE);
		TextView editBtn = (TextView) popupContent.findViewById(R.id.grouplist_edit_btn);
		editBtn.setOnClickListener(new EditGroupButtonListener(this));
	}

	/**
	 * Synchronized so that concurrent callers share one lazily built data source.
	 */
	protected synchronized GroupCategories getDataSource() {
		if (dataSource == null) {
			dataSource = buildDataSource();
		}
		return dataSource;
	}

	/**
	 * Returns early when the UI is not ready, before any adapter or popup work.
	 */
	protected void refreshList() {
		if (!AppUtils.isUiReady(this))
			return;
		ThemeManager themeManager = ThemeManager.getInstance(this);
		if (listAdapter == null) {
			listAdapter = new GroupListAdapter(this);
		} else {
			listAdapter.refresh();
		}
		listAdapter.refresh();
		if (popupList != null) {
			popupList.setAdapter(listAdapter);
			popupList.setOnItemClickListener(listAdapter);
		}
		// refreshTitle dismisses an existing popup, so showPopup below takes its create branch and
		// builds a new window.
		if (modePopup != null) {
		    this.refreshTitle();
		}
		updateModeIcon(true);
		showPopup(themeManager);

		// If the executor rejects the task, the exception is logged and no load starts.
		if (autoLoad) {
			try {
				new LoadHomeListTask(this).execute(new String[0]);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
	}

    /**
     * Width is 205dp and each row 40dp. Five or more groups get seven rows, and fewer get count
     * plus two. The height is capped at the space below the title bar, above the tab bar, minus
     * 10dp. For example, at density 1.5, screen height 800, title top 38, title height 60 and tab
     * bar 90, the cap is 800-38-60-90-15=597. Three groups then give 5*60=300 and eight groups
     * give 420.
     */
    private void showPopup(ThemeManager themeManager) {
        float density = getScreenDensity();
        int[] screenSize = getScreenSize();
        int screenW = screenSize[0];
        int screenH = screenSize[1];
        int popupW = (int) (205 * density);
        int head_height = (int) (40 * density);
        int popupH;
        int[] location = new int[2];
        int titleH = titleBar.getHeight();
        titleBar.getLocationInWindow(location);
        int bottomBarH = tabActivity.getTabBarHeight();
        int maxShowArea = (screenH - location[1] - titleH - bottomBarH) - (int) (density * 10);
        if (listAdapter.getCount() >= 5) {
            popupH = head_height * 7;
            if (popupH > maxShowArea) {
                popupH = maxShowArea;
            }
        } else {
            popupH = (listAdapter.getCount() + 2) * head_height;
            if (popupH > maxShowArea) {
                popupH = maxShowArea;
            }
        }

        // A new window is built when none is showing. It starts at height 0, gets the computed
        // height, and is placed at the title bar's bottom minus 6dp so it overlaps the bar
        // slightly. A visible popup only has its height updated.
        if (modePopup == null || !modePopup.isShowing()) {
            modePopup = new PopupWindow(popupContent, popupW, 0);
            modePopup.setBackgroundDrawable(themeManager
                    .getDrawable(R.drawable.timeline_group_list_bg));
            modePopup.setFocusable(true);
            modePopup.setClippingEnabled(true);
            modePopup.setHeight(popupH);
            modePopup.update();
            modePopup.showAtLocation(titleBar, Gravity.TOP, 0, (int) ((location[1] + titleH) - (density * 6)));
            modePopup.setOnDismissListener(new GroupPopupDismissListener(this));

        } else {
            modePopup.setHeight(popupH);
            modePopup.update();
        }
    }

	/**
	 * Builds one category row holding three fixed groups with IDs "1", "2" and "4", each with
	 * typeId -1, and a total of 0. The group with ID "2" therefore does not satisfy isPinnedTab,
	 * which tests for typeId 1.
	 */
	protected GroupCategories buildDataSource() {
		GroupCategories source = new GroupCategories();
		source.groupIds = new String[1][3];
		source.total = 0;
		source.titles = new String[1];
		source.titles[0] = getResources().getString(R.string.sina_group_title);

		Group allGroup = new Group();
		allGroup.groupId = "1";
		allGroup.title = getResources().getString(R.string.sina_group_title);
		allGroup.typeId = -1;
		source.groupsById.put(allGroup.groupId, allGroup);
		source.groupIds[0][0] = allGroup.groupId;

		Group pinnedGroup = new Group();
		pinnedGroup.groupId = "2";
		pinnedGroup.title = getResources().getString(R.string.pinnedTitle);
		pinnedGroup.typeId = -1;
		source.groupsById.put(pinnedGroup.groupId, pinnedGroup);
		source.groupIds[0][1] = pinnedGroup.groupId;

		Group bilateralGroup = new Group();
		bilateralGroup.groupId = "4";
		bilateralGroup.title = getString(R.string.bilateral_title);
		bilateralGroup.typeId = -1;
		source.groupsById.put(bilateralGroup.groupId, bilateralGroup);
		source.groupIds[0][2] = bilateralGroup.groupId;
		return source;
	}

	/**
	 * Each call reads fresh metrics from the default display, so rotation is reflected.
	 */
	private int[] getScreenSize() {
		DisplayMetrics metrics = invoke();
		int[] size = new int[] { metrics.widthPixels, metrics.heightPixels };
		return size;
	}

	private float getScreenDensity() {
		DisplayMetrics metrics = invoke();
		float density = metrics.density;
		return density;
	}

	private DisplayMetrics invoke() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * Leaving group "4" for a different ID stops the foreground sync. The ID and needsRefresh
	 * always change, but the popup is dismissed, the title refreshed and reloadData called only if
	 * the popup was showing. reloadData also needs the ID to differ. Group "5" triggers its hook
	 * even when it was already selected.
	 */
	protected void switchTab(String groupId) {
		boolean isTabChanged = false;
		if (groupId.equals(currentTabId)) {
			isTabChanged = false;
		} else {
			isTabChanged = true;
		}
		if ("4".equals(currentTabId) && isTabChanged) {
			BusinessFacade business = BusinessFacade.getInstance(this);
			business.stopForegroundSync();
		}
		currentTabId = groupId;
		needsRefresh = true;
		if (modePopup != null && modePopup.isShowing()) {
			modePopup.dismiss();
			refreshTitle();
			tabChanged = true;

			if (isTabChanged) {
				reloadData();
			}
		}
		if ("5".equals(currentTabId)) {
			AppUtils.onGroup5Selected(this);
		}
	}

	/**
	 * Returns an empty string without an account, the group's own title for ordinary groups, and
	 * the account nick for the all group, a pinned group or an unknown ID.
	 */
	protected String getCurrentTitle() {
		final String currentTitle;
		if (AppState.currentConfig == null) {
			currentTitle = "";
		} else {
			Group group = getCurrentTab();
			if (group != null && !isAllTab(group) && !isPinnedTab(group)) {
				currentTitle = group.title;
			} else {
				currentTitle = AppState.currentConfig.nick;
			}
		}
		return currentTitle;
	}

	/**
	 * Returns null when currentTabId has no entry in the data source map.
	 */
	protected Group getCurrentTab() {
		return (Group) getDataSource().groupsById.get(currentTabId);
	}

	/**
	 * Whether the group is the "all" group (ID "1").
	 */
	boolean isAllTab(Group group) {
		return (group != null && group.groupId != null)
				&& group.groupId.equals("1");
	}

	/**
	 * Whether the group is a pinned group (type ID 1).
	 */
	boolean isPinnedTab(Group group) {
		return (group != null && group.typeId == 1);
	}

	/**
	 * refreshList passes true and refreshTitle passes false, so the icon switches between the two
	 * avatar bitmaps. Each bitmap is decoded once and requires the themed drawable to be a
	 * BitmapDrawable.
	 */
	protected void updateModeIcon(boolean useDefaultAvatar) {
		Group currentTab = getCurrentTab();
		if (isAllTab(currentTab)) {
			modeIcon.setImageDrawable(ThemeManager.getInstance(this).getDrawable(
					R.drawable.title_all));
		} else if (isPinnedTab(currentTab)) {
			modeIcon.setImageDrawable(ThemeManager.getInstance(this).getDrawable(
					R.drawable.title_star));
		} else {
			if (useDefaultAvatar) {
				if (defaultAvatar == null)
					defaultAvatar = ((BitmapDrawable) ThemeManager.getInstance(this).getDrawable(
							R.drawable.dialog_avatar)).getBitmap();
				modeIcon.setImageBitmap(defaultAvatar);
			} else {
				if (placeholderAvatar == null)
					placeholderAvatar = ((BitmapDrawable) ThemeManager.getInstance(this)
							.getDrawable(R.drawable.default_avatar)).getBitmap();
				modeIcon.setImageBitmap(placeholderAvatar);
			}
		}
	}

	/**
	 * Clears the content view before dismissing the popup. An empty title leaves the text and icon
	 * unchanged.
	 */
	protected void refreshTitle() {
	    if (!AppUtils.isUiReady(this))
	        return;
	    if (modePopup != null) {
	        modePopup.setContentView(null);
	        modePopup.dismiss();
	    }
	    String title = getCurrentTitle();
	    if (!TextUtils.isEmpty(title)) {
	        titleText.setText(title);
	        updateModeIcon(false);
	    }
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration in onCreate.
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Saves the current tab index only when an account config exists, since the state is
		// stored per account.
		if (AppState.currentConfig != null)
			AppUtils.saveTabState(MainTabActivity.currentTabIndex, cacheDir, AppState.currentConfig);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fast scroll is re-read from settings on every resume, so a settings change applies on
		// return.
		if (mainList != null)
			mainList.setFastScrollEnabled(SettingsPref.isFastScrollBarEnabled(this));
	}

	@Override
	protected void onAction(int type) {

	    // Do nothing.
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// After rotation with the popup open, refreshTitle dismisses it and a simulated click on
		// the title text follows.
		if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
				&& modePopup != null && modePopup.isShowing()) {
			this.refreshTitle();
			titleText.performClick();
		}
	}

	/**
	 * The title bar swap runs only when the runtime class is exactly HomeListActivity, not a
	 * subclass. Only type 0 rebuilds the footer; other types leave it alone.
	 */
	protected void showLoadingState(int loadingType) {
		loading = true;
		if (this.getClass().equals(HomeListActivity.class)) {
			topBar.loadingView.setVisibility(View.VISIBLE);
			topBar.contentView.setVisibility(View.GONE);
		}
		switch (loadingType) {
		case 0:
			footerLayout.removeAllViews();
			footerLayout.addView(createTextItem(R.string.text_loading));
			// A view can have only one parent, so the spinner is detached before being added
			// again.
			removeFromParent(loadingProgress);
			footerLayout.addView(loadingProgress);
			break;

		}
	}

	protected void removeFromParent(View view) {
		ViewParent parent = view.getParent();
		if (parent != null) {
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
		}
	}

	/**
	 * Always resets the footer to the loading text alone, whatever the type; removeAllViews
	 * detaches the spinner.
	 */
	protected void hideLoadingState(int loadingType) {
		loading = false;
		if (this.getClass().equals(HomeListActivity.class)) {
			topBar.loadingView.setVisibility(View.GONE);
			topBar.contentView.setVisibility(View.VISIBLE);
			topBar.refreshButton.setEnabled(true);
		}
		footerLayout.removeAllViews();
		footerLayout.addView(createTextItem(R.string.text_loading));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the update dialog.
		return ApkInstallHelper.createUpdateDialog(this);
	}

	/**
	 * Called by switchTab when the group ID changes while the picker popup is showing.
	 */
	protected abstract void reloadData();
}
