/*
 * Renders the profile header for one user and drives its actions: the view inflates its layout
 * into itself, binds and themes its child views, and starts an info load task when a login account
 * exists. Once a UserInfo arrives through setupUserInfoUI, refreshUI fills the avatar, badge,
 * nick, gender, description and relation button, and can hand the same info to a background
 * thread. The relation button's listeners and the confirm dialogs from showErrorDialog lead to the
 * start*Task methods, each guarded by a matching pending flag, while one shared loader shows
 * progress under a remembered message id. release recycles the avatar bitmap and runs all seven
 * task cancel helpers.
 */
package com.sina.hongweibo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.ChoiceActivity;
import com.sina.hongweibo.DelayedToast;
import com.sina.hongweibo.ImageViewer;
import com.sina.hongweibo.R;
import com.sina.hongweibo.UserInfoDetailActivity;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.util.UserBadge;
import com.sina.hongweibo.util.VipPromptManager;
import com.sina.hongweibo.util.WeiboNavigator;

import java.util.concurrent.RejectedExecutionException;

public class UserInfoHeaderView extends LinearLayout implements MessageActionListener{
	/**
	 * One gate flag per task field below. A start method launches its task only while its flag is
	 * true. A cancel helper acts only when its flag is false and a task exists, and then sets the
	 * flag back to true.
	 */
	boolean userInfoPending = true;
	boolean loadPending = true;
	boolean userDataPending = true;
	boolean followPending = true;
	boolean blackPending = true;
	boolean remarkPending = true;
	boolean morePending = true;
	
	/**
	 * Each handle pairs with the flag of the same prefix; go by the task type, not the field name,
	 * e.g. remarkTask holds a BlockUserTask started by startRemarkTask.
	 */
	private UserInfoHeaderLoadTask loadTask;
	private FollowUserTask userDataTask;
	private CancelFollowTask followTask;
	private UnblockUserTask blackTask;
	private BlockUserTask remarkTask;
	private RemoveFollowerTask moreTask;

	private boolean enabled = true;
	
	protected String cacheDir;
	protected String uid;
	protected String nick;
	ImageView avatarView;
	private ImageView verifiedBadge;
	private TextView nickView;
	private ViewGroup markContainer;
	private ImageView genderIcon;
	private ImageView relationIcon;
	protected ViewGroup contentLayout;
	protected ViewGroup relationLayout;
	protected TextView relationText;
	protected ViewGroup loadingLayout;
	protected TextView subtitleText;
	private ViewGroup infoLayout;
	private TextView descText;
	private ImageView arrowIcon;

	private LayoutInflater inflater;
	
	// 对应的上下文环境
	protected BaseActivity activity;
	protected ThemeManager themeManager;
	private DelayedToast loader;
	
	// 当前微博用户
	protected AccountInfo loginUser;
	protected UserInfo userInfo;
	/**
	 * String resource id of the loader's message; 0 means no load is remembered, which makes
	 * retryLoad do nothing.
	 */
	private int loadMode;
	
	// 判断是否为自己的头部视图
	boolean isSelf;
	
	protected UserInfoCallback callback;
	
	// 异步加载用户头像
	private UserInfoHeaderAvatarTask userInfoTask;
	/**
	 * Starts as the rounded default avatar built in bindViews; release recycles whatever bitmap is
	 * still held here.
	 */
	Bitmap avatarBitmap;
	
	BusinessFacade repository;
	
	/**
	 * Dialog opened by handleError; a new one dismisses the previous one before replacing it.
	 */
	InputDialog dialog;
	
	/**
	 * PageInfo last taken from a ServerException or from the MessageActionListener callbacks.
	 */
	PageInfo pendingData;
	
	String mark;
	
	String sourceType;
	String extParam;
	
	Handler handler = new UserInfoHandler(this);
	
	public UserInfoHeaderView(Context context) {
		super(context);
		this.init(context);
	}

	public UserInfoHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		// The context must be a BaseActivity, otherwise this cast throws ClassCastException; the
		// activity supplies resources, dialogs and startActivity for the whole view.
		this.activity = (BaseActivity)context;
		this.cacheDir = activity.getCacheDir().getAbsolutePath();
		// 初始化数据服务
		this.repository = BusinessFacade.getInstance(activity);
		// 初始化主题管理
		this.themeManager = ThemeManager.getInstance(activity);
		// 初始化登录用户
		this.loginUser = AppState.currentConfig;
		// 生成布局
		this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching the inflated layout to this view lets bindViews find the header's children
		// with this.findViewById.
		this.inflater.inflate(R.layout.inc_common_header, this, true);
		// 绑定视图
		this.bindViews();
		// 加载数据
		if(loginUser != null) {
			// With no login account no load starts; refreshLoginUser later replaces the account
			// but does not start a load.
			this.loadInfo();
		}
	}

	// 加载用户信息
	private void loadInfo() {
		UserInfoLoadTask infoTask = new UserInfoLoadTask(this);
		infoTask.executeTask(new Void[0]);
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public void setNick(String nick) {
		this.nick = nick;
		// Writes to nickView at once, so nickView must be bound first; bindViews assigns it before
		// its first call through setNickOrEmpty.
		nickView.setText(this.nick);
	}
	
	public UserInfo getUserInfo() {
		return this.userInfo;
	}
	
	public void setSourceType(String type) {
		this.sourceType = type;
	}
	
	public void setMark(String mark) {
		this.mark = mark;
	}
	
	public void setExtParam(String v) {
		this.extParam = v;
	}
	
	public void setRemark(String remark) {
		// Without loaded info the remark is dropped, not kept for a later setupUserInfoUI.
		if(userInfo != null) {
			this.userInfo.remark = remark;
		}
	}
	
	/**
	 * Returns null until userInfo is loaded. By the code, relation 1 or 3 counts as in the follow
	 * list, 2 or 3 as in the fan list, and 4 as in the blacklist; e.g. relation 3 sets both list
	 * extras true and the blacklist extra false.
	 */
	public Intent buildChoiceIntent() {
		Intent intent = null;
		if(userInfo != null) {
			intent = new Intent();
			intent.setClass(activity, ChoiceActivity.class);
			intent.putExtra("com.sina.hongweibo.ChoiceActivity.EXTRA_LAUCH_MODE", 3);
			intent.putExtra("EXTRA_ISMYSELF", false);
			intent.putExtra("EXTRA_ISFEMALE", (userInfo.gender == Constants.flagOn));
			intent.putExtra("EXTRA_INFOLLOWLIST", (userInfo.relation == 3 || userInfo.relation == 1));
			intent.putExtra("EXTRA_INBLACKLIST", (userInfo.relation == 4));
			intent.putExtra("EXTRA_INFANLIST", (userInfo.relation == 3 || userInfo.relation == 2));
		}
		return intent;
	}
	
	protected UserInfo createUserInfo() {
		return repository.findDraft(getContext(), loginUser, uid, nick);
	}
	
	public void refreshLoginUser() {
		// 初始化登录用户
		this.loginUser = AppState.currentConfig;
	}

	// 绑定页面上的控件
	protected void bindViews() {
		// 用户头像
		this.avatarView = (ImageView) this.findViewById(R.id.avatar_img);
		this.avatarView.setOnClickListener(new OpenAvatarClickListener(this));
		// Rounds the default avatar to the large avatar width, height and corner dimensions.
		this.avatarBitmap = AppUtils.createRoundedBitmap(AppUtils.getDefaultAvatar(this.activity), getResources().getDimensionPixelSize(R.dimen.avatar_large_width), getResources().getDimensionPixelSize(R.dimen.avatar_large_height), getResources().getDimensionPixelSize(R.dimen.profil_avatar_corner));
		this.avatarView.setImageBitmap(avatarBitmap);
		// 微博用户标识
		this.verifiedBadge = (ImageView)this.findViewById(R.id.verified_badge);
		// userInfo is still null at this point, so this only hides the badge until refreshUI runs.
		this.updateVipBadge();
		// 用户昵称
		this.nickView = (TextView)this.findViewById(R.id.screen_name_text);
		// nick may still be null during construction; it is shown as an empty string.
		this.setNickOrEmpty(this.nick);
		// 备注用户
		this.markContainer = (ViewGroup)this.findViewById(R.id.mark_layout);
		// Starts hidden; refreshUI shows it only for other users.
		this.setMarkVisible(false);
		// 用户性别
		this.genderIcon = (ImageView)this.findViewById(R.id.gender_img);
		this.genderIcon.setVisibility(View.GONE);
		// 用户关系
		this.relationIcon = (ImageView)this.findViewById(R.id.info_badge);
		this.relationIcon.setOnClickListener(new SendMessageClickListener(this));
		this.relationIcon.setVisibility(View.GONE);
		// 根容器
		this.contentLayout = (ViewGroup)this.findViewById(R.id.content_layout);
		// Content stays hidden until showContent, which also hides the loading layout.
		this.contentLayout.setVisibility(View.GONE);
		// 关注按钮
		this.relationLayout = (ViewGroup)this.findViewById(R.id.relation_layout);
		this.relationText = (TextView)this.findViewById(R.id.relation_text);
		// 加载中整体布局
		this.loadingLayout = (ViewGroup)this.findViewById(R.id.sub_layout);
		// 加载中提示信息
		this.subtitleText = (TextView)this.findViewById(R.id.sub_text);
		// 个人信息
		this.infoLayout = (ViewGroup)this.findViewById(R.id.detail_layout);
		this.infoLayout.setOnClickListener(new UserDetailClickListener(this));
		// 用户描述信息
		this.descText = (TextView)this.findViewById(R.id.desc_text);
		// 微博用户向右箭头
		this.arrowIcon = (ImageView)this.findViewById(R.id.arrow_icon);
		// Placeholder until updateDescText finds a verified reason or a description.
		this.setDefaultDesc();
		// 应用主题到控件
		this.applyTheme();
	}
	
	// 应用主题到控件
	private void applyTheme() {
		// Called once from bindViews after every view is bound; it dereferences each themed view,
		// so it must stay last there.
		this.nickView.setTextColor(this.themeManager.getColor(R.color.screen_name_text_avatar));
		this.nickView.setShadowLayer(
				getResources().getDimension(R.dimen.user_state_textview_shadow_radius),
				getResources().getDimension(R.dimen.user_state_textview_shadow_dx),
				getResources().getDimension(R.dimen.user_state_textview_shadow_dy),
				getResources().getColor(R.color.user_state_textview_shadow_color));
		this.loadingLayout.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.list_bg_idle));
		this.subtitleText.setTextColor(this.themeManager.getColor(R.color.subtitle_txt));
		// The description's shadow uses the second dy dimension, so its offset can differ from the
		// nick's.
		this.descText.setTextColor(this.themeManager.getColor(R.color.screen_name_text_avatar));
		this.descText.setShadowLayer(
				getResources().getDimension(R.dimen.user_state_textview_shadow_radius),
				getResources().getDimension(R.dimen.user_state_textview_shadow_dx),
				getResources().getDimension(R.dimen.user_state_textview_shadow_dy_2),
				getResources().getColor(R.color.user_state_textview_shadow_color));
		this.arrowIcon.setImageDrawable(this.themeManager.getDrawable(R.drawable.arrow_right));
	}
	
	private void updateVipBadge() {
		// A badge kind outside the four handled ones, or no info at all, makes the badge INVISIBLE
		// rather than GONE, so it keeps its layout space.
		if(this.userInfo != null) {
			this.verifiedBadge.setVisibility(View.VISIBLE);
			UserBadge badge = StatusMapper.getBadge(this.userInfo);
			switch(badge) {
			case Daren:
				this.verifiedBadge.setImageResource(R.drawable.badge_daren);
				break;
			case Yellow:
				this.verifiedBadge.setImageResource(R.drawable.badge_yellow_v);
				break;
			case Blue:
				this.verifiedBadge.setImageResource(R.drawable.badge_verified_v);
				break;
			case Vgirl:
				this.verifiedBadge.setImageResource(R.drawable.badge_v_girl);
				break;
			default:
				this.verifiedBadge.setVisibility(View.INVISIBLE);
				break;
			}
		} else {
			this.verifiedBadge.setVisibility(View.INVISIBLE);
		}
	}
	
	private void updateNick() {
		if(this.userInfo != null) {
			// An empty screenName keeps whatever nick is already shown.
			if(!TextUtils.isEmpty(this.userInfo.screenName)) {
				this.setNick(this.userInfo.screenName);
			}
		}
	}
	
	private void setNickOrEmpty(String nick) {
		nick = nick == null ? "" : nick;
		this.setNick(nick);
	}
	
	public void startDataLoad() {
		SaveUserInfoTask saveTask = new SaveUserInfoTask(this);
		saveTask.executeTask(new Void[0]);
	}
	
	/**
	 * Always returns true. When the activity does not handle the error, a ServerException carrying
	 * page info opens a new InputDialog on that PageInfo, closing any earlier one; any other error
	 * becomes a short toast built from its cause.
	 */
	public boolean handleError(Throwable t, Context context) {
		if(!this.activity.handleServerError(t, context)) {
			if (t instanceof ServerException && ((ServerException)t).hasPageInfo()) {
				// 需要展示输入机制的内容
				if (dialog != null) dialog.dismiss();
				this.pendingData = ((ServerException) t).getPageInfo();
				dialog = new InputDialog(activity, pendingData, this);
				dialog.show();
			} else {
				String msg = AppUtils.getErrorMessage(activity, AppUtils.getErrorCause(t));
				ToastHelper.showText(activity, msg, Toast.LENGTH_SHORT);
			}
		}
		return true;
	}

	@Override
	public void onItemAdded(PageInfo data) {
		this.pendingData = data;
	}

	@Override
	public void onItemRemoved(PageInfo data) {
		// Fires the relation button's current listener, so what happens depends on the relation
		// last applied by updateRelationButton.
		this.pendingData = data;
		this.relationLayout.performClick();
	}
	
	final void startUserDataTask() {
		// Each start method creates a fresh task only while its pending flag is true; if the
		// executor refuses it with RejectedExecutionException, the error is only logged and no
		// task runs.
		try {
			if(this.userDataPending) {
				this.userDataTask = new FollowUserTask(this);
				this.userDataTask.execute();
			}
		} catch (RejectedExecutionException ex) {
			AppUtils.logException(ex);
		}
	}

	// 启动异步解除关注功能
	final void startFollowTask() {
		try {
			if(this.followPending) {
				this.followTask = new CancelFollowTask(this);
				this.followTask.execute();
			}
		} catch (RejectedExecutionException ex) {
			AppUtils.logException(ex);
		}
	}
	
	final void startMoreTask() {
		try {
			if(this.morePending) {
				this.moreTask = new RemoveFollowerTask(this);
				this.moreTask.execute();
			}
		} catch (RejectedExecutionException ex) {
			AppUtils.logException(ex);
		}
	}
	
	// 启动异步取消屏蔽功能
	final void startBlackTask() {
		try {
			if(this.blackPending) {
				this.blackTask = new UnblockUserTask(this);
				this.blackTask.execute();
			}
		} catch (RejectedExecutionException ex) {
			AppUtils.logException(ex);
		}
	}
	
	final void startRemarkTask() {
		try {
			if(this.remarkPending) {
				this.remarkTask = new BlockUserTask(this);
				this.remarkTask.execute();
			}
		} catch (RejectedExecutionException ex) {
			AppUtils.logException(ex);
		}
	}
	
	// 根据微博用户信息设置关注按钮
	final void updateRelationButton() {
		// The text defaults to the followed string, so relations 1 and 3 show it and only relation
		// 4 switches to cancel_block.
		int resId = R.string.followed;
		if(this.userInfo != null) {
			relationLayout.setVisibility(View.VISIBLE);
			// Any relation other than 1, 3 or 4 gets the follow style; within it, 2 picks the
			// follow-back icon and every other value the plain follow icon.
			if(this.userInfo.relation != 4 && this.userInfo.relation != 3 
					&& this.userInfo.relation != 1) { // 未关注
				this.relationLayout.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.follow_button_bg));
				this.relationText.setTextColor(this.themeManager.getColor(R.color.follow_button_text));
				this.relationText.setText(this.activity.getString(R.string.follow));
				Drawable drawable = this.userInfo.relation == 2 ? 
						this.themeManager.getDrawable(R.drawable.follow_back_icon) :
							this.themeManager.getDrawable(R.drawable.follow_icon);
				this.relationText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				// 绑定监听器
				this.relationLayout.setOnClickListener(new HeaderActionClickListener(this));
			} else {
				this.relationLayout.setBackgroundDrawable(this.themeManager.getDrawable(R.drawable.list_bg_idle));
				this.relationText.setTextColor(this.themeManager.getColor(R.color.subtitle_txt));
				Drawable drawable;
				// Each branch installs its own listener, replacing the previous one, so the
				// button's action always follows the latest relation.
				if(this.userInfo.relation == 4) { // 黑名单
					this.relationLayout.setOnClickListener(new HeaderAvatarClickListener(this));
					resId = R.string.cancel_block;
					drawable = null;
				} else if(this.userInfo.relation == 3){ // 互相关注
					drawable = this.themeManager.getDrawable(R.drawable.mutual_follow_icon);
					this.relationLayout.setOnClickListener(new HeaderRefreshClickListener(this));
				} else { // 已关注
					drawable = this.themeManager.getDrawable(R.drawable.following_icon);
					this.relationLayout.setOnClickListener(new HeaderRetryClickListener(this));
				}
				this.relationText.setText(resId);
				this.relationText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
		} else {
			// With no info the button is taken out of the layout entirely.
			relationLayout.setVisibility(View.GONE);
		}
	}
	
	void showErrorDialog(int code) {
		// Each known code opens a confirm dialog whose OK runs its own listener and whose Cancel
		// only closes it. Codes 1001 and 1004 format the current nick into the message. Any other
		// code shows nothing.
		switch(code) {
		case 1001:
			new AlertDialog.Builder(this.activity)
				.setTitle(R.string.info)
				.setMessage(String.format(getContext().getString(R.string.care_familia_notice), this.nick))
				.setPositiveButton(R.string.ok, new MoreDialogClickListener(this))
				.setNegativeButton(R.string.cancel, null)
				.create().show();
			break;
		case 1002:
			new AlertDialog.Builder(this.activity)
				.setTitle(R.string.info)
				.setMessage(R.string.uncare_familia_notice)
				.setPositiveButton(R.string.ok, new BlackDialogClickListener(this))
				.setNegativeButton(R.string.cancel, null)
				.create().show();
			break;
		case 1003:
			new AlertDialog.Builder(this.activity)
				.setTitle(R.string.message_tag)
				.setMessage(R.string.block_notice)
				.setPositiveButton(R.string.ok, new RemarkDialogClickListener(this))
				.setNegativeButton(R.string.cancel, null)
				.create().show();
			break;
		case 1004:
			new AlertDialog.Builder(this.activity)
				.setTitle(R.string.info)
				.setMessage(String.format(getContext().getString(R.string.uncare_familia_access_notice), this.nick))
				.setPositiveButton(R.string.ok, new HeaderCancelClickListener(this))
				.setNegativeButton(R.string.cancel, null)
				.create().show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The avatar task starts first. showContent runs last, so the content appears only after every
	 * field is filled, and it also restyles the relation button.
	 */
	final void refreshUI() {
		// 开始加载用户头像
		this.startAvatarTask();
		// 显示微博用户标识
		this.updateVipBadge();
		// 显示用户名称
		this.updateNick();
		
		// 是否是自己
		if(this.isSelf) {
			this.setMarkVisible(false);
		} else {
			this.setMarkVisible(true);
			// 绑定用户事件
			this.onUserInfoBound();
			// Also sets the nick colour by verification, overriding the colour from applyTheme; on
			// the own profile this step is skipped and the theme colour stays.
			this.updateBlockIcon();
		}
		// 显示用户性别
		this.updateGenderIcon();
		// 显示用户描述
		this.updateDescText();
		// 显示内容
		this.showContent();
	}
	
	public void setupUserInfoUI(UserInfo user, boolean refresh) {
		// user and loginUser must both be non-null with a uid, since the comparison dereferences
		// them. isSelf decides whether the mark area and info badge show. refresh true also starts
		// a background thread with the same info.
		this.userInfo = user;
		// 判断是否是自己
		this.isSelf = this.userInfo.uid.equals(this.loginUser.uid);
		// 刷新UI
		this.refreshUI();
		// 开启异步加载
		if(refresh) {
			this.loadUserInfoInBackground(user);
		}
	}
	
	private void setMarkVisible(boolean visible) {
		if(visible) {
			this.markContainer.setVisibility(View.VISIBLE);
			this.nickView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.user_state_textview_padding_right), 0);
		} else {
			this.markContainer.setVisibility(View.GONE);
			this.nickView.setPadding(0, 0, 0, 0);
		}
	}
	
	private void onUserInfoBound() {
	}
	
	private void updateBlockIcon() {
		if(this.userInfo != null) {
			this.relationIcon.setVisibility(View.VISIBLE);
			if(StatusMapper.isVerifiedAccount(this.userInfo)) {
				this.relationIcon.setImageDrawable(this.themeManager.getDrawable(R.drawable.info_badge_vip));
				this.nickView.setTextColor(this.themeManager.getColor(R.color.screen_name_text_avatar_vip));
			} else {
				this.relationIcon.setImageDrawable(this.themeManager.getDrawable(R.drawable.info_badge_normal));
				this.nickView.setTextColor(this.themeManager.getColor(R.color.screen_name_text_avatar));
			}
		}  else {
			this.relationIcon.setVisibility(View.GONE);
		}
	}
	
	// 根据微博用户信息更新性别标识
	private void updateGenderIcon() {
		if(this.userInfo != null) {
			this.genderIcon.setVisibility(View.VISIBLE);
			// Only Constants.flagOn counts as female; every other gender value shows the male
			// icon.
			if(this.userInfo.gender == Constants.flagOn) {
				this.genderIcon.setImageDrawable(this.themeManager.getDrawable(R.drawable.female_icon));
			} else {
				this.genderIcon.setImageDrawable(this.themeManager.getDrawable(R.drawable.male_icon));
			}
		} else {
			this.genderIcon.setVisibility(View.GONE);
		}
	}
	
	// 根据微博用户信息更新描述
	private void updateDescText() {
		if(this.userInfo != null) {
			// A verified reason wins over the description; with neither, the default text returns,
			// and with no info the current text is left as it is.
			if(!TextUtils.isEmpty(this.userInfo.verifiedReason)) {
				this.descText.setText(this.activity.getString(R.string.user_verified_tag) + this.userInfo.verifiedReason);
			} else if(!TextUtils.isEmpty(this.userInfo.description)) {
				this.descText.setText(this.activity.getString(R.string.user_desc_tag) + this.userInfo.description);
			} else {
				this.setDefaultDesc();
			}
		}
	}
	
	private void setDefaultDesc() {
		this.descText.setText(this.activity.getString(R.string.user_desc_tag) + this.activity.
			getString(R.string.user_desc_default));
	}
	
	// 显示内容
	protected void showContent() {
		this.contentLayout.setVisibility(VISIBLE);
		this.loadingLayout.setVisibility(GONE);
		this.updateRelationButton();
	}
	
	private String toLargeAvatar(String url) {
		String imageUrl = null;
	    if(url != null) {
	    	// Rewrites every "/50/" segment to "/180/", e.g. "u/50/p.jpg" becomes "u/180/p.jpg"; a
	    	// URL without that segment comes back unchanged and null stays null.
	    	imageUrl = url.replace("/50/", "/180/");
	    }
	    return imageUrl;
	}
	
	protected void loadUserInfoInBackground(UserInfo info) {
		if(info != null) {
			DataSendThread sendThread = new DataSendThread(this, info);
			sendThread.start();
		}
	}
	
	final void loadDefault() {
		// Remembers send_message as the loader text so retryLoad can show the loader again.
		this.loadMode = R.string.send_message;
		this.startLoader(this.loadMode);
	}
	
	void loadWithMode(int messageId) {
		this.loadMode = messageId;
		this.startLoader(this.loadMode);
	}
	
	private void startLoader(int messageId) {
		// One loader is created lazily and reused afterwards; later calls only change its message.
		if(loader == null) {
			this.loader = AppUtils.createLoader(messageId, activity);
		} else {
			this.loader.setMessage(messageId, activity);
		}
		this.loader.show();
	}
	
	public void retryLoad() {
		// Shows the loader again only between a loadDefault or loadWithMode call and the next
		// resetLoader.
		if(this.loadMode != 0) {
			this.startLoader(this.loadMode);
		}
	}
	
	final void resetLoader() {
		// Unlike cancelLoad, this also clears loadMode, so a later retryLoad does nothing.
		cancelLoader();
		this.loadMode = 0;
	}
	
	private void cancelLoader() {
		if(this.loader != null) {
			this.loader.cancel();
		}
	}
	
	private void startAvatarTask() {
		if(userInfo != null) {
			// Requests the enlarged avatar; a null or empty URL starts no task.
			String imgUrl_bmiddle = this.toLargeAvatar(this.userInfo.avatarUrl);    // 更新动态大图
			if(!TextUtils.isEmpty(imgUrl_bmiddle)) {
				try {
					if(this.userInfoPending) {
						this.userInfoTask = new UserInfoHeaderAvatarTask(this);
						this.userInfoTask.execute(imgUrl_bmiddle);
					}
				} catch (RejectedExecutionException ex) {
					AppUtils.logException(ex);
				}
			}
		}
	}
	
	/*************************************  以下是View维护的工具函数  ***************************************/
	final void openAvatar() {
		// Without info or an avatar URL nothing opens; otherwise the viewer loads the enlarged URL
		// over the network.
		if(this.userInfo != null && !TextUtils.isEmpty(this.userInfo.avatarUrl)) {
			Intent intent = new Intent(this.activity, ImageViewer.class);
			intent.putExtra("KEY_EXTRA_LOADMODE", "LOAD_MODE_NET");
			intent.putExtra("KEY_EXTRA_URL", this.toLargeAvatar(this.userInfo.avatarUrl));
			this.activity.startActivity(intent);
		}
	}
	
	final void openUserDetail() {
		Intent intent = new Intent(this.activity, UserInfoDetailActivity.class);
		// Without loaded info the detail screen gets only uid and nick; otherwise it gets the
		// whole UserInfo.
		if(this.userInfo == null) {
			intent.putExtra("EXTRA_UID", this.uid);
			intent.putExtra("EXTRA_NICK", this.nick);
		} else {
			intent.putExtra("EXTRA_USERINFO", this.userInfo);
		}
		this.activity.startActivity(intent);
	}
	
	public void shareUser() {
		if(this.userInfo != null) {
			Intent intent = AppUtils.createShareIntent(this.activity, this.userInfo);
			this.activity.startActivity(intent);
		}
	}
	
	public void mentionUser() {
		if(this.userInfo != null) {
			// Prefills the compose screen with "@", the screen name and a trailing space.
			String text = "@" + this.userInfo.screenName + " ";
			Intent intent = AppUtils.createComposeIntent(this.activity, text);
			this.activity.startActivity(intent);
		}
	}
	
	public void reportUser() {
		UserEntry userEntry = new UserEntry(this.userInfo);
		AppUtils.submitReport(this.activity, userEntry);
	}
	
	public void showBlockDialog() {
		this.showErrorDialog(1003);
	}
	
	public void showRelationDialog() {
		// Needs loaded info. Relation 4 asks with code 1002; every other relation asks with 1001.
		if(this.userInfo.relation == 4) {
			this.showErrorDialog(1002);
		} else {
			this.showErrorDialog(1001);
		}
	}
	
	protected void sendMessage() {
		// Users that StatusMapper does not report as verified lead to the VIP page with their uid,
		// or "" when no info is loaded; verified ones open item 1 through the navigator.
		if(!StatusMapper.isVerifiedAccount(this.userInfo)) {
			VipPromptManager.openVipPage(this.activity, 1, this.userInfo != null ? this.userInfo.uid : "");
		} else {
			WeiboNavigator.openSelectedItem(this.activity, 1);
		}
	}
	
	public void cancelLoad() {
		this.cancelLoader();
	}
	
	public void release() {
		// Recycles the bitmap at most once and nulls the field, so a repeated release skips it.
		if(this.avatarBitmap != null && !this.avatarBitmap.isRecycled()) {
			this.avatarBitmap.recycle();
			this.avatarBitmap = null;
		}
		// 清空异步任务
		this.cancelInfoTask();
		this.cancelLoadTask();
		this.cancelUserDataTask();
		this.cancelFollowTask();
		this.cancelBlackTask();
		this.cancelRemarkTask();
		this.cancelMoreTask();
	}
	

	/**
	 * Cancels with interruption only when the flag is false, a task exists and it is not already
	 * cancelled. It then resets the flag to true so the start method can launch a new task, and
	 * returns true. The six helpers below follow the same pattern for their own flag and task.
	 */
	private boolean cancelInfoTask() {
		boolean result = false;
		if(!this.userInfoPending && this.userInfoTask != null) {
			if(!this.userInfoTask.isCancelled()) {
				this.userInfoTask.cancel(true);
				this.userInfoPending = true;
				result = true;
			}
		}
		return result;
	}

	private boolean cancelLoadTask() {
		boolean result = false;
		if(!this.loadPending && this.loadTask != null) {
			if(!this.loadTask.isCancelled()) {
				this.loadTask.cancel(true);
				this.loadPending = true;
				result = true;
			}
		}
		return result;
	}

	private boolean cancelUserDataTask() {
		boolean result = false;
		if(!this.userDataPending && this.userDataTask != null) {
			if(!this.userDataTask.isCancelled()) {
				this.userDataTask.cancel(true);
				this.userDataPending = true;
				result = true;
			}
		}
		return result;
	}

	private boolean cancelFollowTask() {
		boolean result = false;
		if(!this.followPending && this.followTask != null) {
			if(!this.followTask.isCancelled()) {
				this.followTask.cancel(true);
				this.followPending = true;
				result = true;
			}
		}
		return result;
	}

	private boolean cancelMoreTask() {
		boolean result = false;
		if(!this.morePending && this.moreTask != null) {
			if(!this.moreTask.isCancelled()) {
				this.moreTask.cancel(true);
				this.morePending = true;
				result = true;
			}
		}
		return result;
	}

	private boolean cancelRemarkTask() {
		boolean result = false;
		if(!this.remarkPending && this.remarkTask != null) {
			if(!this.remarkTask.isCancelled()) {
				this.remarkTask.cancel(true);
				this.remarkPending = true;
				result = true;
			}
		}
		return result;
	}

	private boolean cancelBlackTask() {
		boolean result = false;
		if(!this.blackPending && this.blackTask != null) {
			if(!this.blackTask.isCancelled()) {
				this.blackTask.cancel(true);
				this.blackPending = true;
				result = true;
			}
		}
		return result;
	}
}
