/*
 * Shows the current account's profile screen. onCreate takes nick and uid from the intent, falling
 * back to AppState.currentConfig, binds the rows and labels, and then calls loadCachedUserInfo.
 * That method either applies a cached UserInfo at once or starts a UserInfoTask. applyUserInfo
 * fills the avatar, level icons, name, counts and optional rows, and starts background image loads
 * when cached files are missing. requestRefresh posts message 0 to refreshHandler, and onAction
 * case 0 starts a UserInfoTask while a progress bar is shown. The idle flag, loadTask and
 * loadingDialog record the load in progress, and onDestroy cancels a live task and unregisters the
 * receiver registered in onCreate.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.util.WeiboNavigator;

import java.util.concurrent.RejectedExecutionException;

/**
 * 个人资料
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener{
	private final int defaultCode = 0;

    /**
     * loadCachedUserInfo starts a task only while this is true, and onDestroy cancels loadTask
     * only while it is false.
     */
    boolean	idle = true;
    /**
     * 加载过程对话框
     */
    DelayedToast loadingDialog;
    /**
     * Holds the most recently started load so that onDestroy can cancel it; onAction and
     * loadCachedUserInfo overwrite it on each start.
     */
    UserInfoTask loadTask;

    /**
     * Identify the profile whose lists, chat and share screens the rows open; requestRefresh and
     * onAction replace them with the current account's values whenever those are non-null.
     */
    String 	uid, nick;
    UserInfo userInfo;//个人用户资料
    /**
     * Captured in onCreate; its uid is the key for the cache read in loadCachedUserInfo, so a
     * later account switch does not change which cache entry that read uses.
     */
    AccountInfo 	accountInfo;//当前帐户配置
    String cacheDir;
    /** 显示昵称*/
    private TextView nameText;
    private TextView followersText,followingText;
    private TextView friendsText;
    private TextView locationText;
    /** 显示帐号*/
    private TextView accountText;
    /** 显示描述*/
    private TextView descText;
    private TextView statusText;
    private TextView favoritesText;
    private TextView groupText;
    private TextView badgeText;
    ImageView avatarView;
    private ImageView genderIcon;
	private ImageView vipIcon;
	private ImageView sideIcon;
    ImageView[] levelIcons;
    /** 编辑按钮，编辑自己的资料*/
    private Button editButton;
    private LinearLayout chatRow;
    private LinearLayout albumRow, extraRow;
    private RelativeLayout shareRow;
    private RelativeLayout followingRow;
    private RelativeLayout homeRow;
    private RelativeLayout fansRow;
    private RelativeLayout coverRow;
    private RelativeLayout medalRow;
    private RelativeLayout topnavRow;
    private TextView extraText;
    private TextView mediaText;

    /** user'topnav stuff*/
    private String topnavUrl;
    
    /**
     * onResume forces a refresh while this is true and clears it only once a current account
     * exists.
     */
    boolean needsReload;
    /**
     * Avatar box in pixels, set in onCreate to 120 times the display density, for example 240 at
     * density 2.0.
     */
    float avatarWidth=0,avatarHeight=0;
    Handler refreshHandler;

    public MyInfoActivity()
    {
    	// The handler and receiver are built here, before onCreate, so registerRefreshReceiver has
    	// a receiver to register and requestRefresh has a handler to post to.
    	refreshHandler = new MyInfoHandler(this); 
    	needsReload = false;
    	refreshReceiver = new MyInfoReceiver(this);
    }
    
    /**
     * 刷新个人资料，uid 为当前帐户UID
     */
    private void requestRefresh()
    {
		nick = AppState.currentConfig.nick==null?nick:AppState.currentConfig.nick;
		uid = AppState.currentConfig.uid==null?uid:AppState.currentConfig.uid;
		// The reload is posted as message 0 rather than run inline, so it happens later on the
		// handler's thread.
		Message msg = new Message();
		msg.what = 0;
		refreshHandler.sendMessage(msg);
    }


	@Override
	public void onClick(View v) {
		// Clicks are matched by view identity; any view not listed here goes to super.onClick.
		if(v == homeRow)
			openHomePage();
		else if(v == chatRow)
			openChat();	
		else if(v == followingRow)
			openFollowList();
		else if(v == shareRow){
			shareUser();			
		}
		else if(v == albumRow){
			openFriendList();
		}else if(v == editButton){	//点击编辑按钮，编辑自己的资料
			if(userInfo == null){
				ToastHelper.showToast(this, R.string.msg_bad_person, Toast.LENGTH_LONG);
			}else{
				// Request code 0 is what onActivityResult checks to refresh the profile after
				// editing.
				Intent intent = new Intent(this, AEditUserInfo.class);
				intent.putExtra("gentel", userInfo.gender);
				intent.putExtra("nick", userInfo.screenName);
				intent.putExtra("intro", userInfo.description);
				intent.putExtra("portrait", userInfo.avatarUrl);
				startActivityForResult(intent, 0);
			}
		}
		else if(v == fansRow)
			openFansList();
		else if(v == medalRow)
			WeiboNavigator.openMedalPage(this, userInfo.uid);
		else if(v == topnavRow)
			WeiboNavigator.openTopnavUrl(this, topnavUrl);
		else	
			super.onClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Must run before any findViewById below, because it installs the layout those ids come
		// from.
		initLayout(R.layout.acc);
		
		avatarWidth=getDensity()*120;
		avatarHeight=getDensity()*120;

		String title = getString(R.string.myinfo);
		setButtons(1, getString(R.string.app_name), title, getString(R.string.btn_option));
		needsReload = false;
		cacheDir = getCacheDir().getAbsolutePath();
		
		Intent intent=getIntent();
		accountInfo = AppState.currentConfig;
		nick = intent.getStringExtra("nick");
		uid = intent.getStringExtra("uid");
		// The current account is used only when both extras are empty; if just one of them is
		// given, the other may stay null.
		if (nick==null || nick.length()==0 ) {
    		if (uid==null || uid.length()==0 ) {
    			if (AppState.currentConfig != null) {
    				nick = AppState.currentConfig.nick;
    				uid = AppState.currentConfig.uid;
    			}
    		} 
    	}

		chatRow = (LinearLayout)findViewById(R.id.chat_lay);
		chatRow.setOnClickListener(this);
		albumRow = (LinearLayout)findViewById(R.id.section_face_lay);
		albumRow.setOnClickListener(this);
		shareRow = (RelativeLayout)findViewById(R.id.share_lay);
		shareRow.setOnClickListener(this);
		followingRow = (RelativeLayout)findViewById(R.id.photo_lay);
		followingRow.setOnClickListener(this);
		homeRow = (RelativeLayout)findViewById(R.id.home_lay);
		homeRow.setOnClickListener(this);
		// Kept hidden and non-clickable until applyUserInfo finds non-empty group info.
		coverRow = (RelativeLayout)findViewById(R.id.medal_stub);
		coverRow.setClickable(false);
		coverRow.setVisibility(View.GONE);
		topnavRow = (RelativeLayout)findViewById(R.id.user_appicon_stub);
		topnavRow.setOnClickListener(this);
		extraRow = (LinearLayout)findViewById(R.id.media_info);
		extraRow.setVisibility(View.GONE);
		// Hidden here; applyUserInfo only changes its background, and a click opens the medal page
		// for userInfo.uid.
		medalRow = (RelativeLayout)findViewById(R.id.stadium_stub);
		medalRow.setVisibility(View.GONE);
		medalRow.setOnClickListener(this);
		
		fansRow = (RelativeLayout)findViewById(R.id.fans_lay);
		fansRow.setOnClickListener(this);
		avatarView = (ImageView)findViewById(R.id.user_pic);	//头像

		// Five slots that applyUserInfo fills in order from the user's level icon URLs.
		levelIcons = new ImageView[5];
		levelIcons[0] = (ImageView)findViewById(R.id.dialog_level1);
		levelIcons[1] = (ImageView)findViewById(R.id.dialog_level2);
		levelIcons[2] = (ImageView)findViewById(R.id.dialog_level3);
		levelIcons[3] = (ImageView)findViewById(R.id.dialog_level4);
		levelIcons[4] = (ImageView)findViewById(R.id.dialog_level5);
		genderIcon = (ImageView)findViewById(R.id.gender_view);
		vipIcon = (ImageView)findViewById(R.id.vip_view);
		sideIcon = (ImageView)findViewById(R.id.indicator);
	    Drawable sideIconDraw = getResources().getDrawable(R.drawable.go_arrow_right);
	    Bitmap b = ((BitmapDrawable)sideIconDraw).getBitmap();
		if(null != b && b.isRecycled()) {
			// 资源图片已被回收时重新解码
			sideIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.go_arrow_right));
		}
	    // The default avatar stays visible until applyUserInfo decodes or downloads the real one.
	    AppUtils.setAvatarBitmap(avatarView, AppUtils.getDefaultAvatar(this), 
				avatarWidth, avatarHeight);
		nameText = (TextView)findViewById(R.id.name_text);
		editButton = (Button)findViewById(R.id.messageButton);
		editButton.setOnClickListener(this);
		locationText = (TextView)findViewById(R.id.place_text);
		accountText = (TextView)findViewById(R.id.siac_text);
		descText = (TextView)findViewById(R.id.desc_text);
		statusText = (TextView)findViewById(R.id.statuses_text);
		friendsText = (TextView)findViewById(R.id.friend_text);
		followingText = (TextView)findViewById(R.id.follow_text);
		followersText = (TextView)findViewById(R.id.fans_text);
		extraText = (TextView)findViewById(R.id.medai_text);
		mediaText = (TextView)findViewById(R.id.media_text);
		groupText = (TextView)findViewById(R.id.groups_text);
		favoritesText = (TextView)findViewById(R.id.fav_text);
		badgeText = (TextView)findViewById(R.id.new_follower_count_text);
		showFansBadge(NotifyManager.getInstance().getCounters().newFansCount);
		// Needs cacheDir, accountInfo and every view above, so it must stay after them.
		loadCachedUserInfo();
		registerRefreshReceiver();
		
		// Runs last because it restyles views looked up above; running it earlier would hit null
		// fields.
		applyTheme();
	}
	
	/**
	 * Only shows the badge. A count of 0, or fans notifications turned off, leaves its visibility
	 * unchanged; hideFansBadge does the hiding.
	 */
	final void showFansBadge(int fansCount) {
		if (fansCount > 0 && RemindSettingsActivity.isNotifyFans(this)) {
			badgeText.setVisibility(View.VISIBLE);
			badgeText.setText(String.valueOf(fansCount));
		}
	}
	
	final void hideFansBadge() {
		badgeText.setVisibility(View.GONE);
	}
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		
		setButtons(1, getString(R.string.app_name), getString(R.string.myinfo),
				getString(R.string.btn_option));
		ThemeManager manager = ThemeManager.getInstance(this);
		
		followingRow.setBackgroundDrawable(manager.getDrawable(R.drawable.profile_mid_background));
		chatRow.setBackgroundDrawable(manager.getDrawable(2130837571));
		shareRow.setBackgroundDrawable(manager.getDrawable(2130837574));
		albumRow.setBackgroundDrawable(manager.getDrawable(R.drawable.profile_bottom_background));
		editButton.setBackgroundDrawable(manager.getDrawable(R.drawable.btn_lgreen));
		editButton.setTextColor(manager.getColor(R.color.text_lgreen_color));
		homeRow.setBackgroundDrawable(manager.getDrawable(R.drawable.profile_top_background));
		fansRow.setBackgroundDrawable(manager.getDrawable(R.drawable.item_top_background));
		coverRow.setBackgroundDrawable(manager.getDrawable(R.drawable.corner_background));
		medalRow.setBackgroundDrawable(manager.getDrawable(R.drawable.corner_background));
		topnavRow.setBackgroundDrawable(manager.getDrawable(R.drawable.corner_background));
		findViewById(R.id.fans_separator_image).setBackgroundDrawable(manager.getDrawable(R.drawable.item_separator));
		findViewById(R.id.follow_sepatater_image).setBackgroundDrawable(manager.getDrawable(R.drawable.item_separator));
		findViewById(R.id.media_separator_image).setBackgroundDrawable(manager.getDrawable(R.drawable.item_separator));
		findViewById(R.id.user_pic_bg).setBackgroundDrawable(manager.getDrawable(R.drawable.img_empty_bg));
		findViewById(R.id.user_pic_bg).setBackgroundDrawable(manager.getDrawable(R.drawable.corner_background));
		((ImageView)findViewById(R.id.indicator0)).setImageDrawable(manager.getDrawable(2130838581));				
		nameText.setTextColor(manager.getColor(R.color.text_standard_color));
		locationText.setTextColor(manager.getColor(R.color.text_grey_color));
		accountText.setTextColor(manager.getColor(R.color.text_third_color));
		descText.setTextColor(manager.getColor(R.color.text_third_color));
		((TextView)findViewById(R.id.acc_requiredText)).setTextColor(manager.getColor(R.color.myinfo_account_title_text));
		((TextView)findViewById(R.id.desc_label)).setTextColor(manager.getColor(R.color.myinfo_account_title_text));
		statusText.setTextColor(manager.getColorStateList(R.color.text_highlight_color));
		friendsText.setTextColor(manager.getColorStateList(R.color.text_highlight_color));
		followingText.setTextColor(manager.getColorStateList(R.color.text_highlight_color));
		followersText.setTextColor(manager.getColorStateList(R.color.text_highlight_color));
		extraText.setTextColor(manager.getColorStateList(R.color.text_highlight_color));
		groupText.setTextColor(manager.getColorStateList(R.color.text_highlight_color));
		favoritesText.setTextColor(manager.getColorStateList(R.color.text_highlight_color));
		badgeText.setBackgroundDrawable(manager.getDrawable(R.drawable.ico_msg));
		mediaText.setTextColor(manager.getColorStateList(R.color.text_highlight_color));
		editButton.setTextColor(manager.getColor(R.color.fan_item_btn_text));
		((TextView)findViewById(R.id.statuses_title)).setTextColor(manager.getColorStateList(R.color.text_lowlight_color));
		((TextView)findViewById(R.id.follow_title)).setTextColor(manager.getColorStateList(R.color.text_lowlight_color));
		((TextView)findViewById(R.id.friend_title)).setTextColor(manager.getColorStateList(R.color.text_lowlight_color));
		((TextView)findViewById(R.id.fans_title)).setTextColor(manager.getColorStateList(R.color.text_lowlight_color));
		((TextView)findViewById(R.id.fav_title)).setTextColor(manager.getColorStateList(R.color.text_lowlight_color));
		((TextView)findViewById(R.id.medai_title)).setTextColor(manager.getColorStateList(R.color.text_lowlight_color));
		((TextView)findViewById(R.id.media_title)).setTextColor(manager.getColorStateList(R.color.text_lowlight_color));
		((TextView)findViewById(R.id.groups_title)).setTextColor(manager.getColorStateList(R.color.text_lowlight_color));
		((TextView)findViewById(2131755882)).setTextColor(manager.getColorStateList(R.color.text_lowlight_color));

        // Dropping the reference makes the next showLoadingDialog build a new dialog instead of
        // reusing the cancelled one.
        if(loadingDialog != null){
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Back is intercepted only when this activity is hosted inside a parent; it then shows an
    	// exit confirmation and returns true so the key is consumed.
    	if(keyCode == KeyEvent.KEYCODE_BACK && getParent()!=null){
    		AlertDialog.Builder builder =  new AlertDialog.Builder(this);
    		builder.setTitle(R.string.exitApp)
    		       .setIcon(R.drawable.ico48_warn)
		           .setCancelable(true)
                   .setPositiveButton(R.string.exit, new MyInfoDialogListener(this))
                   .setNegativeButton(R.string.cancel, new MyInfoCancelListener(this));
    		builder.show();
    	} else
    		return super.onKeyDown(keyCode, event);
    	return true;
    }

	@Override
	protected void onAction(int action) 
	{
		// Action 0 reloads the profile in the background and action 1 closes the screen; other
		// values do nothing.
		switch(action)
		{
		case 0:
			nick = AppState.currentConfig.nick==null?nick:AppState.currentConfig.nick;
			uid = AppState.currentConfig.uid==null?uid:AppState.currentConfig.uid;
			findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			this.baseLayout.rightButton.setVisibility(View.GONE);
			// If the executor refuses the task, the error is only logged and no load starts.
			try{
				(loadTask = new UserInfoTask(this)).execute();
			} 
	        catch (RejectedExecutionException e) 
	        {
			    AppUtils.logError(e);
			}
			break;
		case 1:
			finish();
			break;
		default:
			break;
		}
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 0 (the edit screen), both branches call requestRefresh, so the profile
		// reloads whether or not the result is RESULT_OK.
		if(Activity.RESULT_OK != resultCode) {
			switch (requestCode){
			case 0:
				requestRefresh();
				break;
			}
		} else {
			switch (requestCode) {
			case 0:
				requestRefresh();
				break;
			default:
				break;
			}
		}
	}

	protected void onDestroy() {
    	// Only a task that is running and not yet cancelled is stopped. Its loading dialog is
    	// closed first and idle is reset.
    	if (idle==false && loadTask!=null && loadTask.isCancelled()==false) {
    		if (idle==false) {
    			if (loadingDialog!=null) {
					loadingDialog.cancel();
				}
    		}
    		loadTask.cancel(true);
    		idle = true;
    	}
    	// Pairs with registerRefreshReceiver in onCreate.
    	unregisterReceiver(refreshReceiver);
    	super.onDestroy();
	}

    @Override
	protected void onPause() {
		super.onPause();
		// Cancels the dialog but keeps the reference, so showLoadingDialog can show the same
		// dialog again.
		if(loadingDialog!=null) loadingDialog.cancel();
	}

	protected void onResume() 
	{
		super.onResume();
		// The outer test passes on an account change or a pending reload. The refresh needs a
		// current account, and only then is needsReload cleared.
		if ((!TextUtils.isEmpty(uid) && AppState.currentConfig !=null 
				&& !TextUtils.isEmpty(AppState.currentConfig.uid) && !uid.equalsIgnoreCase(AppState.currentConfig.uid))
					|| needsReload) 
		{
			if(AppState.currentConfig != null) {
				requestRefresh();
				needsReload=false;
			}
		}
	}

	/**
	 * Uses the same extras as openFollowList and openFriendList; only the mode value (15 here)
	 * differs.
	 */
	private void openFansList() {
    	Intent intent = new Intent(this, UserWeiboAttentionFansList.class);
    	intent.putExtra("uid", uid);
    	intent.putExtra("mode", 15);
    	intent.putExtra("username", AppState.currentToken);
    	intent.putExtra("password", "");
		if(nick!=null) intent.putExtra("nick", nick);
    	startActivity(intent);
	}

	private void shareUser() {
		AppUtils.shareUser(this, uid, nick);
	}

	private void openHomePage(){
		AppUtils.openHomePage(this);
	}

	private void openFollowList() {
    	Intent intent = new Intent(this, UserWeiboAttentionFansList.class);
    	intent.putExtra("uid", uid);
    	intent.putExtra("mode", 12);
    	intent.putExtra("username", AppState.currentToken);
    	intent.putExtra("password", "");
		if(nick!=null) intent.putExtra("nick", nick);
    	startActivity(intent);
	}
    
	private void loadCachedUserInfo() {
		try{
			// On a cache hit the profile is applied with no network call; on a miss a UserInfoTask
			// is started, but only while idle.
			userInfo = AppUtils.readUserInfo(cacheDir, accountInfo.uid);
			if (userInfo==null) {
				if (this.idle) {
					(loadTask = new UserInfoTask(this)).execute();
				}
			} else {
				applyUserInfo(userInfo);
			}
		} catch (RejectedExecutionException e) {
		    AppUtils.logError(e);
		}
	}

	private BroadcastReceiver refreshReceiver;
	/**
	 * The receiver is told about user switches, skin changes and tab message-count changes.
	 */
	private void registerRefreshReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.actionSwitchUser);
		intentFilter.addAction(Constants.actionSkinChanged);
		intentFilter.addAction(Constants.actionAddTabMessageCount);
		intentFilter.addAction(Constants.actionClearTabMessageCount);
		registerReceiver(refreshReceiver, intentFilter);
	}
	
	/**
	 * Both friendsText and followingText show friendsCount, and groupText shows the groupInfo
	 * string. The favourites label wraps topnavCount in brackets, so 3 becomes "(3)".
	 */
	private void showCounts(UserInfo userInfo) {
		followersText.setText(String.valueOf(userInfo.followersCount));
		friendsText.setText(String.valueOf(userInfo.friendsCount));
		extraText.setText(String.valueOf(userInfo.extraCount));
		statusText.setText(String.valueOf(userInfo.statusesCount));
		followingText.setText(String.valueOf(userInfo.friendsCount));
		groupText.setText(String.valueOf(userInfo.groupInfo));
		favoritesText.setText("("+String.valueOf(userInfo.topnavCount)+")");
		mediaText.setText(String.valueOf(userInfo.mediaCount));
	}
	
	private float getDensity(){
		DisplayMetrics dm = getDisplayMetrics();
		return dm.density;
	}
	private DisplayMetrics getDisplayMetrics(){
		WindowManager wm = getWindowManager();
		Display mDisplay = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		mDisplay.getMetrics(dm);
		return dm;
	}
	
	// 换成180尺寸的头像地址
	private String toLargeAvatar(String url){
		// Replaces every "/50/" segment, so ".../50/a.jpg" becomes ".../180/a.jpg"; a URL without
		// that segment is left unchanged.
		return url.replace("/50/", "/180/");
	}
    /**
     * A cached avatar file is decoded on the spot. Otherwise a CachedImageLoadTask is given the
     * URL and the cache directory to fetch it in the background; a missing or empty URL leaves the
     * current avatar.
     */
    final void applyUserInfo(UserInfo userInfo) {
		avatarView.setVisibility(View.VISIBLE);
		String url = "";
		if (userInfo!=null && userInfo.avatarUrl!=null) {
			url = toLargeAvatar(userInfo.avatarUrl);
		}
		if (!TextUtils.isEmpty(url)) {
			String name = AppUtils.getCachedImagePath(this.cacheDir, url);
			if (name == null) {
				try{
					(new CachedImageLoadTask(this)).execute(
							new String[] {url, getCacheDir().getAbsolutePath()});
				} catch(RejectedExecutionException e) {
					AppUtils.logError(e);
				}
			} else { 
				Bitmap bitmap = BitmapFactory.decodeFile(name);
				if (bitmap!=null) {
					AppUtils.setAvatarBitmap(avatarView, bitmap, avatarWidth, avatarHeight);
				}
			}			
		}
		
		// At most five URLs are used. The loop stops at the first URL with no cached file, and one
		// MyInfoImageLoadTask is then started for the whole user. For example, with three URLs
		// where only the first two are cached, icons 0 and 1 are set, the loop breaks at index 2,
		// and the task starts. If every URL is cached, the last lookup is non-empty and no task
		// runs.
		if (userInfo != null && userInfo.levelIconUrls != null && userInfo.levelIconUrls.size()!=0) {
			int maxLevel = 5;
			String name = null;
			if (userInfo.levelIconUrls.size() <= 5) maxLevel = userInfo.levelIconUrls.size();
			int i;
			for (i=0; i<maxLevel; ++i) {
				name = AppUtils.getCachedImagePath(this.cacheDir, (String) userInfo.levelIconUrls.get(i));
				if (TextUtils.isEmpty(name)) break;
				Bitmap bitmap = BitmapFactory.decodeFile(name);
				if (bitmap!=null) {
					levelIcons[i].setImageBitmap(bitmap);
				}
			}
			if (TextUtils.isEmpty(name)) {
				try {
					(new MyInfoImageLoadTask(this)).execute(new UserInfo[] {userInfo});
				} catch(RejectedExecutionException e) {
					AppUtils.logError(e);
				}
			}				
		}

		// Broadcasts the screen name so that receivers of actionNicknameChanged can update.
		if(!TextUtils.isEmpty(userInfo.screenName)){
			Intent intent = new Intent(com.sina.hongweibo.util.Constants.actionNicknameChanged);
			intent.putExtra("nickname", userInfo.screenName);
			sendBroadcast(intent);
		}
		
		// The row is only ever shown here, never hidden again; topnavUrl stored here is what a
		// topnavRow click opens.
		if(userInfo.topnavCount>0){
			extraRow.setVisibility(View.VISIBLE);
			topnavUrl = userInfo.topnavUrl;
		}
		
		// Non-empty group info shows coverRow and switches medalRow to the top-item background.
		if (!TextUtils.isEmpty(userInfo.groupInfo)){
			coverRow.setVisibility(View.VISIBLE);
			ThemeManager manager = ThemeManager.getInstance(this);
			medalRow.setBackgroundDrawable(manager.getDrawable(R.drawable.item_top_background));
		}

		showProfileDetails(userInfo);
		// The account line shows AppState.currentToken, not a field of userInfo.
		accountText.setText(AppState.currentToken);
		locationText.setText(userInfo.location);
		showCounts(userInfo);
	}
    
    /**
     * resid is used only when the dialog is first built, so a later call with a different resid
     * shows the first dialog's text again.
     */
    final void showLoadingDialog(int resid) {
		if (loadingDialog==null) {
			loadingDialog = AppUtils.createLoadingDialog(resid, this);
		}
		loadingDialog.show();
	}
    
	private void openFriendList() {
		Intent i = new Intent(this, UserWeiboAttentionFansList.class);
		i.putExtra("uid", uid);
		i.putExtra("mode", 14);
		i.putExtra("username", AppState.currentToken);
		i.putExtra("password", "");
		if(nick!=null) i.putExtra("nick", nick);
		startActivity(i);		
	}
	private void openChat() {
		AppUtils.openChat(this, uid,nick);
	}
	
	private void showProfileDetails(final UserInfo userInfo) {

		// The name is set as SPANNABLE so that the cast to Spannable below works when
		// appendUserIcons adds to it.
		nameText.setText(userInfo.screenName+"        ", TextView.BufferType.SPANNABLE);
		nameText.setInputType( EditorInfo.TYPE_TEXT_VARIATION_NORMAL );
		nameText.setSingleLine(false);
		descText.setText(userInfo.description);
		AppUtils.appendUserIcons(this, userInfo, (Spannable)nameText.getText());
		// Gender 0 leaves the icon as it is, 2 shows the female drawable, and any other value
		// shows the male drawable.
		if (!(userInfo.gender == 0)) {
			if(userInfo.gender == 2){
				genderIcon.setImageDrawable(getResources().getDrawable(R.drawable.semicircle_female));
			}else{
				genderIcon.setImageDrawable(getResources().getDrawable(R.drawable.semicircle_male));
			}
		}
		genderIcon.setOnClickListener(new MyInfoClickListener(this));
	}
}
