/*
 * Shows one follower as a list row: nick or remark, a summary cut to 35 characters unless full
 * content is asked for, the fan count, a follow button styled by relation, and the avatar with its
 * badge. The follow button starts UserFansFollowTask with an action code chosen from the relation,
 * while the more button and remark open a navigator page only when the member type allows it.
 * Avatar loads go through a static map from portrait URL to ListView, so one load runs per URL and
 * list. MessageActionListener callbacks store the given PageInfo and, on removal, run onDataReady.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.PageLoadListener;
import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.UserProfile;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.WeiboNavigator;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class UserFansItemView extends LinearLayout implements
		View.OnClickListener, ItemBindable, MessageActionListener {
	/**
	 * Static across all fan rows: each portrait URL mapped to the ListView that last started its
	 * load.
	 */
	static Map pendingFanLoads = new Hashtable();
	/**
	 * Set on each bind from memberType; it gates clicks on the more button and remark and picks
	 * the remark color.
	 */
	private boolean hasAction = false;

	private TextView followCountView;
	public TextView fullNameView;
	private ImageView arrowView;
	public TextView remarkView;

	ImageView avatarView;
	ImageView badgeView;
	PageInfo data;
	public TextView followButton;
	public ImageView statusIcon;
	public TextView hintView;
	public String remarkName;
	private String lastThemeKey;
	public TextView shortNameView;
	Context context;
	Runnable onDataReady;
	private ImageView moreButton;
	ListView listView;
	String cachePath;

	UserProfile fanInfo;
	public String userName;

	private int mode;
	InputDialog listener;
	private int sourceType;
	PageLoadListener callbackHolder;

	@Override
	public void onClick(View view) {
		if (view == this.followButton) {
			try {
				// The code sent to UserFansFollowTask comes from relation: 0 sends 1, 4 sends 2
				// and any other value sends 0, always together with the profile.
				if (this.fanInfo.relation == 0) {
					new UserFansFollowTask(this).execute(new Object[] { Integer
							.valueOf(1), fanInfo });
				} else if (this.fanInfo.relation == 4) {
					new UserFansFollowTask(this).execute(new Object[] { Integer
							.valueOf(2), fanInfo });
				} else {
					new UserFansFollowTask(this).execute(new Object[] { Integer
							.valueOf(0), fanInfo });
				}
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		} else if ((view == this.moreButton || view == this.remarkView)
				&& this.hasAction) {
			WeiboNavigator.openSelectedItem(getContext(), this.sourceType);
		}
	}

	@Override
	public void onItemAdded(PageInfo pageInfo) {
		this.data = pageInfo;
	}

	@Override
	public void onItemRemoved(PageInfo pageInfo) {
		this.data = pageInfo;
		// onDataReady runs only on removal, after data is updated, and only when it has been set.
		if (this.onDataReady != null)
			this.onDataReady.run();
	}

	@Override
	public void onStateChanged(Object data, boolean showFullContent,
			boolean flagH, boolean flagI, int sizeValue,
			boolean showRemark, boolean flagL) {
		this.fanInfo = (UserProfile) data;
		this.userName = this.fanInfo.nick;
		this.remarkName = this.fanInfo.remark;
		// The hint and default avatar are reset first so a reused row starts clean; the hint
		// reappears only when a remark is shown.
		hintView.setVisibility(View.GONE);
		this.avatarView.setImageBitmap(AppUtils.getDefaultAvatar(this.context));
		// memberType 0 or 2 turns off both extra click targets; any other value turns them on.
		if ((this.fanInfo.memberType == 0)
				|| (this.fanInfo.memberType == 2)) {
			this.hasAction = false;
			this.moreButton.setVisibility(View.GONE);
			this.remarkView.setClickable(false);
		} else {
			this.hasAction = true;
			this.moreButton.setVisibility(View.VISIBLE);
			this.remarkView.setOnClickListener(this);
		}
		// The badge is cleared here and filled in further down only when the avatar is already
		// cached.
		AppUtils.setVipBadge(this.badgeView, false, false, false, false);
		AppUtils.updateRelationButton(getContext(), followButton, fanInfo.relation);
		if (fanInfo.time != null) {
			AppUtils.processTime(this.context, this.fanInfo.time);
		}
		String ago = this.fanInfo.content;
		followCountView.setText(this.context.getString(R.string.fans)
				+ fanInfo.num
				+ this.context.getString(R.string.num));
		String str1;
		// The remark replaces the nick only when showRemark is set and the remark is non-empty.
		if (showRemark
				&& (!TextUtils.isEmpty(this.fanInfo.remark))) {
			remarkView.setText(this.fanInfo.remark);
			hintView.setVisibility(View.VISIBLE);
		} else {
			remarkView.setText(this.fanInfo.nick);
		}
		if (showFullContent) {
			fullNameView.setText(ago);
			fullNameView.setVisibility(View.VISIBLE);
			shortNameView.setVisibility(View.GONE);
		} else {
			str1 = ago;
			if (ago != null) {
				// Content over 35 characters is cut to its first 35 plus "...", so a 40-character
				// summary shows as 38 characters.
				if (ago.length() > 35) {
					str1 = this.fanInfo.content.substring(0, 35) + "...";
				}
			}
			shortNameView.setText(str1);
			shortNameView.setVisibility(View.VISIBLE);
			fullNameView.setVisibility(View.GONE);
		}
		avatarView.setVisibility(View.VISIBLE);
		Bitmap bitmap = BitmapCache.getInstance().get(this.fanInfo.portrait);
		if (this.fanInfo.portrait != null
				&& (bitmap == null || bitmap.isRecycled())) {
			try {
				// A load pending for another ListView starts a second load and takes over the
				// entry; one pending for this ListView starts nothing. execute runs before put
				// here, so a rejected task leaves the map as it was.
				if ((pendingFanLoads.containsKey(this.fanInfo.portrait))
						&& (pendingFanLoads.get(this.fanInfo.portrait) != this.listView)) {
					new UserFansImageTask(this).execute(this.fanInfo);
					pendingFanLoads.put(this.fanInfo.portrait, this.listView);
				} else if (!pendingFanLoads.containsKey(this.fanInfo.portrait)) {
					new UserFansImageTask(this).execute(this.fanInfo);
					pendingFanLoads.put(this.fanInfo.portrait, this.listView);
				}
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			this.avatarView.setImageBitmap(bitmap);
			AppUtils.showVipBadge(this.badgeView, this.fanInfo.vip,
					this.fanInfo.vipSubtype, this.fanInfo.level);
			this.avatarView.setVisibility(View.VISIBLE);
			this.badgeView.setVisibility(View.VISIBLE);
		}
		this.applyTheme();
	}

	private void applyTheme() {
		ThemeManager themeManager = ThemeManager.getInstance(getContext());
		// The remark color is set on every bind because hasAction can change between binds; the
		// other colors change only with the theme name.
		if (this.hasAction) {
			this.remarkView
					.setTextColor(themeManager.getColor(R.color.comment_member_name));
		} else {
			this.remarkView
					.setTextColor(themeManager.getColor(R.color.fan_item_name_text));
		}
		if (!themeManager.getThemeName().equals(this.lastThemeKey)) {
			this.lastThemeKey = themeManager.getThemeName();
			this.arrowView.setImageDrawable(themeManager
					.getDrawable(2130838584));
			this.shortNameView.setTextColor(themeManager
					.getColor(R.color.fan_item_summary_text));
			this.setBackgroundDrawable(AppUtils.getItemBackground(this.getContext()));
			this.followCountView.setTextColor(themeManager
					.getColor(R.color.fan_item_num_text));
			this.fullNameView.setTextColor(themeManager
					.getColor(R.color.fan_item_summary_text));
			this.statusIcon.setImageDrawable(themeManager
					.getDrawable(2130838868));
			this.moreButton.setImageDrawable(themeManager
					.getDrawable(2130837746));
		}
	}

	/**
	 * mode is handed to onStateChanged as sizeValue, with flagI and flagL false.
	 */
	public UserFansItemView(Context context, ListView listView,
			UserProfile profile, boolean showFullContent,
			boolean flagH, PageLoadListener pageLoadListener,
			int mode, boolean showRemark, int sourceType) {

		super(context);
		this.context = context;
		this.listView = listView;
		this.cachePath = context.getCacheDir().getAbsolutePath();
		this.sourceType = sourceType;
		this.callbackHolder = pageLoadListener;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.fanitemview, this);
		this.fullNameView = findViewById(2131755185);
		this.shortNameView = findViewById(2131755419);
		this.remarkView = findViewById(2131755178);
		this.followCountView = findViewById(2131755418);
		this.avatarView = findViewById(2131755174);
		this.arrowView = findViewById(2131755175);
		this.badgeView = findViewById(2131755176);
		this.followButton = findViewById(2131755416);
		this.hintView = findViewById(2131755216);
		this.statusIcon = findViewById(2131755259);
		this.moreButton = findViewById(2131755170);
		this.followButton.setOnClickListener(this);
		this.moreButton.setOnClickListener(this);
		this.mode = mode;
		this.onStateChanged(profile, showFullContent,
				flagH, false, mode, showRemark, false);
	}
}
