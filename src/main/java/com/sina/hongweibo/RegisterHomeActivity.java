/*
 * Shows the registration web page inside a WebView. onCreate first checks for any connected
 * network and, if there is none, shows a long toast and finishes. Otherwise it builds the start
 * URL from the SIM subscriber ID and device ID, sets up the WebView and a loading dialog, and
 * posts a runnable that loads the page. The first URL is kept in initialUrl so that the title-bar
 * back action can close the screen from that page. Both the title-bar action and the hardware back
 * key step back through WebView history.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

import java.net.URLEncoder;

public class RegisterHomeActivity extends BaseActivity implements
		View.OnClickListener {
	static int registerStep = 1;
	private final String registerUrl = "http://weibo.cn/dpool/ttt/h5/reg.php"
			+ "?from=" + Constants.accountAppId;
	/**
	 * Same page with the nosms=1 flag added. onCreate uses it whenever the SIM check fails.
	 */
	private final String registerUrlNoSms = "http://weibo.cn/dpool/ttt/h5/reg.php"
			+ "?from=" + Constants.accountAppId + "&nosms=1";
	private final String homeUrl = "http://weibo.cn/dpool/ttt/h5/home.php";
	WebView webView;
	LoadingDialog loadingDialog;
	String url;// 要加载的url
	/**
	 * Set once in onCreate to the URL built there. onAction compares it with url to tell whether
	 * the user is still on the start page.
	 */
	String initialUrl = null;// 最初访问url

	@Override
	protected void onAction(int btnID) {
		switch (btnID) {
		case 1:
			// A title-bar back press while url still equals the start URL finishes the activity.
			if (initialUrl != null && initialUrl.equals(url)) {
				finish();
			}
			WebView view = (WebView) findViewById(R.id.sina_nweibo828);
			view.goBack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.registerhomepage);
		setButtons(1, getString(R.string.sina_weibo830),
				getString(R.string.sina_weibo125), null);
		// The check runs before any telephony or WebView work, so an offline start leaves without
		// loading anything.
		if (!isNetworkConnected()) {
			ToastHelper.showToast(this, R.string.sina_weibo344,
					Toast.LENGTH_LONG);
			finish();
			return;
		}
		TelephonyManager tm = (TelephonyManager) (this
				.getSystemService(Context.TELEPHONY_SERVICE));
		String subscriberId = tm.getSubscriberId();
		String imei = tm.getDeviceId();// imei
		// The SMS variant needs a non-empty subscriber ID that starts with "460" and a user that
		// AppUtils does not report as overseas. A null or empty ID falls through to the no-SMS
		// URL.
		boolean isCMCC = (subscriberId != null && subscriberId.length() != 0
				&& subscriberId.startsWith("460")&&!AppUtils.isOverseasUser(this));

		// siminfo carries only the first five characters of the subscriber ID. For example, a
		// 15-digit ID sends its first five digits, URL-encoded like the device ID.
		if (isCMCC && imei != null) {
			url = registerUrl
					+ "&lang="
					+ NetworkUtils.getLanguage(getApplicationContext())
					+ "&wm="
					+ URLEncoder.encode(Constants.channelCode)
					+ "&imei="
					+ URLEncoder.encode(imei)
					+ "&siminfo="
					+ URLEncoder
							.encode(subscriberId.substring(0, 5));
		} else {
			url = registerUrlNoSms
					+ "&lang="
					+ NetworkUtils.getLanguage(getApplicationContext())
					+ "&wm="
					+ URLEncoder.encode(Constants.channelCode);
		}
		initialUrl = url;
		webView = (WebView) findViewById(R.id.sina_nweibo828);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		WebView.enablePlatformNotifications();
		WebSettings settings = webView.getSettings();
		// JavaScript and file access are turned on, zoom and wide viewport are off, and page
		// events go to RegisterHomeWebViewClient.
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(false);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		webView.setWebViewClient(new RegisterHomeWebViewClient(this));
		// The dialog is created only once, so a repeated onCreate on the same instance reuses it.
		if (loadingDialog == null) {
			loadingDialog = AppUtils.createLoadingDialog(
					R.string.sina_weibo160, this);
		}
		loadingDialog.show();
		// Loading is posted to the view's message queue, so it runs after onCreate returns instead
		// of inline.
		webView.post(new RegisterLoadUrlRunnable(this));

	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null && loadingDialog.isDismissed()) {
			loadingDialog.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 响应物理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		WebView webView = (WebView) findViewById(R.id.sina_nweibo828);
		// Hardware back walks WebView history first. Only when there is no earlier page is the key
		// passed to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Returns true as soon as any entry from getAllNetworkInfo is in the CONNECTED state. A
	 * missing service, a null array or an empty array all count as offline.
	 */
	public boolean isNetworkConnected() {
		final ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		final NetworkInfo[] netinfo = connectivityManager.getAllNetworkInfo();

		if (netinfo == null) {
			return false;
		}

		for (int i = 0; i < netinfo.length; i++) {
			if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}
}
