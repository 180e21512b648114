/*
 * A grid cell showing a PlatformInfo's title and icon, with clicks on the icon handled by
 * VisitorGridClickListener. bindItem sets the title and background, shows a live cached icon or
 * clears it, and starts a VisitorImageLoadTask when none is cached. The static loadingUrls map,
 * shared by all cells, records which cell last asked for each icon url.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.PlatformInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class VisitorGridItemView extends LinearLayout {
	public PlatformInfo item;
	Context context;

	private LayoutInflater inflater;
	private RelativeLayout container;
	private TextView titleView;

	ImageView avatarView;

	static Map loadingUrls = new Hashtable();

	public VisitorGridItemView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public VisitorGridItemView(Context paramContext, PlatformInfo paramItem) {
			super(paramContext);
			item = paramItem;
			context = paramContext;
			inflater = LayoutInflater.from(paramContext);
			inflater.inflate(R.layout.visitor_grid_item, this);
			container = ((RelativeLayout) findViewById(2131756187));
			titleView = ((TextView) findViewById(2131756189));
			avatarView = ((ImageView) findViewById(2131756188));
			avatarView.setOnClickListener(new VisitorGridClickListener(this));
			// This constructor binds at once, while the AttributeSet constructor inflates and
			// binds nothing.
			bindItem(item);
	}

	public void bindItem(PlatformInfo paramItem) {
		item = paramItem;
		titleView.setText(item.title);

		ThemeManager localThemeManager = ThemeManager.getInstance(getContext());
		container.setBackgroundDrawable(localThemeManager.getDrawable(2130838560));

		Bitmap localBitmap = BitmapCache.getInstance().get(item.icon);
		// A null icon url never starts a load.
		if ((item.icon != null) && ((localBitmap == null) || (localBitmap.isRecycled()))) 
		{
			try 
			{
				// the url is being loaded for another view: load it again for this one
				if ((this.loadingUrls.containsKey(item.icon))
						&& (this.loadingUrls.get(item.icon) != this)) 
				{
					this.loadingUrls.put(item.icon, this);
					new VisitorImageLoadTask(this)
							.execute(new String[] { item.icon });
				} else if (!loadingUrls.containsKey(item.icon)) {
					loadingUrls.put(item.icon, this);
					new VisitorImageLoadTask(this)
							.execute(new String[] { item.icon });
				}
			} catch (RejectedExecutionException ren) {
				// A rejected task drops the map entry so a later bind can retry.
				loadingUrls.remove(item.icon);
				AppUtils.logException(ren);
			}
		} 
		// Without a live cached bitmap, the icon is cleared.
		if ((localBitmap != null) && (!localBitmap.isRecycled())) 
		{
			avatarView.setImageBitmap(localBitmap);
		} 
		else
		{
			avatarView.setImageDrawable(null);
		}
	}

}
