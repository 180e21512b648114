/*
 * Renders the header of a status detail screen: author avatar and name, the status text or the
 * retweet with its quoted original, the attached picture or a link card, and the repost, comment
 * and like counts with their tabs. Construction inflates the layout and binds every child view,
 * then setUiDisplay fills them from one Mblog, which is kept in the weibo field and read by nearly
 * every later method. loadImage, loadExtraData, loadAvatarBitmap, loadCard and applySpan hand this
 * view to background tasks. Later count updates go through updateCounts or the single setters, and
 * clicks are routed by onClick to tab switches, screens or listeners. applySkin themes the views
 * and runs both at construction and at the end of each setUiDisplay.
 */
package com.sina.hongweibo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.ImageViewer;
import com.sina.hongweibo.R;
import com.sina.hongweibo.SettingsPref;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.PageInfo2;
import com.sina.hongweibo.model.ProfileCounts;
import com.sina.hongweibo.model.UserProfile2;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.LocationCache;
import com.sina.hongweibo.util.SettingsLabels;
import com.sina.hongweibo.util.WeiboNavigator;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class DetailWeiboHeaderView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Set again from getContext() in initViews; onLongClick casts it to Activity.
	 */
	Context context;
	private View actionView;
	ImageView avatarView, backgroundView, badgeView;
	private TextView nameView;
	private TextView subtitleView;
	private TextView sourceText;
	private TextView subContentView;
	private MBlogTextView mainTextView, retweetTextView;
	private TextView leftCountView, middleCountView, rightCountView;
	private TextView repostCountView, commentCountView, likeCountView;
	LoadingImageView pictureView, thumbView;
	WeiboGifView gifView, retweetGifView;
	RelativeLayout pictureLayout, thumbLayout;
	private MainCardView firstCard, secondCard;
	private ImageView likeIconView;
	private ImageView tabIcon;
	private LinearLayout likeButton;
	private LinearLayout repostTab;
	private LinearLayout commentTab;
	private LinearLayout likeTab;
	private RelativeLayout topInfoLayout, bottomInfoLayout;
	private TextView topInfoText, bottomInfoText;

	ImageView geoIcon;
	private ExpressAttitudeBarView attitudeBar;
	private ViewRangeListener checkedListener;
	private ViewTapCallback attitudeClickListener;

	/**
	 * Holds the last avatar bitmap returned by loadAvatarBitmap, either from the cache, a decoded
	 * file or the default portrait.
	 */
	private Bitmap currentBitmap;

	/**
	 * Picture loading task; loadImage and cancelLoading check its status before cancelling it.
	 */
	private LoadImageTask imageTask;
	/**
	 * Task started by loadExtraData; a running one is cancelled before a new one starts.
	 */
	private LoadStaticMapTask bgTask;
	private ImageView typeBadge;

	/**
	 * True when the bound status has a non-empty pic URL; loadImage only starts a task when it is
	 * set.
	 */
	public boolean hasImageUrl;
	public boolean imageLoading;
	public boolean isRefreshing;
	/**
	 * onClick opens the image viewer only while this is true.
	 */
	boolean imageViewable;
	public boolean isLoadingExtra;
	/**
	 * True when the bound status has forwardContent, which means it is shown as a retweet with the
	 * original text in the overlay below.
	 */
	boolean hasSubText;

	Handler handler = new Handler();
	/**
	 * Current tab index: 0 reposts, 1 comments, 2 likes, matching the tags set on the count views;
	 * value 2 also shows the attitude bar.
	 */
	private int infoMode;
	/**
	 * Retweeted status counts (repost, comment, attitude) kept between updateCounts calls so a
	 * negative value from the server can fall back to them; openTabActivity copies them into
	 * shareStatus.
	 */
	private int cachedLeftCount, cachedMiddleCount, cachedRightCount,
			cachedAttitude;
	/**
	 * Last positive count type seen in updateCounts; it only changes when the new type differs.
	 */
	private int lastType;
	Mblog weibo;
	/**
	 * When non-empty, cancelLoading passes it to AppUtils.cancelDownload before cancelling the
	 * image task.
	 */
	String pendingUrl;
	String currentUrl = "";
	/**
	 * Standalone copy of the retweeted status built on the first tab click and reused on every
	 * later one.
	 */
	private Mblog shareStatus;

	/**
	 * Supplies the uid used when highlighting text; applyTextSpans does nothing until setUiDisplay
	 * has stored it.
	 */
	private AccountInfo textOptions;
	/**
	 * Read once from the default shared preferences key "remark"; when true and the status has a
	 * remark, the subtitle shows it.
	 */
	private boolean showRemark = false;

	/**
	 * Only this constructor runs initViews, so only instances built through it have their child
	 * views bound and themed.
	 */
	public DetailWeiboHeaderView(Context context) {
		super(context);
		this.context = context;
		initViews(null);
	}

	public DetailWeiboHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailWeiboHeaderView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Binds every child view, sets this view as click listener on the clickable ones and tags the
	 * count views so selectTab and onClick can find them by number. The tabIcons array is filled
	 * here although it is declared further down; field initializers run before the constructor
	 * body, so the array already exists. The weibo parameter is not read.
	 */
	private void initViews(Mblog weibo) {
		context = getContext();

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_detail_mblog_header, this);

		// create header
		avatarView = (ImageView) findViewById(R.id.view_content_avatar);
		backgroundView = (ImageView) findViewById(R.id.view_header_portrait_bg);
		badgeView = (ImageView) findViewById(R.id.view_content_verify_avatar);
		nameView = (TextView) findViewById(R.id.view_content_name);
		subtitleView = (TextView) findViewById(R.id.view_content_subtitle);

		mainTextView = (MBlogTextView) findViewById(R.id.view_content_text);
		subContentView = (TextView) findViewById(R.id.view_content_subcontent);
		retweetTextView = (MBlogTextView) findViewById(R.id.view_retweet_content_text);
		pictureView = (LoadingImageView) findViewById(R.id.view_attached_picture);
		pictureView.setOnClickListener(this);

		pictureLayout = (RelativeLayout) findViewById(R.id.view_detail_picture_layout);

		thumbView = (LoadingImageView) findViewById(R.id.view_main_thumb);
		thumbView.setOnClickListener(this);
		thumbLayout = (RelativeLayout) findViewById(R.id.view_retweet_attached_picture);
		pictureView.setBackgroundResource(0);
		thumbView.setBackgroundResource(0);
		pictureView.setPadding(0, 0, 0, 0);
		thumbView.setPadding(0, 0, 0, 0);

		typeBadge = (ImageView) findViewById(R.id.main_picture_type);
		gifView = (WeiboGifView) findViewById(R.id.view_attached_gif);
		gifView.setOnClickListener(this);

		retweetGifView = (WeiboGifView) findViewById(R.id.view_retweet_gif);
		retweetGifView.setOnClickListener(this);

		actionView = findViewById(R.id.view_content);
		actionView.setOnClickListener(this);

		sourceText = (TextView) findViewById(R.id.view_content_source);

		leftCountView = (TextView) findViewById(R.id.view_content_counts_left);
		middleCountView = (TextView) findViewById(R.id.view_content_counts_middle);
		rightCountView = (TextView) findViewById(R.id.view_content_counts_right);

		geoIcon = (ImageView) findViewById(R.id.view_content_geo);
		geoIcon.setOnClickListener(this);

		repostTab = (LinearLayout) findViewById(R.id.view_tab_repost);
		repostTab.setOnClickListener(this);
		commentTab = (LinearLayout) findViewById(R.id.view_tab_comment);
		commentTab.setOnClickListener(this);
		likeTab = (LinearLayout) findViewById(R.id.view_tab_like);
		likeTab.setOnClickListener(this);
		tabIcon = (ImageView) findViewById(R.id.view_content_tab_arrow);
		likeButton = (LinearLayout) findViewById(R.id.view_detail_like_button);
		// Tags 0, 1 and 2 are the tab indices; onClick reads them back as the new mode and
		// selectTab finds the views with findViewWithTag.
		likeButton.setTag(2);
		likeButton.setOnClickListener(this);
		likeCountView = (TextView) findViewById(R.id.view_detail_countbar_like);
		likeIconView = (ImageView) findViewById(R.id.view_detail_like_icon);

		repostCountView = (TextView) findViewById(R.id.view_countbar_repost);
		repostCountView.setTag(0);
		repostCountView.setOnClickListener(this);
		commentCountView = (TextView) findViewById(R.id.view_countbar_comment);
		commentCountView.setTag(1);
		commentCountView.setOnClickListener(this);
		tabIcons[0] = (ImageView) findViewById(R.id.view_tab_repost_icon);
		tabIcons[1] = (ImageView) findViewById(R.id.view_tab_comment_icon);
		tabIcons[2] = (ImageView) findViewById(R.id.view_tab_like_icon);

		attitudeBar = (ExpressAttitudeBarView) findViewById(R.id.view_express_attitude_bar);
		// The attitude bar forwards its icon clicks here, which onClick recognises by the first to
		// fifth icon ids.
		attitudeBar.setViewClikcListener(this);

		topInfoLayout = (RelativeLayout) findViewById(R.id.view_tablet_info_bar_sec);
		bottomInfoLayout = (RelativeLayout) findViewById(R.id.view_tablet_info_sec_second);
		topInfoText = (TextView) findViewById(R.id.view_detail_tablet_notice);
		topInfoText.setOnClickListener(this);
		bottomInfoText = (TextView) findViewById(R.id.view_detail_tablet_notice_second);
		bottomInfoText.setOnClickListener(this);
		firstCard = (MainCardView) findViewById(R.id.main_card);
		secondCard = (MainCardView) findViewById(R.id.retweet_card);
		firstCard.setSourceType("statuscontent");
		secondCard.setSourceType("statuscontent");

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		showRemark = sp.getBoolean("remark", false);

		// Themes every view once so the header looks right before any status is bound.
		applySkin();
	}

	/**
	 * Switches the active tab without notifying the checked listener; only mode 2 shows the
	 * attitude bar.
	 */
	public void setInfoMode(int type) {
		infoMode = type;
		if (infoMode == 2) {
			attitudeBar.setVisibility(View.VISIBLE);
		} else {
			attitudeBar.setVisibility(View.GONE);
		}

		selectTab(type);
	}

	/**
	 * A negative argument keeps and redisplays the stored count, anything else replaces it; for
	 * example -1 with a stored 12 shows 12, while 20 stores and shows 20. Requires setUiDisplay to
	 * have bound a status.
	 */
	public void setCommentCount(int num) {
		if (num < 0) {
			num = weibo.commentCount;
		} else {
			weibo.commentCount = num;
		}
		commentCountView.setText(String.format(
				getResources().getString(R.string.detail_mblog_comments),
				AppUtils.formatCount(num)));
	}

	public void setRepostCount(int num) {
		if (num < 0) {
			num = weibo.repostCount;
		} else {
			weibo.repostCount = num;
		}
		repostCountView.setText(String.format(
				getResources().getString(R.string.detail_mblog_reposts),
				AppUtils.formatCount(num)));
	}

	/**
	 * Like counts never go down here: a negative value or one below the stored count keeps the
	 * stored one, so 5 against a stored 8 still shows 8.
	 */
	public void setLikeCount(int num) {
		if (num < 0 || num < weibo.likeCount) {
			num = weibo.likeCount;
		} else {
			weibo.likeCount = num;
		}
		likeCountView.setText(AppUtils.formatCount(num));
	}

	public void setCheckedChangeListener(ViewRangeListener listener) {
		checkedListener = listener;
	}

	public void setAttitudeBarClickListener(ViewTapCallback listener) {
		attitudeClickListener = listener;
	}

	public void setUiDisplay(Mblog mblog, AccountInfo textOptions,
			boolean noFullText) {
		if (mblog == null) {
			return;
		}
		this.textOptions = textOptions;
		this.weibo = mblog;
		avatarView.setImageBitmap(loadAvatarBitmap(weibo));

		AppUtils.showVerifyBadge(badgeView, weibo.verified, weibo.verifiedType,
				weibo.memberType, weibo.memberRank);
		nameView.setText(weibo.nick);
		// The subtitle is only made visible here and never hidden, so rebinding a status without a
		// remark leaves an earlier subtitle shown.
		if (showRemark && !TextUtils.isEmpty(weibo.remark)) {
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(AppUtils.formatRemark(context,
					weibo.remark));
		}
		// The name is drawn with fake bold at every density except when getDensity reports 120.
		if (WeiboApplication.getDensity() != 120) {
			nameView.getPaint().setFakeBoldText(true);
		}

		// Types 0 and 2 get no badge; every other type shows the long status drawable.
		if (mblog.mblogType == 0 || mblog.mblogType == 2) {
			typeBadge.setVisibility(View.GONE);
		} else {
			typeBadge.setVisibility(View.VISIBLE);
			typeBadge.setImageDrawable(getResources().getDrawable(
					R.drawable.type_longweibo));
		}

		sourceText
				.setText(TextUtils.isEmpty(weibo.source) ? ""
						: context.getString(R.string.detail_mblog_source,
								weibo.source));

		// The location icon is hidden when there is no geo data or the caller asks for no full
		// text; onClick opens a map with weibo.address and weibo.geo when it is tapped.
		if (weibo.geo == null || noFullText) {
			geoIcon.setVisibility(View.GONE);
		} else {
			geoIcon.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(weibo.forwardContent)) {
			hasSubText = false;
		} else {
			hasSubText = true;
		}

		boolean hasPic = (weibo.pic != null && weibo.pic.length() != 0);

		if (hasSubText) {
			// 转发微博：配图显示在转发区域
			if (hasPic) {
				thumbView.setVisibility(View.VISIBLE);
				thumbLayout.setVisibility(View.VISIBLE);

				pictureView.setVisibility(View.GONE);
				pictureLayout.setVisibility(View.GONE);
			}
			View retweetLayout = findViewById(R.id.view_retweet_overlay);
			retweetLayout.setVisibility(View.VISIBLE);
			retweetTextView.setOnLongClickListener(this);

			// With nick "abc" and content "hi" this gives "@abc:  hi", a colon and two spaces,
			// because ": " is followed by the space in the pattern.
			retweetTextView.setText(String.format("@%s%s %s", weibo.rtRootNick, ": ",
					weibo.content));

			AppUtils.highlightContent(context, (Spannable) retweetTextView.getText(),
					textOptions.uid, weibo.extraInfo, weibo);
			// status and pic are null here, so every link struct goes through the cache lookup in
			// applySpan and may start a header bitmap task.
			applySpans(
					(Spannable) retweetTextView.getText(), null, null);
			retweetTextView.setMovementMethod(SpanLinkMovementMethod.getInstance());
			retweetTextView.setFocusable(false);
			if (TextUtils.isEmpty(weibo.forwardContent)) {
				mainTextView.setText(R.string.mblog_default_text);
			} else {
				mainTextView.setText(weibo.forwardContent);
				AppUtils.highlightContent(context, (Spannable) mainTextView.getText(),
						textOptions.uid, weibo.extraInfo, weibo);
				applySpans((Spannable) mainTextView.getText(), null,
						null);
				mainTextView.setMovementMethod(SpanLinkMovementMethod.getInstance());
				mainTextView.setFocusable(false);
				mainTextView.setOnLongClickListener(this);
			}

		} else {// 没有转发或转发没内容的微博
			if (hasPic) {
				pictureView.setVisibility(View.VISIBLE);
				pictureLayout.setVisibility(View.VISIBLE);
				thumbView.setVisibility(View.GONE);
				thumbLayout.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(weibo.content)) {
				mainTextView.setText(R.string.mblog_default_text);
			} else {
				mainTextView.setText(weibo.content);
				AppUtils.highlightContent(context, (Spannable) mainTextView.getText(),
						textOptions.uid, weibo.extraInfo, weibo);
				applySpans((Spannable) mainTextView.getText(), null,
						null);
				mainTextView.setMovementMethod(SpanLinkMovementMethod.getInstance());
				mainTextView.setFocusable(false);
				mainTextView.setOnLongClickListener(this);
			}
			
		}

		if (weibo.time != null) {
			String content =  AppUtils.formatTime(getContext(), weibo.time);
			subContentView.setText(content);
		}

		// The picture sets hasImageUrl for loadImage, and updateCards only shows a link card when
		// there is no picture.
		hasImageUrl = !TextUtils.isEmpty(weibo.pic);
		gifView.setVisibility(View.GONE);
		retweetGifView.setVisibility(View.GONE);
		updateCards();

		// Negative repost and comment counts show as 0, while the like count is formatted as
		// stored.
		int rpCount = weibo.repostCount < 0 ? 0 : weibo.repostCount;
		String repostSuffix = AppUtils.formatCount(rpCount);
		repostCountView.setText(String.format(getResources()
				.getString(R.string.detail_mblog_reposts), repostSuffix));
		int comCount = weibo.commentCount < 0 ? 0 : weibo.commentCount;
		String commentSuffix = AppUtils.formatCount(comCount);
		commentCountView.setText(String.format(getResources().getString(
				R.string.detail_mblog_comments), commentSuffix));

		String likeSuffix = AppUtils.formatCount(weibo.likeCount);
		likeCountView.setText(likeSuffix);

		// A notice bar is shown only for notice type 0x80, the same check onClick makes before
		// opening noticeUrl.
		if (weibo.noticeType == 0x80) {
			topInfoText.setText(weibo.noticeText);
			topInfoLayout.setVisibility(View.VISIBLE);
		} else {
			topInfoLayout.setVisibility(View.GONE);
		}

		if (weibo.retweetNoticeType == 0x80) {
			bottomInfoText.setText(weibo.retweetNoticeText);
			bottomInfoLayout.setVisibility(View.VISIBLE);
		} else {
			bottomInfoLayout.setVisibility(View.GONE);
		}

		// Whether retweeting is allowed is decided by AppUtils.isRetweetForbidden and passed to
		// the attitude bar.
		if (AppUtils.isRetweetForbidden(mblog)) {
			attitudeBar.setRetweetEnabled(false);
		} else {
			attitudeBar.setRetweetEnabled(true);
		}
		applySkin();

	}

	/**
	 * Starts loading weibo.pic into the main picture and thumb views, cancelling a running load
	 * first so two tasks never fill the same views. Requires setUiDisplay first because it reads
	 * hasImageUrl and weibo.pic. When the executor rejects the task the exception is only logged.
	 */
	public void loadImage() {
		if (hasImageUrl) {
			imageLoading = true;
			if (imageTask != null
					&& imageTask.getStatus() == LoadImageTask.Status.RUNNING) {
				imageTask.cancel(true);
			}
			try {
				imageTask = (LoadImageTask) new LoadImageTask(this).execute(
						weibo.pic, pictureView, thumbView);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}

		} else {
			imageLoading = false;
		}

	}

	/**
	 * Starts a LoadStaticMapTask for this view, cancelling a running one first; isLoadingExtra is
	 * set but not cleared in this method.
	 */
	public void loadExtraData() {
		isLoadingExtra = true;
		if (bgTask != null
				&& bgTask.getStatus() == LoadStaticMapTask.Status.RUNNING) {
			bgTask.cancel(true);
		}
		try {
			bgTask = new LoadStaticMapTask(this);
			bgTask.execute();
		} catch (RejectedExecutionException e) {
			AppUtils.logException(e);
		}

	}

	/**
	 * Updates the repost, comment and like counts of the status and, for a
	 * retweet, the counts of the retweeted status. Negative values keep the
	 * current count.
	 */
	public void updateCounts(ProfileCounts counts) {
		// The status counts follow the same rules as the single setters: negatives keep the stored
		// value and likes never drop.
		int forwardCount = counts.repostCount;
		int commentCount = counts.commentCount;
		int likeCount = counts.attitudeCount;

		if (forwardCount < 0) {
			forwardCount = weibo.repostCount;
		} else {
			weibo.repostCount = forwardCount;
		}

		if (commentCount < 0) {
			commentCount = weibo.commentCount;
		} else {
			weibo.commentCount = commentCount;
		}

		if (likeCount < 0 || likeCount < weibo.likeCount) {
			likeCount = weibo.likeCount;
		} else {
			weibo.likeCount = likeCount;
		}
		commentCountView.setText(String.format(getResources().getString(
				R.string.detail_mblog_comments), AppUtils.formatCount(commentCount)));
		repostCountView.setText(String.format(getResources().getString(
				R.string.detail_mblog_reposts), AppUtils.formatCount(forwardCount)));
		likeCountView.setText(AppUtils.formatCount(likeCount));

		if (counts.type > 0 && lastType != counts.type) {
			lastType = counts.type;
		}

		// A null or empty rtRootId means a plain status, so the retweet count row is left as it
		// is.
		if (weibo.rtRootId == null || "".equals(weibo.rtRootId)) {
			// this is a single mblog
		} else {
			int leftCount = counts.retweetRepostCount;
			int middleCount = counts.retweetCommentCount;
			int rightCount = counts.retweetAttitudeCount;

			if (leftCount < 0) {
				leftCount = cachedLeftCount;
			} else {
				cachedLeftCount = leftCount;
			}
			String leftSuffix = AppUtils.formatCount(leftCount);

			if (middleCount < 0) {
				middleCount = cachedMiddleCount;
			} else {
				cachedMiddleCount = middleCount;
			}
			String middleSuffix = AppUtils.formatCount(middleCount);

			// Attitude counts of the retweeted status also never drop: 3 against a cached 7 still
			// shows 7.
			if (rightCount < 0 || rightCount < cachedRightCount) {
				rightCount = cachedRightCount;
			} else {
				cachedRightCount = rightCount;
			}
			String rightSuffix = AppUtils.formatCount(rightCount);

			middleCountView.setText(middleSuffix);
			leftCountView.setText(leftSuffix);
			rightCountView.setText(rightSuffix);

			if (counts.retweetType > 0 && cachedAttitude != counts.retweetType) {
				cachedAttitude = counts.retweetType;
			}
		}

	}

	/**
	 * Passes a non-null list and the rewind value on to the attitude bar.
	 */
	public void setExpressList(List espressList, int rewind) {
		if (espressList != null && espressList.size() >= 0) {
			attitudeBar.loadImages(espressList, rewind);
		}
	}

	/**
	 * After any visibility change the repost count is hidden again when setIsHiddenRedirect(true)
	 * was called.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (hiddenRedirect)
			repostCountView.setVisibility(View.GONE);
	}

	private boolean hiddenRedirect = false;

	/**
	 * Hides the repost count and its divider, but only while the count view is currently visible;
	 * passing false does not show them again.
	 */
	public void setIsHiddenRedirect(boolean hiddenRedirect) {
		this.hiddenRedirect = hiddenRedirect;
		if (hiddenRedirect && repostCountView != null
				&& repostCountView.getVisibility() == View.VISIBLE) {
			repostCountView.setVisibility(View.GONE);
			View scope = findViewById(R.id.view_divider_rp);
			scope.setVisibility(View.GONE);
		}

	}

	/**
	 * Dispatches clicks by comparing the clicked view with the bound fields. Count views switch
	 * tabs in place and tell checkedListener the new and current mode, tabs open a new screen for
	 * that tab, attitude icons go to attitudeClickListener, and notice texts open their URL.
	 */
	@Override
	public void onClick(View v) {
		if (actionView == v)
			openDetail();
		else if (pictureView == v || thumbView == v
				|| gifView.getImageView() == v
				|| retweetGifView.getImageView() == v) {
			if (imageViewable)
				openImageViewer();
		} else if (commentTab == v) {
			openTabActivity(1, true);
		} else if (repostTab == v) {
			openTabActivity(0, true);
		} else if (likeTab == v) {
			openTabActivity(2, true);
		} else if (geoIcon == v) {
			WeiboNavigator.openGoogleMap(context, weibo.address, weibo.geo);
		} else if (commentCountView == v || likeButton == v
				|| repostCountView == v) {
			// The tag was set to 0, 1 or 2 in initViews; clicking the tab already selected does
			// nothing.
			int type = (Integer) v.getTag();
			if (type != infoMode) {
				// selectTab runs before the listener, but infoMode still holds the old value, so
				// the listener receives both the new type and the previous mode.
				selectTab(type);
				if (checkedListener != null) {
					checkedListener.onViewRangeChanged(v, type, infoMode);
				}
			}

		} else if (v.getId() == R.id.first_icon
				|| v.getId() == R.id.second_icon
				|| v.getId() == R.id.third_icon
				|| v.getId() == R.id.fourth_icon
				|| v.getId() == R.id.fifth_icon) {
			if (attitudeClickListener != null) {
				attitudeClickListener.onViewTap(v);
			}
		} else if (v == topInfoText) {
			if (weibo.noticeType == 0x80) {
				String url = weibo.noticeUrl;
				if (!TextUtils.isEmpty(url)) {
					WeiboNavigator.openExternalUrl(getContext(), url);
				}
			}

		} else if (v == bottomInfoText) {
			if (weibo.retweetNoticeType == 0x80) {
				String url = weibo.retweetNoticeUrl;
				if (!TextUtils.isEmpty(url)) {
					WeiboNavigator.openExternalUrl(getContext(), url);
				}
			}
		}

	}

	/**
	 * One arrow icon per tab, indexed by the same 0 to 2 numbers as the tags.
	 */
	private ImageView[] tabIcons = new ImageView[3];

	/**
	 * Shows the arrow only under the chosen tab and marks its count view selected. The like button
	 * (tag 2) is never marked selected, even when it is the chosen tab.
	 */
	private void selectTab(int type) {
		for (int i = 0; i < 3; i++) {
			if (i == type) {
				tabIcons[i].setVisibility(View.VISIBLE);
				if (i == 2)
					findViewWithTag(i).setSelected(false);
				else
					findViewWithTag(i).setSelected(true);
			} else {
				tabIcons[i].setVisibility(View.GONE);
				findViewWithTag(i).setSelected(false);
			}
		}
	}

	/**
	 * Reapplies theme drawables and colours from ThemeManager to every themed view. It also sets
	 * the failure image on both picture views, overwriting any picture already shown.
	 */
	private void applySkin() {
		ThemeManager tm = ThemeManager.getInstance(context);
		backgroundView
				.setImageDrawable(tm.getDrawable(R.drawable.item_weibo_bg));

		ImageView divider = (ImageView) findViewById(R.id.view_divider_header);
		divider.setImageDrawable(tm.getDrawable(R.drawable.line_border));

		ImageView barrier = (ImageView) findViewById(R.id.view_main_barrier);
		barrier.setImageDrawable(tm.getDrawable(R.drawable.tb_barrier));

		findViewById(R.id.view_retweet_overlay).setBackgroundDrawable(
				tm.getDrawable(R.drawable.view_inner_bg));
		pictureView.setProgressColor(tm
				.getColor(R.color.loadingview_progressbar_color));
		thumbView.setProgressColor(tm
				.getColor(R.color.loadingview_progressbar_color));

		Drawable drawable = tm.getDrawable(R.drawable.ic_failure_img);
		thumbView.setImageDrawable(drawable);
		pictureView.setImageDrawable(drawable);

		nameView.setTextColor(tm.getColor(R.color.list_primary_text));
		mainTextView.setTextColor(tm.getColor(R.color.mblog_content));
		retweetTextView.setTextColor(tm
				.getColor(R.color.bottom_bar_text_color));
		sourceText.setTextColor(tm.getColor(R.color.mblog_extra_text));
		subContentView.setTextColor(tm.getColor(R.color.mblog_extra_text));
		middleCountView.setTextColor(tm.getColor(R.color.mblog_count_text));
		rightCountView.setTextColor(tm.getColor(R.color.mblog_count_text));
		subtitleView.setTextColor(tm.getColor(R.color.list_secondary_text));

		leftCountView.setTextColor(tm.getColor(R.color.detail_only_text));

		commentTab.setBackgroundDrawable(tm
				.getDrawable(R.drawable.tab_item_background));
		repostTab.setBackgroundDrawable(tm
				.getDrawable(R.drawable.tab_item_background));
		likeTab.setBackgroundDrawable(tm
				.getDrawable(R.drawable.tab_item_background));

		ImageView tabDivider = (ImageView) findViewById(R.id.view_divider_tab);
		tabDivider.setImageDrawable(tm
				.getDrawable(R.drawable.detail_tab_line));
		ImageView tabVertical = (ImageView) findViewById(R.id.view_divider_verticle);
		tabVertical.setImageDrawable(tm
				.getDrawable(R.drawable.detail_tab_vertical));

		tabIcon.setImageDrawable(tm
				.getDrawable(R.drawable.tab_item_arrow_background));

		geoIcon.setImageDrawable(tm.getDrawable(R.drawable.tb_geos_edit));

		ColorStateList csl = tm.getColorStateList(R.color.detail_count_color);
		repostCountView.setTextColor(csl);
		commentCountView.setTextColor(csl);

		likeButton.setBackgroundDrawable(tm
				.getDrawable(R.drawable.detail_like_button));
		likeCountView.setTextColor(tm.getColor(R.color.detail_like_count_to));
		likeIconView.setImageDrawable(tm.getDrawable(R.drawable.like_countbar));

		tabIcons[0].setImageDrawable(tm
				.getDrawable(R.drawable.tab_arrow_up));
		tabIcons[1].setImageDrawable(tm
				.getDrawable(R.drawable.tab_arrow_up));
		tabIcons[2].setImageDrawable(tm
				.getDrawable(R.drawable.tab_arrow_up));

		ImageView shadowLine = (ImageView) findViewById(R.id.view_divider_express_top);
		shadowLine.setImageDrawable(tm
				.getDrawable(R.drawable.tb_barrier));
		shadowLine = (ImageView) findViewById(R.id.view_divider_rp);
		shadowLine.setImageDrawable(tm
				.getDrawable(R.drawable.tb_barrier_bottom));

		topInfoLayout.setBackgroundDrawable(tm
				.getDrawable(R.drawable.detail_notice_bar));
		shadowLine = (ImageView) findViewById(R.id.view_divider_detail_notice_up);
		shadowLine.setImageDrawable(tm
				.getDrawable(R.drawable.detail_notice_icon));
		shadowLine = (ImageView) findViewById(R.id.view_divider_bar_down_second);
		shadowLine.setImageDrawable(tm
				.getDrawable(R.drawable.line_border));
		topInfoText.setTextColor(tm.getColor(R.color.detail_tablet_info));

		bottomInfoLayout.setBackgroundDrawable(tm
				.getDrawable(R.drawable.detail_notice_bar));
		shadowLine = (ImageView) findViewById(R.id.view_divider_bar_up_second);
		shadowLine.setImageDrawable(tm
				.getDrawable(R.drawable.detail_notice_icon));
		// view_divider_bar_down_second was already themed above; it gets the same line_border
		// drawable again.
		shadowLine = (ImageView) findViewById(R.id.view_divider_bar_down_second);
		shadowLine.setImageDrawable(tm
				.getDrawable(R.drawable.line_border));
		bottomInfoText.setTextColor(tm.getColor(R.color.detail_tablet_info));

	}

	/**
	 * Finds the avatar in three steps: the in-memory BitmapCache by portrait URL, then a file
	 * under the storage dir plus the portrait subfolder (or the app cache dir when there is no
	 * storage dir), then the themed default portrait. Only the last case starts a LoadMapImageTask
	 * for this view. A status without a portrait URL gets the default portrait with no task.
	 */
	private Bitmap loadAvatarBitmap(Mblog mblog) {
		String avatarDir = AppUtils.getStorageDir();
		String filePath = "";

		if (TextUtils.isEmpty(avatarDir)) {
			filePath = context.getCacheDir().getAbsolutePath();
		} else {
			filePath = avatarDir + Constants.portraitDir;
		}

		Bitmap bitmap = BitmapCache.getInstance().get(mblog.portraitUrl);
		if (mblog != null && !TextUtils.isEmpty(mblog.portraitUrl)) {
			if (bitmap != null && !bitmap.isRecycled()) {
				currentBitmap = bitmap;
			} else {
				currentBitmap = BitmapFactory.decodeFile(AppUtils.getCacheFilePath(filePath,
						mblog.portraitUrl));

				if (currentBitmap == null) {
					currentBitmap = ((BitmapDrawable) ThemeManager
							.getInstance(context).getDrawable(
									R.drawable.default_portrait))
							.getBitmap();
					try {
						new LoadMapImageTask(this).execute();
					} catch (RejectedExecutionException e) {
						AppUtils.logException(e);
					}

				}
			}
		} else {
			currentBitmap = ((BitmapDrawable) ThemeManager.getInstance(context)
					.getDrawable(R.drawable.default_portrait)).getBitmap();
		}
		return currentBitmap;
	}

	/**
	 * Shows dialog 1003 for the main text and 1002 for the retweet text through the hosting
	 * Activity, so this view must live in an Activity. It always returns true, consuming the long
	 * press.
	 */
	@Override
	public boolean onLongClick(View v) {

		switch (v.getId()) {
		case R.id.view_content_text:
			((Activity) context).showDialog(1003);
			break;
		case R.id.view_retweet_content_text:
			((Activity) context).showDialog(1002);
			break;
		}

		return true;
	}

	/**
	 * Opens ImageViewer for weibo.pic with a size label. On Wi-Fi with auto optimisation on, the
	 * default quality label is used; otherwise the label opposite to the current network label. If
	 * the URL contains the original-image pattern string, the label is swapped again for its
	 * alternate.
	 */
	private void openImageViewer() {
		if (weibo != null && weibo.pic != null) {
			Intent i = new Intent(context, ImageViewer.class);
			i.putExtra("KEY_EXTRA_LOADMODE", "LOAD_MODE_NET");
			i.putExtra("KEY_EXTRA_URL", weibo.pic);
			String label;
			if (NetworkUtils.isWifiConnected(context)&& SettingsPref.isAutoOptimizeEnabled(context)) {
				label = SettingsPref.getDefaultImageQuality(context);
			} else {
				label = SettingsLabels.getOppositeLabel(context,
						SettingsLabels.currentNetworkLabel(context));
			}
			String oriImage = context
					.getString(R.string.decode_original_url_pattern);
			if (weibo.pic.contains(oriImage)) {
				label = SettingsLabels.getAlternateLabel(getContext()
						.getApplicationContext(), label);
			}
			i.putExtra("LOAD_MODE_SIZE", label);
			context.startActivity(i);
		}

	}

	private void openDetail() {
		AppUtils.openStatusDetail(context, weibo, null);
	}

	/**
	 * Opens a screen for tab type. The retweeted status is rebuilt from the retweet fields of
	 * weibo, the cached retweet counts and the retweet notice. It is built only once and reused,
	 * so later changes in updateCounts do not reach it. Fields of the nested retweet are blanked
	 * so the copy reads as a standalone status.
	 */
	private void openTabActivity(int type, boolean clear) {

		if (shareStatus != null) {
			Intent intent = AppUtils.buildStatusIntent(context, shareStatus,
					AppState.currentConfig, type, clear);
			context.startActivity(intent);
		} else {
			shareStatus = new Mblog();
			shareStatus.mblogId = weibo.rtRootId;
			shareStatus.extraInfo = weibo.retweetExtraInfo;
			shareStatus.nick = weibo.rtRootNick;
			shareStatus.uid = weibo.rtRootUid;
			// In a retweet, content holds the original text while forwardContent holds the
			// reposter's text, so content is the right text for the retweeted status.
			shareStatus.content = weibo.content;
			shareStatus.verified = weibo.retweetVerified;
			shareStatus.pic = weibo.pic;
			shareStatus.address = weibo.address;
			shareStatus.geo = weibo.geo;

			shareStatus.commentCount = cachedMiddleCount;
			shareStatus.repostCount = cachedLeftCount;
			shareStatus.portraitUrl = "";
			shareStatus.likeCount = cachedRightCount;

			shareStatus.forwardContent = "";
			shareStatus.rtRootId = "";
			shareStatus.retweetExtraInfo = "";
			shareStatus.rtRootNick = "";
			shareStatus.rtRootUid = "";
			shareStatus.retweetVerified = false;

			if (weibo.retweetNoticeType == 0x80) {
				shareStatus.noticeType = weibo.retweetNoticeType;
				shareStatus.noticeText = weibo.retweetNoticeText;
				shareStatus.noticeUrl = weibo.retweetNoticeUrl;
			}

			Intent intent = AppUtils.buildStatusIntent(context, shareStatus,
					AppState.currentConfig, type, clear);
			context.startActivity(intent);

		}
	}

	/**
	 * Cancels a running picture task without interrupting it, and the pending download first when
	 * pendingUrl is set. Both GIF views are released in every case.
	 */
	public void cancelLoading() {
		if (imageTask != null
				&& imageTask.getStatus() == LoadImageTask.Status.RUNNING) {
			if (!TextUtils.isEmpty(pendingUrl)) {
				AppUtils.cancelDownload(pendingUrl);
			}
			imageTask.cancel(false);
			imageTask = null;
		}
		gifView.release();
		retweetGifView.release();
	}

	/**
	 * Vertical offset of the retweeted status block plus the height of the content header view.
	 */
	public int getBarTop() {
		return findViewById(R.id.retweeted_status).getTop()
				+ getHeaderHeight();
	}

	public int getPictureBottom() {
		return findViewById(R.id.view_detail_picture_layout).getBottom();
	}

	public int getHeaderHeight() {
		return findViewById(R.id.view_content).getHeight();
	}

	public boolean isAttitudeBarShown() {
		return attitudeBar.isRetweetChecked();
	}

	/**
	 * A link card is shown only when the status has no picture and has page info; otherwise both
	 * cards are hidden.
	 */
	private void updateCards() {

		PageInfo2 currentCard = weibo.pageInfo;
		// 没有配图时显示卡片
		if (TextUtils.isEmpty(weibo.pic) && currentCard != null) {
			loadCard(currentCard);
		} else {
			firstCard.setVisibility(View.GONE);
			secondCard.setVisibility(View.GONE);
		}

	}

	/**
	 * Uses the cached page from LocationCache when there is one. On a miss it starts
	 * LoadStatusTask for the page id and shows the card it was given for now. A card that is not
	 * visible is also shown as given, without a lookup.
	 */
	private void loadCard(PageInfo2 card) {
		if (card != null) {
			if (card != null && card.isVisible()) {
				String key = card.getPageId();
				PageInfo2 c = LocationCache.getInstance().get(key);
				if (c == null) {
					AppUtils.executeTask(new LoadStatusTask(this),
							new String[] { key });
				} else {
					card = c;
				}
			}
			showCard(card);
		}

	}

	/**
	 * Chooses the slot by rtRootUid: null puts the card in the main picture layout with index 0,
	 * anything else puts it in the retweet layout with index 1. Each case hides the picture view
	 * of that slot.
	 */
	void showCard(PageInfo2 card) {
		if (weibo.rtRootUid == null) {
			if (card != null) {
				pictureView.setVisibility(View.GONE);
				pictureLayout.setVisibility(View.VISIBLE);
				firstCard.setVisibility(View.VISIBLE);
				firstCard.bind(card,0);
			}
		} else {
			if (card != null) {
				thumbView.setVisibility(View.GONE);
				thumbLayout.setVisibility(View.VISIBLE);
				secondCard.setVisibility(View.VISIBLE);
				secondCard.bind(card,1);
			}
		}
	}

	/**
	 * Rebuilds the highlighted text with spans for both text views. status is the user name of the
	 * link struct whose image is pic. It returns early until setUiDisplay has bound both a status
	 * and text options. The retweet line is only rebuilt when content is non-empty.
	 */
	void applyTextSpans(String status, Bitmap pic) {
		if (weibo == null || textOptions == null) {
			return;
		}
		if (!TextUtils.isEmpty(weibo.forwardContent)) {
			if (!TextUtils.isEmpty(weibo.content)) {
				String retweetText = String.format("@%s%s %s", weibo.rtRootNick, ": ",
						weibo.content);
				SpannableString retweetSubStr = new SpannableString(retweetText);
				AppUtils.highlightContent(context, retweetSubStr, textOptions.uid,
						weibo.extraInfo, weibo);
				applySpans(retweetSubStr, status, pic);
				retweetTextView.setText(retweetSubStr);
			}
			String text = weibo.forwardContent;
			if (!TextUtils.isEmpty(text)) {
				SpannableString spanStr = new SpannableString(text);
				AppUtils.highlightContent(context, spanStr, textOptions.uid,
						weibo.extraInfo, weibo);
				applySpans(spanStr, status, pic);
				mainTextView.setText(spanStr);
			}
		} else {
			String mainText = weibo.content;
			if (!TextUtils.isEmpty(mainText)) {
				SpannableString mainstr = new SpannableString(mainText);
				AppUtils.highlightContent(context, mainstr, textOptions.uid,
						weibo.extraInfo, weibo);
				applySpans(mainstr, status, pic);
				mainTextView.setText(mainstr);
			}

		}
	}

	/**
	 * Applies one span for each entry of weibo.urlStructs to text; a null list adds nothing.
	 */
	private void applySpans(Spannable text, String status, Bitmap pic) {
		if (text != null) {
			List<UserProfile2> urls = weibo.urlStructs;
			if (urls != null) {
				for (int i = 0; i < urls.size(); i++) {
					applySpan(text, urls.get(i), status, pic);
				}
			}
		}
	}

	/**
	 * Structs without an avatar URL get no span. The struct whose user name equals status gets pic
	 * directly. Any other struct looks up its themed image in BitmapCache; on a miss it starts
	 * LoadHeaderBitmapTask with the themed URL, the status id and the user name, and gets an
	 * imageless span until then.
	 */
	private void applySpan(Spannable text, UserProfile2 url, String status,
			Bitmap pic) {
		if (url != null) {
			String imgUrl = url.getAvatarUrl();
			if (!TextUtils.isEmpty(imgUrl)) {
				if (status != null && status.equals(url.getUserName())) {
					AppUtils.applyUrlSpan(getContext(), text, url, pic,
							"statuscontent");
				} else {
					String normalUrl = getSkinImageUrl(url.getAvatarUrl());
					if (!TextUtils.isEmpty(normalUrl)) {
						Bitmap cacheBmp = BitmapCache.getInstance()
								.get(normalUrl);
						if (cacheBmp == null || cacheBmp.isRecycled()) {
							String key = weibo.mblogId;
							String name = url.getUserName();
							AppUtils.executeTask(
									new LoadHeaderBitmapTask(this),
									new String[] { normalUrl, key, name });
							AppUtils.applyUrlSpan(getContext(), text, url, null,
									"statuscontent");

						} else {
							AppUtils.applyUrlSpan(getContext(), text, url,
									cacheBmp, "statuscontent");

						}
					} else {
						AppUtils.applyUrlSpan(getContext(), text, url, null,
								"statuscontent");
					}

				}

			}
		}
	}

	/**
	 * Returns null for an empty URL. Otherwise every ".png" is replaced with "_skin.png" when a
	 * theme name is set, or "_default.png" when it is not, so "a/b.png" becomes "a/b_skin.png"
	 * under a theme. A URL without ".png" comes back unchanged.
	 */
	private String getSkinImageUrl(String url) {
		String normalUrl = null;
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (!TextUtils.isEmpty(ThemeManager.getInstance(getContext())
				.getThemeName())) {
			normalUrl = url.replace(".png", "_skin.png");
		} else {
			normalUrl = url.replace(".png", "_default.png");
		}
		return normalUrl;
	}

	/**
	 * Scales a bitmap for an inline span, passing the spannable image width resource first and the
	 * height resource second, despite the local names.
	 */
	Bitmap scaleBitmap(Bitmap scaleBitmap) {
		int dimension = context.getResources().getDimensionPixelSize(
				R.dimen.spannable_image_width);
		int fontWidth = context.getResources().getDimensionPixelSize(
				R.dimen.spannable_image_height);
		return AppUtils.scaleBitmap(scaleBitmap, dimension, fontWidth);
	}
	
}
