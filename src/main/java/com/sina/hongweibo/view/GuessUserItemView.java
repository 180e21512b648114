/*
 * Shows one suggested user in a list with avatar, name, fan count, description and a follow
 * button. The constructor inflates the layout and binds through onStateChanged, which can also be
 * called later to rebind: it fills the texts, shows a cached avatar or starts a
 * GuessUserImageTask, and repaints through applyTheme. The follow button starts a GuessUserTask
 * that turns following on or off according to the current followState, and moves
 * LookAroundListActivity.defaultMode up or down to match. onItemAdded and onItemRemoved store the
 * PageInfo they receive, and removal also runs callback when one is set.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.LookAroundListActivity;
import com.sina.hongweibo.PageLoadListener;
import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class GuessUserItemView extends LinearLayout
implements View.OnClickListener, CardStateCallback, MessageActionListener {
	
	/** Avatar URLs already being loaded, mapped to the list that requested them. */
	static Map loadingUrls = new Hashtable();
	
	Context context;
	/**
	 * Values passed to GuessUserTask: stateOn asks to follow, stateOff to unfollow.
	 */
	private final int stateOff = 0;
	private final int stateOn = 1;
	ListView listView;
	private TextView nameView;
	private TextView descView;
	UserInfo userInfo;
	private String lastTheme;
	ImageView avatarView;
	ImageView verifiedIcon;
	ImageView vipIcon;
	TextView followButton;
	PageInfo callbackData;
	String cacheDir;
	InputDialog itemHolder;
	Runnable callback;
	private int position;
	private TextView infoView;
	PageLoadListener listener;
	private ImageView vipLevelView;
	
	public GuessUserItemView(Context context, ListView listView,
			UserInfo userInfo, boolean isSelected, boolean followEnabled, int position, PageLoadListener plistener) {
		super(context);
		this.context = context;
		this.listView = listView;
		this.cacheDir = context.getCacheDir().getAbsolutePath();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.guess_user_item_view, this);
		nameView = (TextView) findViewById(R.id.name_view);
		infoView = (TextView) findViewById(R.id.interest_view);
		avatarView = (ImageView) findViewById(R.id.avatar_view);
		verifiedIcon = (ImageView) findViewById(R.id.verified_icon);
		vipIcon = (ImageView) findViewById(R.id.vip_icon);
		followButton = (TextView) findViewById(R.id.follow_button);
		followButton.setOnClickListener(this);
		descView = (TextView) findViewById(R.id.desc_view);
		this.position = position;
		listener = plistener;
		vipLevelView = (ImageView) findViewById(R.id.vip_level_view);
		// Binds with isSelected as hasDefaultTitle, followEnabled as showFollow and itemState 1,
		// although onStateChanged reads only the data argument.
		onStateChanged(userInfo, isSelected, followEnabled, false,
				1, false, false);
	}

	@Override
	public void onClick(View v) {
		if (v == followButton) {
			try {
				// followState 0 leads to a follow request and any other value to an unfollow; the
				// LookAroundListActivity counter moves by one in the same direction before the
				// task is created.
				if (userInfo.followState == 0) {
					LookAroundListActivity.defaultMode ++;
					GuessUserTask task = new GuessUserTask(this);
					task.execute(stateOn, userInfo);
				} else {
					LookAroundListActivity.defaultMode --;
					GuessUserTask task = new GuessUserTask(this);
					task.execute(stateOff, userInfo);
				}
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
	}

	@Override
	public void onStateChanged(Object data, boolean hasDefaultTitle,
			boolean showFollow, boolean isFollowed, int itemState,
			boolean forceReload, boolean showNewContent) {
		userInfo = (UserInfo) data;
		// Avatar and badges go back to placeholders first, so a rebound row never keeps the
		// previous user's picture.
		avatarView.setImageBitmap(AppUtils.getPlaceholderAvatar(context));
		AppUtils.setBadgeVisibility(vipIcon, false, false, false, false);
		AppUtils.setFollowState(getContext(), followButton, userInfo.followState);
		
		if (userInfo.badge != null) {
			AppUtils.applyBadge(context, userInfo.badge);
		}
		
		// The fan line puts the follower count between two string resources; a count of 250 sits
		// between text_user_inparty and text_people_fans.
		infoView.setText(context.getString(R.string.text_user_inparty) 
				+ userInfo.followersCount + context.getString(R.string.text_people_fans));
		nameView.setText(userInfo.screenName);
		// vipType 0 or 2 hides the VIP level image; any other value shows it, taken from resources
		// rather than from the theme.
		if (userInfo.vipType == 0 || userInfo.vipType == 2) {
			vipLevelView.setVisibility(View.GONE);
		} else {
			vipLevelView.setVisibility(View.VISIBLE);
			vipLevelView.setImageDrawable(getResources().getDrawable(R.drawable.vip_level_lk));
		}
		descView.setVisibility(View.VISIBLE);
		descView.setText(userInfo.description);
		avatarView.setVisibility(View.VISIBLE);
		verifiedIcon.setVisibility(View.VISIBLE);
		Bitmap bmpCache = BitmapCache.getInstance().get(userInfo.avatarUrl);
		
		// loadingUrls stops a second download of a URL that any row has already requested. The
		// entry is added before execute and removed if execute is rejected, so a rejected load is
		// retried on the next bind.
		if (userInfo.avatarUrl != null
				&& (bmpCache == null || bmpCache.isRecycled())
				&& !loadingUrls.containsKey(userInfo.avatarUrl)) {
			try {
				GuessUserImageTask task = new GuessUserImageTask(this);
				loadingUrls.put(userInfo.avatarUrl, listView);
				task.execute(userInfo.avatarUrl);
			} catch (RejectedExecutionException e) {
				loadingUrls.remove(userInfo.avatarUrl);
				AppUtils.logException(e);
			}
		}
		// A usable cached bitmap is shown right away with the verified, vip and blue badges;
		// otherwise the placeholder stays until the image task finishes.
		if (bmpCache != null && !bmpCache.isRecycled()) {
			avatarView.setImageBitmap(bmpCache);
			AppUtils.setBadgeVisibility(vipIcon, userInfo.verifiedFlag, userInfo.vipFlag, userInfo.blueFlag);
			avatarView.setVisibility(View.VISIBLE);
			verifiedIcon.setVisibility(View.VISIBLE);
			vipIcon.setVisibility(View.VISIBLE);
		}
		applyTheme();
	}
	
	private void applyTheme() {
		ThemeManager themeManager = ThemeManager.getInstance(getContext());
		// Repaints only when the theme name has changed since the last pass; lastTheme starts
		// null, so the first bind always paints.
		if (!themeManager.getThemeName().equals(lastTheme)) {
			lastTheme = themeManager.getThemeName();
			descView.setTextColor(themeManager
					.getColor(R.color.look_our_list_item_text_desc));
			setBackgroundDrawable(AppUtils.getItemBackground(getContext()));
			nameView.setTextColor(themeManager
					.getColor(R.color.lookaround_name_normal));
			infoView.setTextColor(themeManager
					.getColor(R.color.lookaround_name_highlight));
			verifiedIcon.setImageDrawable(themeManager
					.getDrawable(R.drawable.avatar_frame));
		}
	}
	
	@Override
	public void onItemAdded(PageInfo item) {
		callbackData = item;
	}

	@Override
	public void onItemRemoved(PageInfo item) {
		// The removed item is stored before the callback runs, so the callback can read it from
		// callbackData.
		callbackData = item;
		if (callback != null) {
			callback.run();
		}
	}
	
}
