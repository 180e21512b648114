/*
 * A list row that shows one ranked user: name, rank value, membership badge, avatar and an action
 * button whose look depends on the relation. onStateChanged binds a UserInfo and is also called by
 * the constructor; it resets the avatar, then shows a cached bitmap or starts a UserRankImageTask.
 * The static loadingImages map is shared by every row, so one url is downloaded once at a time.
 * The action button starts a UserRankActionTask whose mode depends on the relation, and the
 * MessageActionListener callbacks store the PageInfo they receive, with onItemRemoved also running
 * pendingAction.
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

public class UserRankItemView extends LinearLayout implements View.OnClickListener, CardStateCallback, MessageActionListener {

	Context context;
	UserInfo user;

	InputDialog dialog;

	ImageView avatarView;
	ImageView pictureView;
	private ImageView themeIconView;
	private TextView nameView;
	private TextView countView;
	PageLoadListener owner;
	private String themeName;
	private ImageView verifiedView;
	String cacheDir;
	TextView actionView;

	private int position;
	ListView listView;

	PageInfo listener;
	Runnable pendingAction;

	public UserRankItemView(Context context, ListView listView, UserInfo user,
			boolean showHeader, boolean extraInfo, int index, PageLoadListener ownerListener) {
		super(context);
		this.context = context;
		this.listView = listView;
		this.cacheDir = context.getCacheDir().getAbsolutePath();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.fanitemview, this);
		nameView = (TextView) findViewById(2131755178);
		this.countView = (TextView) findViewById(2131755418);
		avatarView = (ImageView) findViewById(2131755174);
		themeIconView = (ImageView) findViewById(2131755175);
		pictureView = (ImageView) findViewById(2131755176);
		verifiedView = (ImageView) findViewById(2131755170);

		this.actionView = (TextView) findViewById(2131755416);
		actionView.setOnClickListener(this);

		this.position = index;
		this.owner = ownerListener;
		onStateChanged(user, showHeader, extraInfo, false, 1, false, false);
	}

	@Override
	public void onClick(View view) {
		try {
			if (view == actionView) {
				// Relation 0 starts mode 1 and raises LookAroundListActivity.defaultMode; relation
				// 4 starts mode 2 and leaves it alone; any other relation starts mode 0 and lowers
				// it.
				if (user.relation == 0) {
					LookAroundListActivity.defaultMode++;
					new UserRankActionTask(this).execute(1, user);
				} else if(user.relation == 4){
					new UserRankActionTask(this).execute(2, user);
				} else {
					LookAroundListActivity.defaultMode--;
					new UserRankActionTask(this).execute(0, user);
				}
			}
		} catch (RejectedExecutionException rex) {
			// A full executor rejects the task, and the click is then only logged.
			AppUtils.logException(rex);
		}

	}

	@Override
	public void onStateChanged(Object item, boolean showHeader,
			boolean extraInfo, boolean firstItem, int extraData,
			boolean useCache, boolean animate) {
		user = (UserInfo) item;
		// The default portrait and cleared icon come first so a reused row does not keep the
		// previous user's avatar while the new one is unknown.
		avatarView.setImageBitmap(AppUtils.getDefaultPortrait(context));

		AppUtils.setVerifiedIcon(pictureView, false, false, false, false);

		AppUtils.setFollowButton(getContext(), actionView, user.relation);
		// The badge shows for every memberType except 0 and 2.
		if (user != null && user.memberType != 0 && user.memberType != 2) {
			verifiedView.setVisibility(View.VISIBLE);
			verifiedView.setImageDrawable(getResources().getDrawable(2130837745));
		} else {
			verifiedView.setVisibility(View.GONE);
		}
		if (user.extraInfo != null) {
			AppUtils.applyExtraInfo(context, user.extraInfo);
		}
		// For example rankValue 120 gives the fans string, then 120, then the num string.
		countView.setText(context.getString(R.string.fans)
				+ user.rankValue + context.getString(R.string.num));
		nameView.setText(user.screenName);

		avatarView.setVisibility(View.VISIBLE);

		Bitmap avatar = BitmapCache.getInstance().get(user.avatarUrl);

        // start a download only if no other view is already loading this url
        if (user.avatarUrl != null && (avatar == null || avatar.isRecycled()) && !loadingImages.containsKey(user.avatarUrl)) {
            try {
                // The url is marked as loading before execute, so the task's own removal always
                // comes after it. A rejected task clears the mark, leaving the url free for a later attempt.
                loadingImages.put(user.avatarUrl, listView);
                new UserRankImageTask(this).execute(user.avatarUrl);
            } catch (RejectedExecutionException rex) {
                loadingImages.remove(user.avatarUrl);
                AppUtils.logException(rex);
            }
        }
        // Only a live cached bitmap is shown here; nothing in this method waits for a download
        // started above.
        if (avatar != null && !avatar.isRecycled()) {
            avatarView.setImageBitmap(avatar);
			AppUtils.setUserIcon(pictureView, user.verified, user.vip, user.star);
			avatarView.setVisibility(View.VISIBLE);
			pictureView.setVisibility(View.VISIBLE);
        }

		applyTheme();
	}

	private void applyTheme() {
		ThemeManager theme = ThemeManager.getInstance(this.getContext());
		// Restyling happens only when the current theme name differs from themeName.
		if (!theme.getThemeName().equals(this.themeName)) {
			this.setBackgroundDrawable(theme.getDrawable(2130838327));
			this.themeIconView.setImageDrawable(theme.getDrawable(2130838584));
			this.nameView.setTextColor(theme.getColor(R.color.fan_item_name_text));
			this.countView.setTextColor(theme.getColor(R.color.fan_item_num_text));
		}
	}

	/**
	 * Static, so shared by every row; keyed by avatar url with the row's ListView as value, and
	 * Hashtable methods are synchronized.
	 */
	static Map loadingImages = new Hashtable();

	@Override
	public void onItemAdded(PageInfo listener) {
		this.listener = listener;
	}

	@Override
	public void onItemRemoved(PageInfo listener) {
		this.listener = listener;
		// pendingAction runs only after the PageInfo has been stored, so it can read it.
		if (pendingAction != null) {
			pendingAction.run();
		}
	}

}
