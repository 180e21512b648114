/*
 * Shows one user as a list row. The constructor inflates the row layout, finds its views and binds
 * the first user, and bind can later rebind the same row to another user. bind sets the name, a
 * localized status count and the avatar, using a cached bitmap when one exists and otherwise
 * starting one fetch per URL, tracked in a map shared by all rows. applyTheme restyles the row
 * only when the theme name has changed since its last run.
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

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * 每一项的展示
 *
 */
public class UserInfoListItemView extends LinearLayout {

	private ListView listView;
	private int itemIndex;

	/**
	 * Shared by every row: avatar URLs with a fetch under way, each mapped to the list that asked
	 * for it; a URL already present starts no second fetch. Hashtable rejects null keys, and bind
	 * checks the URL for null first.
	 */
	static Map pendingAvatars = new Hashtable();
	Context context;

	private TextView nameText;
	ImageView avatarView;
	ImageView badgeView;
	ImageView chevronView;
	private TextView countText;

	public UserInfo userInfo;
	String cacheDir;
	/**
	 * Name of the theme applied last; it starts null, so the first applyTheme always restyles.
	 */
	private String lastTheme;
	
	public UserInfoListItemView(Context context, ListView listView, UserInfo user, boolean self, int index, boolean preferRemark) {
		super(context);
		this.listView = listView;
		this.context = context;
		this.cacheDir = context.getCacheDir().getAbsolutePath();
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.list_item_user, this);

		this.nameText = (TextView) findViewById(R.id.screen_name_text);
		this.avatarView = (ImageView) findViewById(R.id.avatar_img);
		this.chevronView = (ImageView) findViewById(R.id.icon_chervron);
		this.badgeView = (ImageView) findViewById(R.id.vip_icon);
		this.countText = (TextView)findViewById(R.id.weibo_count);
		this.itemIndex = index;
		bind(user, self, index, preferRemark);
	}

	public void bind(Object data, boolean isSelected, int eventflag, boolean preferRemark) {
		this.userInfo = (UserInfo)data;
		// Resets the avatar and badges first, since a rebound row may still show the previous
		// user's images.
		this.avatarView.setImageBitmap(AppUtils.getDefaultAvatar(this.context));
		AppUtils.setBadgeState(this.badgeView, false, false, false, false);
		
		// The remark replaces the screen name only when preferRemark is set and the remark is
		// non-empty.
		if(preferRemark && !TextUtils.isEmpty(this.userInfo.remark)) {
			this.nameText.setText(this.userInfo.remark);
		} else {
			this.nameText.setText(this.userInfo.screenName);
		}
		
		String suffix = "";
		if(AppUtils.isEnglishLanguage(this.context)) {
			// English uses the plural word only above one, e.g. 5 gives "5 " plus the list string
			// while 0 and 1 use the singular string; other languages put the count between two
			// strings with no spaces added.
			if(userInfo.statusesCount > 1) {
				suffix = this.context.getString(R.string.microblog_list_status);
			} else {
				suffix = this.context.getString(R.string.microblog_detail_status);
			}
			this.countText.setText(userInfo.statusesCount + " " + suffix);
		} else {
			suffix = this.context.getString(R.string.microblog_detail_status) + userInfo.statusesCount + this.context.getString(R.string.microblog_end);
			this.countText.setText(suffix);
		}
		
		this.avatarView.setVisibility(View.VISIBLE);
		this.chevronView.setVisibility(View.VISIBLE);
		
		Bitmap newBitmap = BitmapCache.getInstance().get(this.userInfo.avatarUrl);
		// Fetches only when a URL exists and the cache has no usable bitmap; a recycled cached
		// bitmap counts as missing.
		if (this.userInfo.avatarUrl != null && (newBitmap == null || newBitmap.isRecycled())) {
			if (!pendingAvatars.containsKey(this.userInfo.avatarUrl)) {
				try{
					UserInfoListImageTask task = new UserInfoListImageTask(this);
					// The URL is recorded before execute and removed if execute is rejected, so a
					// rejected fetch is tried again on the next bind.
					pendingAvatars.put(this.userInfo.avatarUrl, this.listView);
					task.execute(this.userInfo.avatarUrl);
				} catch(RejectedExecutionException ex) {
					pendingAvatars.remove(this.userInfo.avatarUrl);
					AppUtils.logException(ex);
				}
			}
		}
		
		// Badges become visible only when the avatar comes from the cache; otherwise they stay in
		// the cleared state set at the top of bind.
		if(newBitmap != null && !newBitmap.isRecycled()) {
			this.avatarView.setImageBitmap(newBitmap);
			AppUtils.setBadge(this.badgeView, this.userInfo.isDaren, this.userInfo.isBlueVip, this.userInfo.isYellowVip);
			this.avatarView.setVisibility(View.VISIBLE);
			this.chevronView.setVisibility(View.VISIBLE);
			this.badgeView.setVisibility(View.VISIBLE);
		}
		// 应用主题
		applyTheme();
	}

	public void applyTheme() {
		ThemeManager themeManager = ThemeManager.getInstance(this.getContext());
		if(!themeManager.getThemeName().equals(this.lastTheme)) {
			this.lastTheme = themeManager.getThemeName();
			this.setBackgroundDrawable(AppUtils.getListItemBackground(this.getContext()));
			this.chevronView.setImageDrawable(themeManager.getDrawable(R.drawable.chevron_normal));
			this.nameText.setTextColor(themeManager.getColor(R.color.first_text));
			this.countText.setTextColor(themeManager.getColor(R.color.second_text));
		}
	}
}
