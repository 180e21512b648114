/*
 * Shows one page card with a picture, a type thumbnail and three text lines. bind stores a
 * PageInfo2, puts the placeholder in the picture, fills the text and starts image loading. Each
 * image comes from the shared BitmapCache when it holds a live bitmap. Otherwise a
 * MainCardImageLoadTask is queued with the url, the page id and a slot type: 0 for the picture, 1
 * for the thumbnail. The thumbnail url is first rewritten for the screen density. applyTheme
 * repaints the background and text colors only when the theme name differs from the last one
 * applied, and it clears the placeholder drawable that all cards share.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.model.PageInfo2;
import com.sina.hongweibo.net.ReflectionHelper;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

/**
 * Card view with a picture, a type thumbnail and three text lines;
 * the style selects the background.
 */
public class MainCardView extends RelativeLayout {

	/**
	 * 0 selects the orange background and 1 the blue one; any other value leaves the current
	 * background when the theme is repainted.
	 */
	private int style = 0;
	
	/**
	 * Static, so every card shares one placeholder drawable; getDefaultBackground fills it lazily
	 * and applyTheme clears it so the next fetch reads the current theme.
	 */
	private static Drawable cachedBackground = null;
	
	com.sina.hongweibo.model.PageInfo2 data;
	ImageView picture;
	ImageView thumbnail;
	private TextView titleText;
	private TextView infoText;
	private TextView summaryText;
	
	String cacheDir;	
	/**
	 * Theme name last painted; while it is null, the next applyTheme always repaints.
	 */
	private String themeName;
	private String sourceType;

	public MainCardView(Context context) {
		super(context);
		initViews();
	}

	public MainCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		Context context = getContext();
		cacheDir = getContext().getCacheDir().getAbsolutePath();
		LayoutInflater.from(context).inflate(R.layout.main_card, this);
		picture = (ImageView) findViewById(R.id.pic);
		thumbnail = (ImageView) findViewById(R.id.pic_thumb);
		titleText = (TextView) findViewById(R.id.title);
		infoText = (TextView) findViewById(R.id.desc);
		summaryText = (TextView) findViewById(R.id.tips);
		MainCardClickListener listener = new MainCardClickListener(this);
		setOnClickListener(listener);
		// themeName is still null here, so the colors and background are painted once at creation.
		applyTheme();
	}
	
	public void setSourceType(String type){
		sourceType = type;
	}
	
	/** package */ final void onCardClick() {
		// Nothing happens without bound data or when the page url is empty; the title always goes
		// into the bundle, but the source type only when it is set.
		if (data != null && data != null) {
			String title = data.getPageTitle();
			String link = data.getPageUrl();

			if (!TextUtils.isEmpty(link)) {
				Bundle param = new Bundle();
				param.putString("interest_title", title);
				if (!TextUtils.isEmpty(sourceType)){
					param.putString("sourcetype", sourceType);
				}
				AppUtils.openPage(getContext(), link, null, false, param);
			}
		}
	}

	public void bind(PageInfo2 data, int style) {
		this.data = data;
		// A new style clears themeName so the later applyTheme repaints even if the theme is
		// unchanged; for example, rebinding from style 0 to 1 swaps orange for blue.
		if (this.style != style) {
			themeName = null;
		}
		this.style = style;
		Drawable background = getDefaultBackground();
		// With a null bitmap, showImage only applies the backup drawable, so the picture gets the
		// placeholder and the thumbnail call leaves its image as it was.
		showImage(null, picture, background);
		showImage(null, thumbnail, null);
		if (this.data != null) {
			titleText.setText(this.data.getPageTitle());
			String picUrl = this.data.getPagePic();
			loadImage(picUrl, picture, 0);

			// toDensityUrl returns null for an empty url, and loadImage then does nothing.
			String thumbnailUrl = toDensityUrl(this.data.getPageTypePic());
			loadImage(thumbnailUrl, thumbnail, 1);
			infoText.setText(this.data.getPageDesc());
			summaryText.setText(this.data.getTips());
			// applyTheme only acts when the theme name changed since the last call; a new style
			// clears the stored theme name above so the background follows the style.
			applyTheme();
		}
	}

	/**
	 * Reads data.getPageId() on a cache miss, so it needs bound data; bind calls it only after
	 * checking that data is not null.
	 */
	private void loadImage(String url, ImageView view, int type) {
		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}

		Bitmap bitmap = BitmapCache.getInstance().getBitmap(url);
		if (bitmap != null && !bitmap.isRecycled()) {
			view.setImageBitmap(bitmap);
		} else {
			String id = data.getPageId();
			MainCardImageLoadTask task = new MainCardImageLoadTask(this);
			String[] param = new String[] { url, id, String.valueOf(type) };
			AppUtils.executeTask(task, param);
		}
	}

	/**
	 * A recycled or null bitmap falls back to backup, and with no backup the view keeps its
	 * current image.
	 */
	void showImage(Bitmap bitmap, ImageView imageView, Drawable backup){
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		} else if (backup != null) {
			imageView.setImageDrawable(backup);
		}
	}

	public void applyTheme() {
		ThemeManager tm = ThemeManager.getInstance(getContext());
		if (!tm.getThemeName().equals(themeName)) {
			themeName = tm.getThemeName();
			// Cleared so getDefaultBackground reloads the placeholder from the new theme.
			cachedBackground = null;
			if (style == 0) {
				setBackgroundDrawable(tm.getDrawable(R.drawable.item_topic_bg_orange));
			} else if (style == 1) {
				setBackgroundDrawable(tm.getDrawable(R.drawable.item_topic_bg_blue));
			}
			titleText.setTextColor(tm.getColor(R.color.card_title_color));
			infoText.setTextColor(tm.getColor(R.color.card_desc_color));
			summaryText.setTextColor(tm.getColor(R.color.card_tips_color));
		}
	}
	
	/* package */ final int getDensity() {
		// Maps the device dpi to a bucket: 120 and 160 become 160 and 240 stays 240. Other values
		// are kept only if they equal DENSITY_XHIGH or DENSITY_XXHIGH, which are read by
		// reflection. Anything else, including a failed lookup, returns 240; for example, 213
		// gives 240.
		int i = 240; // DENSITY_HIGH
		int j = WeiboApplication.getDensityDpi();
		if (j == 160 || j == 120) {
			i = 160; // DENSITY_MEDIUM
		} else if (j == 240) {
			i = 240;
		} else {
			try {
				ReflectionHelper reflectionhelper = new ReflectionHelper();
				int k = ((Integer) reflectionhelper.getStaticField("android.util.DisplayMetrics", "DENSITY_XHIGH")).intValue();
				int l = ((Integer) reflectionhelper.getStaticField("android.util.DisplayMetrics", "DENSITY_XXHIGH")).intValue();
				if (j == k || j == l) {
					i = j;
				}
			} catch (Exception exception) {
				AppUtils.logException(exception);
			}
		}
		return i;
	}

	private String toDensityUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		
		int density = getDensity();
		String replace = ".png";
		// 160 uses the _m suffix and 240 the _h suffix. The XHIGH value uses _2x, and any other
		// density or a reflection failure falls back to _h. For example, a/b.png at 160 becomes
		// a/b_m_android.png.
		switch (density) {
			case 160:
				replace = "_m_android.png";
				break;
			case 240:
				replace = "_h_android.png";
				break;
			default:
				try {
					int xDensity = ((Integer) new ReflectionHelper().getStaticField("android.util.DisplayMetrics", "DENSITY_XHIGH")).intValue();
					if (density == xDensity) {
						replace = "_2x_android.png";
					} else {
						replace = "_h_android.png";
					}
				}catch (Exception e) {
					AppUtils.logException(e);
					replace = "_h_android.png";
				}
				break;
		}
		// String.replace changes every ".png" in the url, and a url without ".png" comes back
		// unchanged.
		String regurl = url.replace(".png", replace);
		return regurl;
	}
	
	/** package */ final Drawable getDefaultBackground() {
		// Loaded from ThemeManager at most once until applyTheme clears it again.
		if (cachedBackground == null) {
			ThemeManager tm = ThemeManager.getInstance(getContext());
			cachedBackground = (BitmapDrawable) tm.getDrawable(R.drawable.layer_default_pic);
		}
		return cachedBackground;
	}
}
