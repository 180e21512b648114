/*
 * Shows the detail page for one market app. The app id comes from the launching intent's extras or
 * from a pageid query parameter. A cached copy from the local detail store is shown at once when
 * there is one, and a detail request always follows. Replies come back through onResult and are
 * told apart by task id: "1" for detail, "2" for review search and "3" for a like. bindAppData
 * fills the views, builds the screenshot strip once and starts a one-time install-state task, and
 * handleStatus picks the action area from the detail's sort index. Like changes are applied
 * locally and to the cache first, and finishWithResult hands the final like state back to the
 * caller.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.ComposeType;
import com.sina.hongweibo.EditActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.data.AppInfo;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.data.PagedResult;
import com.sina.hongweibo.appmarket.parser.ActionResultParser;
import com.sina.hongweibo.appmarket.parser.AppDetailParser;
import com.sina.hongweibo.appmarket.parser.SearchResultParser;
import com.sina.hongweibo.appmarket.service.AppMarketService;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.RequestTask;
import com.sina.hongweibo.appmarket.task.ResultListener;
import com.sina.hongweibo.appmarket.task.TaskResult;
import com.sina.hongweibo.appmarket.util.LaunchHandler;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.PackageUtil;
import com.sina.hongweibo.appmarket.util.ResourceHelper;
import com.sina.hongweibo.appmarket.util.StringUtil;
import com.sina.hongweibo.appmarket.widget.BounceScaleAnimation;
import com.sina.hongweibo.appmarket.widget.ItemStateProvider;
import com.sina.hongweibo.appmarket.widget.TitleBar;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Serves as the click listener for most of its own views and as the result listener for every
 * RequestTask it starts, so onClick dispatches on view ids and onResult on task ids.
 */
public class AppDetailActivity extends MarketBaseActivity implements View.OnClickListener, ResultListener {
    private TextView collapseText;
    private TextView commentContent1;
    private TextView commentContent2;
    private RelativeLayout commentLayout1;
    private RelativeLayout commentLayout2;
    private RelativeLayout commentLayout3;
    private LinearLayout commentsContainer;
    private EditText commentInput;
    private TextView commentTime1;
    private TextView commentTime2;
    private TextView commentTitle;
    private TextView commentUser1;
    private TextView commentUser2;
    LinearLayout officialLayout;
    private LinearLayout contentLayout;
    private TextView dateText;
    private TextView descText;
    private TextView developerText;
    private ImageButton actionIcon;
    private TextView actionText;
    private ImageView divider2;
    private ImageView divider3;
    private TextView downloadsText;
    private ImageView bottomDivider;
    private LinearLayout commentEntry;
    private RelativeLayout detailLayout;
    private ImageView divider1;
    private ImageView dividerView;
    private RelativeLayout errorLayout;
    private TextView expandText;
    private TextView categoryText;
    private LinearLayout actionLayout;
    private Button statusButton;
    private HorizontalScrollView screenshotScroll;
    private LinearLayout screenshotContainer;
    private ImageView appIcon;
    private TextView appName;
    private ImageView iconView;
    /**
     * Handles title bar clicks. bindListeners attaches it, which needs the title bar view to have
     * been looked up first.
     */
    private ItemStateProvider titleBarListener = new AppDetailListener(this);
    private TextView languageText;
    private TextView likeCount;
    private ImageButton likeButton;
    private RelativeLayout likeLayout;
    LinearLayout subscribeLayout;
    private Button installButton;
    private TextView ratingLabel;
    private TextView ratingText;
    private RelativeLayout rootLayout;
    private ScrollView scrollView;
    CheckBox subscribeCheck;
    private LinearLayout expandBar;
    private TextView tagText;
    private TextView titleLabel;
    private TextView titleView;
    private TextView versionText;
    /**
     * Shown while a detail request runs without cached data; every onResult call hides it again,
     * whatever the task.
     */
    private View loadingView;
    /**
     * Placeholder bitmap decoded once during view lookup and passed to the image loader for the
     * icon and for every screenshot. onDestroy recycles it.
     */
    private Bitmap defaultIcon;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the two steps must stay
     * paired.
     */
    private AppDetailReceiver networkReceiver;
    /**
     * The detail on screen: null until a cached copy or the first server reply arrives. Click
     * handlers such as toggleLike and openReviewScheme read it without a null check, so they rely
     * on the content area being visible only once it is set.
     */
    com.sina.hongweibo.appmarket.data.AppDetail appInfo;
    /**
     * True while the description is shown in full. onClick on the description text uses it to
     * choose between expanding and collapsing.
     */
    private boolean expanded;
    /**
     * Local store of app details keyed by app id. loadAppDetail reads it before asking the server,
     * and toggleLike writes the new like state into it.
     */
    com.sina.hongweibo.appmarket.data.AppDetailDao appCache;
    com.sina.hongweibo.appmarket.util.UserStatistics analytics;
    TitleBar titleBar;
    /**
     * Guards fetchAppExtras so its task starts once per activity, even though bindAppData can run
     * twice: once for a cached copy and once for the server reply.
     */
    private boolean dataRequested;
    /**
     * App id being shown. -1 means none was found, and then onFirstLoad shows the empty state
     * instead of loading.
     */
    int appId;
    /**
     * Value of the DOWN_PAGE extra, -1 when absent. fillCommentRequest falls back to 20 for any
     * value not above zero.
     */
    private int downPage;
    /**
     * Entry route: the ENTER_TYPE extra, or 1 when the activity was opened from a URI.
     * dispatchLoad and onResume branch on it.
     */
    private int enterType;
    /**
     * Split on spaces from getScreenshotsUrl the first time that value is non-empty. It is not
     * replaced on later binds.
     */
    String[] screenshotUrls;
    /**
     * Thumbnail URLs already turned into views. Once set, bindAppData and showScreenshots skip
     * rebuilding the strip, so a second bind adds no duplicate thumbnails.
     */
    private String[] loadedScreenshots;
    private View.OnClickListener thumbClickListener = new BigPicClickListener(this);

    @Override // android.app.Activity
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.mk_ac_app_detail);
        analytics = com.sina.hongweibo.appmarket.util.UserStatistics.getInstance(this);
        appCache = new com.sina.hongweibo.appmarket.data.AppDetailDao(this);
        isLoggedIn();
        applyTheme();
        dispatchLoad();
        bindListeners();
        networkReceiver = new AppDetailReceiver(this, this);
        networkReceiver.register(this);
        LaunchHandler.handleLaunchIntent(this, getIntent());
        Intent service = new Intent(this, AppMarketService.class);
        service.setAction("com_sina_appmarket__startservice_start_check_update_int");
        startService(service);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry_block /* 2131755594 */:
                LogUtil.debug("AppDetailActivity", "reload!");
                loadAppDetail();
                return;
            case R.id.like_expand /* 2131755603 */:
            case R.id.like_button /* 2131755604 */:
            case R.id.like_count /* 2131755605 */:
                LogUtil.debug("AppDetailActivity", "ADLike!");
                analytics.incrementPageCount(14);
                toggleLike();
                return;
            case R.id.open_subscribe_check /* 2131755611 */:
                // The row around the checkbox flips it, so a tap anywhere on the row changes the
                // option.
                subscribeCheck.setChecked(!subscribeCheck.isChecked());
                return;
            case R.id.collapsed /* 2131755626 */:
                // Tapping the description text toggles between the three-line and full forms
                // according to the expanded flag.
                if (!expanded) {
                    expandDescription();
                    return;
                } else {
                    collapseDescription();
                    return;
                }
            case R.id.more_info /* 2131755627 */:
                LogUtil.debug("AppDetailActivity", "more_info!");
                expandDescription();
                return;
            case R.id.up_info /* 2131755628 */:
                LogUtil.debug("AppDetailActivity", "up_info!");
                collapseDescription();
                return;
            case R.id.comment_entry /* 2131755630 */:
            case R.id.send_comment /* 2131755631 */:
            case R.id.comment_edit_button /* 2131755632 */:
                LogUtil.debug("AppDetailActivity", "send comment!");
                analytics.incrementPageCount(13);
                openEditComment();
                return;
            // every comment block falls through to open the review list
            case R.id.layoutcomment1 /* 2131755634 */:
                LogUtil.debug("AppDetailActivity", "1toCommentTipocS!");
            case R.id.layoutcomment2 /* 2131755639 */:
                LogUtil.debug("AppDetailActivity", "2toCommentTipocS!");
            case R.id.layoutcomment3 /* 2131755644 */:
                LogUtil.debug("AppDetailActivity", "3toCommentTipocS!");
                openReviewScheme();
                return;
            default:
                return;
        }
    }

    @Override // com.sina.hongweibo.appmarket.task.ResultListener
    public void onResult(TaskResult result) {
        // Every result hides the loading view. requestComments makes the comment container
        // visible before it sends its request; only a comment request that brings none hides it.
        this.loadingView.setVisibility(View.GONE);
        // The senders set these task ids: loadAppDetail uses "1", requestComments "2" and
        // toggleLike "3". A task-3 reply is received but nothing is done with it.
        RequestTask task = (RequestTask) result.task;
        if (task.getTaskId().equalsIgnoreCase("1")) {
            if (result.data != null) {
                com.sina.hongweibo.appmarket.data.AppDetail info = (com.sina.hongweibo.appmarket.data.AppDetail) result.data;
                if (info != null) {
                    int count = 0;
                    // When a detail was already on screen (a cached copy), the fresh reply keeps
                    // the old category id and sort index, and count records that a detail existed.
                    if (this.appInfo != null) {
                        info.setCategoryId(this.appInfo.getCategoryId());
                        info.setSortIndex(this.appInfo.getSortIndex());
                        count = 1;
                    }
                    this.appInfo = info;
                    // Started on every successful detail reply, before the views are rebound.
                    new AppViewRecordTask(this).execute(new ParamMap[0]);
                    bindAppData();
                    // Reviews are requested from here only when no detail was on screen before
                    // this reply, so a start from a cached copy does not request them on this
                    // path.
                    if (count == 0) {
                        requestComments(1);
                        return;
                    }
                    return;
                }
            }
            // A failed reply leaves a cached detail on screen. Only when nothing is shown does the
            // empty state with its retry block appear.
            if (this.appInfo == null) {
                showEmptyState();
            }
        } else if (task.getTaskId().equalsIgnoreCase("2")) {
            if (result.data != null) {
                // The search result's page index is passed as the second argument, which
                // setCommentUI treats as the count it displays.
                setCommentUI(((PagedResult) result.data).getItems(), ((PagedResult) result.data).getPageIndex());
                return;
            }
            // With no search data, the whole review area is hidden and the input shows the
            // no-comment hint.
            this.commentsContainer.setVisibility(View.GONE);
            this.commentInput.setHint(getResources().getString(R.string.app_detail_no_comment));
        } else if (task.getTaskId().equalsIgnoreCase("3")) {
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        if (this.enterType == 11) {
            this.analytics.incrementPageCount(12);
        } else if (this.enterType == 21) {
            this.analytics.incrementPageCount(19);
        } else {
            this.analytics.incrementPageCount(18);
        }
        this.titleBar.updateBadge();
        requireLogin();
        super.onResume();
    }

    @Override // com.sina.hongweibo.appmarket.activity.MarketBaseActivity
    protected void onFirstLoad() {
        super.onFirstLoad();
        if (this.appId != -1) {
            this.contentLayout.setVisibility(View.GONE);
            loadAppDetail();
        } else {
            showEmptyState();
        }
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int code, KeyEvent event) {
        switch (code) {
            case 4:
                finishWithResult();
                return true;
            default:
                return super.onKeyDown(code, event);
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // Pairs with the registration in onCreate. The shared default bitmap is recycled next, so
        // nothing may use it after this point.
        unregisterReceiver(this.networkReceiver);
        if (this.defaultIcon != null) {
            this.defaultIcon.recycle();
        }
        com.sina.hongweibo.appmarket.data.image.ImageLoader.getInstance(this).clearCache(this);
        super.onDestroy();
    }

    /**
     * The loop fills at most two review slots. The first item goes to slot one and the second to
     * slot two, and then the loop breaks, so later items are ignored. User, time and content text
     * come from each item's getDownloadUrl, getDate and getVersion values.
     */
    protected void setCommentUI(List items, int count) {
        int pos = 0;
        LogUtil.debug("AppDetailActivity", "setCommentUI");
        for (AppInfo item : (List<AppInfo>) items) {
            if (pos == 0) {
                this.commentLayout1.setVisibility(View.VISIBLE);
                this.commentUser1.setText(item.getDownloadUrl());
                this.commentTime1.setText(AppUtils.formatTime(this, item.getDate()));
                this.commentContent1.setText(item.getVersion());
                pos = 0 + 1;
            } else if (pos == 1) {
                this.commentLayout2.setVisibility(View.VISIBLE);
                this.commentUser2.setText(item.getDownloadUrl());
                this.commentTime2.setText(AppUtils.formatTime(this, item.getDate()));
                this.commentContent2.setText(item.getVersion());
                pos++;
                break;
            }
        }
        // The count argument decides the rest. Above two, the third block, which leads to the full
        // review list, is shown. For example, count 5 shows block three and sets the input text to
        // the before string, then "5", then the after string.
        if (count > 2) {
            this.commentLayout3.setVisibility(View.VISIBLE);
        }
        if (count > 0) {
            String before = getResources().getString(R.string.app_detail_comment_num_before);
            String end = getResources().getString(R.string.app_detail_comment_num_after);
            this.commentInput.setText(before + count + end);
            return;
        }
        // A count of zero or less leaves only the no-comment hint.
        this.commentInput.setHint(getResources().getString(R.string.app_detail_no_comment));
    }

    /**
     * Fills the download record with the launch source, whether the subscribe box is ticked, and a
     * page value. The page value is DOWN_PAGE when it is above zero and 20 otherwise, which covers
     * the -1 used when the extra is missing.
     */
    protected void fillCommentRequest(DownloadInfo downRequest) {
        boolean autoOpen = this.subscribeCheck.isChecked();
        if (this.downPage > 0) {
            downRequest.updateProgress(LaunchHandler.launchSource, this.downPage, autoOpen);
        } else {
            downRequest.updateProgress(LaunchHandler.launchSource, 20, autoOpen);
        }
    }

    private void dispatchLoad() {
        // An ENTER_TYPE extra means an in-app launch carrying APPID and DOWN_PAGE, each -1 when
        // missing. Without it the activity came from a URI, and the id is cut from that URI's
        // first pageid value.
        Intent activeIntent = getIntent();
        if (activeIntent.hasExtra("ENTER_TYPE")) {
            this.enterType = activeIntent.getIntExtra("ENTER_TYPE", 0);
            this.appId = activeIntent.getIntExtra("APPID", -1);
            this.downPage = activeIntent.getIntExtra("DOWN_PAGE", -1);
        } else {
            this.enterType = 1;
            this.appId = -1;
            Uri data = activeIntent.getData();
            if (data != null) {
                try {
                    List params = data.getQueryParameters("pageid");
                    if (params != null && params.size() > 0) {
                        String excludeBlankParams = ((String) params.get(0)).trim();
                        // the page id carries a six-character prefix before the app id
                        if (!StringUtil.isEmpty(excludeBlankParams) && excludeBlankParams.length() > 6) {
                            // Example: pageid "100404123" gives the substring "123" and app id
                            // 123. A non-numeric tail throws, the empty catch swallows the error,
                            // and the id stays -1, which leads to the empty state.
                            this.appId = Integer.valueOf(excludeBlankParams.substring(6)).intValue();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        LogUtil.debug("AppDetailActivity", "enterType:" + this.enterType + "appId:" + this.appId);
        // titleBar is already set because isLoggedIn runs earlier in onCreate. Entry type 11
        // leaves the title bar's right slot untouched.
        if (this.enterType != 11) {
            this.titleBar.setTitleRight2(6);
        }
    }

    /**
     * Looks up every view the activity uses into its fields, themes the root background, error
     * icon and error text, and decodes the default icon. Every later setup step reads these
     * fields, so this runs first.
     */
    private void isLoggedIn() {
        this.rootLayout = (RelativeLayout) findViewById(R.id.app_detail_root);
        this.rootLayout.setBackgroundColor(ResourceHelper.getThemeInt(this, R.color.app_detail_root_bg_color));
        this.loadingView = findViewById(R.id.loading_animation);
        this.errorLayout = (RelativeLayout) findViewById(R.id.retry_block);
        this.iconView = (ImageView) findViewById(R.id.error_tip_icon);
        this.iconView.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.remind_icon_data));
        this.titleLabel = (TextView) findViewById(R.id.retry_tip_text);
        this.titleLabel.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_error_text_color));
        this.contentLayout = (LinearLayout) findViewById(R.id.content_body);
        this.detailLayout = (RelativeLayout) findViewById(R.id.app_detail_layout);
        this.likeLayout = (RelativeLayout) findViewById(R.id.like_layout);
        this.titleView = (TextView) findViewById(R.id.app_title_bar);
        this.scrollView = (ScrollView) findViewById(R.id.app_detail_scroll);
        this.divider1 = (ImageView) findViewById(R.id.layoutcomment_divider);
        this.screenshotScroll = (HorizontalScrollView) findViewById(R.id.scrollpreview);
        this.screenshotContainer = (LinearLayout) findViewById(R.id.layoutpreview);
        this.commentsContainer = (LinearLayout) findViewById(R.id.layoutcomment_tips);
        this.actionLayout = (LinearLayout) findViewById(R.id.action_layout);
        this.statusButton = (Button) findViewById(R.id.bt_status);
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        this.expandText = (TextView) findViewById(R.id.more_info);
        this.descText = (TextView) findViewById(R.id.collapsed);
        this.collapseText = (TextView) findViewById(R.id.up_info);
        this.appIcon = (ImageView) findViewById(R.id.app_icon);
        this.appName = (TextView) findViewById(R.id.app_name);
        this.likeButton = (ImageButton) findViewById(R.id.like_button);
        this.likeCount = (TextView) findViewById(R.id.like_count);
        this.actionText = (TextView) findViewById(R.id.action_text);
        this.actionIcon = (ImageButton) findViewById(R.id.action_icon);
        this.downloadsText = (TextView) findViewById(R.id.downloads);
        this.versionText = (TextView) findViewById(R.id.version);
        this.developerText = (TextView) findViewById(R.id.developer_text);
        this.dateText = (TextView) findViewById(R.id.date_text);
        this.languageText = (TextView) findViewById(R.id.language_text);
        this.categoryText = (TextView) findViewById(R.id.category_text);
        this.ratingText = (TextView) findViewById(R.id.rating_text);
        this.commentInput = (EditText) findViewById(R.id.send_comment);
        this.tagText = (TextView) findViewById(R.id.app_category);
        this.installButton = (Button) findViewById(R.id.comment_edit_button);
        this.subscribeCheck = (CheckBox) findViewById(R.id.subscribe_check);
        this.subscribeLayout = (LinearLayout) findViewById(R.id.open_subscribe_check);
        this.commentEntry = (LinearLayout) findViewById(R.id.comment_entry);
        this.dividerView = (ImageView) findViewById(R.id.divider_above_preview);
        this.commentTitle = (TextView) findViewById(R.id.hot_comment);
        this.commentLayout1 = (RelativeLayout) findViewById(R.id.layoutcomment1);
        this.commentLayout2 = (RelativeLayout) findViewById(R.id.layoutcomment2);
        this.commentLayout3 = (RelativeLayout) findViewById(R.id.layoutcomment3);
        this.commentUser1 = (TextView) findViewById(R.id.comment_user1);
        this.commentUser2 = (TextView) findViewById(R.id.comment_user2);
        this.commentTime1 = (TextView) findViewById(R.id.comment_time1);
        this.commentTime2 = (TextView) findViewById(R.id.comment_time2);
        this.commentContent1 = (TextView) findViewById(R.id.comment_content1);
        this.commentContent2 = (TextView) findViewById(R.id.comment_content2);
        this.ratingLabel = (TextView) findViewById(R.id.rating_title);
        this.expandBar = (LinearLayout) findViewById(R.id.like_expand);
        this.divider2 = (ImageView) findViewById(R.id.layoutcomment_divider2);
        this.divider3 = (ImageView) findViewById(R.id.layoutcomment_divider3);
        this.bottomDivider = (ImageView) findViewById(R.id.bottom_divider);
        this.defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.default_app);
        this.officialLayout = (LinearLayout) findViewById(R.id.official_layout);
    }

    private void applyTheme() {
        // Padding is read before setBackgroundDrawable and restored after it, because setting a
        // background drawable replaces the view's padding with the drawable's own.
        int bottom = this.detailLayout.getPaddingBottom();
        int top = this.detailLayout.getPaddingTop();
        int right = this.detailLayout.getPaddingRight();
        int left = this.detailLayout.getPaddingLeft();
        this.detailLayout.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.panel_shadow));
        this.detailLayout.setPadding(left, top, right, bottom);
        this.likeLayout.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.widget_pressed_bg));
        this.titleView.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_title_color));
        this.scrollView.setBackgroundColor(ResourceHelper.getThemeInt(this, R.color.app_detail_scroll_bg));
        this.divider1.setBackgroundColor(ResourceHelper.getThemeInt(this, R.color.app_first_divider));
        this.ratingLabel.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_desc_color));
        this.actionLayout.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.download_button_selector));
        this.statusButton.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.download_button_selector));
        this.statusButton.setTextColor(ResourceHelper.getThemeInt(this, R.color.download_button_title_color));
        this.expandText.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_desc_color));
        this.expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceHelper.getThemeDrawable(this, R.drawable.arrow_down), null);
        this.descText.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_appinfo_color));
        this.collapseText.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_desc_color));
        this.collapseText.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceHelper.getThemeDrawable(this, R.drawable.arrow_up), null);
        this.expandBar.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.widget_pressed_bg));
        this.appName.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_name_color));
        this.likeButton.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.like_button_bg));
        this.likeCount.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_like_count_color));
        this.downloadsText.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_appinfo_color));
        this.versionText.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_appinfo_color));
        this.developerText.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_appinfo_color));
        this.dateText.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_appinfo_color));
        this.languageText.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_appinfo_color));
        this.categoryText.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_appinfo_color));
        this.ratingText.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_appinfo_color));
        this.commentInput.setHintTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_input_color));
        this.commentInput.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_input_color));
        this.commentInput.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.comment_edit_box_bg));
        this.tagText.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_category_color));
        this.installButton.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.download_button_selector));
        this.installButton.setTextColor(ResourceHelper.getThemeInt(this, R.color.download_button_title_color));
        this.subscribeCheck.setButtonDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.checkbox_selector));
        this.dividerView.setBackgroundColor(ResourceHelper.getThemeInt(this, R.color.app_first_divider));
        this.commentTitle.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_screen_tip_text_color));
        this.commentUser1.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_desc_color));
        this.commentUser2.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_desc_color));
        this.commentTime1.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_comment_item_desc_color));
        this.commentTime2.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_comment_item_desc_color));
        this.commentContent1.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_appinfo_color));
        this.commentContent2.setTextColor(ResourceHelper.getThemeInt(this, R.color.app_detail_appinfo_color));
        this.divider2.setBackgroundColor(ResourceHelper.getThemeInt(this, R.color.app_first_divider));
        this.divider3.setBackgroundColor(ResourceHelper.getThemeInt(this, R.color.app_first_divider));
        ((TextView) this.loadingView.findViewById(R.id.tv_downloaded)).setTextColor(ResourceHelper.getThemeInt(this, R.color.download_text_color));
        int top2 = this.commentLayout1.getPaddingBottom();
        int bottom2 = this.commentLayout1.getPaddingTop();
        int right2 = this.commentLayout1.getPaddingRight();
        int left2 = this.commentLayout1.getPaddingLeft();
        this.commentLayout1.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.comment_block_bg));
        this.commentLayout1.setPadding(left2, bottom2, right2, top2);
        int bottom3 = this.commentLayout2.getPaddingBottom();
        int top3 = this.commentLayout2.getPaddingTop();
        int right3 = this.commentLayout2.getPaddingRight();
        int left3 = this.commentLayout2.getPaddingLeft();
        this.commentLayout2.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.comment_block_bg));
        this.commentLayout2.setPadding(left3, top3, right3, bottom3);
        int top4 = this.commentLayout3.getPaddingBottom();
        int bottom4 = this.commentLayout3.getPaddingTop();
        int right4 = this.commentLayout3.getPaddingRight();
        int left4 = this.commentLayout3.getPaddingLeft();
        this.commentLayout3.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.comment_block_bg));
        this.commentLayout3.setPadding(left4, bottom4, right4, top4);
        this.bottomDivider.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.line_divider_bg));
    }

    /**
     * Each listed view sends its taps to onClick, so a new tappable view also needs a case there.
     * The title bar has its own listener instead.
     */
    private void bindListeners() {
        this.expandText.setOnClickListener(this);
        this.collapseText.setOnClickListener(this);
        this.commentInput.setOnClickListener(this);
        this.installButton.setOnClickListener(this);
        this.likeLayout.setOnClickListener(this);
        this.likeButton.setOnClickListener(this);
        this.commentEntry.setOnClickListener(this);
        this.descText.setOnClickListener(this);
        this.expandBar.setOnClickListener(this);
        this.commentLayout1.setOnClickListener(this);
        this.commentLayout2.setOnClickListener(this);
        this.commentLayout3.setOnClickListener(this);
        this.titleBar.setBarClickListener(this.titleBarListener);
        this.errorLayout.setOnClickListener(this);
        this.subscribeLayout.setOnClickListener(this);
    }

    /**
     * Shows the retry block and hides the content. A tap on the retry block reloads through
     * loadAppDetail in onClick.
     */
    private void showEmptyState() {
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorLayout.setOnClickListener(this);
        this.contentLayout.setVisibility(View.GONE);
    }

    /**
     * Can run more than once: for a cached copy and again for the server reply. The parts that
     * must not repeat are guarded: the thumbnail strip by loadedScreenshots, screenshotUrls by its
     * own emptiness check, and the extra task by dataRequested.
     */
    private void bindAppData() {
        this.errorLayout.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.VISIBLE);
        com.sina.hongweibo.appmarket.data.image.ImageLoader.getInstance(this).display(this.appInfo.getIconUrl(), this.appIcon, 1004, this.defaultIcon, null);
        // A value made only of spaces splits into an empty array, which hides the strip and its
        // divider just as an empty value does.
        if (this.loadedScreenshots == null || this.loadedScreenshots.length == 0) {
            if (!StringUtil.isEmpty(this.appInfo.getScreenshotsUrlS())) {
                String[] temp = this.appInfo.getScreenshotsUrlS().split(" ");
                if (temp == null || temp.length == 0) {
                    this.screenshotScroll.setVisibility(View.GONE);
                    this.dividerView.setVisibility(View.GONE);
                } else {
                    showScreenshots(temp);
                }
            } else {
                this.screenshotScroll.setVisibility(View.GONE);
                this.dividerView.setVisibility(View.GONE);
            }
        }
        if ((this.screenshotUrls == null || this.screenshotUrls.length == 0) && !StringUtil.isEmpty(this.appInfo.getScreenshotsUrl())) {
            this.screenshotUrls = this.appInfo.getScreenshotsUrl().split(" ");
        }
        // Passing true skips the bounce animation, which is played only for a tap on like.
        updateLikeButton(true);
        this.appName.setText(this.appInfo.getName());
        this.downloadsText.setText(formatDownloadCount(this.appInfo.getDownloadTimes()));
        this.versionText.setText(getResources().getString(R.string.app_detail_version) + this.appInfo.getVersionName());
        this.developerText.setText(getResources().getString(R.string.app_detail_developer) + this.appInfo.getDeveloper());
        this.dateText.setText(getResources().getString(R.string.app_detail_date) + StringUtil.formatDate(this.appInfo.getUpdateTime()));
        // A missing language is shown as a fixed fallback label.
        String language = StringUtil.isEmpty(this.appInfo.getLanguage()) ? "未知" : this.appInfo.getLanguage();
        this.languageText.setText(getResources().getString(R.string.app_detail_language) + language);
        this.categoryText.setText(getResources().getString(R.string.app_detail_category) + this.appInfo.getCategoryName());
        this.ratingText.setText(getResources().getString(R.string.app_detail_rating) + this.appInfo.getRating());
        this.tagText.setText(StringUtil.formatSize(this.appInfo.getSize()));
        // Each bind starts with the description collapsed, which resets any expansion left from an
        // earlier bind.
        collapseDescription();
        this.descText.setText(this.appInfo.getDescription());
        // The subscribe box follows the detail's auto-post flag: any non-zero value ticks it.
        this.subscribeCheck.setChecked(this.appInfo.getIsAutoWeibo() != 0);
        // For the host app's own package, the like and subscribe controls are hidden and the
        // official block is shown. A later bind with a different package does not undo this.
        if ("com.sina.hongweibo".equalsIgnoreCase(this.appInfo.getPackageName())) {
            this.likeLayout.setVisibility(View.INVISIBLE);
            this.subscribeLayout.setVisibility(View.GONE);
            this.officialLayout.setVisibility(View.VISIBLE);
        }
        fetchAppExtras();
    }

    private void collapseDescription() {
        // Limits the description to three lines ending in an ellipsis and shows only the expand
        // link.
        this.expanded = false;
        this.descText.setMaxLines(3);
        this.descText.setEllipsize(TextUtils.TruncateAt.END);
        this.expandText.setVisibility(View.VISIBLE);
        this.collapseText.setVisibility(View.GONE);
    }

    private void expandDescription() {
        // Raises the limit to 100 lines, so an extremely long description is still cut with an
        // ellipsis. Only the collapse link is shown.
        this.expanded = true;
        this.descText.setMaxLines(100);
        this.descText.setEllipsize(TextUtils.TruncateAt.END);
        this.collapseText.setVisibility(View.VISIBLE);
        this.expandText.setVisibility(View.GONE);
    }

    /**
     * Above 10000, the count is rounded to the nearest ten thousand by adding 5000 before integer
     * division. 123456 gives 12 and 15000 gives 2, each followed by the app_detail_wan string. A
     * count of 10000 or less is shown unchanged with the app_detail_bai string. The downloads
     * label is prefixed in both cases.
     */
    private String formatDownloadCount(int count) {
        String result = "";
        if (count > 10000) {
            String strUnit = getResources().getString(R.string.app_detail_wan);
            int wanInt = (count + 5000) / 10000;
            result = String.valueOf(wanInt) + strUnit;
        } else {
            String strUnit2 = getResources().getString(R.string.app_detail_bai);
            result = String.valueOf(count) + strUnit2;
        }
        return new StringBuilder().append(getResources().getString(R.string.app_detail_downloads)).append(result).toString();
    }

    private void loadAppDetail() {
        String url;
        // A cached detail is bound at once, and LoadRunnable is posted to the current thread's
        // queue to run after this call returns. Without a cached detail, the loading view shows
        // and the retry block hides. The server request is sent in both cases, and its reply
        // reaches onResult as task "1".
        com.sina.hongweibo.appmarket.data.AppDetail cachedInfo = this.appCache.getAppDetail(this.appId);
        if (cachedInfo != null) {
            this.appInfo = cachedInfo;
            bindAppData();
            new Handler().post(new LoadRunnable(this));
        } else {
            this.loadingView.setVisibility(View.VISIBLE);
            this.errorLayout.setVisibility(View.GONE);
        }
        // With a current config, the request carries gsid and uid over https. Without one, it goes
        // over plain http with only the app id.
        if (AppConfig.currentConfig != null) {
            url = String.format("https://api.apps.example/sdk/appd.php?appID=%s&gsid=%s&uid=%s", Integer.valueOf(this.appId), AppConfig.currentConfig.gsid, AppConfig.currentConfig.uid);
        } else {
            url = String.format("http://api.apps.example/sdk/appd.php?appID=%s", Integer.valueOf(this.appId));
        }
        RequestTask task = new RequestTask(this, new AppDetailParser(this));
        task.setTaskId("1");
        task.setListener(this);
        ParamMap params = new ParamMap();
        params.put("url", url);
        params.put("httpmethod", "GET");
        task.execute(params);
    }

    final void requestComments(int simpleReq) {
        // Resets the review area to visible with all three blocks hidden, so a reply shows only
        // the blocks it fills.
        LogUtil.debug("AppDetailActivity", "reqComments");
        this.commentsContainer.setVisibility(View.VISIBLE);
        this.commentLayout1.setVisibility(View.GONE);
        this.commentLayout2.setVisibility(View.GONE);
        this.commentLayout3.setVisibility(View.GONE);
        String searchCommentBaseEdit;
        // The search URL's base comes from Constants.apiBaseUrl, or a fixed host when that is
        // null.
        if (Constants.apiBaseUrl == null) {
            searchCommentBaseEdit = "http://api.microblog.example"
                    + "/2/page/search_reviews?q=%s&num=10&page=1&c=YOUR_CLIENT_ID";
        } else {
            searchCommentBaseEdit = Constants.apiBaseUrl
                    + "/2/page/search_reviews?q=%s&num=10&page=1&c=YOUR_CLIENT_ID";
        }
        // The request is sent only when the argument is 1. Any other value just resets the review
        // area.
        if (simpleReq == 1) {
            String url = null;
            try {
                // The app name is URL-encoded as UTF-8 into the q parameter. The catch builds the
                // URL with the raw name instead.
                url = String.format(searchCommentBaseEdit, URLEncoder.encode(this.appInfo.getName(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                url = String.format(searchCommentBaseEdit, this.appInfo.getName());
            }
            RequestTask task = new RequestTask(this, new SearchResultParser());
            task.setTaskId("2");
            task.setListener(this);
            ParamMap params = new ParamMap();
            params.put("url", url);
            params.put("httpmethod", "GET");
            task.execute(params);
        }
    }

    private void toggleLike() {
        // Flips the like flag and moves the count by one before any server call, so the screen and
        // the cache change even when no request is sent. Example: 7 likes, not liked, becomes
        // liked with 8, and a second tap returns to 7.
        int previousLike = this.appInfo.getIsLike();
        if (previousLike == 0) {
            this.appInfo.setIsLike(1);
            this.appInfo.setLikes(this.appInfo.getLikes() + 1);
            updateLikeButton(false);
        } else {
            this.appInfo.setIsLike(0);
            this.appInfo.setLikes(this.appInfo.getLikes() - 1);
            updateLikeButton(false);
        }
        // The new state is written to the cache so a later cached load shows it.
        this.appCache.updateLikes(this.appInfo.getAppId(), this.appInfo.getIsLike(), this.appInfo.getLikes());
        // The server is told only when a config exists. It sends like=0 when the app was liked
        // before the tap and like=1 otherwise.
        if (AppConfig.currentConfig != null) {
            String url = null;
            if (previousLike == 1) {
                url = String.format("https://api.apps.example/sdk/like.php?gsid=%s&uid=%s&appID=%s&like=0", AppConfig.currentConfig.gsid, AppConfig.currentConfig.uid, Integer.valueOf(this.appId));
            } else {
                url = String.format("https://api.apps.example/sdk/like.php?gsid=%s&uid=%s&appID=%s&like=1", AppConfig.currentConfig.gsid, AppConfig.currentConfig.uid, Integer.valueOf(this.appId));
            }
            RequestTask task = new RequestTask(this, new ActionResultParser());
            task.setTaskId("3");
            task.setListener(this);
            ParamMap params = new ParamMap();
            params.put("url", url);
            params.put("httpmethod", "GET");
            task.execute(params);
        }
    }

    private void showScreenshots(String[] previewUrls) {
        // Builds one thumbnail per URL only on the first call; later calls return without changes.
        // Each thumbnail loads through the image loader with the default icon as placeholder and
        // shares one click listener.
        if (this.loadedScreenshots == null) {
            this.loadedScreenshots = previewUrls;
            for (int i = 0; i < this.loadedScreenshots.length; i++) {
                View previewView = LayoutInflater.from(this).inflate(R.layout.preview_pic_item, null);
                LinearLayout previewPic = (LinearLayout) previewView.findViewById(R.id.preview_pic_icon);
                ImageView picIcon = (ImageView) previewView.findViewById(R.id.preview_pic);
                com.sina.hongweibo.appmarket.data.image.ImageLoader.getInstance(this).display(this.loadedScreenshots[i], picIcon, 1004, this.defaultIcon, null);
                picIcon.setAdjustViewBounds(true);
                picIcon.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.shadow_bg));
                // the index identifies the tapped picture for the click listener
                previewPic.setId(i);
                previewPic.setOnClickListener(this.thumbClickListener);
                this.screenshotContainer.addView(previewPic);
            }
        }
    }

    private void updateLikeButton(boolean initNull) {
        // A flag of 1 selects the liked background, and any other value the unliked one.
        if (this.appInfo.getIsLike() == 1) {
            this.likeButton.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.like_button_bg));
        } else {
            this.likeButton.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.unlike_button_bg));
        }
        // false clears any running animation and starts a new bounce, so repeated taps restart it.
        if (!initNull) {
            BounceScaleAnimation bounceAnim = new BounceScaleAnimation();
            this.likeButton.clearAnimation();
            this.likeButton.startAnimation(bounceAnim);
        }
        // A count of zero is shown as "+1" rather than 0.
        String count = this.appInfo.getLikes() == 0 ? "+1" : String.valueOf(this.appInfo.getLikes());
        this.likeCount.setText(count);
    }

    private void openReviewScheme() {
        try {
            StringBuffer sb = new StringBuffer();
            // The pageid is "100404" followed by the app id, so app 123 gives 100404123, the same
            // form dispatchLoad parses. cardid and title are URL-encoded as UTF-8.
            sb.append("&cardid=").append(URLEncoder.encode("WEIBO_SECOND_REVIEW_" + this.appInfo.getName(), "utf-8"));
            sb.append("&count=20&extparam=test&title=").append(URLEncoder.encode("应用点评", "utf-8"));
            AppUtils.openScheme(this, "sinaweibo://pageweibolist?pageid=" + ("100404" + this.appId) + sb.toString(), null, false, null);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the same URI is built with cardid and title unencoded, and the
            // error is logged.
            StringBuffer sb2 = new StringBuffer();
            sb2.append("&cardid=").append(this.appInfo.getName());
            sb2.append("&count=20&extparam=test&title=").append("应用点评");
            AppUtils.openScheme(this, "sinaweibo://pageweibolist?pageid=" + ("100404" + this.appId) + sb2.toString(), null, false, null);
            LogUtil.error("AppDetailActivity", "openScheme", e);
        }
    }

    private void openEditComment() {
        // Opens the compose screen in page-comment mode for page "100404" plus the app id, titled
        // with the app name. Request code 200 identifies the reply.
        Intent intent = new Intent(getApplicationContext(), EditActivity.class);
        intent.putExtra("com.sina.hongweibo.intent.extra.LAUCH_MODE", ComposeType.NEW_PAGE_COMMENT);
        intent.putExtra("com.sina.hongweibo.intent.extra.PAGE_ID", "100404" + this.appId);
        intent.putExtra("com.sina.hongweibo.intent.extra.PAGE_TITLE", this.appInfo.getName());
        startActivityForResult(intent, 200);
    }

    final void handleStatus() {
        // Picks the action area from the detail's sort index. -1, 3, 4 and 9 first run
        // PackageUtil.checkTaskUpdate, and those together with 7 and 8 show the download action. 1
        // and 2 show the disabled waiting button, 5 the pause action and 6 the upgrade action. 0
        // and any other value leave the area unchanged.
        LogUtil.debug("AppDetailActivity", "getStatus():" + this.appInfo.getSortIndex());
        switch (this.appInfo.getSortIndex()) {
            case -1:
            case 3:
            case 4:
            case 9:
                PackageUtil.checkTaskUpdate(this, this.appInfo);
                // falls through to show the download action
            case 7:
            case 8:
                showDownloadAction();
                return;
            case 0:
            default:
                return;
            case 1:
            case 2:
                showDisabledAction();
                return;
            case 5:
                showPauseAction();
                return;
            case 6:
                showUpgradeAction();
                return;
        }
    }

    private void showDownloadAction() {
        this.actionLayout.setVisibility(View.VISIBLE);
        this.statusButton.setVisibility(View.GONE);
        // Index 8 shows the open label and unticks the subscribe box. Every other index reaching
        // here shows the install label. A new DownloadClickListener is attached on each call.
        if (this.appInfo.getSortIndex() == 8) {
            this.actionText.setText(R.string.action_open);
            this.subscribeCheck.setChecked(false);
        } else {
            this.actionText.setText(R.string.action_install);
        }
        this.actionIcon.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.install_icon));
        this.actionLayout.setOnClickListener(new DownloadClickListener(this));
    }

    private void showDisabledAction() {
        // Replaces the action area with a disabled-looking waiting button and removes its click
        // listener, so taps on it do nothing.
        this.actionLayout.setVisibility(View.GONE);
        this.statusButton.setVisibility(View.VISIBLE);
        this.statusButton.setTextColor(getResources().getColor(R.color.download_button_disabled_color));
        this.statusButton.setText(R.string.action_waiting);
        this.statusButton.setBackgroundResource(R.color.download_button_disabled_bg);
        this.statusButton.setOnClickListener(null);
    }

    private void showPauseAction() {
        // Shows the pause label and icon and hands taps on the action area to a new
        // OpenClickListener.
        this.actionLayout.setVisibility(View.VISIBLE);
        this.statusButton.setVisibility(View.GONE);
        this.actionText.setText(R.string.action_text_pause);
        this.actionIcon.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.pause_icon));
        this.actionLayout.setOnClickListener(new OpenClickListener(this));
    }

    private void fetchAppExtras() {
        // Runs at most once per activity: it needs a detail and sets dataRequested before
        // starting. The task gets a fresh AppDetail holding only the app id, package name and
        // version code, not the object on screen.
        if (this.appInfo != null && !this.dataRequested) {
            this.dataRequested = true;
            com.sina.hongweibo.appmarket.data.AppDetail original = new com.sina.hongweibo.appmarket.data.AppDetail();
            original.setAppId(this.appInfo.getAppId());
            original.setPackageName(this.appInfo.getPackageName());
            original.setVersionCode(this.appInfo.getVersionCode());
            new InstallAsyncTask(this, original).execute(new ParamMap[0]);
        }
    }

    private void showUpgradeAction() {
        // Shows the upgrade label and icon and hands taps on the action area to a new
        // UpdateClickListener.
        this.actionLayout.setVisibility(View.VISIBLE);
        this.statusButton.setVisibility(View.GONE);
        this.actionText.setText(R.string.action_upgrade);
        this.actionIcon.setBackgroundDrawable(ResourceHelper.getThemeDrawable(this, R.drawable.upgrade_icon));
        this.actionLayout.setOnClickListener(new UpdateClickListener(this));
    }

    final void finishWithResult() {
        // Sets result code 1 with appid, islike and likes only when a detail was loaded. Otherwise
        // the activity finishes without setting a result.
        if (this.appInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("appid", this.appId);
            intent.putExtra("islike", this.appInfo.getIsLike());
            intent.putExtra("likes", this.appInfo.getLikes());
            setResult(1, intent);
        }
        finish();
    }
}
