/*
 * Shows a UserCardInfo as a profile header: the name with highlights, the follower count, badges,
 * a verified icon and an avatar taken from BitmapCache or loaded in the background.
 * createHeaderView inflates the layout, looks up the views, and sets up a ThemeManager and the
 * cache directory path. applyTheme depends on that step because it uses themeManager3 and
 * backgroundView. bindExtraContent always shows the default avatar first, then replaces it from
 * the cache or leaves the replacement to LoadUserAvatarTask.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.model.UserCardInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.StatusMapper;

import java.util.concurrent.RejectedExecutionException;

public class CardUserView extends BaseCardView {
	public TextView nameView;
	public TextView infoView;
	String cacheDir;
	ImageView avatarView;
	private ImageView backgroundView;
	private ImageView bannerView;
	private ImageView verifiedIconView;
	/**
	 * This is set only in initViews, so applyTheme must not run before createHeaderView.
	 */
	private ThemeManager themeManager3;

	@Override
	protected View createHeaderView() {
		return initViews();
	}

	public CardUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardUserView(Context context) {
		super(context);
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();
		backgroundView.setImageDrawable(themeManager3.getDrawable(R.drawable.center_info_bg));
		nameView.setTextColor(themeManager3.getColor(R.color.user_name_text));
		infoView.setTextColor(themeManager3.getColor(R.color.info_text));
	}

	protected RelativeLayout initViews() {
		themeManager3 = ThemeManager.getInstance(getContext());
		cacheDir = getContext().getCacheDir().getAbsolutePath();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.card_plain_user_view, null);
		bindViews(rootView);
		return rootView;
	}

	private void bindViews(View rootView) {
		nameView = (TextView) rootView.findViewById(R.id.txt_name);
		infoView = (TextView) rootView.findViewById(R.id.txt_followers_count);
		avatarView = (ImageView) rootView.findViewById(R.id.img_avatar);
		backgroundView = (ImageView) rootView.findViewById(R.id.img_userinfo_bg);
		bannerView = (ImageView) rootView.findViewById(R.id.img_unick);
		verifiedIconView = (ImageView) rootView.findViewById(R.id.img_verified);
	}

	@Override
    protected void bindExtraContent() {
        if (cardInfo != null && cardInfo instanceof UserCardInfo) {
            UserCardInfo userCardInfo = (UserCardInfo) cardInfo;
            // Resetting to the default avatar stops the previous user's picture from showing while
            // a new one is missing or loading.
            avatarView.setImageBitmap(AppUtils.getDefaultAvatar(getContext()));
            User2 user = userCardInfo.getUser();
            if (user != null) {
                String name = user.getName();
                // An empty name leaves earlier text in nameView. The name is highlighted using the
                // description highlights.
                if (!TextUtils.isEmpty(name)) {
                    SpannableString spannableTitle = new SpannableString(name);
                    highlightSpans(spannableTitle, cardInfo.getDescHighlights());
                    nameView.setText(spannableTitle);
                }
                infoView.setText(String.format(getResources().getString(R.string.followers_of_count),
                        user.getFollowersCount()));
                UserInfo userInfo = new UserInfo(user);
                // Badges are derived from a UserInfo built from the user, using its verified,
                // verified-type and vip fields.
                AppUtils.setBadge(bannerView, userInfo.verified, userInfo.verifiedType, userInfo.vip);
                String avatarUrl = user.getProfileImageUrl();
                if (!TextUtils.isEmpty(avatarUrl)) {
                    Bitmap bitmap = BitmapCache.getInstance().get(avatarUrl);
                    // A recycled cached bitmap is treated the same as a missing one and triggers a
                    // new load.
                    if (bitmap == null || bitmap.isRecycled()) {
                        LoadUserAvatarTask task = new LoadUserAvatarTask(this, avatarUrl);
                        try {
                            task.execute(new Void[] {});
                        } catch (RejectedExecutionException e) {
                            // If the load task is rejected, the error is only logged and the
                            // default avatar stays.
                            AppUtils.logError(e);
                        }
                    } else {
                        avatarView.setImageBitmap(bitmap);
                    }
                }
                if (StatusMapper.isVerifiedAccount(userInfo)) {
                    verifiedIconView.setVisibility(View.VISIBLE);
                    verifiedIconView.setImageDrawable(getResources().getDrawable(R.drawable.badge_verified));
                } else {
                	verifiedIconView.setVisibility(View.GONE);
                }
            } else {
                // With no user, badges and the verified icon are cleared, but the name and
                // follower text keep their previous values.
                AppUtils.setBadgeIcons(bannerView, false, false, false, false);
                verifiedIconView.setVisibility(View.GONE);
            }
        }
	}
}
