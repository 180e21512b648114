/*
 * A list row that shows one nearby user: a title, a subtitle, detail or distance text, gender and
 * level icons, and an avatar. The constructor inflates the layout, finds the child views and calls
 * onStateChanged, and the same method rebinds the row to another user. onStateChanged fills every
 * field, starts an avatar load when the bitmap cache has no usable bitmap, and ends with
 * applyTheme. A static table of pending avatar URLs is shared by all rows so that only one load
 * per URL runs at a time. onClick opens the selected item by row position only when the user's
 * online status made the row clickable.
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
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.WeiboNavigator;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class NearByUserItemView extends LinearLayout implements
		View.OnClickListener, CardStateCallback {

	/**
	 * Keyed by avatar URL, with the list as the value. Because it is static, a URL that one row is
	 * already loading is not requested again by another row.
	 */
	static Map pendingImageUrls = new Hashtable();
	Context context;
	UserInfo item;
	String cacheDirPath;
	/**
	 * Set on each bind from the user's online status. onClick reads it to allow navigation, and
	 * applyTheme reads it to pick the title color.
	 */
	private boolean clickable = false;
	/**
	 * Holds the theme name last applied, so that applyTheme can skip restyling while the theme is
	 * unchanged.
	 */
	private String themeKey;
	ImageView avatarView;
	ImageView themeIcon;
	ImageView imageView;
	private TextView nameText;
	private TextView titleText, subtitleText, detailText, distanceText;
	private ImageView checkIcon;
	private ImageView genderIcon, levelIcon;
	private int showMode;
	private int position;
	private ListView listView;
	
	public NearByUserItemView(Context context, ListView listView,
			UserInfo item, boolean highlighted, boolean isFeatureModelOn,
			int showMode, int pos) {
		super(context);
		this.context = context;

		this.listView = listView;
		this.position = pos;
		this.cacheDirPath = context.getCacheDir().getAbsolutePath();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.square_item_b, this);

		titleText = (TextView) findViewById(R.id.title);
		checkIcon = (ImageView) findViewById(R.id.check_icon);
		checkIcon.setOnClickListener(this);
		titleText.setOnClickListener(this);

		avatarView = (ImageView) findViewById(R.id.avatar_view);
		themeIcon = (ImageView) findViewById(R.id.theme_icon);
		imageView = (ImageView) findViewById(R.id.avatar_badge);

		nameText = (TextView) findViewById(R.id.name_text);
		nameText.setOnClickListener(this);

		subtitleText = (TextView) findViewById(R.id.subtitle);
		detailText = (TextView) findViewById(R.id.detail);
		distanceText = (TextView) findViewById(R.id.distance);
		genderIcon = (ImageView) findViewById(R.id.gender_icon);
		levelIcon = (ImageView) findViewById(R.id.level_icon);

		this.showMode = showMode;

		// The first bind passes no fast scroll, load mode 1, no fling and isJustShow true.
		onStateChanged(item, highlighted, isFeatureModelOn, false,
				1, false, true);
	}

	@Override
	public void onClick(View v) {
		// The check icon and the title react only while clickable is true. The name text also uses
		// this listener, but its clicks do nothing here.
		if ((v == checkIcon || v == titleText) && clickable) {
			WeiboNavigator.openSelectedItem(getContext(), this.position);
		}
	}

	public void onStateChanged(Object newItem, boolean highlighted,
			boolean isFeatureModelOn, boolean isFastScroll, int loadMode,
			boolean isFling) {
		// This shorter overload forwards every argument and passes isJustShow as true.
		onStateChanged(newItem, highlighted, isFeatureModelOn, isFastScroll,
				loadMode, isFling, true);
	}

	@Override
	public void onStateChanged(Object newItem, boolean highlighted,
			boolean isFeatureModelOn, boolean isFastScroll, int loadMode,
			boolean isFling, boolean isJustShow) {
		String space = AppUtils.needsSpace(context) ? " " : "";

		this.item = (UserInfo) newItem;

		// The default avatar is set first so that a reused row never keeps the previous user's
		// picture. It is replaced below only when the cache has a usable bitmap.
		avatarView.setImageBitmap(AppUtils.getDefaultAvatar(context));
		AppUtils.applyAvatarStyle(imageView, false, false, false, false);

		AppUtils.setNameWithLevel(context, nameText, item.level);

		// Statuses 0 and 2 make the row unclickable and hide the check icon. Any other status
		// enables both.
		if ((item.onlineStatus != 0) && (item.onlineStatus != 2)) {
			clickable = true;
			checkIcon.setVisibility(View.VISIBLE);
		} else {
			clickable = false;
			checkIcon.setVisibility(View.GONE);
		}

		if (item.statusText != null) {
			AppUtils.setStatusText(context, item.statusText);
		}

		titleText.setText(item.screenName);

		subtitleText.setVisibility(View.VISIBLE);
		String subTitle = "";
		// With no subtitle, one is built from the gender string, an optional space and the
		// male_to_female string. The space is " " only when AppUtils.needsSpace returns true.
		if (TextUtils.isEmpty(item.subtitle)) {
			int genderStringId = item.gender == Constants.flagOn ? R.string.male
					: R.string.female;
			StringBuilder actraBuffer = new StringBuilder()
					.append(getContext().getString(genderStringId)).append(
							space);
			actraBuffer.append(getContext().getString(R.string.male_to_female));
			subTitle = actraBuffer.toString();
			subtitleText.setText(subTitle);
		} else {
			subTitle = item.subtitle;
			subtitleText.setText(subTitle);
		}

		avatarView.setVisibility(View.VISIBLE);
		themeIcon.setVisibility(View.VISIBLE);
		Bitmap bmp = BitmapCache.getInstance().get(item.avatarUrl);
		// A load starts only when the URL is non-null, its cached bitmap is missing or recycled,
		// and no row is already loading that URL.
		if ((item.avatarUrl != null) && ((bmp == null) || (bmp.isRecycled()))
				&& (!(pendingImageUrls.containsKey(item.avatarUrl)))) {
			try {
				NearByBitmapLoadTask task = new NearByBitmapLoadTask(this);
				// The URL is marked pending before execute, so a second row bound in the meantime
				// does not start a duplicate task.
				pendingImageUrls.put(item.avatarUrl, this.listView);
				task.execute(new String[] { item.avatarUrl });
			} catch (RejectedExecutionException e) {
				// If the executor refuses the task, the pending mark is removed so that a later
				// bind can try again.
				pendingImageUrls.remove(item.avatarUrl);
				AppUtils.logError(e);
			}
		}

		// A usable cached bitmap replaces the default avatar and shows the badge, sized from the
		// user's picture width and height.
		if ((bmp != null) && (!(bmp.isRecycled()))) {
			avatarView.setImageBitmap(bmp);
			AppUtils.applyAvatarBadge(imageView, item.picUrl, item.picWidth,
					item.picHeight);
			avatarView.setVisibility(View.VISIBLE);
			themeIcon.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
		}

		if (!(TextUtils.isEmpty(item.detail))) {
			detailText.setText(item.detail);
		} else {
			// When there is no detail text, the distance is shown followed by the kilometers
			// string. For example, distance 3 with the space gives "3 " followed by that string.
			StringBuilder actraBuffer = new StringBuilder()
					.append(item.distance).append(space);
			actraBuffer.append(getContext().getString(R.string.kilometers));
			detailText.setText(actraBuffer.toString());
		}
		distanceText.setText(AppUtils.formatStatusText(context, item.statusText));

		int genderDrawableId = item.gender == Constants.flagOn ? R.drawable.male
				: R.drawable.female;

		genderIcon.setImageDrawable(ThemeManager.getInstance(getContext())
				.getDrawable(genderDrawableId));

		// Levels 1, 2 and 3 show the green, yellow and blue level icons, and any other level hides
		// the icon.
		if (1 == item.level) {
			levelIcon.setVisibility(View.VISIBLE);
			levelIcon.setImageDrawable(ThemeManager.getInstance(getContext())
					.getDrawable(R.drawable.person_level_green));
		} else if (2 == item.level) {
			levelIcon.setVisibility(View.VISIBLE);
			levelIcon.setImageDrawable(ThemeManager.getInstance(getContext())
					.getDrawable(R.drawable.person_level_yellow));
		} else if (3 == item.level) {
			levelIcon.setVisibility(View.VISIBLE);
			levelIcon.setImageDrawable(ThemeManager.getInstance(getContext())
					.getDrawable(R.drawable.person_level_blue));
		} else {
			levelIcon.setVisibility(View.GONE);
		}

		applyTheme();
	}

	private void applyTheme() {
		ThemeManager instance = ThemeManager.getInstance(getContext());
		// The title color is set on every call because clickable can change with each user bound.
		if (clickable)
			titleText.setTextColor(instance.getColor(R.color.feed_item_list));
		else {
			titleText.setTextColor(instance
					.getColor(R.color.feed_item_list_disabled));
		}

		// The rest of the styling depends only on the theme, so it runs once for each theme
		// change.
		if (instance.getThemeName().equals(this.themeKey))
			return;
		this.themeKey = instance.getThemeName();
		themeIcon.setImageDrawable(instance
				.getDrawable(R.drawable.app_list_preview));
		subtitleText.setTextColor(instance.getColor(R.color.item_time));
		detailText.setTextColor(instance.getColor(R.color.item_time));
		distanceText.setTextColor(instance.getColor(R.color.item_time));
		setBackgroundDrawable(AppUtils.getThemeBackground(getContext()));
		checkIcon.setImageDrawable(instance.getDrawable(R.drawable.fn_select));
		// The name text that setNameWithLevel filled is hidden each time this theme styling runs.
		nameText.setVisibility(View.GONE);
	}
}
