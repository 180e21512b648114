/*
 * Shows one feed channel as a horizontally swiping gallery row, with a title, an optional type
 * picture and one indicator dot per item. onStateChanged binds a FeedChannel: it widens the row,
 * rebuilds the dots, shows a cached picture or starts a load for it, refills the items list the
 * adapter is built around and selects the channel's stored position. With more than two items the
 * selection is pushed far into the gallery so it can loop, and getRealPosition maps gallery
 * indexes back to items. Theme colors are reapplied only when the theme name changes, and helpers
 * pick density-specific image URLs and decode local files scaled for the device.
 */
package com.sina.hongweibo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.MyInfoActivity2;
import com.sina.hongweibo.R;
import com.sina.hongweibo.UserInfoActivity;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.FeedChannel;
import com.sina.hongweibo.net.ReflectionHelper;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import sudroid.TextUtils;
import sudroid.android.FileUtil;

public class TrendsView extends RelativeLayout implements ItemBindable {
	FeedChannel trend;
	List items;

	private Gallery gallery;
	private TextView titleView;
	private LinearLayout indicatorLayout;
	private ImageView pictureView;

	private TrendsAdapter adapter;

	/**
	 * Static, so one set is shared by every TrendsView; onStateChanged starts no image task for a
	 * URL already in it.
	 */
	static HashSet pendingImageUrls = new HashSet();

	private String lastThemeKey;
	/**
	 * Copied from the last accepted onStateChanged call; only flagH is read back, to decide
	 * whether a later bind must rebuild the row.
	 */
	boolean firstFlag;
	boolean flagH;
	boolean flagI;
	int sizeValue;
	boolean flagK;
	boolean flagL;
	String cacheDir;

	private View.OnTouchListener dispatchTouchListener;

	public TrendsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public TrendsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TrendsView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Called by every constructor. The layout is attached to this view, which the findViewById
	 * lookups rely on, and refreshTheme runs last because it needs titleView, gallery and adapter
	 * to exist.
	 */
	private void initViews() {
		cacheDir = getContext().getCacheDir().getAbsolutePath();
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.vw_trends, this, true);

		titleView = findViewById(2131756236);
		gallery = findViewById(2131756237);

		items = new ArrayList();
		adapter = new TrendsAdapter(this, getContext());
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new TrendsItemClickListener(this));
		gallery.setOnItemSelectedListener(new TrendsItemSelectListener(this));
		indicatorLayout = findViewById(2131756238);
		pictureView = findViewById(2131756239);
		refreshTheme();
	}

	@Override
	public void onStateChanged(Object data, boolean firstFlag,
			boolean flagH, boolean flagI, int sizeValue,
			boolean flagK, boolean flagL) {
		// Anything other than a FeedChannel, including null, returns before any work, so not even
		// the theme is refreshed.
		if ((data == null)
				|| (!(data instanceof FeedChannel)))
			return;
		// The row is made wider than the screen by trend_out_of_screen and sized as a list row
		// with wrap-content height.
		int width = getScreenWidth()
				+ getResources().getDimensionPixelSize(R.dimen.trend_out_of_screen);
		setLayoutParams(new AbsListView.LayoutParams(width, -2));
		FeedChannel channel = (FeedChannel) data;
		// A full rebind happens only for the first channel, for a channel with a different key, or
		// when flagH turns from false to true; otherwise only the theme is refreshed, so rebinding
		// the same channel keeps the gallery where the user left it.
		if (this.trend == null
				|| !this.trend.getKey().equals(channel.getKey())
				|| (this.flagH != flagH && flagH)) {
			this.trend = channel;
			this.firstFlag = firstFlag;
			this.flagH = flagH;
			this.flagI = flagI;
			this.sizeValue = sizeValue;
			this.flagK = flagK;
			this.flagL = flagL;
			addIndicators(this.trend.getItems().size());
			// The dots are hidden when the channel has one item or none.
			this.indicatorLayout
					.setVisibility(this.trend.getItems().size() <= 1 ? 8 : 0);
			this.titleView.setText(this.trend.getTitle());
			String imgUrl = this.getImageUrlForDensity(this.trend.getTypeImage());
			if (TextUtils.isEmpty(imgUrl)) {
				pictureView.setVisibility(View.GONE);
			} else {
				pictureView.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapCache.getInstance().get(imgUrl);
				// A cached, unrecycled bitmap is shown directly. A URL that is only pending sets
				// nothing, so the view keeps its current image; any other URL gets a
				// TrendsImageTask.
				if ((bitmap != null && !bitmap.isRecycled())
						|| pendingImageUrls.contains(imgUrl)) {
					if (bitmap != null && !bitmap.isRecycled())
						pictureView.setImageBitmap(bitmap);
				} else {
					new TrendsImageTask(this, imgUrl, pictureView).execute(new Object[0]);
				}
			}
			int position = this.trend.getPosition();
			// The list is cleared and refilled in place rather than replaced, then the adapter is
			// notified so the gallery redraws from the new contents.
			this.items.clear();
			this.items.addAll(this.trend.getItems());
			this.adapter.notifyDataSetChanged();
			int selection = position;
			// Subtracting the remainder keeps the offset a multiple of items.size(), so
			// getRealPosition maps the selection back to position: with 5 items the offset is
			// 1073741820, and position 2 becomes 1073741822, whose remainder by 5 is 2.
			if (canLoop()) {
				// start near the middle of the looping range so the gallery can scroll both ways
				selection = position
						+ (1073741823 - 1073741823 % items.size());
			}
			gallery.setSelection(selection);
			// The dots use the real channel position, not the offset gallery selection.
			this.updateIndicator(position);
		}
		refreshTheme();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Resizes the two neighbours of the selected item to the new width. An empty cache slot or
		// a cleared soft reference is skipped, and the other neighbour is still resized.
		try {
			int position = getRealPosition(this.gallery.getSelectedItemPosition() - 1);
			SoftReference ref = (SoftReference) this.adapter.viewCache.get(position);
			View itemView = ref == null ? null : (View) ref.get();
			if (itemView != null)
				setItemWidth(itemView);
			position = getRealPosition(this.gallery.getSelectedItemPosition() + 1);
			ref = (SoftReference) this.adapter.viewCache.get(position);
			itemView = ref == null ? null : (View) ref.get();
			if (itemView != null)
				setItemWidth(itemView);
		} catch (NullPointerException ex) {
		}
	}

	/**
	 * Your own uid, matched against AppState.currentConfig.uid, opens MyInfoActivity2. Any
	 * other uid opens UserInfoActivity with only the non-empty extras, plus the channel type and
	 * vip flag, so channel must be non-null there.
	 */
	final void openUserPage(String uid, String nick,
			boolean vip, FeedChannel channel) {
		Context context = getContext();
		Intent intent = new Intent();
		if ((AppState.currentConfig != null)
				&& (uid != null)
				&& (uid.equals(AppState.currentConfig.uid))) {
			intent.setClass(context, MyInfoActivity2.class);
			intent.putExtra("uid", uid);
			intent.putExtra("nick", nick);
		} else {
			intent.setClass(context, UserInfoActivity.class);
			if (!android.text.TextUtils.isEmpty(uid))
				intent.putExtra("uid", uid);
			if (!android.text.TextUtils.isEmpty(nick))
				intent.putExtra("nick", nick);
			intent.putExtra("sourcetype", channel.getType());
			intent.putExtra("vip", vip);
		}
		context.startActivity(intent);
	}

	/**
	 * Rebuilds the dots from scratch, each with a left margin of trend_point_distance, so the
	 * child count always equals size.
	 */
	private void addIndicators(int size) {
		this.indicatorLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView indicator = new ImageView(getContext());
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					-2, -2);
			params.setMargins(getResources()
					.getDimensionPixelSize(R.dimen.trend_point_distance), 0, 0, 0);
			indicator.setLayoutParams(params);
			indicator.setImageDrawable(ThemeManager.getInstance(
					getContext()).getDrawable(2130838867));
			this.indicatorLayout.addView(indicator);
		}
	}

	/**
	 * Selects only the dot at position and deselects the rest; a position outside the child count
	 * leaves every dot unselected.
	 */
	void updateIndicator(int position) {
		int i = 0;
		while (true) {
			if (i >= this.indicatorLayout.getChildCount())
				return;
			this.indicatorLayout.getChildAt(i).setSelected(i == position);
			i++;
		}
	}

	/**
	 * Looping is used only with three or more items; with one or two the gallery selection equals
	 * the channel position.
	 */
	final boolean canLoop() {
		return this.items != null && this.items.size() > 2;
	}

	/**
	 * Maps the device density onto an image density: 120 and 160 give 160, 240 stays 240, and any
	 * other value is kept only if it equals DENSITY_XHIGH or DENSITY_XXHIGH, read by reflection.
	 * Everything else, or a failed lookup, falls back to 240; for example 213 becomes 240.
	 */
	private int getTargetDensity() {
		int density = WeiboApplication.getDensityDpi();
		switch (density) {
		case 120:
		case 160:
			density = 160;
			break;
		case 240:
			density = 240;
			break;
		default:
			// keep xhigh and xxhigh densities, fall back to hdpi otherwise
			try {
				ReflectionHelper reflectionHelper = new ReflectionHelper();
				int densityXHigh = (Integer) reflectionHelper
						.getStaticField("android.util.DisplayMetrics",
								"DENSITY_XHIGH");
				int densityXXHigh = (Integer) reflectionHelper
						.getStaticField("android.util.DisplayMetrics",
								"DENSITY_XXHIGH");
				if ((density == densityXHigh) || (density == densityXXHigh))
					break;
			} catch (Exception ex) {
				AppUtils.logException(ex);
			}
			density = 240;
			break;
		}
		return density;
	}

	/**
	 * Replaces every ".png" in the URL with a density suffix: 160 gives _m_android.png, 240 gives
	 * _h_android.png, the DENSITY_XHIGH value gives _2x_android.png and any other value, including
	 * DENSITY_XXHIGH, gives _h_android.png. For example at 240, "a/b.png" becomes
	 * "a/b_h_android.png". Empty input returns null.
	 */
	String getImageUrlForDensity(String imageUrl) {
		if (android.text.TextUtils.isEmpty(imageUrl))
			return null;
		int targetDensity = getTargetDensity();
		String str;
		switch (targetDensity) {
		default:
			try {
				if (targetDensity == (Integer) new ReflectionHelper().getStaticField(
						"android.util.DisplayMetrics", "DENSITY_XHIGH"))
					str = "_2x_android.png";
				else
					str = "_h_android.png";
			} catch (Exception ex) {
				AppUtils.logException(ex);
				str = "_h_android.png";
			}
			break;
		case 240:
			str = "_h_android.png";
			break;
		case 160:
			str = "_m_android.png";
			break;
		}
		return imageUrl.replace(".png", str);
	}

	/**
	 * With more than one item, maps a looping gallery index into the item range by remainder; with
	 * zero or one item, or no list, the index comes back unchanged. Java's % keeps the sign, so -1
	 * stays -1.
	 */
	final int getRealPosition(int position) {
		if ((this.items == null) || (this.items.size() <= 1))
			return position;
		return position % this.items.size();
	}

	/**
	 * lastThemeKey starts null, so the first call always sets the title color and reskins the
	 * visible items; later calls do this only after the theme name changes.
	 */
	protected void refreshTheme() {
		ThemeManager themeManager = ThemeManager.getInstance(getContext());
		if (themeManager.getThemeName().equals(this.lastThemeKey))
			return;
		this.lastThemeKey = themeManager.getThemeName();
		this.titleView.setTextColor(themeManager.getColor(R.color.blog_item_nickname_text));
		refreshVisibleItems();
	}

	/**
	 * Touches only the selected item and its two neighbours. A missing cache entry is skipped.
	 */
	protected void refreshVisibleItems() {
		try {
			int i = this.gallery.getSelectedItemPosition() - 1;
			int last = this.gallery.getSelectedItemPosition() + 1;
			while (i <= last) {
				SoftReference ref = (SoftReference) this.adapter.viewCache
						.get(getRealPosition(i));
				TrendItemView itemView = ref == null ? null : (TrendItemView) ref.get();
				if (itemView != null)
					itemView.applySkin();
				i++;
			}
		} catch (NullPointerException ex) {
		}
	}

	/**
	 * Casts the context to Activity, so this view must be created with an Activity context or a
	 * ClassCastException is thrown.
	 */
	private int getScreenWidth() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		return display.getWidth();
	}

	public void setDispatchTouchListener(
			View.OnTouchListener onTouchListener) {
		this.dispatchTouchListener = onTouchListener;
	}

	/**
	 * The listener sees every event before normal dispatch; its return value is ignored, so it can
	 * observe touches but never consume them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (this.dispatchTouchListener != null)
			this.dispatchTouchListener.onTouch(this, event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Gallery items get the screen width minus trend_item_excluded_width, with wrap-content
	 * height.
	 */
	void setItemWidth(View view) {
		int width = getScreenWidth()
				- getResources().getDimensionPixelSize(R.dimen.trend_item_excluded_width);
		view
				.setLayoutParams(new Gallery.LayoutParams(width, -2));
	}

	/**
	 * Decodes a local file scaled from the image density to the device density: on a 120 dpi
	 * device the source density is 160, so the bitmap comes out at 0.75 of its stored size. An
	 * empty or missing path returns null, and a good decode is cached under the file path.
	 */
	public Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		if (android.text.TextUtils.isEmpty(path)
				|| (!FileUtil.doesExisted(path)))
			return bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = true;
		options.inDensity = getTargetDensity();
		options.inTargetDensity = WeiboApplication.getDensityDpi();
		bitmap = BitmapFactory.decodeFile(path, options);
		if ((bitmap != null) && (!bitmap.isRecycled()))
			BitmapCache.getInstance().put(path, bitmap);
		return bitmap;
	}
}
