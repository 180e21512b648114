/*
 * Shows one platform entry as an icon beside a title. setItem shows the title and a themed
 * placeholder, uses the BitmapCache bitmap for the icon URL when present and not recycled, and
 * otherwise starts a SquareItemImageTask. The static imageTasks map, shared by every instance,
 * records which view last requested each icon URL, so that only one view holds a given URL at a
 * time.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.PlatformInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class SquareItemView extends LinearLayout {
	/**
	 * A Hashtable, so each single call on it is synchronized; the check and the put below are
	 * separate calls.
	 */
	static Map imageTasks;
	public PlatformInfo item;
	ImageView imageView;
	public TextView titleView;
	private String skinKey;

	static {
		imageTasks = new Hashtable();
	}

	public SquareItemView(Context context, View view, PlatformInfo iteminfo) {
		super(context);
		((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.square_item_view2,this);
		titleView = (TextView) findViewById(2131755178);
		imageView = (ImageView) findViewById(2131756068);
		setItem(iteminfo);
	}

	public void setItem(PlatformInfo iteminfo) {
		item = iteminfo;
		titleView.setText(item.title);
		ThemeManager manager = ThemeManager.getInstance(getContext());
		imageView.setImageDrawable(manager.getDrawable(2130838724));
		Bitmap bitmap = BitmapCache.getInstance().get(item.icon);
		if (item.icon != null && (bitmap == null || bitmap.isRecycled())) {
			try {
				// URL not registered: register this view and start a task. Registered to this
				// view: start nothing. Registered to another view: this view takes over the entry
				// and starts its own task.
				if (!imageTasks.containsKey(item.icon) || imageTasks.get(item.icon) == this) {
					if (!imageTasks.containsKey(item.icon)) {
						imageTasks.put(item.icon, this);
						(new SquareItemImageTask(this)).execute(new String[] { item.icon });
					}
				} else {
					imageTasks.put(item.icon, this);
					(new SquareItemImageTask(this)).execute(new String[] { item.icon });
				}
			} catch (RejectedExecutionException rejectedexecutionexception) {
				// Removing the entry after a rejection lets a later setItem try again.
				imageTasks.remove(item.icon);
				AppUtils.logException(rejectedexecutionexception);
			}
		}
		// A usable cached bitmap replaces the placeholder set above.
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		}
		updateSkin();
	}

	private void updateSkin() {
		ThemeManager manager = ThemeManager.getInstance(getContext());
		if (!manager.getThemeName().equals(skinKey)) {
			titleView.setTextColor(manager.getColor(R.color.square_item_text));
			imageView.setBackgroundDrawable(manager.getDrawable(2130838726));
		}
	}
}
