/*
 * Runs a friend-finding screen with five tabs: shake, contacts, weibo, recommend and a QR card,
 * held as indexes 0 to 4 in currentTab, with -1 meaning none. onCreate binds every view and may
 * preselect a tab from the intent URI's host. onFirstReady then pads the shared page-size table,
 * falls back to the saved last tab and calls applyTab. Each list tab pairs a ListView, a slot in
 * listAdapters and a loader that fills a user list the activity shares with it; the activity reads
 * those lists afterwards to choose which panel to show. Contact state goes to and from friendCache
 * through saveCache and getLocalData, and onDestroy cancels every loader and task and recycles the
 * QR bitmap.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ListLoader;
import com.sina.hongweibo.util.PagedListPresenter;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.view.ContactsUploadingBar;
import com.sina.hongweibo.view.FollowCallback;
import com.sina.hongweibo.view.InputDialog;
import com.sina.hongweibo.view.MessageActionListener;
import com.sina.hongweibo.view.PullDownView;
import com.sina.qrcode.CaptureActivity;
import com.sina.qrcode.QrCodeEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class GetFriendActivity extends BaseActivity
  implements PageLoadListener, ConnectionCallback, FollowCallback, MessageActionListener
{
  /**
   * Static, so entries outlive any single activity instance. Keyed by account uid; showContactTab
   * looks up the current uid here and reattaches bindResultListener to the BindTask it finds, so a
   * bind started earlier can still report to this screen.
   */
  static final HashMap tasksByKey = new HashMap();
  private TextView refreshButton;
  private ImageView shakeTabIcon;
  private LinearLayout shakeTabPanel;
  private RelativeLayout shakeTab;
  private ImageView shakeTabImage;
  private TextView shakeTabLabel;
  private RelativeLayout contactTab;
  private ImageView contactTabImage;
  private TextView contactTabLabel;
  private RelativeLayout weiboTab;
  private ImageView weiboTabImage;
  private TextView weiboTabLabel;
  private RelativeLayout recommendTab;
  private ImageView recommendTabImage;
  private TextView recommendTabLabel;
  private RelativeLayout cardTab;
  private ImageView cardTabImage;
  private TextView cardTabLabel;
  private FrameLayout cardPanel;
  private LinearLayout cardContentPanel;
  private ImageView qrCodeView;
  private TextView titleView;
  /**
   * Set only by onBitmapReady, and recycled and cleared in onDestroy; saveButton stays disabled
   * until the first bitmap arrives.
   */
  private Bitmap qrBitmap = null;
  private TextView saveButton;
  private TextView qrTipText;
  private FrameLayout shakePanel;
  private FrameLayout shakeContentPanel;
  private LinearLayout shakeEmptyPanel;
  ImageView shakeLoadingIcon;
  private TextView shakeLoadingText;
  ListView shakeList;
  private FrameLayout contactPanel;
  private PullDownView contactPullDown;
  private LinearLayout contactEmptyPanel;
  private ImageView contactEmptyIcon;
  private RelativeLayout contactAuthPanel;
  private TextView contactAuthButton;
  private RelativeLayout contactBindPanel;
  ContactsUploadingBar uploadingBar;
  private RelativeLayout contactFailPanel;
  private TextView contactFailText;
  private TextView contactSettingsButton;
  private TextView contactEmptyText;
  ListView contactList;
  private FrameLayout weiboPanel;
  private PullDownView weiboPullDown;
  private LinearLayout weiboEmptyPanel;
  private ImageView weiboEmptyIcon;
  private TextView weiboEmptyTitle;
  private TextView weiboBindButton;
  private TextView weiboEmptyText;
  ListView weiboList;
  private FrameLayout recommendPanel;
  private PullDownView recommendPullDown;
  private TextView recommendEmptyText;
  private LinearLayout recommendEmptyPanel;
  private TextView recommendEmptyHint;
  ListView recommendList;
  private ShakeSensorManager shakeTask;
  /**
   * Slot i serves tab i for tabs 0 to 3; the card tab (4) has no list and no adapter.
   */
  private FriendListAdapter[] listAdapters;
  /**
   * This list object is handed to the shake loader in initLists, which fills that same object; the
   * activity only reads, clears or refills it in place, because replacing the reference would cut
   * it off from its loader. The other user lists follow the same rule.
   */
  List shakeUsers = new ArrayList();
  ListLoader shakeHandler;
  PagedListPresenter contactHandler;
  PagedListPresenter weiboHandler;
  PagedListPresenter recommendHandler;
  com.sina.hongweibo.model.PageInfo currentInfo;
  List weiboUsers = new ArrayList();
  List recommendUsers = new ArrayList();
  List contactUsers = new ArrayList();
  /**
   * Rebuilt from contactUsers by refreshFilteredContacts; unmatchedContacts takes the entries that
   * have no user.
   */
  List filteredContacts = new ArrayList();
  List unmatchedContacts = new ArrayList();
  private File qrCodeFile;
  /**
   * Stays true until the first switchTab call; showShakeTab uses it to delay the radar animation
   * on the first display only.
   */
  private boolean firstTabVisit = true;
  /**
   * Gates startSync. The poll and bind flags below gate startPoll and startBind in the same way,
   * and all three start true in the constructor.
   */
  boolean syncEnabled;
  boolean pollEnabled;
  boolean bindEnabled;
  /**
   * -1 means no tab is chosen yet; onFirstReady then loads the saved tab instead.
   */
  private int currentTab;
  /**
   * These values match the literals used in the switch statements, the listAdapters slots and the
   * third FriendListAdapter argument.
   */
  private final int TAB_NONE = -1;
  private final int TAB_SHAKE = 0;
  private final int TAB_CONTACT = 1;
  private final int TAB_WEIBO = 2;
  private final int TAB_RECOMMEND = 3;
  private final int TAB_CARD = 4;
  private BindTask bindTask;
  private FriendSyncTask syncTask;
  private FriendSyncTask pollTask;
  BusinessFacade friendCache;
  private ThemeManager themeManager;
  String cacheDirPath;
  String extParam;
  Dialog progressDialog;
  private Dialog confirmDialog;
  private Dialog loadingDialog;
  /**
   * Copied from the cached ContactList in showContactTab and written back by saveCache. While
   * true, the contact tab shows the auth panel, and a click on contactAuthButton starts an unbind
   * instead of a bind.
   */
  boolean contactsAuthorized;
  /**
   * Set by startWeiboBinding and cleared by refreshWeibo; while true, showWeiboTab shows the empty
   * panel and disables refresh instead of loading.
   */
  private boolean weiboBound;
  boolean weiboRefreshing;
  /**
   * True while a contact refresh is in progress; updateContactView sets it back to false.
   */
  boolean refreshing;
  com.sina.hongweibo.model.AccountInfo currentUser;
  /**
   * Built by handleError from a server page info; any earlier popup is dismissed before a new one
   * replaces it.
   */
  InputDialog bindPopup;

  /**
   * Every flag starts true. Creating bindResultListener here means that every BindTask, whether
   * new or reattached from tasksByKey, reports to the same listener instance.
   */
  public GetFriendActivity()
  {
    this.syncEnabled = true;
    this.pollEnabled = true;
    this.bindEnabled = true;

    this.currentTab = -1;
    this.bindResultListener = new FriendPageCallback(this);
  }

  private LoadCallback bindResultListener;

  /**
   * Deletes any earlier qrcode.png before the new bitmap is shown. Both checks only show a
   * message: they do not stop the image from being set or the save button from being enabled.
   */
  @Override
  public void onBitmapReady(Bitmap paramBitmap)
  {
    this.qrBitmap = paramBitmap;

    checkCacheCleaned();
    checkQrCodeGenerated();
    this.qrCodeView.setImageBitmap(this.qrBitmap);
    this.saveButton.setEnabled(true);
  }

  /**
   * Sets qrCodeFile lazily to qrcode.png inside the cache directory. Returns false when an
   * existing file cannot be deleted or a missing parent directory cannot be created. Returns true
   * when the file is absent and the directory already exists. The save button uses this same
   * qrCodeFile, and it is only enabled after this method has run.
   */
  private boolean cleanQrCodeCache()
  {
    boolean rst = true;

    if (this.qrCodeFile == null) {
      this.qrCodeFile = new File(getCacheDir(), "qrcode.png");
    }

    if (this.qrCodeFile.exists()) {
      rst = this.qrCodeFile.delete();
    } else {
      File dir = this.qrCodeFile.getParentFile();
      if (!dir.exists()) {
        rst = dir.mkdirs();
      }
    }
    return rst;
  }

  private void checkCacheCleaned()
  {
    if (!cleanQrCodeCache())
      AppUtils.showMessage(this, false, "Fail to clean cache!");
  }

  private void checkQrCodeGenerated()
  {
    if (this.qrBitmap == null)
      AppUtils.showMessage(this, false, "Fail to generate qrcode");
  }

  /**
   * Order matters: the layout must be inflated before initViews looks up views, and themeManager
   * must be set before initViews, because initViews ends with applyTheme.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    initLayout(R.layout.main);
    setButtons(1, getString(R.string.tab_add_firend), getString(R.string.confirm), getString(R.string.shake_exit));

    this.currentUser = com.sina.hongweibo.AppState.currentConfig;
    this.friendCache = BusinessFacade.getInstance(getApplication());

    this.themeManager = ThemeManager.getInstance(getApplication());

    this.shakeTask = new ShakeSensorManager(this, this);

    initViews();

    Uri intentData = getIntent().getData();

    if (intentData != null) {
      String host = intentData.getHost();
      if (!TextUtils.isEmpty(host)) {
        // Only the hosts "shake" and "contact" preselect a tab (0 and 1); any other host leaves
        // currentTab at -1, so onFirstReady restores the saved tab.
        if ("shake".equals(host))
          this.currentTab = 0;
        else if ("contact".equals(host)) {
          this.currentTab = 1;
        }
        // getQueryParameter throws UnsupportedOperationException on an opaque (non-hierarchical)
        // URI, so the parameter is read only from hierarchical ones.
        if (intentData.isHierarchical())
          this.extParam = intentData.getQueryParameter("extparam");
      }
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    requireLogin();
  }

  @Override
  protected void onFirstReady()
  {
    // applyTab needs cacheDirPath to save the last tab, so it must be set before applyTab runs
    // below.
    this.cacheDirPath = getCacheDir().getPath();
    if (com.sina.hongweibo.AppState.currentConfig != null) {
      // The table is loaded only when an account is present; otherwise the earlier value is kept
      // and then normalised below.
      com.sina.hongweibo.AppState.pageSizes = AppUtils.loadPageSizes(this.cacheDirPath, com.sina.hongweibo.AppState.currentConfig);
    }
    // The page size table must always hold 12 entries
    if (com.sina.hongweibo.AppState.pageSizes == null)
    {
      com.sina.hongweibo.AppState.pageSizes = new int[12];
    }
    else if (com.sina.hongweibo.AppState.pageSizes.length != 12) {
      // Example: a loaded table of 10 entries is copied into slots 0 to 9 and slots 10 and 11 stay
      // 0; a table of 15 entries keeps only its first 12 values.
      int[] tmp = new int[12];
      for (int i = 0; i < com.sina.hongweibo.AppState.pageSizes.length && i < tmp.length; i++) {
        tmp[i] = com.sina.hongweibo.AppState.pageSizes[i];
      }
      com.sina.hongweibo.AppState.pageSizes = tmp;
    }

    // A tab chosen from the intent in onCreate takes priority over the saved tab.
    if (this.currentTab == -1) {
      this.currentTab = AppUtils.loadLastTab(this.cacheDirPath, com.sina.hongweibo.AppState.currentConfig);
    }
    applyTab();
    onContentShown();
  }

  /**
   * Starts the shake sensor listeners only while the shake tab is current.
   */
  protected void onContentShown() {
    if (this.currentTab == 0)
      this.shakeTask.registerListeners();
  }

  /**
   * Kept in progressDialog so that onPause can dismiss it.
   */
  public void showProgressDialog()
  {
    this.progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.checking_network), true);
  }

  private void initViews()
  {
    // Found on baseLayout, the header area, rather than on the content view. applyTheme hides it,
    // and the individual tab methods show or hide it again.
    this.refreshButton = ((TextView)this.baseLayout.findViewById(R.id.btn_refresh));

    this.shakeTabIcon = ((ImageView)findViewById(R.id.shake_tab_icon));
    this.shakeTabPanel = ((LinearLayout)findViewById(R.id.shake_tab_panel));
    this.shakeTab = ((RelativeLayout)findViewById(R.id.shake_tab));
    this.shakeTabImage = ((ImageView)findViewById(R.id.shake_tab_image));
    this.shakeTabLabel = ((TextView)findViewById(R.id.shake_tab_label));
    this.shakeTab.setOnClickListener(this);
    this.contactTab = ((RelativeLayout)findViewById(R.id.contact_tab));
    this.contactTabImage = ((ImageView)findViewById(R.id.contact_tab_image));
    this.contactTabLabel = ((TextView)findViewById(R.id.contact_tab_label));
    this.contactTab.setOnClickListener(this);
    this.weiboTab = ((RelativeLayout)findViewById(R.id.weibo_tab));
    this.weiboTabImage = ((ImageView)findViewById(R.id.weibo_tab_image));
    this.weiboTabLabel = ((TextView)findViewById(R.id.weibo_tab_label));
    this.weiboTab.setOnClickListener(this);
    this.recommendTab = ((RelativeLayout)findViewById(R.id.recommend_tab));
    this.recommendTabImage = ((ImageView)findViewById(R.id.recommend_tab_image));
    this.recommendTabLabel = ((TextView)findViewById(R.id.recommend_tab_label));
    this.recommendTab.setOnClickListener(this);
    this.cardTab = ((RelativeLayout)findViewById(R.id.card_tab));
    this.cardTabImage = ((ImageView)findViewById(R.id.card_tab_image));
    this.cardTabLabel = ((TextView)findViewById(R.id.card_tab_label));
    this.cardTab.setOnClickListener(this);

    this.cardPanel = ((FrameLayout)findViewById(R.id.card_panel));
    this.cardContentPanel = ((LinearLayout)findViewById(R.id.card_content_panel));
    this.qrCodeView = ((ImageView)findViewById(R.id.qr_code));
    this.titleView = ((TextView)findViewById(R.id.title));
    this.titleView.setOnClickListener(this);
    // Every tab panel starts hidden; applyTab later makes the current one visible.
    this.cardPanel.setVisibility(View.GONE);
    this.saveButton = ((TextView)findViewById(R.id.save));
    this.saveButton.setEnabled(false);
    this.saveButton.setOnClickListener(this);
    this.qrTipText = ((TextView)findViewById(R.id.qr_tip_text));

    this.shakePanel = ((FrameLayout)findViewById(R.id.shake_panel));
    this.shakeContentPanel = ((FrameLayout)findViewById(R.id.shake_content_panel));
    this.shakeEmptyPanel = ((LinearLayout)findViewById(R.id.shake_empty_panel));
    this.shakeLoadingIcon = ((ImageView)findViewById(R.id.shake_loading_icon));
    this.shakeLoadingText = ((TextView)findViewById(R.id.shake_loading_text));
    this.shakeContentPanel.setVisibility(View.GONE);

    this.contactPanel = ((FrameLayout)findViewById(R.id.contact_panel));
    this.contactEmptyPanel = ((LinearLayout)findViewById(R.id.contact_empty_panel));
    this.contactEmptyIcon = ((ImageView)findViewById(R.id.contact_empty_icon));

    this.contactAuthPanel = ((RelativeLayout)findViewById(R.id.contact_auth_panel));
    this.contactAuthButton = ((TextView)findViewById(R.id.contact_auth_button));
    this.contactAuthButton.setOnClickListener(this);

    this.contactBindPanel = ((RelativeLayout)findViewById(R.id.contact_bind_panel));
    this.uploadingBar = ((ContactsUploadingBar)findViewById(R.id.contact_uploading_bar));

    this.contactFailPanel = ((RelativeLayout)findViewById(R.id.contact_refuse_panel));
    this.contactFailText = ((TextView)findViewById(R.id.contact_refuse_text));
    this.contactSettingsButton = ((TextView)findViewById(R.id.contact_settings_button));
    this.contactSettingsButton.setOnClickListener(this);

    this.contactEmptyText = ((TextView)findViewById(R.id.contact_empty_text));

    this.contactPanel.setVisibility(View.GONE);

    this.weiboPanel = ((FrameLayout)findViewById(R.id.weibo_panel));
    this.weiboEmptyPanel = ((LinearLayout)findViewById(R.id.weibo_empty_panel));
    this.weiboEmptyIcon = ((ImageView)findViewById(R.id.weibo_empty_icon));
    this.weiboEmptyTitle = ((TextView)findViewById(R.id.weibo_empty_title));
    this.weiboBindButton = ((TextView)findViewById(R.id.weibo_bind_button));
    this.weiboBindButton.setOnClickListener(this);
    this.weiboEmptyText = ((TextView)findViewById(R.id.weibo_empty_text));
    this.weiboPanel.setVisibility(View.GONE);

    this.recommendPanel = ((FrameLayout)findViewById(R.id.recommend_panel));
    this.recommendEmptyText = ((TextView)findViewById(R.id.recommend_empty_text));
    this.recommendEmptyPanel = ((LinearLayout)findViewById(R.id.recommend_empty_panel));
    this.recommendEmptyHint = ((TextView)findViewById(R.id.recommend_empty_label));
    this.recommendPanel.setVisibility(View.GONE);

    // initLists must come before applyTheme, because applyTheme sets the list dividers and the
    // loaders' footer backgrounds.
    initLists();
    applyTheme();
  }

  /**
   * Wires each tab's ListView to its adapter and loader. Each loader gets the same user list, view
   * and adapter that the activity reads, so loaded results appear in the list without any copying.
   */
  private void initLists()
  {
    this.shakeList = ((ListView)findViewById(R.id.shake_list));
    this.shakeList.setOnItemClickListener(new FriendItemClickListener(this));

    this.contactPullDown = ((PullDownView)findViewById(R.id.contact_pull_down));
    this.contactList = ((ListView)findViewById(R.id.contact_list));
    this.contactList.setOnItemClickListener(new ContactItemClickListener(this));

    this.weiboPullDown = ((PullDownView)findViewById(R.id.weibo_pull_down));
    this.weiboList = ((ListView)findViewById(R.id.weibo_list));
    this.weiboList.setOnItemClickListener(new NearbyItemClickListener(this));
    this.weiboList.setOnScrollListener(new NearbyScrollListener(this));

    this.recommendPullDown = ((PullDownView)findViewById(R.id.recommend_pull_down));
    this.recommendList = ((ListView)findViewById(R.id.recommend_list));
    this.recommendList.setOnItemClickListener(new GuessItemClickListener(this));
    this.recommendList.setOnScrollListener(new GuessScrollListener(this));

    // Four adapters for tabs 0 to 3; the index passed to each constructor is the same as its slot.
    this.listAdapters = new FriendListAdapter[4];
    this.listAdapters[0] = new FriendListAdapter(this, this, 0);
    this.listAdapters[1] = new FriendListAdapter(this, this, 1);
    this.listAdapters[2] = new FriendListAdapter(this, this, 2);
    this.listAdapters[3] = new FriendListAdapter(this, this, 3);

    this.shakeList.setAdapter(this.listAdapters[0]);
    this.contactList.setAdapter(this.listAdapters[1]);
    this.weiboList.setAdapter(this.listAdapters[2]);
    this.recommendList.setAdapter(this.listAdapters[3]);

    this.shakeHandler = new ShakeListHandler(this, this, this.shakeUsers, this.shakeList, this.listAdapters[0]);
    this.contactHandler = new ContactListHandler(this, this, this.contactUsers, this.contactPullDown, this.contactList, this.listAdapters[1]);
    this.weiboHandler = new FriendListLoader(this, this, this.weiboUsers, this.weiboPullDown, this.weiboList, this.listAdapters[2]);
    this.recommendHandler = new RecommendListHandler(this, this, this.recommendUsers, this.recommendPullDown, this.recommendList, this.listAdapters[3]);
  }

  /**
   * Each call runs ContactsLoader on a new plain thread, not on the main thread.
   */
  final void loadContacts()
  {
    new Thread(new ContactsLoader(this)).start();
  }

  // Copies the name of the first matching local contact onto each server user
  // and returns the users whose contact name changed.
  List mergeContactNames(List serverContacts, List localContacts)
  {
    List changed = new ArrayList();
    Iterator localIt;
    boolean found;
    for (Iterator serverIt = serverContacts.iterator(); serverIt.hasNext(); ) {
      com.sina.hongweibo.model.UserEntry user = (com.sina.hongweibo.model.UserEntry)serverIt.next();
      found = false;
      // Scans every local contact for each server user, so the work grows as server count times
      // local count.
      for (localIt = localContacts.iterator(); localIt.hasNext(); ) {
        com.sina.hongweibo.model.ContactMatch match = (com.sina.hongweibo.model.ContactMatch)localIt.next();
        // Local entries with no user are skipped, and matching is done by user id against uid.
        if ((match.user != null) && (match.user.getUserId().equals(user.uid)))
        {
          found = true;

          // Example: server user uid 5 has nick2 "A" and local contact 5 is named "B", so nick2
          // becomes "B" and the user is reported. If the local name is already "A", nothing
          // changes and the user is not reported.
          if (!match.name.equals(user.nick2)) {
            user.nick2 = match.name;
            changed.add(user);
          }
          // Stops at the first match, so later local entries with the same id are ignored.
          break;
        }
      }
      // When no local contact matches, the name is cleared; a user whose nick2 is already empty is
      // not reported.
      if ((!found) && (!TextUtils.isEmpty(user.nick2))) {
        user.nick2 = "";
        changed.add(user);
      }
    }
    return changed;
  }

  /**
   * Splits contactUsers into two lists. Entries with no user go to unmatchedContacts. Entries with
   * status 1 or 2 whose user is not the current account go to filteredContacts. Every other entry,
   * including the signed-in user, appears in neither list. AppState.currentConfig must be non-null
   * here.
   */
  final void refreshFilteredContacts()
  {
    this.filteredContacts.clear();
    this.unmatchedContacts.clear();
    for (Iterator iterator = this.contactUsers.iterator(); iterator.hasNext(); ) {
      com.sina.hongweibo.model.ContactMatch match = (com.sina.hongweibo.model.ContactMatch)iterator.next();
      if (match.user == null) {
        this.unmatchedContacts.add(match);
      } else if (((match.status == 1) || (match.status == 2)) && 
        (!match.user.getUserId().equals(com.sina.hongweibo.AppState.currentConfig.uid)))
      {
        this.filteredContacts.add(match);
      }
    }

    this.listAdapters[1].notifyDataSetChanged();
  }

  /**
   * Opens the profile from the uid and screen name of a UserInfo item.
   */
  protected void openLink(com.sina.hongweibo.model.UserInfo info)
  {
    AppUtils.openUserInfo(this, info.uid, info.screenName, false, null);
  }

  /**
   * contact.user must be non-null, so entries from unmatchedContacts cannot be passed here.
   */
  protected void openFriendProfile(com.sina.hongweibo.model.ContactMatch contact) {
    AppUtils.openUserInfo(this, contact.user.getUserId(), contact.user.getScreenName(), false, null);
  }

  /**
   * Gives every tab its unselected look; the show method that applyTab calls afterwards applies
   * the selected look to the current tab.
   */
  @Override
  public void applyTheme()
  {
    super.applyTheme();

    this.baseLayout.findViewById(R.id.header_container).setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.card_top_bg));

    // Hides the refresh button; showContactTab, showWeiboTab and showContactLoading make it
    // visible again when they need it.
    this.baseLayout.findViewById(R.id.btn_refresh).setVisibility(View.GONE);

    // The shake list and the shake panel both use this one Drawable instance.
    Drawable background = AppUtils.getListBackground(this);

    this.shakeList.setBackgroundDrawable(background);
    this.contactPullDown.refreshTheme();
    this.weiboPullDown.refreshTheme();
    this.recommendPullDown.refreshTheme();

    this.contactHandler.getFooterView().setBackgroundDrawable(AppUtils.getFooterBackground(this));
    this.weiboHandler.getFooterView().setBackgroundDrawable(AppUtils.getFooterBackground(this));
    this.recommendHandler.getFooterView().setBackgroundDrawable(AppUtils.getFooterBackground(this));

    this.shakeList.setDivider(this.themeManager.getDrawable(R.drawable.beyound_card_line));
    this.contactList.setDivider(this.themeManager.getDrawable(R.drawable.beyound_card_line));
    this.weiboList.setDivider(this.themeManager.getDrawable(R.drawable.beyound_card_line));
    this.recommendList.setDivider(this.themeManager.getDrawable(R.drawable.beyound_card_line));

    this.shakeTabIcon.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_bg_rx));

    this.shakeTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_g));
    this.shakeTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_rx_normal));
    this.shakeTabLabel.setTextColor(this.themeManager.getColor(R.color.card_uesr_state_author));

    this.contactTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_g));
    this.contactTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_contact_normal));
    this.contactTabLabel.setTextColor(this.themeManager.getColor(R.color.card_uesr_state_author));

    this.weiboTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_g));
    this.weiboTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_weibo));
    this.weiboTabLabel.setTextColor(this.themeManager.getColor(R.color.card_uesr_state_author));

    this.recommendTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_g));
    this.recommendTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_recommend));
    this.recommendTabLabel.setTextColor(this.themeManager.getColor(R.color.card_uesr_state_author));

    this.cardTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_g));
    this.cardTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_qr_icon));
    this.cardTabLabel.setTextColor(this.themeManager.getColor(R.color.card_uesr_state_author));

    this.titleView.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_btn_bg));
    this.saveButton.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.card_follow_btn_def_bg));
    this.qrTipText.setTextColor(this.themeManager.getColor(R.color.card_tip_text));

    this.contactAuthButton.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.card_follow_btn_def_bg));
    this.contactSettingsButton.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.card_follow_btn_def_bg));
    this.weiboEmptyIcon.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_emptyhint));
    this.weiboBindButton.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.card_follow_btn_def_bg));
    this.uploadingBar.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_ing_bg));

    this.shakePanel.setBackgroundDrawable(background);
    this.shakeLoadingText.setTextColor(this.themeManager.getColor(R.color.card_tip_text));
    this.contactFailText.setTextColor(this.themeManager.getColor(R.color.card_tip_text));
    this.contactEmptyText.setTextColor(this.themeManager.getColor(R.color.card_tip_text));
    this.weiboEmptyText.setTextColor(this.themeManager.getColor(R.color.card_tip_text));
    this.recommendEmptyHint.setTextColor(this.themeManager.getColor(R.color.card_tip_text));
  }

  @Override
  protected void onAction(int flag)
  {
    // Flag 0 asks for confirmation for the current tab, flag 1 closes the screen, and any other
    // flag is ignored.
    switch (flag) {
    case 0:
      showConfirmDialog(this.currentTab);
      break;
    case 1:
      finish();
    }
  }

  @Override
  public void onClick(View v)
  {
    // The base class handles the click first; the checks below compare v against this screen's own
    // views by identity.
    super.onClick(v);
    if (v == this.shakeTab)
      switchTab(0);
    else if (v == this.contactTab)
      switchTab(1);
    else if (v == this.weiboTab)
      switchTab(2);
    else if (v == this.recommendTab)
      switchTab(3);
    else if (v == this.contactAuthButton)
    {
      // While contacts are marked authorized, the button runs UnbindTask through CheckLoginThread
      // on a separate thread.
      if (this.contactsAuthorized) {
        Log.e("link", "contact hide");
        UnbindTask task = new UnbindTask(this);
        new CheckLoginThread(this, task).start();
      } else {
        Log.e("link", "contact");
        // The bind panel is shown before startBind is called, so it appears even when bindEnabled
        // is false and no task starts.
        showBindPanel();
        Log.e("link", "contact check bind");
        startBind();
      }
    } else if (v == this.contactSettingsButton)
      com.sina.hongweibo.util.WeiboNavigator.openBindingPage(this);
    else if (v == this.weiboBindButton)
      refreshWeibo();
    else if (v == this.cardTab)
      switchTab(4);
    else if (v == this.titleView)
      openScanner();
    else if (v == this.saveButton)
      QrCodeEncoder.saveImage(this, this.qrCodeFile, this.qrBitmap, getString(R.string.qr_code_save_done));
  }

  /**
   * Example: with currentTab at 2, switchTab(3) calls hideWeiboTab, sets currentTab to 3, and
   * applyTab saves 3 and calls showRecommendTab. Choosing the current tab again only clears
   * firstTabVisit. With currentTab at -1, no hide method matches.
   */
  private void switchTab(int i)
  {
    this.firstTabVisit = false;
    if (this.currentTab != i) {
      switch (this.currentTab) {
      case 0:
        hideShakeTab();
        break;
      case 1:
        hideContactTab();
        break;
      case 2:
        hideWeiboTab();
        break;
      case 3:
        hideRecommendTab();
        break;
      case 4:
        hideCardTab();
      }

      this.currentTab = i;
      applyTab();
    }
  }

  /**
   * Only the contact tab (unbind) and the weibo tab (notify) have a message. Any other index
   * shows no dialog.
   */
  private void showConfirmDialog(int index) {
    int textId = 0;
    switch (index) {
    case 1:
      textId = R.string.confirm_to_unbind;
      break;
    case 2:
      textId = R.string.confirm_to_notify;
      break;
    default:
      return;
    }

    // ActionDialogListener is given the tab index as it is at creation time. The dialog is kept in
    // confirmDialog so that onPause can dismiss it.
    this.confirmDialog = new AlertDialog.Builder(this).setMessage(textId).setPositiveButton(R.string.ok, new ActionDialogListener(this, index)).setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create();

    this.confirmDialog.show();
  }

  /**
   * Saves the index before showing the tab, and it saves -1 as well; with -1 no show method runs.
   * It needs cacheDirPath, which onFirstReady sets.
   */
  private void applyTab()
  {
    AppUtils.saveLastTab(this.currentTab, this.cacheDirPath, com.sina.hongweibo.AppState.currentConfig);
    switch (this.currentTab) {
    case 0:
      showShakeTab();
      break;
    case 1:
      showContactTab();
      break;
    case 2:
      showWeiboTab();
      break;
    case 3:
      showRecommendTab();
      break;
    case 4:
      showCardTab();
    }
  }

  /**
   * Picks one of three states. If results exist, the list is shown. If there are no results and
   * the loader is idle, the waiting radar is shown. If there are no results and the loader is
   * busy, showShakeEmpty runs, which clears the list and calls load again.
   */
  private void showShakeTab() {
    this.shakeTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_s));
    this.shakeTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_rx_press));
    this.shakeTabLabel.setTextColor(this.themeManager.getColor(R.color.card_tip_text));
    this.shakeContentPanel.setVisibility(View.VISIBLE);

    if (!this.shakeUsers.isEmpty()) {
      this.shakeList.setVisibility(View.VISIBLE);
      this.shakeEmptyPanel.setVisibility(View.GONE);
    } else if (this.shakeHandler.isIdle()) {
      if (this.firstTabVisit) {
        // On the first visit the animation start is posted 50 ms later, giving the view time to
        // attach to its window; an AnimationDrawable may not run if started before that.
        new Handler().postDelayed(new LoadingAnimationRunnable(this), 50L);
      } else {
        this.shakeLoadingIcon.setImageResource(R.anim.shake_radar_still);
        ((AnimationDrawable)this.shakeLoadingIcon.getDrawable()).start();
      }
      this.shakeList.setVisibility(View.GONE);
      this.shakeEmptyPanel.setVisibility(View.VISIBLE);
      this.shakeLoadingText.setText(R.string.waiting_for_shake);
    } else {
      showShakeEmpty();
    }
    // Listeners are registered every time the tab is shown; hideShakeTab and onPause unregister
    // them.
    this.shakeTask.registerListeners();
  }

  private void hideShakeTab() {
    this.shakeTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_g));
    this.shakeTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_rx_normal));
    this.shakeTabLabel.setTextColor(this.themeManager.getColor(R.color.card_uesr_state_author));
    this.shakeContentPanel.setVisibility(View.GONE);
    // Stops the sensor listeners while another tab is showing.
    this.shakeTask.unregisterListeners();
  }

  /**
   * Empties the list and refreshes the adapter before the new load starts, so old results are not
   * shown while searching.
   */
  final void showShakeEmpty() {
    this.shakeLoadingText.setText(R.string.shake_searching);
    this.shakeList.setVisibility(View.GONE);
    this.shakeEmptyPanel.setVisibility(View.VISIBLE);
    this.shakeLoadingIcon.setImageResource(R.anim.shake_loading);
    ((AnimationDrawable)this.shakeLoadingIcon.getDrawable()).start();

    this.shakeUsers.clear();
    this.listAdapters[0].notifyDataSetChanged();
    this.shakeHandler.load();
  }

  /**
   * Called once a shake search completes. An empty result shows the still radar and the empty
   * message; otherwise the list is shown and the end sound plays. friendCache.stopUpload runs in
   * both cases.
   */
  final void onShakeFinished() {
    if (this.shakeUsers.isEmpty()) {
      this.shakeList.setVisibility(View.GONE);
      this.shakeEmptyPanel.setVisibility(View.VISIBLE);
      this.shakeLoadingIcon.setImageResource(R.anim.shake_radar_still);
      ((AnimationDrawable)this.shakeLoadingIcon.getDrawable()).start();
      this.shakeLoadingText.setText(R.string.shake_empty);
    } else {
      this.shakeList.setVisibility(View.VISIBLE);
      this.shakeEmptyPanel.setVisibility(View.GONE);
      AppUtils.playSound(getApplicationContext(), Uri.parse("android.resource://com.sina.hongweibo/raw/shake_end"));
    }

    this.friendCache.stopUpload();
  }

  /**
   * Branches in this order. If authorized, the auth panel is shown. If either derived list has
   * entries, the current list is shown. With no local data, the bind panel appears for a running
   * task or for bindEnabled false, and otherwise the auth panel appears. If the local data read
   * returns null, a refresh starts. If the cached data is authorized, the auth panel is shown.
   * Otherwise the cached contacts are shown, or a refresh starts when the cache has none.
   */
  private void showContactTab() {
    this.contactTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_s));
    this.contactTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_contact_press));
    this.contactTabLabel.setTextColor(this.themeManager.getColor(R.color.card_tip_text));
    this.contactPanel.setVisibility(View.VISIBLE);
    this.contactEmptyText.setVisibility(View.GONE);

    // Refresh is reset to enabled on entry; the branches that start a load disable it again.
    this.refreshing = false;
    setRefreshEnabled();
    if (!this.contactsAuthorized) {
      if (this.filteredContacts.isEmpty() && this.unmatchedContacts.isEmpty())
        if (this.friendCache.hasLocalData(this, com.sina.hongweibo.AppState.currentConfig)) {
          com.sina.hongweibo.model.ContactList list = this.friendCache.getLocalData(this, com.sina.hongweibo.AppState.currentConfig);
          if (list != null) {
            // The cached flag is adopted here so that a later saveCache writes it back unchanged.
            this.contactsAuthorized = list.authorized;
            if (!this.contactsAuthorized) {
              this.refreshButton.setVisibility(View.VISIBLE);
              this.contactPullDown.setVisibility(View.VISIBLE);
              this.contactEmptyPanel.setVisibility(View.GONE);
              if ((list.contacts == null) || (list.contacts.isEmpty())) {
                this.refreshing = true;
                // The refresh button stays disabled until updateContactView runs after the load.
                setRefreshDisabled();
                this.contactHandler.refresh();
              } else {
                // contactUsers takes the cached contacts but stays the list contactHandler fills, so
                // a refresh replaces them and saveCache writes back what is shown.
                this.contactUsers.clear();
                this.contactUsers.addAll(list.contacts);
                refreshFilteredContacts();

                // Cached entries can all be filtered out, for example when each one is the
                // signed-in user or has another status; then only the empty text is shown.
                if (this.filteredContacts.isEmpty() && this.unmatchedContacts.isEmpty()) {
                  this.contactPullDown.setVisibility(View.GONE);
                  this.contactEmptyPanel.setVisibility(View.GONE);
                  this.contactEmptyText.setVisibility(View.VISIBLE);
                } else {
                  this.contactPullDown.setVisibility(View.VISIBLE);
                  this.contactEmptyPanel.setVisibility(View.GONE);
                  this.contactEmptyText.setVisibility(View.GONE);
                }
              }
            } else {
              this.refreshButton.setVisibility(View.GONE);
              this.contactPullDown.setVisibility(View.GONE);
              this.contactEmptyPanel.setVisibility(View.VISIBLE);
              showAuthPanel();
            }
          } else {
            this.contactsAuthorized = false;
            this.refreshButton.setVisibility(View.VISIBLE);
            this.contactPullDown.setVisibility(View.VISIBLE);
            this.contactEmptyPanel.setVisibility(View.GONE);

            this.refreshing = true;
            setRefreshDisabled();
            this.contactHandler.refresh();
          }
        } else {
          this.refreshButton.setVisibility(View.GONE);
          this.contactPullDown.setVisibility(View.GONE);
          this.contactEmptyPanel.setVisibility(View.VISIBLE);
          if (this.bindEnabled) {
            // Reattach to a bind task still running for this account
            if (tasksByKey.containsKey(com.sina.hongweibo.AppState.currentConfig.uid)) {
              showBindPanel();
              this.bindTask = ((BindTask)tasksByKey.get(com.sina.hongweibo.AppState.currentConfig.uid));
              this.bindTask.setListener(this.bindResultListener);
            } else {
              showAuthPanel();
            }
          }
          else showBindPanel();
        }
      else {
        // Contacts are already in memory, so the list is shown again without reloading.
        this.refreshButton.setVisibility(View.VISIBLE);
        this.contactPullDown.setVisibility(View.VISIBLE);
        this.contactEmptyPanel.setVisibility(View.GONE);
      }
    } else {
      this.refreshButton.setVisibility(View.GONE);
      this.contactPullDown.setVisibility(View.GONE);
      this.contactEmptyPanel.setVisibility(View.VISIBLE);
      showAuthPanel();
    }
  }

  /**
   * Besides the unselected look, it calls onLoadStart, which closes the sending dialog if it is
   * showing.
   */
  private void hideContactTab() {
    this.refreshButton.setVisibility(View.GONE);
    this.contactTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_g));
    this.contactTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_contact_normal));
    this.contactTabLabel.setTextColor(this.themeManager.getColor(R.color.card_uesr_state_author));
    this.contactPanel.setVisibility(View.GONE);
    onLoadStart();
  }

  /**
   * Clears the authorized flag and starts a reload through showContactLoading. It then scrolls to
   * the top and begins the pull-down refresh indicator.
   */
  final void resetContacts() {
    this.contactsAuthorized = false;
    showContactLoading();
    this.contactList.setSelection(0);
    this.contactPullDown.startRefresh();
  }

  /**
   * Only the derived lists are emptied; contactUsers is left as it is.
   */
  final void clearContactLists() {
    this.filteredContacts.clear();
    this.unmatchedContacts.clear();
    this.listAdapters[1].notifyDataSetChanged();

    this.refreshButton.setVisibility(View.GONE);
    this.contactPullDown.setVisibility(View.GONE);
    this.contactEmptyPanel.setVisibility(View.VISIBLE);
    this.contactEmptyText.setVisibility(View.GONE);
    showAuthPanel();
  }

  /**
   * Exactly one of the auth, bind and fail panels is visible after each of these three methods.
   */
  final void showAuthPanel() {
    this.contactAuthPanel.setVisibility(View.VISIBLE);
    this.contactBindPanel.setVisibility(View.GONE);
    this.contactFailPanel.setVisibility(View.GONE);

    this.contactEmptyIcon.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_loading));
  }

  private void showBindPanel() {
    this.contactAuthPanel.setVisibility(View.GONE);
    this.contactBindPanel.setVisibility(View.VISIBLE);
    this.contactFailPanel.setVisibility(View.GONE);

    this.contactEmptyIcon.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_loading));
  }

  final void showFailPanel() {
    this.contactAuthPanel.setVisibility(View.GONE);
    this.contactBindPanel.setVisibility(View.GONE);
    this.contactFailPanel.setVisibility(View.VISIBLE);

    // Only the fail panel switches to the completed icon; the other two panels use the loading
    // icon.
    this.contactEmptyIcon.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_complete));
  }

  /**
   * Shows the list area, disables refresh and starts a contact reload.
   */
  final void showContactLoading() {
    this.refreshButton.setVisibility(View.VISIBLE);
    this.contactPullDown.setVisibility(View.VISIBLE);
    this.contactEmptyPanel.setVisibility(View.GONE);
    this.contactEmptyText.setVisibility(View.GONE);

    this.refreshing = true;
    setRefreshDisabled();
    this.contactHandler.refresh();
  }

  /**
   * Runs after a contact load. It re-enables refresh and shows the empty text only when both
   * derived lists are empty.
   */
  final void updateContactView() {
    this.refreshing = false;
    setRefreshEnabled();

    if (this.filteredContacts.isEmpty() && this.unmatchedContacts.isEmpty()) {
      this.contactPullDown.setVisibility(View.GONE);
      this.contactEmptyPanel.setVisibility(View.GONE);
      this.contactEmptyText.setVisibility(View.VISIBLE);
    } else {
      this.contactPullDown.setVisibility(View.VISIBLE);
      this.contactEmptyPanel.setVisibility(View.GONE);
      this.contactEmptyText.setVisibility(View.GONE);
    }
  }

  /**
   * When not bound, the tab reloads only if weiboUsers is empty, so results already in memory
   * survive tab switches. When bound, it shows the empty panel with the bind button and disables
   * refresh.
   */
  private void showWeiboTab() {
    this.refreshButton.setVisibility(View.VISIBLE);
    this.weiboTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_s));
    this.weiboTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_weibo_press));
    this.weiboTabLabel.setTextColor(this.themeManager.getColor(R.color.card_tip_text));
    this.weiboPanel.setVisibility(View.VISIBLE);
    this.weiboEmptyText.setVisibility(View.GONE);

    if (!this.weiboBound) {
      AppUtils.onWeiboTabShown(this);
      this.weiboPullDown.setVisibility(View.VISIBLE);
      this.weiboEmptyPanel.setVisibility(View.GONE);
      if (this.weiboUsers.isEmpty())
        this.weiboHandler.refresh();
    }
    else {
      this.weiboPullDown.setVisibility(View.GONE);
      this.weiboEmptyPanel.setVisibility(View.VISIBLE);
      this.weiboRefreshing = true;
      setRefreshDisabled();
    }
  }

  /**
   * Hides the refresh button that showWeiboTab made visible.
   */
  private void hideWeiboTab() {
    this.refreshButton.setVisibility(View.GONE);
    this.weiboTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_g));
    this.weiboTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_weibo));
    this.weiboTabLabel.setTextColor(this.themeManager.getColor(R.color.card_uesr_state_author));
    this.weiboPanel.setVisibility(View.GONE);
  }

  /**
   * Triggered by weiboBindButton. It clears the bound state, re-enables refresh and reloads the
   * list.
   */
  private void refreshWeibo() {
    this.weiboBound = false;
    this.weiboRefreshing = false;
    setRefreshEnabled();
    this.weiboPullDown.setVisibility(View.VISIBLE);
    this.weiboEmptyPanel.setVisibility(View.GONE);
    this.weiboEmptyText.setVisibility(View.GONE);

    this.weiboHandler.refresh();
  }

  /**
   * Switches the tab into its bound state: it drops the loaded users, shows the empty panel and
   * disables refresh.
   */
  final void startWeiboBinding() {
    this.weiboBound = true;
    this.weiboUsers.clear();
    this.listAdapters[2].notifyDataSetChanged();

    this.weiboPullDown.setVisibility(View.GONE);
    this.weiboEmptyPanel.setVisibility(View.VISIBLE);
    this.weiboEmptyText.setVisibility(View.GONE);
    this.weiboRefreshing = true;
    setRefreshDisabled();
  }

  /**
   * Runs after a weibo load. It re-enables refresh and shows the empty text instead of the list
   * when the load returned no users.
   */
  final void onWeiboLoaded() {
    this.weiboRefreshing = false;
    setRefreshEnabled();
    if (this.weiboUsers.isEmpty()) {
      this.weiboPullDown.setVisibility(View.GONE);
      this.weiboEmptyPanel.setVisibility(View.GONE);
      this.weiboEmptyText.setVisibility(View.VISIBLE);
    } else {
      this.weiboPullDown.setVisibility(View.VISIBLE);
      this.weiboEmptyPanel.setVisibility(View.GONE);
      this.weiboEmptyText.setVisibility(View.GONE);
    }
  }

  /**
   * Sets both the enabled and clickable flags along with the themed look; setRefreshDisabled
   * clears both.
   */
  private void setRefreshEnabled() {
    this.refreshButton.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.btn_refresh_bg));
    this.refreshButton.setTextColor(this.themeManager.getColor(R.color.refresh_text));
    this.refreshButton.setEnabled(true);
    this.refreshButton.setClickable(true);
  }

  final void setRefreshDisabled() {
    this.refreshButton.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.btn_refresh_disabled_bg));
    this.refreshButton.setTextColor(this.themeManager.getColor(R.color.refresh_text_disabled));
    this.refreshButton.setClickable(false);
    this.refreshButton.setEnabled(false);
  }

  /**
   * Shows the pull-down first; updateRecommendView later chooses the final state. A reload happens
   * only when no recommendations are in memory.
   */
  private void showRecommendTab() {
    this.recommendTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_s));
    this.recommendTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_recommend_press));
    this.recommendTabLabel.setTextColor(this.themeManager.getColor(R.color.card_tip_text));
    this.recommendPanel.setVisibility(View.VISIBLE);
    this.recommendEmptyPanel.setVisibility(View.GONE);
    this.recommendPullDown.setVisibility(View.VISIBLE);
    this.recommendEmptyText.setVisibility(View.GONE);
    if (this.recommendUsers.isEmpty())
      this.recommendHandler.refresh();
  }

  /**
   * Like hideContactTab, it also closes the sending dialog through onLoadStart.
   */
  private void hideRecommendTab() {
    this.recommendTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_g));
    this.recommendTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_recommend));
    this.recommendTabLabel.setTextColor(this.themeManager.getColor(R.color.card_uesr_state_author));
    this.recommendPanel.setVisibility(View.GONE);
    onLoadStart();
  }

  /**
   * recommendEmptyText is hidden in both branches; an empty result uses recommendEmptyPanel
   * instead.
   */
  final void updateRecommendView() {
    if (this.recommendUsers.isEmpty()) {
      this.recommendPullDown.setVisibility(View.GONE);
      this.recommendEmptyText.setVisibility(View.GONE);
      this.recommendEmptyPanel.setVisibility(View.VISIBLE);
    } else {
      this.recommendPullDown.setVisibility(View.VISIBLE);
      this.recommendEmptyText.setVisibility(View.GONE);
      this.recommendEmptyPanel.setVisibility(View.GONE);
    }
  }

  /**
   * A new UserInfoLoadTask is created on every display, since an AsyncTask instance can execute
   * only once.
   */
  private void showCardTab() {
    this.cardTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_s));
    this.cardTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_qr_icon_press));
    this.cardTabLabel.setTextColor(this.themeManager.getColor(R.color.card_tip_text));
    this.cardPanel.setVisibility(View.VISIBLE);
    UserInfoLoadTask task = new UserInfoLoadTask(this);
    task.execute(new Void[0]);
  }

  /**
   * Only hides the panel; the QR bitmap stays in memory until onDestroy.
   */
  private void hideCardTab() {
    this.cardTab.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.add_friend_reflect_bg_g));
    this.cardTabImage.setImageDrawable(this.themeManager.getDrawable(R.drawable.add_friend_qr_icon));
    this.cardTabLabel.setTextColor(this.themeManager.getColor(R.color.card_uesr_state_author));
    this.cardPanel.setVisibility(View.GONE);
  }

  /**
   * Opens the QR scanner when the title is clicked.
   */
  private void openScanner() { Intent intent = new Intent(this, CaptureActivity.class);
    startActivity(intent);
  }

  @Override
  protected void onPause()
  {
    // Dialogs are dismissed here so they do not outlive the visible activity.
    super.onPause();
    if (this.confirmDialog != null) {
      this.confirmDialog.dismiss();
    }
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
    // Listeners are registered only while the shake tab is current, so they are only unregistered
    // in that case.
    if (this.currentTab == 0)
      this.shakeTask.unregisterListeners();
    // Closes the sending dialog if it is open, and pollEnabled is then set back to true.
    onLoadStart();

    this.pollEnabled = true;
  }

  @Override
  protected void onDestroy()
  {
    // All four loaders are cancelled before the tasks are stopped and before super.onDestroy runs.
    this.shakeHandler.cancelLoad();
    this.contactHandler.cancelLoad();
    this.weiboHandler.cancelLoad();
    this.recommendHandler.cancelLoad();

    cancelSync();
    cancelPoll();
    this.friendCache.stopUpload();
    this.friendCache.stopImageLoader();

    if (this.qrBitmap != null) {
      // The bitmap is recycled only if it has not been already, and the reference is then dropped.
      if (!this.qrBitmap.isRecycled())
        this.qrBitmap.recycle();
      this.qrBitmap = null;
    }

    super.onDestroy();
  }

  /**
   * Each call creates a new FriendSyncTask in mode 1 for the current account, but only when
   * syncEnabled is true.
   */
  final void startSync() {
    if (this.syncEnabled) {
      this.syncTask = new FriendSyncTask(this, 1);
      this.syncTask.execute(new com.sina.hongweibo.model.AccountInfo[] { com.sina.hongweibo.AppState.currentConfig });
    }
  }

  /**
   * Returns true only when it actually cancelled the task, which requires syncEnabled to be false
   * and a task that is not yet cancelled. It then sets the flag back to true. With syncEnabled
   * true, it returns false and cancels nothing.
   */
  private boolean cancelSync() {
    boolean isExecuting = true;
    if ((!this.syncEnabled) && (this.syncTask != null) && (!this.syncTask.isCancelled())) {
      this.syncTask.cancel(true);
      this.syncEnabled = true;
    } else {
      isExecuting = false;
    }

    return isExecuting;
  }

  /**
   * Uses mode 2 of the same task class. If the executor rejects the task, the exception is logged
   * and the task never runs, but pollTask still points to it.
   */
  final void startPoll() {
    if (this.pollEnabled) {
      this.pollTask = new FriendSyncTask(this, 2);
      try {
        this.pollTask.execute(new com.sina.hongweibo.model.AccountInfo[] { com.sina.hongweibo.AppState.currentConfig });
      } catch (RejectedExecutionException e) {
        AppUtils.logException(e);
      }
    }
  }

  /**
   * Follows the same rule as cancelSync, but with pollEnabled and pollTask.
   */
  private boolean cancelPoll() {
    boolean isExecuting = true;
    if ((!this.pollEnabled) && (this.pollTask != null) && (!this.pollTask.isCancelled())) {
      this.pollTask.cancel(true);
      this.pollEnabled = true;
    } else {
      isExecuting = false;
    }

    return isExecuting;
  }

  /**
   * The listener is set before the task executes, so its results reach this activity. A rejected
   * submission is only logged.
   */
  private void startBind()
  {
    if (this.bindEnabled) {
      this.bindTask = new BindTask(this);
      this.bindTask.setListener(this.bindResultListener);

      try {
        this.bindTask.executeTask(new com.sina.hongweibo.model.AccountInfo[] { com.sina.hongweibo.AppState.currentConfig });
      } catch (RejectedExecutionException e) {
        AppUtils.logException(e);
      }
    }
  }

  /**
   * Only the contact tab handles errors itself. handleServerError is tried first. An unhandled
   * ServerException that carries page info opens a new InputDialog built from it, replacing any
   * earlier one. Any other error is shown as a toast. Other tabs pass the error to the base class.
   * The method always returns true.
   */
  @Override
  public boolean handleError(Throwable e, Context context)
  {
    if (this.currentTab == 1) {
      if (!handleServerError(e, context)) {
        if ((e instanceof ServerException) && ((ServerException)e).hasPageInfo()) {
          if (this.bindPopup != null) {
            this.bindPopup.dismiss();
          }
          this.currentInfo = ((ServerException)e).getPageInfo();

          this.bindPopup = new InputDialog(this, this.currentInfo, this);
          this.bindPopup.show();
        } else {
          ToastHelper.showText(this, AppUtils.getErrorMessage(this, AppUtils.parseError(e)), 0);
        }
      }
    }
    else super.handleError(e, context);
    return true;
  }

  /**
   * Only stores the page info passed in.
   */
  @Override
  public void onItemAdded(com.sina.hongweibo.model.PageInfo page)
  {
    this.currentInfo = page;
  }

  /**
   * Stores the page info and reloads the contact list.
   */
  @Override
  public void onItemRemoved(com.sina.hongweibo.model.PageInfo page)
  {
    this.currentInfo = page;
    this.contactHandler.refresh();
  }

  /**
   * Cancels the sending dialog if it is showing; hideContactTab, hideRecommendTab and onPause also
   * call this.
   */
  @Override
  public void onLoadStart() {
    if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
      this.loadingDialog.cancel(); 
  }

  @Override
  public void onLoadEnd() { if (this.loadingDialog == null)
      this.loadingDialog = AppUtils.createProgressDialog(R.string.sending, this, 1);
    this.loadingDialog.show();
  }

  /**
   * Does nothing; the page number and message are not used.
   */
  @Override
  public void onPageLoaded(int page, String message)
  {
  }

  /**
   * Each follow change is written straight to the local contact cache.
   */
  @Override
  public void onFollowed()
  {
    saveCache();
  }

  @Override
  public void onUnfollowed() {
    saveCache();
  }

  /**
   * Writes the current authorized flag and contactUsers for the current account. This is the same
   * data that showContactTab reads back through getLocalData.
   */
  final void saveCache() {
    com.sina.hongweibo.model.ContactList list = new com.sina.hongweibo.model.ContactList(this.contactsAuthorized, this.contactUsers);
    this.friendCache.saveLocalData(this, com.sina.hongweibo.AppState.currentConfig, list);
  }
}
