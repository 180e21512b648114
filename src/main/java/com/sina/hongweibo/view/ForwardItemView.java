/*
 * Renders one repost in a list: author nickname, date, text with emoticons, and an avatar with
 * badges. The constructor inflates the layout, hides the menu button and calls bindData, which
 * fills the views from a Repost, shows the avatar from BitmapCache or starts a
 * LoadForwardImageTask, then calls applyTheme. bindData sets hasLink, which applyTheme and onClick
 * both read: it picks the nickname color and decides whether taps on the nickname or VIP icon open
 * the item at position. A tap on the avatar opens the author's profile.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.Repost;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.WeiboNavigator;

import java.util.concurrent.RejectedExecutionException;

public class ForwardItemView extends LinearLayout implements View.OnClickListener {

	Repost forwardStatus;
	private Object lastTheme;
	Context context;
	private TextView nicknameView;
	private TextView dateView;
	private TextView contentView;
	ImageView pictureView;
	ImageView avatarView;
	ImageView secondaryIcon;
	String cacheDir;
	private ImageView vipIcon;
	/**
	 * True only when the repost has a user whose mbtype is neither 0 nor 2.
	 */
	private boolean hasLink = false;

	/**
	 * List index passed to WeiboNavigator.openSelectedItem when the nickname or VIP icon is
	 * tapped.
	 */
	private int position;

	public ForwardItemView(Context context, Repost status, int itemState,
			boolean showDefaultTitle, int position) {
		super(context);
		this.context = context;
		this.cacheDir = context.getCacheDir().getAbsolutePath();
		this.position = position;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.forward_item_views, this);
		contentView = (TextView) findViewById(R.id.forward_text);
		nicknameView = (TextView) findViewById(R.id.nickname_view);
		dateView = (TextView) findViewById(R.id.date_view);
		avatarView = (ImageView) findViewById(R.id.forward_avatar_view);
		secondaryIcon = (ImageView) findViewById(R.id.secondary_icon);
		pictureView = (ImageView) findViewById(R.id.picture_view);
		vipIcon = (ImageView) findViewById(R.id.vip_level_view);
		ImageView button = (ImageView) findViewById(R.id.menu_button);
		button.setVisibility(View.GONE);
		bindData(status, itemState, showDefaultTitle);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setDateTime(String dateTime) {
		dateView.setText(dateTime);
	}

	public void setNickname(String nickname) {
		nicknameView.setText(nickname);
	}

	/**
	 * Can be called again to rebind this view; data must be a Repost. Avatar and badges go back to
	 * placeholders before any cached avatar is applied, so a rebound row does not keep the
	 * previous picture.
	 */
	public void bindData(Object data, int itemState, boolean showDefaultNames) {
		this.forwardStatus = (Repost) data;
		avatarView.setOnClickListener(this);
		vipIcon.setOnClickListener(this);
		nicknameView.setOnClickListener(this);

		avatarView.setImageBitmap(AppUtils.getPlaceholderAvatar(context));
		AppUtils.setBadgeVisibility(pictureView, false, false, false, false);
		String textContent = forwardStatus.text;
		SpannableString message = new SpannableString(textContent);

		AppUtils.applyEmoticons(getContext(), message);
		contentView.setText(message, TextView.BufferType.SPANNABLE);

		// With no user, the nickname is cleared and the link and VIP icon are turned off.
		if (forwardStatus.user != null) {
			// With showDefaultNames, a non-empty remark replaces the screen name; an empty or null
			// remark falls back to the screen name.
			if (showDefaultNames
					&& !TextUtils.isEmpty(forwardStatus.user.getRemark())) {
				nicknameView.setText(forwardStatus.user.getRemark());
			} else {
				nicknameView.setText(forwardStatus.user.getScreenName());
			}
			if (forwardStatus.user.getMbtype() == 0
					|| forwardStatus.user.getMbtype() == 2) {
				hasLink = false;
				vipIcon.setVisibility(View.GONE);
			} else {
				hasLink = true;
				vipIcon.setVisibility(View.VISIBLE);
			}
		} else {
			nicknameView.setText("");
			hasLink = false;
			vipIcon.setVisibility(View.GONE);
		}
		String dateString = AppUtils.formatDate(context, forwardStatus.createdAt);
		dateView.setText(dateString);

		// itemState 2 hides avatar, frame and badge view; any other value shows them and tries to
		// fill the avatar.
		if (itemState == 2) {
			avatarView.setVisibility(View.GONE);
			secondaryIcon.setVisibility(View.GONE);
			pictureView.setVisibility(View.GONE);
		} else {
			avatarView.setVisibility(View.VISIBLE);
			secondaryIcon.setVisibility(View.VISIBLE);
			pictureView.setVisibility(View.VISIBLE);
			if (forwardStatus.user != null) {
				String url = forwardStatus.user.getProfileImageUrl();
				Bitmap bmpCache = BitmapCache.getInstance().get(url);
				// A download starts only for a non-null URL whose cached bitmap is missing or
				// recycled. A rejected task is logged and the placeholder stays.
				if (url != null && (bmpCache == null || bmpCache.isRecycled())) {
					try {
						LoadForwardImageTask task = new LoadForwardImageTask(
								this);
						task.execute(url);
					} catch (RejectedExecutionException e) {
						AppUtils.logException(e);
					}
				}
				// A usable cached bitmap is shown at once, and the user's state flags are copied
				// into a UserInfo so the verified, vip and blue badges can be set from it.
				if (bmpCache != null && !bmpCache.isRecycled()) {
					User2 userInfo = forwardStatus.user;
					if (userInfo != null) {
						UserInfo accountInfo = new UserInfo();
						StatusMapper.copyStateFlags(userInfo, accountInfo);
						avatarView.setImageBitmap(bmpCache);
						AppUtils.setBadgeVisibility(pictureView,
								accountInfo.verifiedFlag, accountInfo.vipFlag,
								accountInfo.blueFlag);
						avatarView.setVisibility(View.VISIBLE);
						secondaryIcon.setVisibility(View.VISIBLE);
						pictureView.setVisibility(View.VISIBLE);
					}
				}
			}

		}

		applyTheme();
	}

	private void applyTheme() {
		ThemeManager themeManager = ThemeManager.getInstance(getContext());
		// The nickname color is set on every call because hasLink can change with each bind.
		if (hasLink) {
			nicknameView.setTextColor(themeManager
					.getColor(R.color.forward_nickname_has_link));
		} else {
			nicknameView.setTextColor(themeManager
					.getColor(R.color.forward_nickname));
		}
		// The other views repaint only when the theme name differs from the last pass; lastTheme
		// starts null, so the first pass always repaints.
		if (!themeManager.getThemeName().equals(lastTheme)) {
			lastTheme = themeManager.getThemeName();
			setBackgroundDrawable(AppUtils.getItemBackground(getContext()));
			secondaryIcon.setImageDrawable(themeManager
					.getDrawable(R.drawable.avatar_frame));
			dateView.setTextColor(themeManager.getColor(R.color.forward_date));
			contentView.setTextColor(themeManager
					.getColor(R.color.forward_message));
			ImageView shadowView = (ImageView) findViewById(R.id.shadow_view);
			shadowView.setImageDrawable(themeManager
					.getDrawable(R.drawable.listview_shader));
			vipIcon.setImageDrawable(themeManager
					.getDrawable(R.drawable.vip_level_lv));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == avatarView) {
			openForward();
		} else if (v == vipIcon || v == nicknameView) {
			// Without hasLink, taps on the VIP icon or the nickname do nothing.
			if (hasLink) {
				WeiboNavigator.openSelectedItem(getContext(), position);
			}
		}

	}

	public void openForward() {
		// With no user there is no profile to open, so the tap is ignored.
		User2 userInfo = forwardStatus.user;
		if (userInfo != null) {
			AppUtils.openUserProfile(context, userInfo.getUserId(),
					userInfo.getScreenName(), userInfo.isVerified(), null);
		}
	}

	
}
