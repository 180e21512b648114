// Stand-in for the ad SDK's listener (the ad service is not rebuilt).
package cn.dx.mobileads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);

	void onHideBanner(Ad ad);

	void onRefreshCacheSuccess();

	void onRefreshCacheFail();
}
