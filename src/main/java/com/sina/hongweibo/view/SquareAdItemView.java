/*
 * Shows one ad image, loaded in the background by AdImageLoadTask. setAdItem shows a centered
 * placeholder and starts a task for the new image URL, cancelling any running task for a different
 * URL. The task is kept so that a later call can compare its URL and cancel it.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.hongweibo.R;
import com.sina.hongweibo.model.AdItem;
import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

public class SquareAdItemView extends RelativeLayout{

	ImageView imageView;
	AdItem adItem;
	private AdImageLoadTask loadTask;
	String cacheDir;

	public SquareAdItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public SquareAdItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SquareAdItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		cacheDir = getContext().getCacheDir().getAbsolutePath();
		((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.vw_square_ad_item, this,true);
		imageView = (ImageView) findViewById(2131756222);
	}

	public void setAdItem(AdItem adItem) {
		// Ignores null and the item already shown. A different item with the same image URL keeps
		// the current task and does not reset the placeholder.
		if (adItem !=null && adItem != this.adItem) {
			this.adItem = adItem;
			final String imageUrl = adItem.getImageUrl();
			if (loadTask==null || !loadTask.imageUrl.equals(imageUrl)) {
				if(loadTask != null){
					loadTask.cancel(true);
					loadTask = null;
				}
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setImageResource(2130838718);
				loadTask = new AdImageLoadTask(this,imageUrl);
				try {
					// If the executor rejects the task, the rejection is logged and the task
					// dropped, so the next different URL can start a new one.
					loadTask.execute(new Object[0]);
				} catch (RejectedExecutionException e) {
					AppUtils.logException(e);
					loadTask = null;
				}
			}
		}
	}
}
