/*
 * Shows the signed-in account's contacts, built from one master list (allContacts) and a list of
 * groups. updateCurrentList derives filtered lists from these and picks currentList by matching
 * the currentTab label. rebuildSections then splits that list into letter buckets and a flat
 * header/row sequence for the indexed adapter and the side LetterIndexBar. Two lists share the
 * screen: friendListView for contacts and a pull-down group list, and
 * showContactList/showGroupList switch between them. A popup of tabs opens from the title bar.
 * onCreate builds views and the index labels; the first onResume creates the loaders and starts
 * loading; onPause saves counters and stops the toast; onDestroy cancels loads and unregisters the
 * receiver.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ContactMatch;
import com.sina.hongweibo.model.Group;
import com.sina.hongweibo.model.GroupUserData;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BaseLoader;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.PagedListPresenter;
import com.sina.hongweibo.view.FansSearchDialog;
import com.sina.hongweibo.view.LetterIndexBar;
import com.sina.hongweibo.view.OnIndexSelectedListener;
import com.sina.hongweibo.view.PullDownView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import sudroid.android.DeviceUtil;

/**
 * Implements OnIndexSelectedListener so the LetterIndexBar can scroll friendListView to a letter
 * section through onIndexSelected.
 */
public class ContactsActivity extends BaseActivity implements OnIndexSelectedListener {
    int titleResId;
    AccountInfo accountInfo;
    String cachePath;
    SharedPreferences prefs;

    BusinessFacade appCache;
    boolean hasPageData;

    /**
     * Delayed toast showing titleResId while a sync runs; syncRunning guards it so startSync never
     * stacks a second toast and stopSync only cancels one that is showing.
     */
    private DelayedToast syncTask;
    private boolean syncRunning;
    /**
     * Set by startSyncWithTitle and cleared by setRefreshing; while true, onResume restarts the
     * toast and onPause stops it.
     */
    boolean hasPendingTitle;

    private ThemeManager themeManager;

    // 界面组件
    protected MainTabActivity mainTabs;

    protected TextView titleView;
    RelativeLayout titleBar;
    boolean loadedFlag;
    protected View loadingView;
    PullDownView pullDownView;
    ListView groupListView;
    FollowListAdapter groupAdapter;
    private ListView popupListView;
    SectionHeaderAdapter popupListAdapter;

    /**
     * Loader bound to recentContacts and the group list; it is created in initLoaders, so it stays
     * null until the first onResume.
     */
    PagedListPresenter sidebar;
    int scrollPosition;
    boolean showingGroups;
    /**
     * Loader bound to contactsSnapshot and friendListView; like sidebar it exists only after
     * initLoaders, yet onKeyDown and onDestroy call it directly.
     */
    private BaseLoader refreshHelper;

    // 标题数据
    String currentTab;
    List<UserEntry> currentList;

    // Views
    View headerView;

    TextView searchView;
    SpecialContactsAdapter sectionAdapter;
    IndexedContactsAdapter friendAdapter;
    private ViewGroup popupContent;
    private TextView firstActionButton;

    private TextView secondActionButton;
    FansSearchDialog popupHelper;
    private View popupHeaderView;
    /**
     * Labels for the LetterIndexBar, 30 entries: index 0 is empty, 1 is "+", 2 is the star label,
     * 3 to 28 are A to Z and 29 is "#". onIndexSelected depends on this layout.
     */
    private String[] letterIndex;

    private ImageView avatarView;
    View closeView;
    LetterIndexBar letterBar;

    PopupWindow popupWindow;

    // 朋友列表
    ListView friendListView;
    boolean refreshing;
    // 加载任务
    private ContactsLoadTask loadTask;

    // Data
    int listCount;

    private Bitmap avatarBitmap;
    private Bitmap defaultAvatarBitmap;

    /**
     * needsFetch starts true so the first startLoadTask can create a ContactsLoadTask;
     * cancelLoadTask sets it back to true after cancelling, so a later call can fetch again.
     */
    int tabIndex = 1;
    boolean needsFetch = true;
    boolean firstResume = true;
    boolean paused;
    /**
     * Deferred work for the next onResume: pendingRefresh reruns refreshHelper through
     * setRefreshing(false), and pendingReload refreshes the recent list. Each flag is cleared once
     * it has run.
     */
    boolean pendingRefresh = false;
    boolean pendingReload = false;

    GroupUserData contactsSnapshot;
    UserInfo groupInfo;
    List<UserEntry> allContacts;
    List<Group> groups;

    /**
     * Flat sequence of ListEntry items built by flattenSections: one header entry per non-empty
     * letter bucket, followed by one entry per contact in that bucket.
     */
    List sectionItems;
    List<List<UserEntry>> groupedLists;
    
    List<UserEntry> recentContacts;
    List<UserEntry> starredContacts;
    List<UserEntry> specialContacts;
    /**
     * Letter buckets from splitByLetter: slots 0 to 25 hold contacts whose pinyin starts with a to
     * z, and slot 26 holds everything else. The field is null until the first rebuildSections and
     * again after clearData.
     */
    List[] letterGroups;
    List<UserEntry> allItems;
    List<UserEntry> filteredList;
    
    boolean loadingFlag;
    private BroadcastReceiver refreshReceiver;

    /**
     * Every list is allocated up front, so clearData, the filters and the adapters never meet a
     * null list before data arrives. The receiver is created here but registered only in onCreate.
     */
    public ContactsActivity() {
        super();
        contactsSnapshot = new GroupUserData();
        allContacts = new ArrayList<UserEntry>();
        groups = new ArrayList<Group>();

        currentList = new ArrayList<UserEntry>();
        sectionItems = new ArrayList();

        recentContacts = new ArrayList<UserEntry>();
        starredContacts = new ArrayList<UserEntry>();
        specialContacts = new ArrayList<UserEntry>();
        allItems = new ArrayList<UserEntry>();

        groupedLists = new ArrayList<List<UserEntry>>();

        filteredList = new ArrayList<UserEntry>();

        loadedFlag = true;
        loadingFlag = false;

        refreshReceiver = new ContactsBroadcastReceiver(this);
    }

    /**
     * Empties every list in place rather than replacing it, so adapters and loaders that hold
     * these same list objects see the change. currentList ends up pointing at the now-empty
     * allItems and letterGroups goes back to null.
     */
    public void clearData() {
        allContacts.clear();
        groups.clear();
        currentList.clear();
        letterGroups = null;

        sectionItems.clear();
        recentContacts.clear();
        starredContacts.clear();
        specialContacts.clear();
        
        allItems.clear();
        groupedLists.clear();
        
        filteredList.clear();
        currentList = allItems;
    }

    /**
     * Order matters here: initListViews must run before the loaders and letter bar are wired,
     * headerView must be inflated before initSearchView reads from it, popupContent must exist
     * before initPopupList, and applyTheme comes last because it touches every view created above.
     */
    private void initViews() {
        baseLayout.findViewById(R.id.profile_layout).setVisibility(View.GONE);
        baseLayout.findViewById(R.id.profile_name_layout).setVisibility(View.GONE);

        mainTabs = (MainTabActivity) getParent();
        titleBar = (RelativeLayout) findViewById(R.id.content_action_title);
        titleView = (TextView) findViewById(R.id.content_title);
        avatarView = (ImageView) findViewById(R.id.content_avatar);
        closeView = findViewById(R.id.content_action_close);
        // The close control starts visible; startFirstLoad hides it.
        closeView.setOnClickListener(new ContactsToggleClickListener(this));
        initListViews();

        letterBar = (LetterIndexBar) findViewById(R.id.letter_index_view);
        letterBar.setIndexChangeListener(this);
        letterBar.setIndexLetter(letterIndex);
        letterBar.setVisibility(View.GONE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.contacts_header, null);
        initSearchView();

        popupHeaderView = inflater.inflate(R.layout.my_like_search_banner, null);
        popupHelper = new FansSearchDialog(this, popupHeaderView);
        popupContent = (ViewGroup) inflater.inflate(R.layout.common_popup_list, null);
        initPopupList();
        applyTheme();
    }

    private void initPopupList() {
        popupListView = (ListView) popupContent.findViewById(R.id.data_list);
        popupListAdapter = new SectionHeaderAdapter(this, this);
        popupListView.setAdapter(popupListAdapter);
        popupListView.setOnItemClickListener(new ContactsTabItemClickListener(this));

        firstActionButton = (TextView) popupContent.findViewById(R.id.first_button);
        firstActionButton.setOnClickListener(new ContactsAllClickListener(this));
        secondActionButton = (TextView) popupContent.findViewById(R.id.second_button);
        secondActionButton.setOnClickListener(new ContactsFilterClickListener(this));
    }

    /**
     * When changed is true, this also swaps which list is visible. The starred list is shown
     * through sectionAdapter without rebuilding sections; every other list first gets its letter
     * sections rebuilt and then uses the indexed friendAdapter.
     */
    void showContactList(boolean changed) {
        if (changed) {
            showingGroups = false;
            friendListView.setVisibility(View.VISIBLE);
            pullDownView.setVisibility(View.GONE);
        }
        if (currentList != starredContacts) {
            rebuildSections();
            friendListView.setAdapter(friendAdapter);
        } else {
            friendListView.setAdapter(sectionAdapter);
        }
        searchView.setHint(String.format(getString(R.string.search_hint), getString(R.string.title_contacts)));
    }

    /**
     * When changed is true, this hides the contact list and shows the pull-down group list. The
     * search hint uses currentTab, while showContactList always uses the contacts title.
     */
    void showGroupList(boolean changed) {
        if (changed) {
            showingGroups = true;
            friendListView.setVisibility(View.GONE);
            pullDownView.setVisibility(View.VISIBLE);
        }
        groupListView.setAdapter(groupAdapter);
        searchView.setHint(String.format(getString(R.string.search_hint), currentTab));
    }

    private void initListViews() {
        friendListView = (ListView) findViewById(R.id.mobile_contacts);
        friendAdapter = new IndexedContactsAdapter(this, this);
        sectionAdapter = new SpecialContactsAdapter(this, this);
        friendListView.setAdapter(friendAdapter);

        pullDownView = (PullDownView) findViewById(R.id.group_pull_down_view);
        pullDownView.setVisibility(View.GONE);
        groupListView = (ListView) findViewById(R.id.group_list);
        groupAdapter = new FollowListAdapter(this, this);
        groupListView.setAdapter(groupAdapter);
        loadingView = pullDownView.findViewById(R.id.follows_loading);

        friendListView.setOnItemClickListener(new ContactsListItemClickListener(this));
        groupListView.setOnItemClickListener(new ContactsGroupItemClickListener(this));
        groupListView.setOnScrollListener(new ContactsScrollListener(this));
    }

    /**
     * Called only from startFirstLoad, once the list views and adapters exist. refreshHelper fills
     * friendListView from contactsSnapshot, and sidebar fills the group list from recentContacts.
     */
    private void initLoaders() {
        refreshHelper = new ContactsListLoader(this, this, contactsSnapshot, friendListView, friendAdapter);
        sidebar = new ContactsLoader(this, this, recentContacts, pullDownView, groupListView, groupAdapter);
        groupListView.setBackgroundDrawable(AppUtils.getListBackground(this));
    }

    /**
     * Runs ContactsSyncTask on a plain new thread that is not tied to the activity lifecycle;
     * nothing here keeps a handle to join or cancel it.
     */
    final void syncInBackground() {
        Thread t = new Thread(new ContactsSyncTask(this));
        t.start();
    }

    /**
     * For each entry in list1, looks up the first ContactMatch in list2 whose user id equals
     * entry.uid. A match with a different name overwrites the remark; an entry with no match and a
     * non-empty remark has its remark cleared. The method returns only the entries it changed.
     * Example: entry uid 7 with remark "A" and a match (7, "B") gives remark "B" and the entry in
     * the result; the same entry with no match gives remark "" and also lands in the result.
     */
    List matchRemarks(List list1, List list2) {
        List list = new ArrayList();
        Iterator iterator1 = list1.iterator();
        while (iterator1.hasNext()) {
            UserEntry entry = (UserEntry) iterator1.next();
            Iterator iterator = list2.iterator();
            boolean findRemark = false;
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                ContactMatch match = (ContactMatch) iterator.next();
                // Matches with a null user are skipped and the scan continues to the next one.
                if (match.user != null && match.user.getUserId().equals(entry.uid)) {
                    findRemark = true;
                    if (!match.name.equals(entry.remark)) {
                        entry.remark = match.name;
                        list.add(entry);
                    }
                    break;
                }
            } while (true);
            if (!findRemark && !TextUtils.isEmpty(entry.remark)) {
                entry.remark = "";
                list.add(entry);
            }
        }
        return list;
    }

    private void initSearchView() {
        searchView = (TextView) headerView.findViewById(R.id.search_input_view);
        searchView.setOnClickListener(new ContactsSearchClickListener(this));
    }

    /**
     * Builds a small hint text view with a sort click listener, styled from the current theme.
     */
    TextView createHintView(String s) {
        TextView view = new TextView(this);
        view.setOnClickListener(new ContactsSortClickListener(this));
        view.setBackgroundDrawable(themeManager.getDrawable(R.drawable.bg_search_view));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(themeManager.getColor(R.color.RdHintColor));
        view.setTextSize(12);
        view.setText(s);

        return view;
    }

    /**
     * Wraps a centred message view, one content-area tall, in a RelativeLayout that carries the
     * list background.
     */
    View createEmptyView(String s) {
        return wrapInLayout(createMessageView(s));
    }

    private TextView createMessageView(String s) {
        TextView textview = new TextView(this);
        textview.setGravity(Gravity.CENTER);
        textview.setHeight(getContentHeight());
        textview.setText(s);
        textview.setTextSize(14);
        textview.setOnClickListener(new ContactsIdleClickListener(this));
        textview.setTextColor(themeManager.getColor(R.color.RdMainTextColor));
        return textview;
    }

    /**
     * The message fills getContentHeight(), and the button is pinned from the top at half that
     * height plus a margin, so it sits just below the centred text. The -1 passed with
     * ALIGN_PARENT_TOP is RelativeLayout.TRUE.
     */
    final View createNoContactsView() {
        RelativeLayout layout = (RelativeLayout) createEmptyView(getString(R.string.no_mobile_contact));
        TextView button = new TextView(this);
        button.setGravity(Gravity.CENTER);
        button.setText(R.string.go_to_sync);
        button.setTextSize(14);
        button.setOnClickListener(new ContactsPlaceholderClickListener(this));
        button.setBackgroundDrawable(themeManager.getDrawable(R.drawable.btn_quiet));
        button.setTextColor(Color.WHITE);
        android.widget.RelativeLayout.LayoutParams btnParams = new android.widget.RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.title_bar_right_button_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        btnParams.setMargins(0, getContentHeight() / 2 + getResources().getDimensionPixelSize(R.dimen.button_text_margin), 0, 0);
        layout.addView(button, btnParams);
        return layout;
    }

    /**
     * Produces an empty spacer of the given height, used with the footer height helpers below to
     * pad short lists.
     */
    View createBlankView(int height) {
        return wrapInLayout(createBlankTextView(height));
    }

    private TextView createBlankTextView(int height) {
        TextView textview = new TextView(this);
        textview.setHeight(height);
        // A no-op click listener, presumably so taps on the spacer are consumed; kept as the code
        // has it.
        textview.setOnClickListener(new ContactsNoOpClickListener(this));
        return textview;
    }

    private View wrapInLayout(View view) {
        RelativeLayout layout = new RelativeLayout(this);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(view, params);
        layout.setBackgroundDrawable(AppUtils.getListBackground(this));
        return layout;
    }

    /**
     * Screen height minus the top of the visible window frame (the status bar) minus the tab list
     * height. Example: a 1280 px screen, frame top 50 and tab height 100 give 1130.
     */
    private int getContentHeight() {
        Rect outRect = new Rect();
        DeviceUtil.getScreenRect(this, outRect);
        int deviceHeight = outRect.height();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return deviceHeight - rect.top - getResources().getDimensionPixelSize(R.dimen.tab_list_height);
    }

    /**
     * Spacer height needed to fill the screen under the starred list: content height minus one
     * section header minus the starred rows, each row being icon height plus padding. Example:
     * content 1130, 3 rows of 90+10 and a 50 header give 1130 - 350 = 780. The result is not
     * clamped, so a list taller than the area gives a negative value.
     */
    final int getStarredFooterHeight() {
        int i = getContentHeight();
        int starredNum = starredContacts.size();
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.group_list_left_icon_height);
        int i1 = getResources().getDimensionPixelSize(R.dimen.tab_section_head_height);
        return i - (starredNum * (itemHeight + getResources().getDimensionPixelSize(R.dimen.group_list_padding_height)) + i1);
    }

    /**
     * Same idea as getStarredFooterHeight, but it counts rows in sectionItems. Entries with index
     * -1 count as section headers and all others as contact rows, so every letter section adds a
     * header's height.
     */
    final int getContactsFooterHeight() {
        int i = getContentHeight();
        Iterator userIterator = sectionItems.iterator();
        int sectionHeads = 0;
        int sectionContent = 0;
        while (userIterator.hasNext()) {
            ListEntry sectionEntry = (ListEntry) userIterator.next();
            if (sectionEntry.index == -1) {
                sectionHeads++;
            } else {
                sectionContent++;
            }
        }

        int itemHeight = getResources().getDimensionPixelSize(R.dimen.group_list_left_icon_height);
        int i2 = getResources().getDimensionPixelSize(R.dimen.tab_section_head_height);
        int sectionDetailHeight = (itemHeight + getResources().getDimensionPixelSize(R.dimen.group_list_padding_height))
                * sectionContent;
        return i - (sectionDetailHeight + i2 * sectionHeads);
    }

    final int getRecentFooterHeight() {
        int i = getContentHeight();
        int recentNum = recentContacts.size();
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.group_list_left_icon_height);
        int i1 = getResources().getDimensionPixelSize(R.dimen.tab_section_head_height);
        return i - (recentNum * (itemHeight + getResources().getDimensionPixelSize(R.dimen.group_list_padding_height)) + i1);
    }

    /**
     * Same as getRecentFooterHeight, reduced by the load bar height to leave room for it.
     */
    final int getRecentFooterHeightAboveLoadBar() {
        int lbH = getResources().getDimensionPixelSize(R.dimen.loadbar_height);
        return getRecentFooterHeight() - lbH;
    }

    View createSettingItem(String keyStr, String valueStr) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.setting_item, null);
        bindContactView(itemView, keyStr, valueStr);
        return itemView;
    }

    /**
     * Marks the row selected when its key equals currentTab, so currentTab must be non-null by the
     * time rows are bound.
     */
    final void bindContactView(View view, String keyStr, String valueStr) {
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.setting_title_layout);
        TextView key = (TextView) view.findViewById(R.id.setting_key);
        TextView value = (TextView) view.findViewById(R.id.setting_value);
        key.setText(keyStr);
        value.setText(valueStr);
        key.setTextColor(themeManager.getColorStateList(R.color.RdMainWeight));
        layout.setBackgroundDrawable(themeManager.getDrawable(R.drawable.tab_background));
        value.setTextColor(themeManager.getColor(R.color.RdMasterTextColor));
        ImageView tipView = (ImageView) view.findViewById(R.id.setting_more_tip);
        tipView.setBackgroundDrawable(themeManager.getDrawable(R.drawable.arrow_indicator));
        if (currentTab.equals(keyStr)) {
            layout.setSelected(true);
        } else {
            layout.setSelected(false);
        }
    }

    /**
     * Both cached arrow bitmaps are reset so they are reloaded from the new theme: the normal
     * arrow here, and the selected arrow lazily in showGroupPopup.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        pullDownView.refreshTheme();
        avatarBitmap = defaultAvatarBitmap = null;
        if (avatarBitmap == null) {
            avatarBitmap = ((BitmapDrawable) ThemeManager.getInstance(this).getDrawable(R.drawable.title_bar_arrow)).getBitmap();
        }
        avatarView.setImageBitmap(avatarBitmap);
        titleView.setText(currentTab);
        applyListTheme();
        applyPopupTheme();
        applySearchTheme();
        popupHelper.applyTheme();
    }

    private void applyPopupTheme() {
        popupListView.setDividerHeight(0);
        firstActionButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.category_bar_left_bg));
        firstActionButton.setTextColor(themeManager.getColor(R.color.RdMainWeight));
        secondActionButton.setTextColor(themeManager.getColor(R.color.RdMainWeight));
        secondActionButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.category_bar_left_bg));
    }

    private void applyListTheme() {
        friendListView.setDividerHeight(0);
        groupListView.setDividerHeight(0);
    }

    private void applySearchTheme() {
        headerView.findViewById(R.id.search_bar_bg).setBackgroundDrawable(themeManager.getDrawable(R.drawable.rd_searchbox));
        headerView.findViewById(R.id.search_icon_view).setBackgroundDrawable(themeManager.getDrawable(R.drawable.rd_searchbox_voice_icon));
        searchView.setHintTextColor(themeManager.getColor(R.color.RdSearchHintColor));
        searchView.setTextColor(themeManager.getColor(R.color.RdMasterWeight));
    }

    /**
     * Sets up the receiver, shared facade, theme, counters and index labels before initViews,
     * because initViews passes letterIndex to the LetterIndexBar.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        initLayout(R.layout.contacts_view);
        setButtons(1, getString(R.string.tab_post_position), getString(R.string.tab_choose_indicator_more), getString(R.string.tab_close_indicator));

        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction(Constants.actionSwitchUser);
        refreshFilter.addAction(Constants.actionSkinChanged);
        refreshFilter.addAction(Constants.actionAddTabMessageCount);
        refreshFilter.addAction(Constants.actionClearTabMessageCount);
        refreshFilter.addAction(Constants.actionUpdateContactsRecent);
        refreshFilter.addAction(Constants.actionRefreshContacts);
        refreshFilter.addAction(Constants.actionRefreshFans);
        refreshFilter.addAction(Constants.actionUserInfoChanged);
        refreshFilter.addAction(Constants.actionBackHome);
        // Registered here and unregistered in onDestroy, so it receives these broadcasts for the
        // whole activity lifetime, paused or not.
        registerReceiver(refreshReceiver, refreshFilter);

        appCache = BusinessFacade.getInstance(getApplication());
        themeManager = ThemeManager.getInstance(getApplication());

        cachePath = getCacheDir().getPath();
        // Counters are read from the cache directory for the current account; with no account,
        // AppState.pageSizes keeps whatever it held before.
        if (AppState.currentConfig != null) {
            accountInfo = AppState.currentConfig;
            AppState.pageSizes = AppUtils.loadCounters(cachePath, AppState.currentConfig);
        }
        // Normalises the counter array to exactly 12 slots. A null array becomes 12 zeros. An
        // array of another length is copied up to the shorter length, so a 10-slot array keeps its
        // 10 values plus two zeros, and a 14-slot array loses its last two.
        if (AppState.pageSizes == null) {
            AppState.pageSizes = new int[12];
        }
        else if(AppState.pageSizes.length != 12){
            // 旧的计数数组长度不符时，复制到新数组
            int[] counters = new int[12];
            for (int i = 0; i < Math.min(AppState.pageSizes.length, counters.length); i++) {
                counters[i] = AppState.pageSizes[i];
            }
            AppState.pageSizes = counters;
        }

        // Slots 3 to 28 get 'A' + (i - 3), so i = 3 is "A" and i = 28 is "Z"; the final slot 29 is
        // "#".
        letterIndex = new String[30];
        letterIndex[0] = "";
        letterIndex[1] = '+' + "";
        letterIndex[2] = getString(R.string.index_label_star);
        letterIndex[letterIndex.length - 1] = '#' + "";
        for (int i = 3; i < letterIndex.length - 1; i++) {
            letterIndex[i] = (char) (i + 'A' - 3) + "";
        }

        initViews();
        prefs = PageActivity.getLikePrefs(this);
    }

    /**
     * Adapters are refreshed on every resume. The first resume does the full first load; later
     * resumes only run deferred refresh and reload work flagged while paused.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refreshAdapters();

        paused = false;
        if (friendListView != null) {
            friendListView.setFastScrollEnabled(false);
        }
        if (popupListView != null) {
            popupListView.setFastScrollEnabled(false);
        }
        if (firstResume) {
            // The preference key includes AppState.currentConfig.uid, so an account must be set by
            // the first resume. The load counts as a first load while that account's flag is still
            // false.
            startFirstLoad(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                    "GET_FOLLOWS_AND_GROUPS_FROM_NET_" + AppState.currentConfig.uid, false));
        } else {
            if (pendingRefresh) {
                setRefreshing(false);
                pendingRefresh = false;
            }
            if (pendingReload) {
                refreshRecentList();
                pendingReload = false;
            }
        }

        if (hasPendingTitle) {
            startSync(titleResId);
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Recomputes hasPageData from the like preferences and then notifies all four adapters so they
     * redraw with current data and theme.
     */
    private void refreshAdapters() {
        hasPageData = false;
        if (hasPageFollowType()) {
            hasPageData = true;
        }
        groupAdapter.notifyDataSetChanged();
        friendAdapter.notifyDataSetChanged();
        sectionAdapter.notifyDataSetChanged();
        popupListAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when recentContacts is empty. Otherwise it reloads through sidebar, scrolls the
     * group list to the top and shows the pull-down refreshing state.
     */
    final void refreshRecentList() {
        if (!recentContacts.isEmpty()) {
            sidebar.refresh();
            groupListView.setSelection(0);
            pullDownView.showRefreshing();

        }
    }

    /**
     * Runs once, on the first resume. It starts the fetch, shows the contact list, creates the
     * loaders, starts the "initializing" load with its toast and then clears firstResume so later
     * resumes skip this path. The search hint and index bar stay blank or hidden until data
     * arrives.
     */
    private void startFirstLoad(boolean firstLoad) {

        loadedFlag = true;
        loadingFlag = false;

        startLoadTask(true);

        friendListView.setVisibility(View.VISIBLE);
        pullDownView.setVisibility(View.GONE);
        friendListView.setAdapter(friendAdapter);
        initLoaders();

        this.titleResId = R.string.initializing;

        startSyncWithTitle(firstLoad, titleResId);

        firstResume = false;
        closeView.setVisibility(View.GONE);

        searchView.setHint("");
        letterBar.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On an orientation change with the popup open, the popup is dismissed and a title tap is
        // simulated, so a fresh popup can be measured against the new screen size.
        if ((Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation ||
                Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) &&
                popupWindow != null && popupWindow.isShowing()) {
            dismissPopup();
            titleView.performClick();
        }
    }

    @Override
    protected void onPause() {
        // Saves the current tab and counters for the active account so onCreate can restore them
        // next time.
        if (AppState.currentConfig != null) {
            AppUtils.saveCurrentTab(MainTabActivity.currentTabIndex, cachePath, AppState.currentConfig);
            AppUtils.saveCounters(AppState.pageSizes, cachePath, AppState.currentConfig);
        }

        if (hasPendingTitle) {
            stopSync();
        }

        paused = true;

        super.onPause();
    }

    /**
     * cancelLoadTask runs first, then both loaders; the loaders exist only if a first resume ran
     * initLoaders.
     */
    @Override
    protected void onDestroy() {
        cancelLoadTask();
        refreshHelper.cancelLoad();

        sidebar.cancelLoad();
        unregisterReceiver(refreshReceiver);

        super.onDestroy();
    }

    /**
     * Every back press is consumed. If refreshHelper had a load to cancel, that cancel is all that
     * happens; otherwise the exit confirmation is shown. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!refreshHelper.cancelLoad()) {
                AppUtils.confirmExit(this);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Returns true only when a fetch task exists, is still running and needsFetch is false; the
     * task is then interrupted and needsFetch set so a later startLoadTask can start over.
     */
    private boolean cancelLoadTask() {
        boolean handled = true;
        if (needsFetch == true || (loadTask == null) || (loadTask.isCancelled())) {
            handled = false;
        } else {
            loadTask.cancel(true);
            needsFetch = true;
        }
        return handled;
    }

    /**
     * No positions are handled yet, so every action falls through to the default branch.
     */
    @Override
    protected void onAction(int position) {
        switch (position) {
        default:
            break;
        }
    }

    /**
     * Any open popup is dismissed first so only one exists. The title arrow switches to its
     * selected variant, cached after the first load. The count passed is groups.size() + 5, which
     * is always 5 or more, so showPopupWindow takes its seven-row branch for this call.
     */
    final void showGroupPopup() {
        if (popupWindow != null) {
            dismissPopup();
        }
        if (defaultAvatarBitmap == null) {
            defaultAvatarBitmap = ((BitmapDrawable)themeManager.getDrawable(R.drawable.title_bar_arrow_selected)).getBitmap();
        }
        avatarView.setImageBitmap(defaultAvatarBitmap);
        showPopupWindow(themeManager, (groups == null ? 0 : groups.size()) + 5);
        popupListAdapter.notifyDataSetChanged();
    }

    final void startSync(int resId) {
        if (!syncRunning) {
            syncTask = AppUtils.createDelayedToast(resId, this);
            syncTask.show();
            syncRunning = true;
        }
    }

    final void stopSync() {
        if (syncRunning) {
            syncTask.cancel();
            syncRunning = false;
        }
    }

    void openContact(UserEntry entry) {
        if (entry != null) {
            // 从联系人打开详细信息统一处理
            AppUtils.openUserInfo(this, entry.uid, entry.nick, false, null);
        }
    }

    void openGroupChat(UserEntry entry) {
        if (entry != null) {
            AppUtils.openChat(this, new UserInfo(entry));
        }
    }

    final void startGetFriendActivity() {
    	Intent intent = new Intent(this, GetFriendActivity.class);
        startActivity(intent);
    }
    
    final void startEditGroupActivity() {
    	Intent intent = new Intent(this, EditGroupActivity.class);
        startActivity(intent);
    }

    /**
     * Reloads through refreshHelper without the progress toast; clearing hasPendingTitle stops
     * onResume from showing it again.
     */
    void setRefreshing(boolean refresh) {
        refreshing = refresh;
        hasPendingTitle = false;
        refreshHelper.load();
    }

    /**
     * Like setRefreshing but records the toast text and marks it pending, so onResume shows the
     * toast, and keeps showing it on later resumes, until setRefreshing clears the flag.
     */
    void startSyncWithTitle(boolean refresh, int resId) {
        refreshing = refresh;
        hasPendingTitle = true;
        titleResId = resId;
        refreshHelper.load();
    }

    /**
     * With refresh true, the cached user info is read first, and a network fetch starts only on a
     * cache miss while needsFetch is set; with refresh false, the fetch depends only on
     * needsFetch. A RejectedExecutionException from a full executor is logged and the load is
     * skipped.
     */
    void startLoadTask(boolean refresh) {
        try {
            if (refresh) {
                groupInfo = AppUtils.loadUserInfo(cachePath, accountInfo.uid);
                if (groupInfo == null && needsFetch) {
                    loadTask = new ContactsLoadTask(this);
                    loadTask.execute(new Void[0]);
                }
            } else if (needsFetch) {
                loadTask = new ContactsLoadTask(this);
                loadTask.execute(new Void[0]);
            }
        } catch (RejectedExecutionException e) {
            AppUtils.logException(e);
        }
    }

    // 弹出popupWindow
    private void showPopupWindow(ThemeManager tm, int realGroupCount) {
        // Height starts as the space between the bottom of the title bar and the top of the tab
        // bar, minus 10 dp. It then shrinks to seven 40 dp rows when realGroupCount is 5 or more,
        // or to realGroupCount + 2 rows otherwise, but only if that fits. Example at density 2:
        // rows are 80 px, seven rows are 560 px, so an available 900 px becomes 560 while an
        // available 500 px stays 500. The width is fixed at 205 dp.
        float density = getDensity();
        int[] screenSize = getScreenSize();
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];

        int titleDetailWidth = (int) (205 * density);

        int cellHeight = (int) (40 * density);
        int statusHeight = titleBar.getHeight();
        int[] winTitleLocation = new int[2];
        titleBar.getLocationInWindow(winTitleLocation);
        int winTitleY = winTitleLocation[1];
        int winTitleHeight = statusHeight;
        int tabBarHeight = mainTabs.getTabBarHeight();

        int popupWinHeight = screenHeight - winTitleY - winTitleHeight - tabBarHeight - (int) (10 * density);
        if (realGroupCount >= 5) {
            if (cellHeight * 7 <= popupWinHeight) {
                popupWinHeight = cellHeight * 7;
            }
        } else {
            if (cellHeight * (realGroupCount + 2) <= popupWinHeight) {
                popupWinHeight = cellHeight * (realGroupCount + 2);
            }
        }

        // An open popup is only resized in place; a new one is created, placed just under the
        // title bar (6 dp overlap) and given a dismiss listener only when none is showing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(popupContent, titleDetailWidth, 0);
            popupWindow.setBackgroundDrawable(tm.getDrawable(R.drawable.rd_popup_window));
            popupWindow.setFocusable(true);
            popupWindow.setClippingEnabled(true);
            popupWindow.setHeight(popupWinHeight);
            popupWindow.update();
            popupWindow.showAtLocation(baseLayout, Gravity.TOP, 0, (int) (winTitleY + winTitleHeight - 6 * density));
            popupWindow.setOnDismissListener(new ContactsPopupDismissListener(this));
        } else {
            popupWindow.setHeight(popupWinHeight);
            popupWindow.update();
        }
    }

    /**
     * Only acts while the activity is in the foreground. The content view is detached before
     * dismissing so popupContent can be attached to the next popup. The title text and normal
     * arrow are restored only when currentTab is non-empty.
     */
    protected void dismissPopup() {
        if (AppUtils.isForeground(this)) {
            if (popupWindow != null) {
                popupWindow.setContentView(null);
                popupWindow.dismiss();
            }
            String title = currentTab;
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                if (avatarBitmap == null) {
                    avatarBitmap = ((BitmapDrawable)ThemeManager.getInstance(this).getDrawable(R.drawable.title_bar_arrow)).getBitmap();
                }
                avatarView.setImageBitmap(avatarBitmap);
            }
        }
    }

    private float getDensity() {
        return getDisplayMetrics().density;
    }

    /**
     * A fresh DisplayMetrics is filled on each call, so density and size follow the current
     * orientation.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private int[] getScreenSize() {
        DisplayMetrics metrics = getDisplayMetrics();
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    // 返回 true 表示当前标签未匹配任何列表
    final boolean updateCurrentList() {

        allItems = allContacts;

        // Entries with relation 3; filterUngrouped keeps entries whose gid is "-1".
        specialContacts = filterStarred();

        filteredList = filterUngrouped();

        boolean notFound = true;

        if (!TextUtils.isEmpty(currentTab)) {
            if (currentTab.equals(getString(R.string.tab_label_star))) {
                // The starred list skips rebuildSections, because showContactList shows it through
                // sectionAdapter rather than the indexed adapter.
                currentList = starredContacts;
                notFound = false;
            } else if (currentTab.equals(getString(R.string.title_contacts))) {
                currentList = allItems;
                rebuildSections();
                notFound = false;
            } else if (currentTab.equals(getString(R.string.tab_label_calendar))) {
                currentList = specialContacts;
                rebuildSections();
                notFound = false;
            } else if (currentTab.equals(getString(R.string.tab_label_company_group))) {
                currentList = filteredList;
                rebuildSections();
                notFound = false;
            } else if (currentTab.equals(getString(R.string.tab_label_groups))) {
                notFound = false;
            }
        }

        groupedLists.clear();
        
        for (int i = 0; i < groups.size(); ++i) {
            List list;

            list = filterByGroup(i);
            
            groupedLists.add(list);
            if (notFound && groups.get(i).title.equals(currentTab)) {
                currentList = list;
                rebuildSections();
                notFound = false;
            }
        }

        return notFound;
    }

    /**
     * Order matters: sectionItems is built from the fresh letterGroups, and the adapter is
     * notified only after both are replaced.
     */
    private void rebuildSections() {
        letterGroups = splitByLetter(currentList);
        sectionItems = flattenSections(letterGroups);
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the elements' natural ordering, so every element must be mutually Comparable.
     */
    void sortList(List list) {
        Collections.sort(list);
    }

    /**
     * Buckets by the first pinyin character: 'a' to 'z' map to slots 0 to 25, and anything else,
     * including upper case letters, digits and symbols, goes to slot 26. Example: "ming" goes to
     * slot 12 and "2x" to slot 26. Each entry needs a non-empty pinyin, and buckets keep input
     * order. Empty buckets stay null.
     */
    private List[] splitByLetter(List list) {
        int totalSectionCount = 'z' - 'a' + 1;
        List[] map = new List[totalSectionCount + 1];

        int idx = 0;
        // 若为a-z，则分开显示，若为其它特殊字符的，需后于z显示，且不参入索引显示
        for (int i = 0; i < list.size(); ++i) {
            UserEntry e = (UserEntry) list.get(i);
            char firstChar = e.pinyin.charAt(0);
            int charIndex = firstChar - 'a';
            if (charIndex < 0 || charIndex >= totalSectionCount) {
                idx = map.length - 1;
            } else {
                idx = charIndex;
            }
            if (map[idx] == null) {
                map[idx] = new ArrayList<UserEntry>();
            }
            map[idx].add(e);
        }

        return map;
    }

    /**
     * Example: buckets 0 = [a1, a2] and 2 = [c1] give (0,-1), (0,0), (0,1), (2,-1), (2,0), so each
     * section's header comes directly before its rows.
     */
    private List flattenSections(List[] letterGroups) {
        List linkedList = new ArrayList();

        if (letterGroups != null) {
            for (int i = 0; i < letterGroups.length; ++i) {
                List list = letterGroups[i];

                if (list != null && list.size() > 0) {
                    for (int j = 0; j < list.size(); ++j) {
                        if (j == 0) {
                            linkedList.add(new ListEntry(this, i, -1));
                        }
                        linkedList.add(new ListEntry(this, i, j));
                    }
                }
            }
        }

        return linkedList;
    }

    private List filterStarred() {
        List result = new ArrayList();

        for (UserEntry entry : allContacts) {
            if (entry.relation == 3) {
                result.add(entry);
            }
        }

        return result;
    }

    /**
     * Keeps entries whose gid is exactly "-1". A null gid would throw here, so every entry needs a
     * gid.
     */
    private List filterUngrouped() {
        List result = new ArrayList();
        String groupId;

        for (UserEntry entry : allContacts) {
            groupId = entry.gid;
            if (groupId.equals("-1")) {
                result.add(entry);
            }
        }

        return result;
    }

    /**
     * Membership is tested with String.contains on the entry's gid, so an entry whose gid string
     * includes the group id is counted in that group.
     */
    private List filterByGroup(int groupIndex) {
        Group group = groups.get(groupIndex);
        String id = group.groupId;
        List result = new ArrayList();
        String groupStr;

        for (UserEntry entry : allContacts) {
            groupStr = entry.gid;
            if (groupStr.contains(id)) {
                result.add(entry);
            }
        }

        return result;
    }

    /**
     * Indexes 0 to 2 (blank, "+", star) scroll straight to that list position. Higher indexes
     * subtract 3 to reach a letter bucket: "A" (3) becomes bucket 0 and "#" (29) becomes bucket
     * 26, the non-letter slot. Nothing happens when the bucket is empty.
     */
    @Override
    public void onIndexSelected(int index) {
        if (index < 0) {
            return;
        }
        if (index <= 2) {
            friendListView.setSelection(index);
            return;
        }
        index -= 3;
        if (letterGroups != null && index < letterGroups.length && letterGroups[index] != null) {
            ListEntry listEntry = new ListEntry(this, index, -1);
            // Finding the header depends on how ListEntry defines equality; the position found is
            // shifted by 4 before scrolling.
            int pos = sectionItems.indexOf(listEntry);
            friendListView.setSelection(pos + 4);
        }
    }

    /**
     * Type 1 in the like preferences decides hasPageData in refreshAdapters.
     */
    private boolean hasPageFollowType() {
        return PageActivity.hasPageLikeType(prefs, 1);
    }
}
