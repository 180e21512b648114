/*
 * Shows one PlatformInfo entry as a row with title, description, icon image and a right arrow. The
 * constructor inflates the layout and calls bindItem, which fills the texts, shows the icon from
 * BitmapCache or starts an InterestImageTask, then applies themed colors and drawables. The static
 * pendingImages map, shared by every row of this class, records which ListView is waiting for each
 * icon URL.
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

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.PlatformInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class InterestListItemView extends LinearLayout {
	
	/**
	 * Keyed by icon URL, with the requesting ListView as value; bindItem adds an entry before
	 * starting a task and removes it when execute is rejected.
	 */
	static Map pendingImages = new Hashtable();
	private TextView titleView;
	ImageView avatarView;
	private TextView subtitleView;
	PlatformInfo item;
	private ListView listView;
	private Context context;
	private ThemeManager themeManager;
	private ImageView iconView;
	
	public InterestListItemView(Context context, ListView listView,
			PlatformInfo interest) {
		super(context);
		this.context = context;
		this.listView = listView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.interest_list_item_view, this);
		avatarView = (ImageView) findViewById(R.id.avatar_view);
		titleView = (TextView) findViewById(R.id.name_view);
		subtitleView = (TextView) findViewById(R.id.desc_view);
		iconView = (ImageView) findViewById(R.id.forward_button);
		bindItem(interest);
	}

	private void bindItem(PlatformInfo item) {
		themeManager = ThemeManager.getInstance(getContext());
		this.item = item;
		titleView.setText(item.title);
		subtitleView.setText(item.description);
		// The themed mask is the placeholder until a cached or downloaded bitmap replaces it.
		avatarView.setImageDrawable(themeManager.getDrawable(R.drawable.avatar_mask));
		
		Bitmap bmpCache = BitmapCache.getInstance().get(this.item.icon);
		if (this.item.icon != null
				&& (bmpCache == null || bmpCache.isRecycled())) {
			try {
				// A URL pending for a different ListView is requested again and re-assigned to
				// this list. For the same list, no second task starts. The entry is recorded
				// before execute and dropped if execute is rejected.
				if (pendingImages.containsKey(this.item.icon)
						&& pendingImages.get(this.item.icon) != listView) {
					InterestImageTask task = new InterestImageTask(this);
					pendingImages.put(this.item.icon, listView);
					task.execute(this.item.icon);
				} else {
					if (!pendingImages.containsKey(this.item.icon)) {
						InterestImageTask task = new InterestImageTask(
								this);
						pendingImages.put(this.item.icon, listView);
						task.execute(this.item.icon);
					}
				}
			} catch (RejectedExecutionException e) {
				pendingImages.remove(this.item.icon);
				AppUtils.logException(e);
			}
		}
		// A usable cached bitmap is shown at once; otherwise the mask stays while any started task
		// runs.
		if (bmpCache != null && !bmpCache.isRecycled()) {
			avatarView.setImageBitmap(bmpCache);
			avatarView.setVisibility(View.VISIBLE);
		}
		applyTheme();
	}
	private void applyTheme() {
		// Runs on every bind with no theme-change check, so the background, text colors and arrow
		// always follow the current theme.
		setBackgroundDrawable(themeManager.getDrawable(R.drawable.attitude_item_bg));
		titleView.setTextColor(themeManager
				.getColor(R.color.interest_list_item_text_title));
		subtitleView.setTextColor(themeManager
				.getColor(R.color.interest_list_item_text_desc));
		iconView.setBackgroundDrawable(themeManager.getDrawable(R.drawable.right_arrow));
	}

}
