// Stand-in for the ad SDK's bridge to the host app's account actions (the ad service is not rebuilt).
package cn.dx.mobileads.weibo;

import android.content.Context;

import cn.dx.mobileads.view.WeiboBannerAd;

public interface IWeibo {
	String getUserid();

	boolean forwardMBlog(String blogId, String postURL, String postTitle, int iconResId);

	void showEditActivity(Context context, String json);

	void viewDetailMBlog(Context context, String blogId);

	void viewProfile(Context context, String uid);

	void loadDataWithBaseURL(Context context, WeiboBannerAd ad, String html, String baseUrl);

	void openUrl(Context context, WeiboBannerAd ad, String url);

	boolean addAttention(String uid);
}
