// Stand-in for the ad SDK's banner view (the ad service is not rebuilt): no ad ever arrives, so
// the view stays empty and takes no room.
package cn.dx.mobileads.view;

import android.content.Context;
import android.view.View;

import cn.dx.mobileads.Ad;
import cn.dx.mobileads.AdRequest;
import cn.dx.mobileads.AdSize;
import cn.dx.mobileads.weibo.IWeibo;

public class WeiboBannerAd extends View implements Ad {
	public WeiboBannerAd(Context context, AdSize size, String positionId, IWeibo host) {
		super(context);
	}

	public void disableSaveInstanceState() {
		setSaveEnabled(false);
	}

	public void loadAd(AdRequest request) {
	}

	public void onResume() {
	}

	public void switchAd() {
	}

	public void destroy() {
	}

	public void executeAction(String url) {
	}

	public void onDismissScreen() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
