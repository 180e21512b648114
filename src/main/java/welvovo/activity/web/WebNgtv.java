/*
 * Shows a web page in a WebView inside an activity, loading the address passed in the launching
 * intent's "web" extra. onCreate finds the views through newId, configures the WebView and
 * attaches the two client classes. WebViewClientTest then routes every navigation: it sends video
 * links to Public.doPlayer and loads the rest in place. Both clients drive the shared progress bar
 * and back button. Downloads go through MyDownloadListener, which also plays videos or hands other
 * links to an ACTION_VIEW intent. The back key walks the page history and, once it is empty,
 * clears the cache and quits.
 */
package welvovo.activity.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import welvovo.activity.MyActivity;
import welvovo.data.Public;
import welvovo.land.HttpManager;
import welvovo.land.Log;
import welvovo.util.Item;

/** 浏览网页 */
public class WebNgtv extends MyActivity {
	
	private WebNgtv th;
	private WebView web;
	private ProgressBar progress;
	private WebViewClientTest webViewClient;
	private WebChromeClientTest webChromeClient;
	private WebSettings webSettings;
	private Button btBack;

	/**
	 * Choices passed to WebSettings.setTextSize, ordered from largest to smallest.
	 */
	WebSettings.TextSize webTextSizw[] = new WebSettings.TextSize[] {
		WebSettings.TextSize.LARGEST,
		WebSettings.TextSize.LARGER,
		WebSettings.TextSize.NORMAL,
		WebSettings.TextSize.SMALLER,
		WebSettings.TextSize.SMALLEST
	};
	
	/**
	 * Start address, replaced in onCreate by the intent's "web" extra; the home menu item and
	 * refresh's fallback use whatever it holds then.
	 */
	private String path = Public.decodeString("kR#:mNy&V=_%W<n:ns?%db[&ka?udbrLc=#zl<>G") + "?uid=13800138000&sid=welvovo-i9008-888888&mod=i9008";
	int screenWidth = 320;
	int screenHeight = 480;
	int webview_down_text = 0xffffffff;			// 有焦点时的文字颜色
	int webview_down_text_nofocus = 0xff888888;	// 无焦点时的文字颜色
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		th = this;
		setScreen(this, 5);
		Intent intent = getIntent();

		setContentView(getLayout("welvovo_web_ngtv"));	// 布局文件

		// newId must run first: it assigns web, progress and btBack, which the following lines and
		// both client callbacks use.
		newId();								// 建立对象
		progress.setVisibility(View.VISIBLE);	// 设置进度条显示

		webSettings = web.getSettings();
		
		webSettings.setDefaultTextEncodingName("utf-8");

		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptEnabled(true);						// 设置客户端支持JavaScript
		webSettings.setSupportZoom(true);							// 设置支持缩放
		webSettings.setBuiltInZoomControls(true);					// 设置使用界面提供的缩放控制
		// Index 2 of webTextSizw is TextSize.NORMAL.
		webSettings.setTextSize(webTextSizw[2]);
		
		// WebViewClient 设置	
		webViewClient = new WebViewClientTest();																		
		webChromeClient = new WebChromeClientTest();	
		web.setWebViewClient(webViewClient);
		web.setWebChromeClient(webChromeClient);
		WebView.enablePlatformNotifications();
		
		path = intent.getStringExtra("web");
		web.loadUrl(path);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the only one onOptionsItemSelected acts on; it reloads the start address.
		menu.add(0, 1, 0, "首页");
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			case 1:
				web.loadUrl(path);
			break;
		}
		// Every selection is reported as handled, including ids other than 1.
		return true;
	}
	
	/**
	 * The back key is always consumed: it steps back in page history when possible, otherwise
	 * clears the cache including disk files and leaves through Public.quit; other keys go to the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercepted = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (web.canGoBack())
				web.goBack();
			else {
				web.clearCache(true);
				Public.quit(th);
			}
		}
		else
			intercepted = super.onKeyDown(keyCode, event);
		return intercepted;
	}
		
		
	/**
	 * Looks up the views by name through getId, sets the title, and wires the refresh and back
	 * buttons plus the download listener.
	 */
	private void newId() {
		Item.setTitle(th, getString("welvovo_web_title"));
		
		btBack = (Button) findViewById(getId("btCancel"));
		web = (WebView) findViewById(getId("webview"));
		progress = (ProgressBar) findViewById(getId("progressBar"));
		Button btRefresh = (Button) findViewById(getId("refresh"));
		
		btRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refresh();
			}
		});

		// The on-screen back button only steps back; unlike the back key it does nothing when
		// history is empty.
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (web.canGoBack())
					web.goBack();
			}
		});

		web.setDownloadListener(new MyDownloadListener());
	}
	
	/** 刷新网页 */
	public void refresh() {
		// Falls back to the start address when the WebView has no URL yet or one shorter than five
		// characters.
		String uu = web.getUrl();
		if (uu == null || uu.length() < 5)
			uu = path;
		progress.setVisibility(View.VISIBLE);
		// Calling the client directly, instead of web.reload, sends the address through the same
		// video check as a tapped link, so a video URL opens the player rather than being
		// reloaded.
		webViewClient.shouldOverrideUrlLoading(web, uu);
	}
	
	/** 清除 Cache */
	public void clearCache(boolean includeDiskFiles) {
		web.clearCache(includeDiskFiles);
	}
	
	/** WebChromeClient，用来处理JS Alert等弹出对话框和加载进度 */
	class WebChromeClientTest extends WebChromeClient {
		/** 当前页面加载进度，可以进行百分比处理 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100; onPageFinished resets the bar to 0 and hides it.
			progress.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		/** 得到页面TITLE */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
			return super.onJsAlert(view, url, message, result);
        }

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
        {
			return super.onJsConfirm(view, url, message, result);
        }

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
        {
			return super.onJsPrompt(view, url, message, defaultValue, result);
        }
	}
	
	/** WebViewClient，用来强制在当前网页打开新连接 */
	class WebViewClientTest extends WebViewClient {
		/** 返回true将忽略地址*/
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the WebView never navigates on its own. A video URL goes to
			// Public.doPlayer only when HttpManager reports a connection, and otherwise nothing
			// happens. Any other URL is loaded into this same view.
			Log.pln("shouldOverrideUrlLoading --> ");
			if (isVideo(url)) {
				if (HttpManager.isConnectInternet(th, true))
					Public.doPlayer(th, url, 0);
			}
			else {
				progress.setVisibility(View.VISIBLE);
				view.loadUrl(url);
			}
			return true;
		}
	
		/** 页面加载结束时调用 */
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.pln("onPageFinished --> ");
			// The back button appears only when there is history to return to.
			if (web.canGoBack())
				btBack.setVisibility(View.VISIBLE);
			else
				btBack.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			progress.setProgress(0);
			super.onPageFinished(view, url);
		}

		/** Load 新的URL的时候调用 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.pln("onPageStarted --> ");
			progress.setProgress(0);
			progress.setVisibility(View.VISIBLE);	// 设置进度条显示
			super.onPageStarted(view, url, favicon);
		}

		/** 当加载的页面的历史被更新，函数被调用*/
		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			Log.pln("doUpdateVisitedHistory --> ");
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		/** 当WebView重新发送请求的时候调用*/
		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
			Log.pln("onFormResubmission --> ");
			super.onFormResubmission(view, dontResend, resend);
		}

		/** 加载资源调用 */
		@Override
		public void onLoadResource(WebView view, String url) {
			Log.pln("onLoadResource --> ");
			super.onLoadResource(view, url);
		}

		/** 在加载页面出错调用 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.pln("onReceivedError --> ");
			// Hides the bar so a failed load does not leave it showing; the next onPageStarted
			// resets the value to 0.
			progress.setVisibility(View.GONE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/** 当页面Scaled的时候调用*/
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			Log.pln("onScaleChanged --> ");
			super.onScaleChanged(view, oldScale, newScale);
		}

	}
	
	/** WebView Download 监听类，处理下载事件 */
	class MyDownloadListener implements DownloadListener {
		/**
		 * Null or empty URLs are ignored. A video with a connection goes to the player. Anything
		 * else, including a video while offline, is handed to whatever activity handles
		 * ACTION_VIEW for that URI.
		 */
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			if (url != null && !url.equals("")) {
				if (isVideo(url) && HttpManager.isConnectInternet(th, true)) {
					Public.doPlayer(th, url, 0);
				}
				else {
					Uri uri = Uri.parse(url);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					th.startActivity(i);
				}	
			}
		}
	}

	/** 定义安装文件的后缀 */
	private final String suffixArray[] = new String[] {".sis", ".sisx", ".apk", ".sag", ".pxl", ".ipa", ".cab", ".exe", ".rar", ".zip", ".jar", ".prc"};
	
	/** 判断是否为安装文件 */
	private boolean isInstallation(String url2) {
		// The argument must be exactly one of these suffixes, dot included, because the match uses
		// equals and is case-sensitive; ".APK" or a full URL gives false.
		boolean is = false;
		for (int i=0; i<suffixArray.length; i++) {
			if (url2.equals(suffixArray[i]))	{
				is = true;
				break;
			}
		}
		return is;	
	}

	/** 定义视频的后缀 */
	private final String arrayUrl[] = new String[] {".3gp", ".mp4", ".sdp"};

	/** 判断是否为视频文件 */
	public boolean isVideo(String url) {
		String url2 = url.substring(Math.max(0, url.lastIndexOf(".")), url.length());
		boolean isVideo = false;
		for (int i=0; i<arrayUrl.length; i++) {
			// The indexOf test matches an extension anywhere in the URL, so a host or path
			// containing ".sdp" also counts as video.
			if (url2.equals(arrayUrl[i]) || url.indexOf(arrayUrl[i]) != -1)	{
				isVideo = true;
				break;
			}
		}
		return isVideo;	
	}
}
