package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.NotificationItem2;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.HashSet;
import java.util.concurrent.RejectedExecutionException;

/**
 * Notification row showing sender, time, content and unread badge. Show mode 0 is a compact list
 * row; mode 1 is an expanded multi-line view.
 */
public class NoticeItemView extends FrameLayout implements View.OnClickListener,
		CardStateCallback {

	/**
	 * Shared by all rows: avatar URLs whose load was started in loadMode 1, so each starts only
	 * once.
	 */
	private static HashSet loadingUrls = new HashSet();

	NotificationItem2 item;

	ImageView avatarView;
	ImageView iconView;
	ImageView thumbView;
	private TextView contentText;
	private TextView timeText;
	private TextView titleText;
	private String themeKey;
	private int showMode;
	private TextView unreadBadge;
	private ImageView checkIcon;
	private ImageView arrowIcon;

	public NoticeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public NoticeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public NoticeItemView(Context context) {
		super(context);
		initViews();
	}

	protected void initViews() {
		// Inflated without a root and added as the only child. Views found through
		// this.findViewById are searched in that subtree.
		View container = inflate(getContext(), R.layout.notice_list_item, null);
		addView(container);

		titleText = (TextView) container.findViewById(R.id.title_text);
		timeText = (TextView) container.findViewById(R.id.time_text);
		contentText = (TextView) container.findViewById(R.id.content_text);

		avatarView = (ImageView) container.findViewById(R.id.notice_avatar_view);
		iconView = (ImageView) container.findViewById(R.id.notice_theme_icon);
		thumbView = (ImageView) container.findViewById(R.id.notice_avatar_badge);

		checkIcon = (ImageView) findViewById(R.id.check_icon);
		unreadBadge = (TextView) findViewById(R.id.unread_badge);
		arrowIcon = (ImageView) findViewById(R.id.arrow_icon);
	}

	@Override
	public void onStateChanged(Object mItem, boolean isSelected, boolean forceLoad,
			boolean isHighlighted, int loadMode, boolean isFling, boolean isJustShow) {
		this.item = (NotificationItem2) mItem;

		// Resets the avatar to the default unless loadMode is 2, where avatars stay hidden.
		updateThumb(loadMode);

		String time = AppUtils.formatTime(getContext(), item.createdAt);
		timeText.setText(time);
		contentText.setText(item.content);

		// The badge is managed here only in mode 0; setShowMode hides it in mode 1.
		if (this.showMode == 0) {
			if (this.item.unreadCount == 0) {
				this.unreadBadge.setVisibility(View.GONE);
			} else {
				this.unreadBadge.setVisibility(View.VISIBLE);

				// Counts above 99 are capped: 150 shows "99+", 42 shows "42".
				String unreadCountText = this.item.unreadCount > 99 ? "99+"
						: String.valueOf(this.item.unreadCount);

				this.unreadBadge.setText(unreadCountText);
			}
		}

		// The cast requires contentText to hold Spannable text after setText.
		AppUtils.applyLinkStyle(getContext(), (Spannable) contentText.getText());

		avatarView.setOnClickListener(this);

		User2 userInfo = this.item.user;
		if (userInfo != null) {
			// mbtype 0 or 2 hides the check icon (8 is GONE); any other value shows it (0 is
			// VISIBLE).
			if (userInfo.getMbtype() == 0
					|| userInfo.getMbtype() == 2) {
				this.checkIcon.setVisibility(View.GONE);
			} else {
				this.checkIcon.setVisibility(View.VISIBLE);
				this.checkIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.selectiveicon));
			}

			titleText.setText(userInfo.getScreenName());

			String cacheDirPath = getContext().getCacheDir().getAbsolutePath();

			String imageUrl = userInfo.getProfileImageUrl();
			// loadMode 2 hides all avatar images. Mode 1 starts at most one load per URL. Mode 0
			// loads only when forced or image loading is not paused.
			if (loadMode == 2) {
				avatarView.setVisibility(View.GONE);
				iconView.setVisibility(View.GONE);
				thumbView.setVisibility(View.GONE);
			} else if (loadMode == 1) {
				Bitmap imageBitmap2 = BitmapCache.getInstance().get(imageUrl);

				if ((imageUrl != null)
						&& ((imageBitmap2 == null) || (imageBitmap2
								.isRecycled() == true))
						&& (!(loadingUrls.contains(imageUrl)))) {
					try {
						NoticeBitmapTask task = new NoticeBitmapTask(
								NoticeItemView.this);
						task.executeTask(imageUrl, cacheDirPath,
								this.item);
						loadingUrls.add(imageUrl);
					} catch (RejectedExecutionException e) {
						AppUtils.logError(e);
					}
				}
				Bitmap bmp = BitmapCache.getInstance().get(imageUrl);
				if ((bmp != null) && (!(bmp.isRecycled()))) {
					this.avatarView.setImageBitmap(bmp);
					// Badge flags: verified, verifiedType above 0, level 7, level 10.
					AppUtils.applyAvatarStyle(this.thumbView,
							userInfo.isVerified(),
							userInfo.getVerifiedType() > 0,
							userInfo.getLevel() == 7,
							userInfo.getLevel() == 10);

					this.avatarView.setVisibility(View.VISIBLE);
					this.iconView.setVisibility(View.VISIBLE);
					this.thumbView.setVisibility(View.VISIBLE);
				}
			} else if (loadMode == 0) {
				Bitmap imageBitmap2 = BitmapCache.getInstance().get(imageUrl);

				if ((imageUrl != null)
						&& ((imageBitmap2 == null) || (imageBitmap2
								.isRecycled() == true))) {
					try {
						// forceLoad overrides the global pause. This mode does not consult
						// loadingUrls.
						if ((forceLoad) || (!(WeiboApplication.imageLoadPaused))) {

							NoticeBitmapTask task = new NoticeBitmapTask(
									NoticeItemView.this);
							task.executeTask(imageUrl, cacheDirPath,
									this.item);
						}
					} catch (Exception e) {
					}
				}
				Bitmap bmp = BitmapCache.getInstance().get(imageUrl);
				if ((bmp != null) && (!(bmp.isRecycled()))) {
					this.avatarView.setImageBitmap(bmp);
					AppUtils.applyAvatarStyle(this.thumbView,
							userInfo.isVerified(),
							userInfo.getVerifiedType() > 0,
							userInfo.getLevel() == 7,
							userInfo.getLevel() == 10);

					this.avatarView.setVisibility(View.VISIBLE);
					this.iconView.setVisibility(View.VISIBLE);
					this.thumbView.setVisibility(View.VISIBLE);
				}
			}

			// Theme and time colour are applied only when the item has a user.
			applyTheme();

			if (isHighlighted)
				this.timeText.setTextColor(ThemeManager.getInstance(
						getContext()).getColor(
						R.color.action_text_highlighted));
			else {
				this.timeText.setTextColor(ThemeManager.getInstance(
						getContext()).getColor(
						R.color.feed_item_rebackcontent_text));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_avatar_view:
			// Avatar taps with no user attached do nothing.
			if (this.item.user != null) {
				this.openLink(this.item.user.getUserId(),
						this.item.user.getScreenName(),
						this.item.user.isVerified());
			}
			break;
		}
	}

	private void openLink(String userId, String nickname, boolean isCheck) {
		AppUtils.openLinkPage(getContext(), userId, nickname, isCheck, null);
	}

	private void updateThumb(int loadMode) {
		if (loadMode != 2) {
			avatarView.setImageBitmap(AppUtils.getDefaultAvatar(getContext()));
			AppUtils.applyAvatarStyle(thumbView, false, false, false, false);
		}
	}

	private void applyTheme() {
		ThemeManager instance = ThemeManager.getInstance(getContext());
		// Theme resources reload only when the theme name differs from the last one applied.
		if (!instance.getThemeName().equals(themeKey)) {
			themeKey = instance.getThemeName();
			setBackgroundDrawable(AppUtils.getThemeBackground(getContext()));
			iconView.setImageDrawable(instance
					.getDrawable(R.drawable.app_list_preview));
			titleText
					.setTextColor(instance.getColor(R.color.notice_sub_title));
			contentText.setTextColor(instance
					.getColor(R.color.notice_item_content));
			arrowIcon.setImageDrawable(instance.getDrawable(R.drawable.right));
		}
	}

	/**
	 * Mode 0 gives a fixed-height single-line row with badge and arrow. Mode 1 gives multi-line
	 * content without them. Other values only record the mode.
	 */
	public void setShowMode(int newShowMode) {
		this.showMode = newShowMode;
		switch (newShowMode) {
		case 0:
			ViewGroup.LayoutParams lp = getLayoutParams();
			int itemHeight = getContext().getResources().getDimensionPixelSize(
					R.dimen.style_item_view_height);
			// A view not yet attached has no params; list params are used because the row sits in
			// a list.
			if (lp == null) {
				lp = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
			}
			lp.height = itemHeight;
			setLayoutParams(lp);
			contentText.setSingleLine(true);
			contentText.setEllipsize(TextUtils.TruncateAt.END);
			int lp1 = getResources().getDimensionPixelSize(
					R.dimen.style_item_view_padding_left);
			contentText.setPadding(getPaddingLeft(), getPaddingTop(), lp1,
					getPaddingBottom());
			this.unreadBadge.setVisibility(View.VISIBLE);
			this.arrowIcon.setVisibility(View.VISIBLE);
			break;
		case 1:
			contentText.setSingleLine(false);
			contentText.setPadding(getPaddingLeft(), getPaddingTop(), 0,
					getPaddingBottom());
			// Adds 10 px between lines with a multiplier of 1.
			contentText.setLineSpacing(10.0F, 1.0F);
			this.unreadBadge.setVisibility(View.GONE);
			this.arrowIcon.setVisibility(View.GONE);
		}
	}
}
