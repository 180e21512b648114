/*
 * Shows one user's profile page and routes taps from it to other screens and actions. onCreate
 * finds the target user from intent extras, then URI query parameters, then the signed-in account,
 * and starts a UserInfoLoadTask3. It then applies the theme to every view it looked up. The
 * package-private bindUser and applyUserState take a loaded UserInfo and fill the name, avatar,
 * photos, counts, texts, follow button and tabs. The blacklist flow runs in order: ChoiceActivity
 * returns a selection, a confirm dialog is shown, and the dialog's listener acts. Most taps need
 * the user field set and do nothing before it is. Pending tasks and the delayed toast are
 * cancelled in onPause, onStop and onDestroy.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.util.WeiboNavigator;
import com.sina.hongweibo.view.InputDialog;
import com.sina.hongweibo.view.MessageActionListener;
import com.sina.hongweibo.view.TabView;

public class UserInfoActivity2 extends com.sina.hongweibo.BaseActivity implements android.view.View.OnClickListener,
		MessageActionListener
{
	
	private TextView extraCountText;
	private TextView followingCountText;
	private TextView favoriteCountText;
	private TextView weiboCountText;
	private TextView fansCountText;
	private TextView titleText;
	private TextView descText;
	private TextView locationText;
	private TextView visitCountText;
    private TabView tabBlacklist;
    private TextView nickView;
    private RelativeLayout fansLayout;
    private LinearLayout profileLayout;
    private LinearLayout chatLayout;
    private LinearLayout followLayout;
    private TabView tabRefresh;
    private TabView tabMention;
    private TabView tabProfile;
    private TabView tabEntry;
    /**
     * Last PageInfo received from a ServerException in handleError or from the
     * MessageActionListener callbacks.
     */
    PageInfo pageInfo;
    private Button followButton;
    private RelativeLayout vipLayout;
    private TextView remarkView;
    private View divider;
    private ImageView verifiedIcon;
    private RelativeLayout tagPanelLayout;
    private RelativeLayout tagLayout;
    /**
     * Avatar target size in pixels, set in onCreate to 120 times the display density.
     */
    float avatarWidth = 0.0F;
    float avatarHeight = 0.0F;
    /**
     * Refreshed from the "remark" preference on each updateRemark call.
     */
    private boolean remarkEnabled = false;
    String sourceTypeTag;
    private String cacheDirPath;
    String userId;
    private boolean isVip;
    InputDialog inputDialog;

    /**
     * Created lazily by showDelayedMessage and reused for every later message.
     */
    DelayedToast delayedToast;
    /**
     * Sent as MODE_KEY when onAction jumps back to the home screen.
     */
    private final int defaultMode = 0;
    UserInfoLoadTask3 loadInfoTask;
    private ImageView badgeIcon;
    ImageView avatarView;
    /**
     * Gates starting the info and avatar load tasks. onDestroy checks and resets it when it
     * cancels them.
     */
    boolean canStartTask = true;
    private UserInfoAvatarLoadTask avatarTask;
    private UserInfoPhotoLoadTask thumbTask;
    /**
     * Request code that ties startActivityForResult in openBlacklistChoice to the branch in
     * onActivityResult.
     */
    private static final int ACTIVITY_PICKCONTACT_ID = 1000;
    private RelativeLayout topnavLayout;
    String nickName;
    AccountInfo accountInfo;
    private LinearLayout topnavContainer;
    /**
     * Captured from the loaded user only when its ratingCount is positive, and opened when
     * topnavLayout is tapped.
     */
    private String topnavUrl;
    UserInfo user;

    BusinessFacade facade;

    @Override
    public void onClick(View v)
    {
        if (v == profileLayout)
        {
            openUserDetail();
        }
        else if (v == fansLayout)
        {
            openFansList();
        }
        else if (v == chatLayout)
        {
            openChat();
        }
        else if (v == followLayout)
        {
            openFollowList();
        }
        else if (v == tabRefresh)
        {
            refreshUser();
        }
        else if (v == tabMention)
        {
            mentionUser();
        }
        else if (v == tabProfile)
        {
            openProfile();
        }
        else if (v == tabEntry)
        {
            openUserEntry();
        }
        else if (v == tabBlacklist)
        {
            openBlacklistChoice();
        }
        else if (v == topnavLayout)
        {
            WeiboNavigator.openTopnavUrl(this, topnavUrl);
        }
        else
        {
            super.onClick(v);
        }
    }

    private void openBlacklistChoice()
    {
        // Nothing happens until a user has been loaded, because both extras read its relation.
        if (user != null)
        {
            Intent intent = new Intent();
            intent.setClass(getApplication(), com.sina.hongweibo.ChoiceActivity.class);
            intent.putExtra("com.sina.hongweibo.ChoiceActivity.EXTRA_LAUCH_MODE", 3);
            // Relation 4 is sent as in the blacklist. The same value picks dialog 1002 and the
            // blacklist button label elsewhere in this class.
            intent.putExtra("EXTRA_INBLACKLIST", user.relation == 4);
            // Relation 2 or 3 sets the fan-list flag. Any other value sends false.
            intent.putExtra("EXTRA_INFANLIST", user.relation == 3 || user.relation == 2 ? true : false);

            startActivityForResult(intent, ACTIVITY_PICKCONTACT_ID);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
        case ACTIVITY_PICKCONTACT_ID:
            // A cancelled pick, or a result with no data, leaves the page unchanged.
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                handleChoiceResult(data);
            }
        }
    }

    private void handleChoiceResult(Intent data)
    {
        if (data != null && user != null)
        {
            // -1 is the fallback when the extra is missing, and it reaches the default branch.
            int selected = data.getIntExtra("EXTRA_RESULT_SELECTED", -1);
            switch (selected)
            {
            // Selection 2 picks one of two confirm dialogs by the current relation: 1002 when it
            // is 4, otherwise 1001. The dialog's positive-button listener does the work.
            case 2:
                if (user.relation == 4)
                {
                    showDialog(1002);
                }
                else
                {
                    showDialog(1001);
                }
                break;

            // Selection 1 asks for confirmation through dialog 1003.
            case 1:
                showDialog(1003);
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.userinfo2);
        // For example, density 2.0 gives 240 pixels for each side.
        avatarWidth = getDensity() * 120F;
        avatarHeight = getDensity() * 120F;
        facade = BusinessFacade.getInstance(this);
        String title = getString(R.string.weibodetail_title);
        setButtons(1, getString(R.string.list_btn_home), title, getString(R.string.list_btn_more));
        cacheDirPath = getCacheDir().getAbsolutePath();
        Intent intent = getIntent();
        // Saved before the extras are read, so the fallback below and the follow-button checks can
        // use the current account.
        accountInfo = AppConfig.currentConfig;
        nickName = (String) intent.getStringExtra("nick");
        userId = (String) intent.getStringExtra("uid");
        sourceTypeTag = intent.getStringExtra("source_type_tag");
        Uri data = getIntent().getData();
        // Query parameters on the launch URI override the extras, but only when non-empty. An
        // extra uid "1" with a URI uid=2 gives userId "2". An empty uid in the URI keeps "1".
        if (data != null)
        {
            Bundle bundle = AppUtils.parseUriParams(data);
            String uid = bundle.getString("uid");
            if (!TextUtils.isEmpty(uid))
            {
                userId = uid;
            }
            String nick = bundle.getString("nick");
            if (!TextUtils.isEmpty(nick))
            {
                nickName = nick;
            }
        }
        isVip = intent.getBooleanExtra("vip", false);
        // Without a target user, show the signed-in account.
        if ((nickName == null || nickName.length() == 0) && (userId == null || userId.length() == 0)
                && AppConfig.currentConfig != null)
        {
            nickName = AppConfig.currentConfig.nick;
            userId = AppConfig.currentConfig.uid;
        }

        tabRefresh = (TabView) findViewById(R.id.refresh);
        tabRefresh.setOnClickListener(this);
        tabMention = (TabView) findViewById(R.id.mention);
        tabMention.setOnClickListener(this);
        tabProfile = (TabView) findViewById(R.id.profile);
        tabProfile.setOnClickListener(this);
        // The profile and entry tabs start disabled. updateProfileTab and updateEntryTab enable
        // them once the user's state is known.
        tabProfile.setEnabled(false);
        tabEntry = (TabView) findViewById(R.id.entry);
        tabEntry.setOnClickListener(this);
        tabEntry.setEnabled(false);
        tabBlacklist = (TabView) findViewById(R.id.send_blacklist);
        tabBlacklist.setOnClickListener(this);

        profileLayout = (LinearLayout) findViewById(R.id.userinfo2_profile);
        profileLayout.setOnClickListener(this);
        followLayout = (LinearLayout) findViewById(R.id.userinfo2_follow);
        followLayout.setOnClickListener(this);
        chatLayout = (LinearLayout) findViewById(R.id.userinfo2_chat);
        chatLayout.setOnClickListener(this);
        fansLayout = (RelativeLayout) findViewById(R.id.userinfo2_fans);
        fansLayout.setOnClickListener(this);

        tagPanelLayout = (RelativeLayout) findViewById(R.id.tag_panel);
        tagPanelLayout.setClickable(false);
        // The tag panel and the topnav block stay hidden unless bindUser finds the data that fills
        // them.
        tagPanelLayout.setVisibility(View.GONE);

        topnavLayout = (RelativeLayout) findViewById(R.id.topnav_panel);
        topnavLayout.setOnClickListener(this);
        topnavContainer = (LinearLayout) findViewById(R.id.topnav_container);
        topnavContainer.setVisibility(View.GONE);

        tagLayout = (RelativeLayout) findViewById(R.id.tag);
        tagLayout.setVisibility(View.GONE);

        avatarView = (ImageView) findViewById(R.id.icon);
        avatarView.setVisibility(View.VISIBLE);

        // Five slots. bindUser caps the photos it shows at this many.
        photoViews = new ImageView[5];
        photoViews[0] = (ImageView) findViewById(R.id.topstory_photo_1);
        photoViews[1] = (ImageView) findViewById(R.id.topstory_photo_2);
        photoViews[2] = (ImageView) findViewById(R.id.topstory_photo_3);
        photoViews[3] = (ImageView) findViewById(R.id.topstory_photo_4);
        photoViews[4] = (ImageView) findViewById(R.id.topstory_photo_5);
        extraCountText = (TextView) findViewById(R.id.extra_count);
        visitCountText = (TextView) findViewById(R.id.visit_count);
        verifiedIcon = (ImageView) findViewById(R.id.verified);
        badgeIcon = (ImageView) findViewById(R.id.badge);

        Drawable avatar = getResources().getDrawable(R.drawable.homepage_avatar_750_5_3_w640_p_3);
        Bitmap bmp = ((BitmapDrawable) avatar).getBitmap();
        if (bmp != null && bmp.isRecycled())
        {
            BitmapFactory.decodeResource(getResources(), R.drawable.homepage_avatar_750_5_3_w640_p_3);
        }
        // Shows the default avatar until bindUser supplies the user's picture.
        AppUtils.displayAvatar(avatarView, AppUtils.getDefaultAvatar(this), avatarWidth, avatarWidth);
        nickView = (TextView) findViewById(R.id.nickname);
        // Shows the name from the extras at once, before the load finishes.
        nickView.setText(nickName);

        remarkView = (TextView) findViewById(R.id.remark);
        followButton = (Button) findViewById(R.id.follow);

        vipLayout = (RelativeLayout) findViewById(R.id.layout_vip);
        divider = findViewById(R.id.divider);
        titleText = (TextView) findViewById(R.id.userinfo_user_title);
        descText = (TextView) findViewById(R.id.userinfo_user_desc);
        locationText = (TextView) findViewById(R.id.userinfo_user_location);

        // The vip extra decides the first visibility. bindInfoTexts later overrides it from the
        // loaded verifiedType.
        if (isVip)
        {
            vipLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            vipLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        followingCountText = (TextView) findViewById(R.id.follow_count);
        fansCountText = (TextView) findViewById(R.id.fans_count);
        favoriteCountText = (TextView) findViewById(R.id.favorite_count);
        weiboCountText = (TextView) findViewById(R.id.weibo_count);

        // The load is started before applyTheme, so nothing here waits on its result.
        loadUserInfo();

        applyTheme();
    }

    @Override
    public void applyTheme()
    {
        // Runs from onCreate after every field below has been looked up, so it must not be called
        // earlier.
        super.applyTheme();
        ThemeManager manager = ThemeManager.getInstance(this);
        Resources res = getResources();
        // One top padding, read from resources, is applied to all five tabs so their labels line
        // up.
        int TAB_TEXT_PADDING = res.getDimensionPixelSize(R.dimen.global_tab_label_padding_top);
        tabRefresh.setTextColor(manager.getColorStateList(R.color.global_tab_text_selector));
        tabRefresh.setPadding(0, TAB_TEXT_PADDING, 0, 0);
        tabMention.setTextColor(manager.getColorStateList(R.color.global_tab_text_selector));
        tabMention.setPadding(0, TAB_TEXT_PADDING, 0, 0);
        tabProfile.setTextColor(manager.getColorStateList(R.color.global_tab_text_selector));
        tabProfile.setPadding(0, TAB_TEXT_PADDING, 0, 0);
        tabEntry.setTextColor(manager.getColorStateList(R.color.global_tab_text_selector));
        tabEntry.setPadding(0, TAB_TEXT_PADDING, 0, 0);
        tabBlacklist.setTextColor(manager.getColorStateList(R.color.global_tab_text_selector));
        tabBlacklist.setPadding(0, TAB_TEXT_PADDING, 0, 0);
        tabRefresh.setButtonDrawable(manager.getDrawable(R.drawable.global_tab_userset_refresh));
        tabMention.setButtonDrawable(manager.getDrawable(R.drawable.global_tab_userset_mention));
        tabProfile.setButtonDrawable(manager.getDrawable(R.drawable.global_tab_userset_profile));
        tabEntry.setButtonDrawable(manager.getDrawable(R.drawable.global_tab_userset_entry));
        tabBlacklist.setButtonDrawable(manager.getDrawable(R.drawable.global_tab_userset_blacklist));
        tabMention.setBackgroundDrawable(manager.getDrawable(R.drawable.global_tab_middle_btn_bg));
        // Each tab gets the theme's current tab mode along with its background. The end tabs use
        // left and right backgrounds and the middle ones use a middle background.
        tabMention.setMode(manager.getTabMode());
        tabRefresh.setBackgroundDrawable(manager.getDrawable(R.drawable.global_tab_left_btn_bg));
        tabRefresh.setMode(manager.getTabMode());
        tabProfile.setBackgroundDrawable(manager.getDrawable(R.drawable.global_tab_middle_btn_bg));
        tabProfile.setMode(manager.getTabMode());
        tabEntry.setBackgroundDrawable(manager.getDrawable(R.drawable.global_tab_middle_btn_bg));
        tabEntry.setMode(manager.getTabMode());
        tabBlacklist.setBackgroundDrawable(manager.getDrawable(R.drawable.global_tab_right_btn_bg));
        tabBlacklist.setMode(manager.getTabMode());
        // Sets the title bar again so its buttons also take the new theme.
        setButtons(1, getString(R.string.list_btn_home), getString(R.string.weibodetail_title), getString(R.string.list_btn_more));
        fansLayout.setBackgroundDrawable(manager.getDrawable(R.drawable.array_panel_follow_btn_bg));
        profileLayout.setBackgroundDrawable(manager.getDrawable(R.drawable.array_panel_top_btn_bg));
        chatLayout.setBackgroundDrawable(manager.getDrawable(R.drawable.array_panel_chat_btn_bg));
        followLayout.setBackgroundDrawable(manager.getDrawable(R.drawable.array_panel_fan_btn_bg));
        tagPanelLayout.setBackgroundDrawable(manager.getDrawable(R.drawable.two_tweet_item_bg));
        tagLayout.setBackgroundDrawable(manager.getDrawable(R.drawable.two_tweet_item_bg));
        topnavLayout.setBackgroundDrawable(manager.getDrawable(R.drawable.two_tweet_item_bg));
        ((View) findViewById(R.id.split1)).setBackgroundDrawable(manager.getDrawable(R.drawable.two_tags_item_div));
        // Resets the follow button to its plain look. updateFollowButton may later give it another
        // background for some relations.
        followButton.setBackgroundDrawable(manager.getDrawable(R.drawable.button_mark));
        followButton.setTextColor(manager.getColorStateList(R.color.button_mark_color));
        findViewById(R.id.divider).setBackgroundDrawable(manager.getDrawable(R.drawable.two_tags_item_div));
        findViewById(R.id.split2).setBackgroundDrawable(manager.getDrawable(R.drawable.two_tags_item_div));
        findViewById(R.id.layout_featured_status).setBackgroundDrawable(manager.getDrawable(R.drawable.two_tweet_item_bg));
        ((ImageView) findViewById(R.id.verify_tip_icon)).setImageDrawable(manager.getDrawable(R.drawable.v_identify_large));
        nickView.setTextColor(manager.getColorStateList(R.color.userset_title_color));
        titleText.setTextColor(manager.getColorStateList(R.color.two_tweet_item_content_color));
        descText.setTextColor(manager.getColorStateList(R.color.two_tweet_item_content_color));
        locationText.setTextColor(manager.getColorStateList(R.color.two_tweet_item_content_color));
        ((TextView) findViewById(R.id.user_title)).setTextColor(manager.getColorStateList(R.color.two_tweet_item_title_color));
        ((TextView) findViewById(R.id.user_desc)).setTextColor(manager.getColorStateList(R.color.two_tweet_item_title_color));
        ((TextView) findViewById(R.id.location)).setTextColor(manager.getColorStateList(R.color.two_tweet_item_title_color));
        followingCountText.setTextColor(manager.getColor(R.color.button_mark_textsize));
        fansCountText.setTextColor(manager.getColor(R.color.button_mark_textsize));
        favoriteCountText.setTextColor(manager.getColor(R.color.button_mark_textsize));
        weiboCountText.setTextColor(manager.getColor(R.color.button_mark_textsize));
        extraCountText.setTextColor(manager.getColor(R.color.button_mark_textsize));
        visitCountText.setTextColor(manager.getColor(R.color.button_mark_textsize));
        ((TextView) findViewById(R.id.follow_text)).setTextColor(manager.getColor(R.color.button_mark_text_textsize));
        ((TextView) findViewById(R.id.fans_text)).setTextColor(manager.getColor(R.color.button_mark_text_textsize));
        ((TextView) findViewById(R.id.favorite_text)).setTextColor(manager.getColor(R.color.button_mark_text_textsize));
        ((TextView) findViewById(R.id.weibo_text)).setTextColor(manager.getColor(R.color.button_mark_text_textsize));
        ((TextView) findViewById(R.id.extra_text)).setTextColor(manager.getColor(R.color.button_mark_text_textsize));
        ((TextView) findViewById(R.id.visit_text)).setTextColor(manager.getColor(R.color.button_mark_text_textsize));
        ((TextView) findViewById(R.id.tag_text)).setTextColor(manager.getColor(R.color.button_mark_text_textsize));
    }

    protected void startAddTask()
    {
        // A RejectedExecutionException from a full executor is logged, and the task is simply not
        // run.
        try
        {
            (new BlacklistTask(this)).execute(new Void[0]);
        }
        catch (java.util.concurrent.RejectedExecutionException rejectedexecutionexception)
        {
            AppUtils.logError(rejectedexecutionexception);
        }
    }

    @Override
    public boolean handleError(Throwable e, Context ctx)
    {
        // The body runs once, since every path ends in break. It is a chain of early exits.
        do
        {
            // Errors the shared server handler already dealt with get no toast here.
            if (handleServerError(e, ctx))
            {
                break;
            }
            // Any error that is not a ServerException carrying a PageInfo is shown as a toast
            // built from its message.
            if (!(e instanceof ServerException) || !((ServerException) e).hasPageInfo())
            {
                ToastHelper.showText(this, AppUtils.getErrorText(this, AppUtils.getErrorMessage(e)), 0);
                break;
            }
            // Only one InputDialog is open at a time. An earlier one is dismissed before the new
            // one is made for the new page info.
            if (inputDialog != null)
            {
                inputDialog.dismiss();
            }
            pageInfo = ((ServerException) e).getPageInfo();
            inputDialog = new InputDialog(this, pageInfo, this);
            inputDialog.show();
            break;
        }
        while (true);
        // Always returns true, so callers see every error as handled.
        return true;
    }

    protected void loadFollowState()
    {
        // Same pattern as startAddTask: the task runs on this activity, and a rejection is only
        // logged.
        try
        {
            (new FollowStateTask(this)).execute(new Void[0]);
        }
        catch (java.util.concurrent.RejectedExecutionException rejectedexecutionexception)
        {
            AppUtils.logError(rejectedexecutionexception);
        }
    }

    protected void loadFansCount()
    {
        try
        {
            (new FansCountTask(this)).execute(new Void[0]);
        }
        catch (java.util.concurrent.RejectedExecutionException rejectedexecutionexception)
        {
            AppUtils.logError(rejectedexecutionexception);
        }
    }

    protected void loadWeiboCount()
    {
        try
        {
            (new UserInfoFollowTask(this)).execute(new Void[0]);
        }
        catch (java.util.concurrent.RejectedExecutionException rejectedexecutionexception)
        {
            AppUtils.logError(rejectedexecutionexception);
        }
    }

    protected void loadDetail()
    {
        try
        {
            (new UserInfoUnfollowTask(this)).execute(new Void[0]);
        }
        catch (java.util.concurrent.RejectedExecutionException rejectedexecutionexception)
        {
            AppUtils.logError(rejectedexecutionexception);
        }
    }

    @Override
    protected void onAction(int which)
    {
        // 0 goes to the home screen and closes this page. 1 only closes it. Other values are
        // ignored.
        switch (which)
        {
        case 0:
            Intent i = new Intent(this, com.sina.hongweibo.MainTabActivity.class);
            i.setAction(Constants.actionGoBackToHome);
            // Sends defaultMode, which is always 0.
            i.putExtra("MODE_KEY", defaultMode);
            startActivity(i);
            finish();
            break;

        case 1:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Ids other than 1001, 1002 and 1003 return null.
        AlertDialog dialog = null;
        switch (id)
        {
        default:
            break;

        case 1001:
            // The managed-dialog mechanism calls onCreateDialog the first time an id is shown. The
            // nickName formatted into this message is the value current at that moment.
            dialog = (new android.app.AlertDialog.Builder(this)).setTitle(R.string.push_remind)
                    .setMessage(String.format(getString(R.string.ask_remove_multi_blacklist_friend), nickName))
                    .setPositiveButton(R.string.dialog_ok, new UserInfoCancelClickListener(this))
                    .setNegativeButton(R.string.dialog_cancel, null).create();
            break;

        case 1002:
            dialog = (new android.app.AlertDialog.Builder(this)).setTitle(R.string.push_remind)
                    .setMessage(R.string.ask_remove_blacklist).setPositiveButton(R.string.dialog_ok, new UserInfoRetryClickListener(this))
                    .setNegativeButton(R.string.dialog_cancel, null).create();
            break;

        case 1003:
            dialog = (new android.app.AlertDialog.Builder(this)).setTitle(R.string.push_title).setMessage(R.string.ask_add_blacklist)
                    .setPositiveButton(R.string.dialog_ok, new UserInfoDismissClickListener(this))
                    .setNegativeButton(R.string.dialog_cancel, null).create();
            break;
        }
        return (Dialog) dialog;
    }

    @Override
    protected void onDestroy()
    {
        // The info task is cancelled only when canStartTask is false and the task is still live. A
        // pending toast is cancelled with it.
        if (!canStartTask && loadInfoTask != null && !loadInfoTask.isCancelled())
        {
            if (!canStartTask && delayedToast != null)
            {
                delayedToast.cancel();
            }
            loadInfoTask.cancel(true);
            canStartTask = true;
        }
        // The avatar task is cancelled independently of the info task, and either path leaves
        // canStartTask true.
        if (avatarTask != null && !avatarTask.isCancelled())
        {
            avatarTask.cancel(true);
            canStartTask = true;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        // Only the photo task is stopped on onStop. The others wait for onDestroy.
        if (thumbTask != null && !thumbTask.isCancelled())
        {
            thumbTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // A queued toast must not appear after the page leaves the foreground.
        if (delayedToast != null)
        {
            delayedToast.cancel();
        }
    }

    @Override
    protected void onResume()
    {
        // Runs on every return to the page, so a change to the remark preference made elsewhere
        // shows up here.
        updateRemark();
        super.onResume();
    }

    private void updateRemark()
    {
        remarkEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("remark", false);
        // Three conditions must all hold: the preference is on, a user is loaded, and it has a
        // non-empty remark. Otherwise the view is hidden.
        if (remarkEnabled && user != null && !TextUtils.isEmpty(user.remark))
        {
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(AppUtils.formatRemark(this, user.remark));
        }
        else
        {
            remarkView.setVisibility(View.GONE);
        }
    }

    private void mentionUser()
    {
        if (user != null)
        {
            // The mention text is the screen name wrapped as "@Bob " for screen name Bob. The
            // trailing space separates it from what is typed next.
            startActivity(AppUtils.newMentionIntent(this, "@" + user.screenName + " "));
        }
    }

    private void openChat()
    {
        // Uses the userId and nickName fields, so it works before a user object is loaded.
        AppUtils.openChatWithUser(this,userId,nickName);
    }

    private void openFansList()
    {
        Intent intent = new Intent(this, com.sina.hongweibo.UserWeiboAttentionFansList.class);
        intent.putExtra("uid", userId);
        // Mode 12 opens the list for this uid. openFollowList opens the same screen with mode 14.
        intent.putExtra("mode", 12);
        // Passes the current token under "username" with an empty "password".
        intent.putExtra("username", AppConfig.currentToken);
        intent.putExtra("password", "");
        // The nick extra is left out when no name is known.
        if (nickName != null)
        {
            intent.putExtra("nick", nickName);
        }
        startActivity(intent);
    }

    private void loadUserInfo()
    {
        try
        {
            // A new task is started only while canStartTask is true. The task is saved so
            // onDestroy can cancel it.
            if (canStartTask)
            {
                this.loadInfoTask = new UserInfoLoadTask3(this);
                loadInfoTask.execute(new Void[0]);
            }
        }
        catch (java.util.concurrent.RejectedExecutionException rejectedexecutionexception)
        {
            AppUtils.logError(rejectedexecutionexception);
        }
    }

    private void refreshUser()
    {
        if (user != null)
        {
            // Copies the loaded user's name and id into the fields before message 0 is posted to
            // the handler.
            nickName = user.screenName;
            userId = user.uid;
            Message m = new Message();
            m.what = 0;
            handler.sendMessage(m);
        }
    }

    private void openProfile()
    {
        if (user != null)
        {
            // Needs a loaded user. Before that, the tap does nothing.
            startActivity(AppUtils.newUserProfileIntent(this, user));
        }
    }

    private void openUserEntry()
    {
        // Wraps the current user field in a UserEntry and opens it. The entry tab is enabled only
        // for relation 1 or 3.
        AppUtils.openUserEntry(this, new UserEntry(user));
    }

    private void updateFollowButton(UserInfo userinfo)
    {
        boolean flag = true;
        // If either name is empty, the button keeps its current state and listener.
        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(AppConfig.currentConfig.nick))
        {
            // A case-insensitive name match with the signed-in account hides the button, because
            // it is the viewer's own page. "Alice" and "alice" both count as a match.
            if (nickName.equalsIgnoreCase(AppConfig.currentConfig.nick))
            {
                followButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                followButton.setVisibility(View.VISIBLE);
                // Three mutually exclusive looks: relation 4 first, then any relation that
                // StatusMapper.isVerifiedType accepts, then the default. Each branch attaches its
                // own click listener.
                if (userinfo.relation == 4)
                {
                    followButton.setText(R.string.button_user_in_blacklist);
                    followButton.setBackgroundDrawable(ThemeManager.getInstance(this).getDrawable(R.drawable.twitter_button_med_blue_normal));
                    followButton.setOnClickListener(new UserInfo2DialogClickListener(this));
                    // relation is 4 in this branch, so the test against 3 always clears the icon.
                    if (userinfo.relation != 3)
                    {
                        flag = false;
                    }
                    setFollowIcon(flag);
                }
                else if (StatusMapper.isVerifiedType(userinfo.relation))
                {
                    followButton.setText(getString(R.string.button_mark_cancel));
                    followButton.setBackgroundDrawable(ThemeManager.getInstance(this).getDrawable(R.drawable.twitter_button_med_blue_normal));
                    followButton.setOnClickListener(new UserInfo2ClickListener(this));
                    if (userinfo.relation != 3)
                    {
                        flag = false;
                    }
                    setFollowIcon(flag);
                }
                else
                {
                    // The default label depends on comparing gender with Constants.flagOn.
                    followButton.setText(userinfo.gender != Constants.flagOn ? R.string.button_mark_follow : R.string.button_mark_remove);
                    followButton.setBackgroundDrawable(ThemeManager.getInstance(this).getDrawable(R.drawable.button_mark));
                    followButton.setOnClickListener(new UserInfo2RefreshClickListener(this));
                    // In every branch, the following icon is shown only when relation is exactly
                    // 3.
                    if (userinfo.relation != 3)
                    {
                        flag = false;
                    }
                    setFollowIcon(flag);
                }
            }
        }
    }

    private void setFollowIcon(boolean flag)
    {
        if (flag)
        {
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.array_icon_following, 0, 0, 0);
        }
        else
        {
            followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void updateEntryTab(int relationType)
    {
        ThemeManager manager = ThemeManager.getInstance(this);
        // Relations 1 and 3 enable the entry tab with its selector drawable. Every other value
        // disables it.
        if (relationType == 1 || relationType == 3)
        {
            tabEntry.setEnabled(true);
            tabEntry.setButtonDrawable(manager.getDrawable(R.drawable.global_tab_userset_entry_selector));
        }
        else
        {
            tabEntry.setEnabled(false);
            tabEntry.setButtonDrawable(manager.getDrawable(R.drawable.global_tab_userset_entry));
        }
    }

    private void updateProfileTab(int followState)
    {
        ThemeManager manager = ThemeManager.getInstance(this);
        // Only 1 and 0 change the tab. Any other followState leaves it as it was.
        if (followState == 1)
        {
            tabProfile.setEnabled(true);
            tabProfile.setButtonDrawable(manager.getDrawable(R.drawable.global_tab_userset_profile));
        }
        else if (followState == 0)
        {
            tabProfile.setEnabled(false);
            tabProfile.setButtonDrawable(manager.getDrawable(R.drawable.global_tab_userset_profile_dark));
        }
    }

    /**
     * Must run on the UI thread after a load, since it touches views directly.
     */
    void applyUserState(UserInfo userinfo)
    {
        updateFollowButton(userinfo);
        updateProfileTab(userinfo.followState);
        updateEntryTab(userinfo.relation);
    }

    private void bindInfoTexts(UserInfo userinfo)
    {
        // A verifiedType of 1 shows the vip block with its title. Otherwise the block and its
        // divider are hidden and only the description and location are filled.
        if (userinfo.verifiedType == 1)
        {
            vipLayout.setVisibility(View.VISIBLE);
            titleText.setText(userinfo.verifiedTitle);
            descText.setText(userinfo.description);
            // A missing location is replaced by a gender word plus "unknown location". Gender 1
            // gets the male word and every other value the female word. A space is put between
            // them only where the locale separates words with spaces.
            if (TextUtils.isEmpty(userinfo.location))
            {
                String locationStr = "";
                if (AppUtils.isSpaceSeparated(this))
                    if (userinfo.gender == 1)
                        locationStr = getString(R.string.male) + ' ' + getString(R.string.location_unknow);
                    else
                        locationStr = getString(R.string.female) + ' ' + getString(R.string.location_unknow);
                else if (userinfo.gender == 1)
                    locationStr = getString(R.string.male) + getString(R.string.location_unknow);
                else
                    locationStr = getString(R.string.female) + getString(R.string.location_unknow);
                locationText.setText(locationStr);
            }
            else
            {
                locationText.setText(userinfo.location);
            }
        }
        else
        {
            vipLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            descText.setText(userinfo.description);
            if (TextUtils.isEmpty(userinfo.location))
            {
                String locationStr = "";
                if (AppUtils.isSpaceSeparated(this))
                    if (userinfo.gender == 1)
                        locationStr = getString(R.string.male) + ' ' + getString(R.string.location_unknow);
                    else
                        locationStr = getString(R.string.female) + ' ' + getString(R.string.location_unknow);
                else if (userinfo.gender == 1)
                    locationStr = getString(R.string.male) + getString(R.string.location_unknow);
                else
                    locationStr = getString(R.string.female) + getString(R.string.location_unknow);
                locationText.setText(locationStr);
            }
            else
            {
                locationText.setText(userinfo.location);
            }
        }
    }

    private void bindCounts(UserInfo userinfo)
    {
        // The numeric counts are shown as plain decimals. The rating count is wrapped in
        // parentheses, so 12 becomes "(12)".
        weiboCountText.setText(String.valueOf(userinfo.statusesCount));
        fansCountText.setText(String.valueOf(userinfo.followersCount));
        followingCountText.setText(String.valueOf(userinfo.friendsCount));
        favoriteCountText.setText(String.valueOf(userinfo.favoriteCount));
        extraCountText.setText(String.valueOf(userinfo.visitCount));
        visitCountText.setText("(" + String.valueOf(userinfo.ratingCount) + ")");
    }

    private float getDensity()
    {
        return getDisplayMetrics().density;
    }

    private DisplayMetrics getDisplayMetrics()
    {
        // A fresh metrics object is filled from the default display on each call. Nothing is
        // cached.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics;
    }

    // Switches the avatar URL from the 50px to the 180px image.
    private String toLargeAvatarUrl(String avatarUrl)
    {
        // A null URL is returned unchanged. String.replace swaps every occurrence, not only the
        // first.
        if (avatarUrl != null)
            avatarUrl = avatarUrl.replace("/50/", "/180/");
        return avatarUrl;
    }

    void bindUser(UserInfo userinfo)
    {
        // Keeps nickName in step with the loaded screen name for later list and chat intents.
        nickName = userinfo.screenName;
        String avatarUrl = toLargeAvatarUrl(userinfo.avatarUrl);
        if (!TextUtils.isEmpty(avatarUrl))
        {
            // A cached copy is decoded and shown at once. Only a cache miss starts the avatar
            // download, and only while canStartTask is true.
            String cachePath = AppUtils.getCachedFilePath(cacheDirPath, avatarUrl);
            try
            {
                if (cachePath == null)
                {
                    if (canStartTask)
                    {
                        avatarTask = new UserInfoAvatarLoadTask(this);
                        avatarTask.execute(avatarUrl, getCacheDir().getAbsolutePath());
                    }
                }
                else
                {
                    Bitmap bitmap = BitmapFactory.decodeFile(cachePath);
                    // A cached file that fails to decode leaves the current avatar in place and
                    // starts no download.
                    if (bitmap != null)
                    {
                        AppUtils.displayAvatar(avatarView, bitmap, avatarWidth, avatarHeight);
                    }
                }
            }
            catch (java.util.concurrent.RejectedExecutionException rejectedexecutionexception)
            {
                AppUtils.logError(rejectedexecutionexception);
            }
        }

        if (userinfo != null)
        {
            if (userinfo.photoUrls != null && userinfo.photoUrls.size() != 0)
            {
                int size = 0;
                String path = null;
                // Seven URLs give size 5, because photoViews has only five slots.
                if (userinfo.photoUrls.size() > 5)
                    size = 5;
                else
                    size = userinfo.photoUrls.size();
                // Show cached photos; stop at the first one not yet cached.
                for (int i = 0; i < size; i++)
                {
                    // path keeps the last lookup after the loop. With three URLs where the second
                    // is not cached, the first is shown, the loop stops with path empty, and the
                    // download below starts.
                    path = AppUtils.getCachedFilePath(cacheDirPath, (String) userinfo.photoUrls.get(i));
                    if (TextUtils.isEmpty(path))
                        break;
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null)
                    {
                        photoViews[i].setImageBitmap(bitmap);
                    }
                }

                // When every capped photo was found in the cache, path is non-empty and no task
                // starts.
                if (TextUtils.isEmpty(path))
                {
                    try
                    {
                        thumbTask = new UserInfoPhotoLoadTask(this);
                        // The task is given the whole UserInfo, not only the missing URLs.
                        thumbTask.execute(userinfo);
                    }
                    catch (java.util.concurrent.RejectedExecutionException rejectedexecutionexception3)
                    {
                        AppUtils.logError(rejectedexecutionexception3);
                    }
                }
            }
        }

        // A positive ratingCount shows the topnav block and stores its URL for onClick.
        if (userinfo.ratingCount > 0)
        {
            topnavContainer.setVisibility(View.VISIBLE);
            topnavUrl = userinfo.topnavUrl;
        }

        // The tag panel appears only when visitCount has text.
        if (!TextUtils.isEmpty(userinfo.visitCount))
        {
            tagPanelLayout.setVisibility(View.VISIBLE);
            tagLayout.setBackgroundDrawable(ThemeManager.getInstance(this).getDrawable(R.drawable.options_menu_item_selector));
        }

        // The texts are bound first. updateRemark then reads the user field, and the counts and
        // follow state are applied last.
        bindUserDetails(userinfo);
        bindInfoTexts(userinfo);
        // The mention tab's label is picked by comparing gender with Constants.flagOn.
        tabMention.setText(userinfo.gender != Constants.flagOn ? getString(R.string.where_mention_her) : getString(R.string.where_mention_him));
        updateRemark();
        bindCounts(userinfo);
        applyUserState(userinfo);
    }

    void showDelayedMessage(int resId)
    {
        // The first call creates the toast. Later calls only swap its message, so only one toast
        // object exists.
        if (delayedToast == null)
        {
            delayedToast = AppUtils.createDelayedToast(resId, this);
        }
        else
        {
            delayedToast.setMessage(resId, this);
        }
        delayedToast.show();
    }

    private void openFollowList()
    {
        Intent intent = new Intent(this, com.sina.hongweibo.UserWeiboAttentionFansList.class);
        intent.putExtra("uid", userId);
        // Mode 14 with the same extras as openFansList, which uses mode 12.
        intent.putExtra("mode", 14);
        intent.putExtra("username", AppConfig.currentToken);
        intent.putExtra("password", "");
        if (nickName != null)
        {
            intent.putExtra("nick", nickName);
        }
        startActivity(intent);
    }

    final void cancelToast()
    {
        if (delayedToast != null)
        {
            delayedToast.cancel();
        }
    }

    final void showRetryPrompt()
    {
        // Shows the R.string.attenting text through the shared delayed toast.
        showDelayedMessage(R.string.attenting);
    }

    private void showMessage(int resId)
    {
        showDelayedMessage(resId);
    }

    private void openUserDetail()
    {
        // Uses userId and nickName, so it works even before a user is loaded.
        AppUtils.openUserDetail(this, userId, nickName);
    }

    /**
     * Five image views, filled in order by bindUser from cached photos.
     */
    ImageView[] photoViews;

    private void bindUserDetails(UserInfo userinfo)
    {
        // The text is set as SPANNABLE so getText below can be cast to Spannable. The screen name
        // gets eight trailing spaces before spans are applied.
        nickView.setText(userinfo.screenName + "        ", android.widget.TextView.BufferType.SPANNABLE);
        nickView.setInputType(0);
        nickView.setSingleLine(false);
        android.text.Spannable nick = (android.text.Spannable) nickView.getText();
        AppUtils.applyUserSpans(this, userinfo, nick);
        // A type other than 0 or 2 gets the blue icon. Type 2 gets the red icon only when the uid
        // is the signed-in account's. All other cases leave the icon unchanged.
        if (userinfo.type != 0 && userinfo.type != 2)
        {
            verifiedIcon.setImageDrawable(getResources().getDrawable(R.drawable.v_identify_blue));
        }
        if (userinfo.type == 2 && AppConfig.currentConfig != null && TextUtils.equals(userinfo.uid, AppConfig.currentConfig.uid))
        {
            verifiedIcon.setImageDrawable(getResources().getDrawable(R.drawable.v_identify_red));
        }
        // The click listener is attached whatever icon was chosen.
        verifiedIcon.setOnClickListener(new UserInfo2ShareClickListener(this));
    }

    @Override
    public void onItemAdded(PageInfo pageinfo)
    {
        // Only records the page info. Nothing on screen changes.
        pageInfo = pageinfo;
    }

    @Override
    public void onItemRemoved(PageInfo pageinfo)
    {
        pageInfo = pageinfo;
        // After storing the page info, the follow button is clicked again, so whichever listener
        // updateFollowButton last attached runs once more.
        followButton.performClick();
    }

    /**
     * Created when the activity object is constructed, so refreshUser can post message 0 at any
     * time after that.
     */
    Handler handler = new UserInfoActivity2Handler(this);
}
