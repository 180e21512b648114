/*
 * Shows one user in a blacklist as a list row with nick, avatar, badge and an action button whose
 * label and style follow the user's valid flag. Clicking the button starts UserBlacksToggleTask
 * for this row. The avatar comes from the shared bitmap cache or is loaded by UserBlacksImageTask,
 * with a static map of pending portrait URLs so rows sharing a URL start only one load. The
 * constructor binds through onStateChanged, so construction and later rebinding by the list take
 * the same path.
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

import com.sina.hongweibo.PageLoadListener;
import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.UserProfileResult;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class UserBlacksItemView extends LinearLayout implements
		View.OnClickListener, ItemBindable {
	/**
	 * Static and shared by all rows: portrait URLs with a load in progress, each mapped to the
	 * ListView that asked for it; Hashtable synchronizes every access.
	 */
	static Map pendingLoads = new Hashtable();
	UserProfileResult item;
	private ListView listView;
	private TextView nameView;
	ImageView avatarView;
	ImageView badgeView;

	Context context;
	String cachePath;
	private String themeKey;
	private TextView actionView;

	@Override
	public void onClick(View view) {
		try {
			ThemeManager.getInstance(getContext());
			new UserBlacksToggleTask(this).execute();
		} catch (RejectedExecutionException e) {
			AppUtils.logException(e);
		}
	}

	@Override
	public void onStateChanged(Object o, boolean firstFlag,
			boolean flagH, boolean flagI, int sizeValue,
			boolean flagK, boolean flagL) {
		// The cast assumes a UserProfileResult. The default avatar goes in first so a reused row
		// does not keep the previous user's picture while no cached one exists.
		this.item = (UserProfileResult) o;
		this.avatarView.setImageBitmap(AppUtils.getDefaultAvatar(this.context));
		this.updateButton(this.item);
		this.nameView.setText(this.item.nick);
		this.avatarView.setVisibility(View.VISIBLE);
		this.badgeView.setVisibility(View.VISIBLE);
		Bitmap bitmap = BitmapCache.getInstance().get(this.item.portrait);
		// A load starts only for a non-null URL that is neither cached nor already pending for any
		// row.
		if (this.item.portrait != null
				&& (bitmap == null || bitmap.isRecycled())
				&& !pendingLoads.containsKey(this.item.portrait)) {
			try {
				// The URL is recorded before execute. A rejected task removes it, so a later bind
				// retries.
				pendingLoads.put(this.item.portrait, this.listView);
				new UserBlacksImageTask(this).execute(this.item.portrait);
			} catch (RejectedExecutionException e) {
				pendingLoads.remove(this.item.portrait);
				AppUtils.logException(e);
			}
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			this.avatarView.setImageBitmap(bitmap);
			this.avatarView.setVisibility(View.VISIBLE);
			this.badgeView.setVisibility(View.VISIBLE);
		}
		this.applyTheme();
	}

	private void applyTheme() {
		ThemeManager themeManager = ThemeManager.getInstance(this
				.getContext());
		// Skin work is skipped while the theme name is unchanged, which keeps repeated binds
		// cheap.
		if (!themeManager.getThemeName().equals(this.themeKey)) {
			this.themeKey = themeManager.getThemeName();
			this.setBackgroundDrawable(themeManager.getDrawable(
					2130838327));
			this.setBackgroundDrawable(AppUtils.getItemBackground(this.getContext()));
			this.badgeView.setImageDrawable(themeManager.getDrawable(
					2130838584));
			nameView.setTextColor(themeManager.getColor(
					R.color.fan_item_name_text));
		}
	}

	/**
	 * The row binds itself on construction with flagI, flagK and flagL false, so it shows data
	 * before the list first rebinds it.
	 */
	public UserBlacksItemView(Context context,
			ListView listView, UserProfileResult item,
			boolean firstFlag, boolean flagH,
			PageLoadListener pageLoadListener, int sizeValue) {
		super(context);
		this.context = context;
		this.listView = listView;
		this.cachePath = context.getCacheDir().getAbsolutePath();
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.blacklist_item, this);
		this.nameView = findViewById(2131755054);
		this.avatarView = findViewById(2131755050);
		this.badgeView = findViewById(2131755051);
		this.actionView = findViewById(2131755053);
		this.actionView.setOnClickListener(this);
		this.onStateChanged(item, firstFlag,
				flagH, false, sizeValue, false, false);
	}

	/**
	 * valid true shows the delete-from-blacklist label and style; false shows the add-to-blacklist
	 * label and style.
	 */
	final void updateButton(UserProfileResult result) {
		ThemeManager themeManager = ThemeManager.getInstance(this
				.getContext());
		if (result.valid) {
			this.actionView.setBackgroundDrawable(
					themeManager.getDrawable(2130838927));
			this.actionView.setTextColor(
					themeManager.getColor(R.color.getfriend_contacts_invite_text));
			this.actionView.setText(R.string.delete_from_blacklist);
		} else {
			this.actionView.setBackgroundDrawable(
					themeManager.getDrawable(2130838900));
			this.actionView.setTextColor(
					themeManager.getColor(R.color.fan_item_btn_text));
			this.actionView.setText(R.string.add_to_blacklist);
		}
	}
}
