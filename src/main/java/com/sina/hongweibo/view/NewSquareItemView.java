/*
 * A grid cell for one square item, with a title, an icon and an unread-count badge. bind fills the
 * cell from a SquareItemData: it reads the unread count for the item's classification from
 * UnreadCounter, and it loads the icon through a task when BitmapCache has no usable bitmap.
 * clearUnread sets that count to zero and refreshes the counter, and applyTheme restyles the cell
 * from ThemeManager. A static table shared by all cells records which cell is waiting for each
 * icon URL.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.business.UnreadCounter;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.PullConfig;
import com.sina.hongweibo.model.SquareItemData;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class NewSquareItemView extends LinearLayout {
	/**
	 * Maps each icon URL to the cell that last started a load for it.
	 */
	static Map loadingViews = new Hashtable();
	SquareItemData item;
	public TextView titleText;
	ImageView imageView;
	private TextView countText;
	private String themeKey;

	public NewSquareItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		inflater.inflate(R.layout.vw_square_item, this);
		this.titleText = ((TextView) findViewById(2131755178));
		this.imageView = ((ImageView) findViewById(2131756068));
		this.countText = ((TextView) findViewById(2131756069));
	}

	public void bind(SquareItemData newItem) {
		// A null item leaves the cell unchanged.
		if (newItem != null) {
			this.item = newItem;
			this.titleText.setText(this.item.getTitle());

			String className = this.item.getClassification();
			PullConfig unread;
			int count = 0;
			// The count stays 0 when the item has no classification or there is no unread data,
			// and a count of 0 hides the badge.
			if ((!(TextUtils.isEmpty(className)))
					&& ((unread = UnreadCounter.getInstance(getContext()).getUnread()) != null)) {
				count = unread.getCount(className);
			}
			if (count == 0) {
				this.countText.setVisibility(View.GONE);
			} else {
				this.countText.setVisibility(View.VISIBLE);
				this.countText.setText(String.valueOf(count));
			}
			ThemeManager instance = ThemeManager.getInstance(getContext());
			// The theme's default icon is shown first and is replaced only by a usable cached
			// bitmap.
			this.imageView.setImageDrawable(instance
					.getDrawable(R.drawable.app_normal));

			String square_imageUrl = this.item.getIconUrl();
			Bitmap bmp = BitmapCache.getInstance().get(square_imageUrl);

			if ((square_imageUrl != null)
					&& ((bmp == null) || (bmp.isRecycled()))) {
				try {
					// A new task starts when no cell is loading this URL, or when a different cell
					// is loading it, as after a cell is rebound. In both cases this cell then owns
					// the entry. Binding the same cell again to a URL it is already loading starts
					// nothing.
					if (!(loadingViews.containsKey(square_imageUrl))) {
						NewSquareBitmapTask task = new NewSquareBitmapTask(this);
						loadingViews.put(square_imageUrl, this);
						task.execute(new String[] { square_imageUrl });
					} else if (loadingViews.get(square_imageUrl) != this) {
						NewSquareBitmapTask task = new NewSquareBitmapTask(this);
						loadingViews.put(square_imageUrl, this);
						task.execute(new String[] { square_imageUrl });
					}
				} catch (RejectedExecutionException e) {
					// A refused task clears the entry so that a later bind can retry.
					loadingViews.remove(square_imageUrl);
					AppUtils.logError(e);
				}
			}

			if ((bmp != null) && (!(bmp.isRecycled()))) {
				this.imageView.setImageBitmap(bmp);
			}

			applyTheme();
		}
	}

	public void clearUnread() {
		if (this.item == null)
			return;

		String className = this.item.getClassification();
		if (TextUtils.isEmpty(className))
			return;

		PullConfig unread = UnreadCounter.getInstance(getContext()).getUnread();
		if (unread == null)
			return;

		// Only a non-zero count is reset, so refresh is not called when nothing has changed.
		if (unread.getCount(className) != 0) {
			unread.setCount(className, 0);
			this.countText.setVisibility(View.GONE);
			UnreadCounter.getInstance(getContext()).refresh();
		}
	}

	private void applyTheme() {
		ThemeManager instance = ThemeManager.getInstance(getContext());
		// The styling is skipped when themeKey equals the current theme name.
		if (instance.getThemeName().equals(this.themeKey))
			return;

		this.titleText.setTextColor(instance
				.getColor(R.color.more_list_title));
		this.imageView.setBackgroundDrawable(instance
				.getDrawable(R.drawable.fn_item_normal_bg));
		this.countText.setBackgroundDrawable(instance
				.getDrawable(R.drawable.item_new_popup_bg));
	}
}
