// Stand-in for the ad SDK's splash ad (the ad service is not rebuilt): no ad ever arrives, and
// each load tells the listener so.
package cn.dx.mobileads.view;

import android.app.Activity;
import android.content.Intent;

import cn.dx.mobileads.Ad;
import cn.dx.mobileads.AdListener;
import cn.dx.mobileads.AdRequest;

public class FlashAd implements Ad {
	private final Activity activity;
	private AdListener listener;

	public FlashAd(Activity activity, String positionId) {
		this.activity = activity;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	/** With no ad to show, goes straight on to next. */
	public void show(Intent next) {
		activity.startActivity(next);
	}
}
