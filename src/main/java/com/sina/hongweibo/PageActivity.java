/*
 * Shows a page built from cards and lets the user refresh, like and share it. onCreate reads the
 * page id, title, extra parameter and source type from a hierarchical URI's query or from intent
 * extras, and finishes when there is no page id. Otherwise it builds the list, its two header
 * views and the PageDataLoader controller, and onFirstReady starts a PageLoadTask. onPageLoaded
 * stores the CardList, and renderPage sends the first type-1 card to the header, the first type-2
 * card to the app list and all other cards to the adapter. Card callbacks change pageData's card
 * list while holding pageData's lock. Like state is kept in per-user preferences, and share
 * choices come back from ChoiceActivity under request code 1000.
 */
package com.sina.hongweibo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.CardList;
import com.sina.hongweibo.model.PageCategory;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.PageInfo2;
import com.sina.hongweibo.model.PageInfo3;
import com.sina.hongweibo.model.UserCard;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.PagedListPresenter;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.view.CardAdapter;
import com.sina.hongweibo.view.CardLoadListener;
import com.sina.hongweibo.view.CardPageAppListView;
import com.sina.hongweibo.view.CardPageHeaderView;
import com.sina.hongweibo.view.InputDialog;
import com.sina.hongweibo.view.ShareInputDialog;
import com.sina.hongweibo.view.MessageActionListener;
import com.sina.hongweibo.view.PagePullDownView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PageActivity extends BaseActivity implements ConnectionCallback, MessageActionListener, CardLoadListener {

    /**
     * Built by handleError when a ServerException carries PageInfo; a dialog that is still open is
     * dismissed before it is replaced.
     */
    InputDialog verifyDialog;

    /**
     * The PageInfo from the latest such ServerException, also overwritten by onItemAdded and
     * onItemRemoved.
     */
    PageInfo verifyInfo;

    private String title;

    /**
     * Taken from the URI query "extparam" or the intent extra, and handed to the header, the app
     * list and the adapter so all card views get the same value.
     */
    String extParam;

    String pageId;

    String sourceType;

    boolean pendingRefresh;

    /**
     * Mirrors the default preference "remark"; onResume re-renders when it changes.
     */
    private boolean remarkEnabled;

    /**
     * Makes sure the cover drawable is chosen only on the first onPageLoaded.
     */
    private boolean coverSet;

    AccountInfo currentPage;

    private ThemeManager themeManager;

    AsyncTask loadTask;

    BusinessFacade pageLoader;

    PagePullDownView pullDownView;

    private ListView listView;

    /**
     * Page header view
     */
    private CardPageHeaderView headerView;

    /**
     * Page app list view
     */
    CardPageAppListView appListView;

    private CardAdapter adapter;

    /**
     * Created in initController over the initial CardList's cards; refresh and cancelLoad go
     * through it.
     */
    PagedListPresenter controller;

    private LoadingDialog loadingDialog;

    /**
     * Stays true across onPause so onResume can reopen the dialog with the message id in
     * loadingId.
     */
    private boolean loadingShown;

    private int loadingId;

    /**
     * Created lazily as "qrcode.png" in the cache directory and cleared by prepareQrFile before
     * each QR share.
     */
    File qrCodeFile;

    /**
     * Starts as an empty CardList in onCreate and is replaced in onPageLoaded; the card callbacks
     * also use it as their lock.
     */
    CardList pageData;

    /**
     * Replaced on every renderPage and seeded with the primary card's attitudes status; the header
     * receives it and the app list observes it.
     */
    PageStateObservable likeOperation;

    /**
     * Whether the like type is saved after a like change
     */
    boolean syncLikeEnabled;

    /**
     * When true, onStop hands pageData to a PageSaveThread.
     */
    boolean saveOnStop;

    /**
     * Stores page like info
     */
    private SharedPreferences likePrefs;

    private final int ACTION_FINISH = 1;

    private final int ACTION_SHARE = 2;

    /**
     * Starts at -1, so the first onResume finds a difference from any non-negative stored mode
     * (stored default 0) and renders.
     */
    private int readMode = -1;

    ShareInputDialog shareDialog = null;

    /**
     * Preferences are per account: uid 42 reads the private file "page_like_42". Returns null
     * while no account config is set.
     */
    public static SharedPreferences getLikePrefs(Context context) {
        return AppConfig.currentConfig != null ?
            context.getApplicationContext().getSharedPreferences("page_like_" +
            AppConfig.currentConfig.uid, 0) : null;
    }

    /**
     * Scans every stored value and reports whether any equals type; null prefs give false.
     */
    public static boolean hasPageLikeType(SharedPreferences prefs, int type) {
        if (prefs != null) {
            Collection values = prefs.getAll().values();
            if (values != null) {
                Iterator iterator = values.iterator();
                while (iterator.hasNext()) {
                    if ((Integer)iterator.next() == type) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.page_content);
        // The page id is checked before any view is built, so a screen without a page closes at
        // once.
        if (!parseIntent()) {
            finish();
            return;
        }
        pageLoader = BusinessFacade.getInstance(this);
        themeManager = ThemeManager.getInstance(this);
        // pageData must exist before initController, which takes its card list.
        pageData = new CardList();
        initViews();
        initController();
        // The like button stays disabled until onPageLoaded enables it; a missing title shows as
        // empty.
        showError(title == null ? "" : title, false);
    }

    private void fetchPage() {
        new PageLoadTask(this).executeTask(new Void[0]);
    }

    /**
     * Asks the BusinessFacade for the CardList of pageId under the current account config.
     */
    final CardList loadPageData() {
        return pageLoader.loadTag(this, AppConfig.currentConfig, pageId);
    }

    /**
     * Sets the title bar (back label, title, home label) and turns the like button on or off.
     */
    private void showError(String title, boolean enabled) {
        setButtons(1, getString(R.string.imageviewer_back), title, getString(R.string.main_home));
        setLikeButtonState(enabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int readMode = getSharedPreferences("readmode", 0).getInt("readmode", 0);
        boolean remark = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("remark", false);
        // Re-renders only when the read mode or remark preference changed since the last check.
        if (this.readMode != readMode || remarkEnabled != remark) {
            this.readMode = readMode;
            remarkEnabled = remark;
            renderPage(pageData);
        }
        if (listView != null) {
            listView.setFastScrollEnabled(SettingsPref.isFastScrollBarEnabled(this));
        }
        // onPause hides the dialog but keeps the flag, so the same message returns here.
        if (loadingShown) {
            showLoading(loadingId);
        }
        requireLogin();
    }

    @Override
    protected void onFirstReady() {
        super.onFirstReady();
        if (!TextUtils.isEmpty(pageId)) {
            // The like preferences depend on the current account, so they are loaded here next to
            // the account snapshot.
            currentPage = AppConfig.currentConfig;
            likePrefs = getLikePrefs(this);
            fetchPage();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (loadingShown) {
            // hideLoading clears loadingShown; setting it back lets onResume reopen the dialog.
            hideLoading(loadingId);
            loadingShown = true;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // startPageThread also skips pages without a page id.
        if (saveOnStop && pageData != null) {
            startPageThread(pageData);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.cancelLoad();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Result of openChoice. The selected value is 1 for refresh with the pull-down animation,
        // 2 to go back and finish, 3 for QR sharing, and 4 for the share dialog; other values do
        // nothing.
        case 1000:
            if (resultCode == RESULT_OK && data != null) {
                switch (data.getIntExtra("EXTRA_RESULT_SELECTED", -1)) {
                case 1:
                    refresh();
                    pullDownView.startRefresh();
                    break;
                case 2:
                    finishWithCancel();
                    break;
                case 3:
                    shareQrCode();
                    break;
                case 4:
                    showShareDialog();
                    break;
                }
            }
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        pullDownView.initDefaults();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // No dialog is built through the id-based mechanism; every dialog here is created
        // directly.
        return null;
    }

    /**
     * Does nothing without a primary card or when no QR content can be built. AvatarLoader gets
     * the content and the portrait and reports back to this activity. The loading dialog uses the
     * same message id that onBitmapReady hides.
     */
    private void shareQrCode() {
        if (pageData != null && pageData.getPrimaryCard() != null) {
            String content = AppUtils.buildQrCodeContent(pageData.getPageId(),
                pageData.getPageInfo().getPageTitle());
            if (content != null) {
                new AvatarLoader(this, content, pageData.getPrimaryCard().getPortrait(), this).execute(new Void[0]);
                showLoading(R.string.page_share_qrcode_message);
            }
        }
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        hideLoading(R.string.page_share_qrcode_message);
        if (bitmap != null && pageData != null) {
            if (prepareQrFile()) {
                String pageId = pageData.getPageId();
                String pageTitle = pageData.getPageInfo().getPageTitle();
                String sharedText = "";
                if (!TextUtils.isEmpty(pageTitle)) {
                    sharedText = pageData.getSharedText();
                    if (TextUtils.isEmpty(sharedText)) {
                        sharedText = String.format(getString(R.string.shared_page_qrcode_info), pageTitle);
                    }
                }
                showQrDialog(pageId, pageTitle, sharedText, bitmap);
            } else {
                AppUtils.showMessage(this, false, "Fail to clean cache!");
            }
        } else {
            ToastHelper.showToast(getApplicationContext(), R.string.page_share_qrcode_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns true when an old file was deleted, or when the parent folder already existed or
     * could be created. For example, with no file yet and an existing cache folder, the result is
     * true.
     */
    private boolean prepareQrFile() {
        boolean result = false;
        if (qrCodeFile == null) {
            qrCodeFile = new File(getCacheDir(), "qrcode.png");
        }
        if (qrCodeFile.exists()) {
            result = qrCodeFile.delete();
        } else {
            File parent = qrCodeFile.getParentFile();
            if (!parent.exists()) {
                result = parent.mkdirs();
            } else {
                result = true;
            }
        }
        return result;
    }

    private void finishWithCancel() {
        AppUtils.handleBack(this, -1);
        finish();
    }

    /**
     * The result returns through onActivityResult with request code 1000; launch mode 5 is passed
     * to ChoiceActivity.
     */
    private void openChoice() {
        if (pageData != null) {
            Intent intent = new Intent();
            intent.setClass(this, ChoiceActivity.class);
            intent.putExtra("com.sina.hongweibo.ChoiceActivity.EXTRA_LAUCH_MODE", 5);
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    protected void onAction(int which) {
        switch (which) {
        case 0:
            openChoice();
            break;
        case 1:
            finish();
            break;
        default:
            break;
        }
    }

    private void initViews() {
        // The pull-down stays disabled until the controller takes over.
        pullDownView = (PagePullDownView) findViewById(0x7f100392);
        pullDownView.setEnable(false);
        listView = (ListView) findViewById(0x7f100393);
        initHeader();
        // Both header views are added before setAdapter, as older ListView versions require, and
        // are marked not selectable.
        listView.addHeaderView(headerView, null, false);
        initAppList();
        // Stays hidden until renderPage finds a type-2 card.
        appListView.setVisibility(View.GONE);
        listView.addHeaderView(appListView, null, false);
        initAdapter();
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setOnItemClickListener(new CardItemClickListener(this));
        listView.setOnScrollListener(new ScrollListener(this));
        applyTheme();
    }

    private void initHeader() {
        headerView = new CardPageHeaderView(this);
        headerView.setDividerVisible(false);
        headerView.setAsynCardListener(this);
        // Bound to an empty UserCard so the header has content before the page loads.
        headerView.bind(new UserCard());
        headerView.setParams(extParam);
        headerView.setSourceType("page");
    }

    private void initAppList() {
        appListView = new CardPageAppListView(this);
        appListView.setDividerVisible(false);
        appListView.setAsynCardListener(this);
        appListView.setParams(extParam);
        appListView.setSourceType("page");
    }

    private void initAdapter() {
        adapter = new PageCouponAdapter(this, this);
        adapter.setAsyncListener(this);
        adapter.setParams(extParam);
        adapter.setSourceType("page");
    }

    private void initController() {
        controller = new PageDataLoader(this, this, 
            pageData.getCards(), pullDownView, listView, adapter);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        pullDownView.refreshTheme();
        pullDownView.setBackgroundDrawable(AppUtils.getBackgroundDrawable(this));
        // Spacing comes from the card views themselves, so list dividers are set to zero height.
        listView.setDividerHeight(0);
    }

    protected void startPageThread(CardList page) {
        if (page != null && !TextUtils.isEmpty(page.getPageId())) {
            new PageSaveThread(this, page).start();
        }
    }

    void onPageLoaded(CardList page) {
        // The cover is chosen once, by page category: one drawable for Loaction, one for Book and
        // a default for all others.
        if (!coverSet) {
            headerView.setCover(true);
            if (page.getCategory() == PageCategory.Loaction) {
                pullDownView.setCoverDrawable(themeManager.getDrawable(0x7f020406));
            } else if (page.getCategory() == PageCategory.Book) {
                pullDownView.setCoverDrawable(themeManager.getDrawable(0x7f020404));
            } else {
                pullDownView.setCoverDrawable(themeManager.getDrawable(0x7f020405));
            }
            coverSet = true;
        }
        this.pageData = page;
        // After loading, the title bar shows the page type name and the like button is enabled.
        title = this.pageData.getPageInfo().getPageTypeName();
        showError(title, true);
        renderPage(pageData);
    }

    private void setLikeButtonState(boolean enabled) {
        View view = findViewById(0x7f100444);
        view.setEnabled(enabled);
        if (enabled) {
            view.setBackgroundDrawable(themeManager.getDrawable(0x7f02051b));
        } else {
            view.setBackgroundDrawable(themeManager.getDrawable(0x7f02051c));
        }
    }

    /**
     * A hierarchical URI with query "pageid=abc&title=T" gives pageId "abc" and title "T"; there,
     * extparam and sourcetype fall back to intent extras when missing. Without such a URI, the
     * extras page_id, page_title, extparam and sourcetype are read. Returns whether the page id is
     * non-empty.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        Uri uri = getIntent().getData();
        if (uri != null && uri.isHierarchical()) {
            pageId = uri.getQueryParameter("pageid");
            title = uri.getQueryParameter("title");
            extParam = uri.getQueryParameter("extparam");
            if (extParam == null) {
                extParam = intent.getStringExtra("extparam");
            }
            sourceType = uri.getQueryParameter("sourcetype");
            if (sourceType == null) {
                sourceType = intent.getStringExtra("sourcetype");
            }
        } else {
            pageId = intent.getStringExtra("page_id");
            title = intent.getStringExtra("page_title");
            extParam = intent.getStringExtra("extparam");
            sourceType = intent.getStringExtra("sourcetype");
        }
        return !TextUtils.isEmpty(pageId);
    }

    final void refresh() {
        controller.refresh();
    }

    /**
     * Reuses one dialog and only swaps its message; the id is kept so hideLoading can match it.
     */
    void showLoading(int resId) {
        loadingId = resId;
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createLoadingDialog(resId, this);
        } else {
            loadingDialog.setMessage(resId, this);
        }
        loadingDialog.show();
        loadingShown = true;
    }

    final void hideLoading(int resId) {
        // Only hides the dialog if it still shows this message: after showLoading(A),
        // hideLoading(B) leaves it open.
        if (loadingId == resId) {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            loadingShown = false;
        }
    }

    @Override
    public void onCardLoaded(Card card) {
        if (pageData != null) {
            synchronized (pageData) {
                List cards = pageData.getCards();
                int index = cards.indexOf(card);
                if (index != -1) {
                    cards.set(index, card);
                    refreshCard(card);
                }
            }
        }
    }

    @Override
    public void onCardLoadFailed(Card card) {
        if (pageData != null) {
            synchronized (pageData) {
                List cards = pageData.getCards();
                int index = cards.indexOf(card);
                if (index != -1) {
                    cards.remove(index);
                    if (card.getCardType() == 2) appListView.setVisibility(View.GONE);
                    renderPage(pageData);
                }
            }
        }
    }

    /**
     * A type-1 card rebinds only the header and a type-2 card only the app list; any other type
     * re-renders everything so the adapter gets the new list.
     */
    private void refreshCard(Card card) {
        if (card != null && !pageData.getCards().isEmpty()) {
            int type = card.getCardType();
            if (type == 1) {
                headerView.bind(card);
            } else if (type == 2) {
                appListView.bind(card);
            } else {
                renderPage(pageData);
            }
        }
    }

    private void renderPage(CardList page) {
        // Nothing is drawn without a primary card or with no cards.
        if (page == null || page.getPrimaryCard() == null || page.getCards().isEmpty()) {
            return;
        }
        likeOperation = new PageStateObservable(this, page.getPrimaryCard()
            .getAttitudesStatus());
        List list = new ArrayList();
        boolean headerBinded = false;
        boolean appListBinded = false;
        Iterator iterator = page.getCards().iterator();
        // Only the first card of type 1 and of type 2 fill the header views; later ones go to the
        // adapter. For example, types [1,3,2,2] send the 1 to the header, the first 2 to the app
        // list, and [3,2] to the adapter.
        while (iterator.hasNext()) {
            Card c = (Card) iterator.next();
            int type = c.getCardType();
            if (type == 1 && !headerBinded) {
                headerView.bind(c);
                headerView.setLikeOperation(likeOperation);
                headerBinded = true;
            } else if (type == 2 && !appListBinded) {
                appListView.bind(c);
                appListView.setScrollOptimize(true);
                likeOperation.addObserver(appListView);
                appListBinded = true;
            } else {
                list.add(c);
            }
        }
        if (headerBinded) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        if (appListBinded) {
            appListView.setVisibility(View.VISIBLE);
        } else {
            appListView.setVisibility(View.GONE);
        }
        adapter.setCards(list, readMode, remarkEnabled, true);
    }

    /**
     * True only when the primary card is not liked, preferences exist, the page type is non-empty,
     * and the stored like type for that page type is 0 or absent.
     */
    final boolean isNotLiked() {
        boolean result = false;
        if (pageData != null) {
            UserCard pageUser = pageData.getPrimaryCard();
            if (pageUser != null && !pageUser.getAttitudesStatus() && 
                likePrefs != null && !TextUtils.isEmpty(pageData.getPageType())
                && likePrefs.getInt("page_like_type_" + pageData.getPageType(), 0) == 0) {
                result = true;
            }
        }
        return result;
    }

    private void saveLikeType(boolean enabled) {
        // Stores 1 or 0 under "page_like_type_" plus the page type; commit writes synchronously.
        if (likePrefs != null && !TextUtils.isEmpty(pageData.getPageType())) {
            likePrefs.edit().putInt("page_like_type_" + pageData.getPageType(), 
                enabled ? 1 : 0).commit();
        }
    }

    final void showShareDialog() {
        // The card title uses the nickname and falls back to the page title. The share tip is
        // formatted from the page title. The listener gets mode 1 and no bitmap, and the page
        // title's length is reserved in the input.
        if (pageData != null) {
            String pageId = pageData.getPageId();
            String pageTitle = pageData.getPageInfo().getPageTitle();
            String title = null;
            String desc = null;
            String portrait = null;
            UserCard pageUser = pageData.getPrimaryCard();
            if (pageUser != null) {
                portrait = pageUser.getPortrait();
                desc = pageUser.getDesc();
                title = pageUser.getNick();
                if (TextUtils.isEmpty(title)) {
                    title = pageTitle;
                }
            } else {
                title = pageTitle;
            }
            String shareTip = "";
            PageInfo3 pageInfo = pageData.getPageInfo();
            if (pageInfo != null) {
                String localPageTitle = pageInfo.getPageTitle();
                if (!TextUtils.isEmpty(localPageTitle)) {
                    shareTip = String.format(getString(R.string.page_share_content), 
                        new Object[] { localPageTitle });
                }
            }
            shareDialog = new ShareInputDialog(this, null, new ShareClickListener(this, 
                1, pageId, pageTitle, shareTip, null));
            if (!TextUtils.isEmpty(pageTitle)) {
                shareDialog.setReservedLength(pageTitle.length());
            }
            PageInfo2 card = new PageInfo2();
            card.setPageTitle(title);
            card.setPagePic(portrait);
            card.setPageDesc(desc);
            shareDialog.showCard(card);
            shareDialog.show();
        }
    }

    private void showQrDialog(String pageId, String pageTitle, String sharedText, Bitmap bitmap) {
        // A recycled bitmap cannot be drawn, so no dialog is shown then. Mode 0 carries the QR
        // bitmap to the listener.
        if (bitmap != null && !bitmap.isRecycled()) {
            shareDialog = new ShareInputDialog(this, null, new ShareClickListener(this, 
                0, pageId, pageTitle, sharedText, bitmap));
            if (!TextUtils.isEmpty(pageTitle)) {
                shareDialog.setReservedLength(pageTitle.length());
            }
            shareDialog.showImage(bitmap);
            shareDialog.show();
        }
    }

    void setLike(boolean action) {
        // The request always runs; the like type is saved locally only when syncLikeEnabled is
        // set.
        new PageFetchTask(this, action).execute(new String[0]);
        if (syncLikeEnabled) {
            saveLikeType(action);
        }
    }

    @Override
    public boolean handleError(Throwable throwable, Context context) {
        // Errors handled by handleServerError stop here. A ServerException with page info opens a
        // fresh verify dialog; anything else becomes a short toast. Always returns true.
        if (!handleServerError(throwable, context)) {
            if (throwable instanceof ServerException && ((ServerException) throwable).hasPageInfo()) {
                if (verifyDialog != null) {
                    verifyDialog.dismiss();
                }
                verifyInfo = ((ServerException) throwable).getPageInfo();
                verifyDialog = new InputDialog(this, verifyInfo, this);
                verifyDialog.show();
            } else {
                String error = AppUtils.getErrorMessage(this, AppUtils.resolveError(throwable));
                ToastHelper.showText(this, error, Toast.LENGTH_SHORT);
            }
        }
        return true;
    }

    @Override
    public void onItemAdded(PageInfo pageInfo) {
        verifyInfo = pageInfo;
    }

    @Override
    public void onItemRemoved(PageInfo pageInfo) {
        verifyInfo = pageInfo;
        // After an item is removed, the page is loaded again.
        controller.refresh();
    }
}
