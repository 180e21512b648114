/*
 * Click handler that reopens the current picture in ImageViewer in network load mode. It passes
 * the URL and a size label, then closes this activity.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.view.View;

import com.sina.hongweibo.util.SettingsLabels;

class ImageViewerOpenListener implements View.OnClickListener {

	final ImageViewerActivity activity;
	ImageViewerOpenListener(ImageViewerActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ImageViewer.class);
		intent.putExtra("KEY_EXTRA_LOADMODE",
				"LOAD_MODE_NET");
		intent.putExtra("KEY_EXTRA_URL", activity.currentPicUrl);
		// A URL containing the large label asks for the large-large size. Any other URL gets the
		// opposite label for imageQuality, as given by SettingsLabels.
		if (activity.currentPicUrl.contains(activity
				.getString(R.string.pref_image_quality_large))) {
			intent.putExtra("LOAD_MODE_SIZE",
					activity.getString(R.string.pref_image_quality_large_url_large));
		} else {
			intent.putExtra("LOAD_MODE_SIZE", SettingsLabels
					.getOppositeLabel(activity, activity.imageQuality));
		}
		activity.startActivity(intent);
		// Finishing here keeps Back from ImageViewer from returning to this screen.
		activity.finish();
	}

}
