/*
 * Runs an OAuth2 token login inside a WebView. onCreate builds an authorize URL with
 * response_type=token from the intent extras clientId, redirectUri and accessToken, using the
 * default redirect when redirectUri is empty. It then configures the WebView, shows a progress
 * dialog and posts LoadUrlRunnable to the view, so that work runs on the UI thread after onCreate
 * returns. Page navigation is handled by the AccessTokenWebClient held in webViewClient. With no
 * connected network, the screen shows an error toast and finishes before any WebView setup.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

public class GetAccessTokenActivity extends BaseActivity {

	WebView webView;
	DelayedToast progressDialog;

	static int requestCount = 1;

	String authorizeUrl;
	/**
	 * Default redirect target, replaced only when the intent supplies a non-empty redirectUri.
	 */
	String redirectUri = "https://api.weibo.com/oauth2/default.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.get_access_token);

		setButtons(1, null, getString(R.string.title_oauth), null);

		String apiKey = getIntent().getStringExtra("clientId");
		String callback = getIntent().getStringExtra("redirectUri");
		String accessToken = getIntent().getStringExtra("accessToken");

		if (!TextUtils.isEmpty(callback)) {
			redirectUri = callback;
		}

		authorizeUrl = "https://api.weibo.com/2/oauth2/authorize?client_id="
				+ apiKey + "&redirect_uri=" + redirectUri
				+ "&display=mobile&" + "access_token=" + accessToken
				+ "&response_type=token";
		// The return stops onCreate right after finish, so the WebView is never looked up or
		// configured when offline.
		if (isNetworkAvailable()) {
		} else {
			ToastHelper.showToast(this, R.string.error_connectServer, Toast.LENGTH_LONG);
			finish();
			return;
		}
		webView = (WebView) this.findViewById(R.id.oauthView);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		WebView.enablePlatformNotifications();

		// Before 4.4 page script can reach any app object by reflection through an added interface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.addJavascriptInterface(new ActivityHolder(this), "local_obj");
		}

		WebSettings webSettings = webView.getSettings();
		// Local file access is off and JavaScript is on for the login page; wide viewport and both
		// zoom options are disabled so the mobile page renders at its own width.
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webView.setWebViewClient(webViewClient);
		if (progressDialog == null) {

			progressDialog = AppUtils.createProgressDialog(R.string.msg_pleaseWait, this);
		}
		progressDialog.show();
		webView.post(new LoadUrlRunnable(this));

	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isDismissed()) {
			progressDialog.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onAction(int optionType) {
	}

	/**
	 * Scans every entry from getAllNetworkInfo and returns true at the first one whose state is
	 * CONNECTED. A null ConnectivityManager, a null array or no connected entry gives false.
	 */
	public boolean isNetworkAvailable() {
		boolean anyConnected = false; // 网络是否已连接
		ConnectivityManager connec = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connec!=null){
			NetworkInfo[] nwInfos = connec.getAllNetworkInfo();
			if(nwInfos != null){
				for (int i = 0;i < nwInfos.length;i++) {
					NetworkInfo.State state = nwInfos[i].getState();
					if (state == NetworkInfo.State.CONNECTED) {
						anyConnected = true;
						break;
					}
				}
			}
		}
		return anyConnected;
	}


	/**
	 * As a field initializer it is created when the activity is constructed, before onCreate, so
	 * it already exists when setWebViewClient runs.
	 */
	private WebViewClient webViewClient = new AccessTokenWebClient(this);
}
