/*
 * One row of the skin list. It shows a skin's name, description, icon and VIP badge, plus an
 * action button whose label, color and progress depend on the ShareInfo state. The constructor
 * inflates the row and calls bindData, which can be called again to bind the row to another item.
 * Icons come from BitmapCache; a missing one starts a SkinBitmapTask, and the static loadingUrls
 * map keeps one download per URL across all rows. Tapping the icon opens an ImageDialog for the
 * skin image, and tapping the button reports the item id to the ShakeCallback.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.ImageDialog;
import com.sina.hongweibo.R;
import com.sina.hongweibo.ShakeCallback;
import com.sina.hongweibo.model.ShareInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * Skins View 设置里面的Skin的view
 * 
 *
 */
public class SkinItemView extends LinearLayout implements View.OnClickListener {

	private TextView nameText;
	private TextView descText;
	private TextView progressText;
	private ImageView badgeView;
	ImageView iconView;
	private ProgressButton actionButton;
	private ListView listView;
	private ShakeCallback actionListener;
	String cachePath;
	/**
	 * Shared by all rows: the keys are icon URLs with a download under way, and the values are the
	 * ListView passed in.
	 */
	static Map loadingUrls = new Hashtable();
	ShareInfo item;
	/**
	 * Placeholder shared by every row, decoded on first use.
	 */
	private static Bitmap defaultBitmap;
	Context context;

	public SkinItemView(Context context, ListView adapterView,
			ShareInfo mShareInfo, boolean isTimelineItem, boolean isSelfShare,
			final ShakeCallback actionListener, int shakeId) {

		super(context);

		this.context = context;
		this.listView = adapterView;
		this.actionListener = actionListener;
		// Fallback save directory for showImageDialog when no storage path is available.
		this.cachePath = context.getCacheDir().getAbsolutePath();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.skins_list_items, this);

		nameText = (TextView) findViewById(R.id.nvgt_images_name);
		descText = (TextView) findViewById(R.id.nvgt_images_des);
		progressText = (TextView) findViewById(R.id.display_progress_text);
		iconView = (ImageView) findViewById(R.id.nvgt_images_icon);
		badgeView = (ImageView) findViewById(R.id.innervip_skins_icon);
		actionButton = (ProgressButton) findViewById(R.id.btn_action);
		// Progress runs from 0 to 100, matching the percent shown in the downloading state.
		actionButton.setMaxPregress(100);
		actionButton.setOnClickListener(this);
		actionButton.setLongClickable(false);
		iconView.setOnClickListener(this);
		bindData(mShareInfo, isTimelineItem, isSelfShare, false, shakeId);

	}

	@Override
	public void onClick(View paramView) {
		// The icon is the only ImageView given this listener, so any other view here is the action
		// button.
		if (paramView instanceof ImageView) {
			Drawable drawable = ((ImageView) paramView).getDrawable();
			showImageDialog(drawable, Constants.preDir);
		} else {
			actionListener.onPageLoaded(0, item.id);
		}
	}

	private void showImageDialog(Drawable d, String preName) {
		String savePath = AppUtils.getStoragePath();
		// Without a storage path the image is saved to the app cache directory; otherwise preName
		// is appended to the storage path.
		if (TextUtils.isEmpty(savePath)) {
			savePath = cachePath;
		} else {
			savePath = savePath + preName;
		}
		// Items without an image URL open no dialog.
		if (item == null || item.imageUrl == null) {
			return;
		}
		ImageDialog imageDialog = new ImageDialog(context, item.imageUrl, savePath, d,
				preName,true);
		imageDialog.setCanceledOnTouchOutside(true);
		imageDialog.show();
		imageDialog
				.setOnCancelListener(new SkinCancelListener(this));
	}

	public void bindData(Object obj, boolean isShow, boolean isSelfShare,
			boolean paramBoolean, int shakeId) {
		item = ((ShareInfo) obj);
		// Resets the icon first, so a reused row never keeps the previous item's icon while the
		// new one loads.
		showDefaultIcon();
		this.nameText.setText(item.name);
		Bitmap bitmap = BitmapCache.getInstance().get(item.iconUrl);
		// An empty id gets the default avatar and starts no download.
		if (this.item.id.equals("")) {
			this.iconView.setImageResource(R.drawable.default_avatar);
		} else {
			// A download starts only for a non-empty URL whose bitmap is missing from the cache or
			// has been recycled.
			if (!TextUtils.isEmpty(item.iconUrl) && (bitmap == null || bitmap.isRecycled())) {
				if (!loadingUrls.containsKey(item.iconUrl)) {
					// The URL is marked before execute, so the task always finds it. A rejected task
					// unmarks it, so a later bind tries again.
					loadingUrls.put(item.iconUrl,listView);
					try {
						new SkinBitmapTask(this).execute(item.iconUrl);
					} catch (RejectedExecutionException e) {
						loadingUrls.remove(item.iconUrl);
						AppUtils.logException(e);
					}
				}
			}
			// A usable cached bitmap replaces the placeholder at once.
			if (bitmap != null && !bitmap.isRecycled()) {
				this.iconView.setImageBitmap(bitmap);
			}
		}
		if (this.item.vip == 1) {
			badgeView.setVisibility(VISIBLE);
			int vipColor = getResources().getColor(R.color.vip_flag_color);
			nameText.setTextColor(vipColor);
		} else {
			badgeView.setVisibility(GONE);
			int normalColor = getResources().getColor(R.color.flag_color);
			nameText.setTextColor(normalColor);
		}
		this.descText.setText(item.description);

		// Hidden for every state except 6, which shows the download percent.
		this.progressText.setVisibility(View.INVISIBLE);
		// Each state sets the enabled flag, color, text color and label. A state outside 0 to 7
		// leaves the button as the previous bind set it.
		switch (item.state) {
		case 0:
			actionButton.setEnabled(true);
			actionButton.setStateAndColor(0,
					getResources()
							.getColor(R.color.base_item_display_btn_verfy));
			actionButton.setTextColor(getResources().getColor(
					R.color.base_item_btn_color_style));
			actionButton.setText(R.string.install_free);
			break;
		case 1:
		// States 1 and 2 share the installed look and the use label; states 5 and 7 likewise share
		// the paid install look.
		case 2:
			actionButton.setEnabled(true);
			actionButton.setStateAndColor(0,
					getResources()
							.getColor(R.color.base_item_display_btn_installed));
			actionButton.setTextColor(getResources().getColor(
					R.color.base_item_btn_color_style));
			actionButton.setText(R.string.wb_action_use);
			break;
		case 3:
			// State 3 is shown but cannot be tapped.
			actionButton.setEnabled(false);
			actionButton.setStateAndColor(0,
					getResources().getColor(
							R.color.base_item_display_btn_labeled));
			actionButton.setTextColor(getResources().getColor(
					R.color.base_item_btn_color_style_labeled));
			actionButton.setText(R.string.priority_legal);
			break;
		case 4:
			actionButton.setEnabled(true);
			actionButton.setStateAndColor(0,
					getResources().getColor(
							R.color.base_item_display_btn_not_installed));
			actionButton.setTextColor(getResources().getColor(
					R.color.base_item_btn_color_style));
			actionButton.setText(R.string.not_installed);
			break;
		case 5:
			actionButton.setEnabled(true);
			actionButton.setStateAndColor(0,
					getResources()
							.getColor(R.color.base_item_display_btn_verfy));
			actionButton.setTextColor(getResources().getColor(
					R.color.base_item_btn_color_style));
			actionButton.setText(R.string.install_pay);
			break;
		case 6:
			// 下载中
			actionButton.setEnabled(true);
			// Mode 1 draws the button as a progress bar filled to item.progress: for example, 40
			// shows "40%" and fills the bar to 40 of 100.
			actionButton
					.setStateAndColor(
							1,
							getResources().getColor(
									R.color.base_item_display_btn_installed));
			this.progressText.setVisibility(View.VISIBLE);
			this.progressText.setText(item.progress + "%");
			actionButton.setProgress(item.progress);
			actionButton.setTextColor(getResources().getColor(
					R.color.base_item_btn_color_style));
			actionButton.setText(R.string.downloading);
			break;
		case 7:
			actionButton.setEnabled(true);
			actionButton.setStateAndColor(0,
					getResources()
							.getColor(R.color.base_item_display_btn_verfy));
			actionButton.setTextColor(getResources().getColor(
					R.color.base_item_btn_color_style));
			actionButton.setText(R.string.install_pay);
			break;
		}
	}
	private void showDefaultIcon() {
		iconView.setImageBitmap(getDefaultBitmap());
	}
	final Bitmap getDefaultBitmap() {
		// Decoded again if it has been recycled, so callers always get a usable bitmap.
		if (defaultBitmap == null || defaultBitmap.isRecycled()) {
			defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.innervip_install_default);
		}
		return defaultBitmap;
	}
}
