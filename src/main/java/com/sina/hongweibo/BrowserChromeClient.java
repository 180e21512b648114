/*
 * Passes WebView page events into the hosting WeiboBrowser activity by reading and writing that
 * activity's package-visible fields directly. Load progress drives the loading bar and the top-bar
 * flag. A page's fullscreen video view is swapped in for the web container and swapped back out
 * again. File picks go through the activity's onActivityResult, and geolocation requests go
 * through a confirmation dialog. Each handler dereferences views that WeiboBrowser.bindViews
 * finds, and those exist before this client is created there.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
	final WeiboBrowser browser;

	BrowserChromeClient(final WeiboBrowser browser) {
		this.browser = browser;
	}

	/**
	 * At 100 the top bar is hidden and the chrome is refreshed. Below 100, updateChrome runs only
	 * on the hidden-to-shown transition, so progress values 10, 40 and 70 refresh the bars once
	 * rather than three times.
	 */
	@Override
	public void onProgressChanged(WebView view, int progress) {

		browser.loadingBar.setProgressValue(progress);
		if(progress == 100) {
			browser.topBarVisible = false;
			browser.updateChrome();
		} else {
			if(!browser.topBarVisible) {
				browser.topBarVisible = true;
				browser.updateChrome();
			}
		}
	}

	/**
	 * Only one custom view can be shown at a time. A second request is refused at once by calling
	 * onCustomViewHidden on its callback by name. Otherwise the callback is kept for
	 * onHideCustomView, and setFullScreen(false) sets FLAG_FULLSCREEN on the window while the
	 * video container is raised above the hidden web content.
	 */
	@Override
	public void onShowCustomView(final View view, final CustomViewCallback callback) {
		if(browser.customView != null) {
			browser.invokeNoArgMethod(callback, "onCustomViewHidden");
		} else {
			browser.customViewContainer.addView(view, WeiboBrowser.fullscreenLayoutParams);
			browser.customView = view;
			browser.customViewCallback = callback;
			browser.webContainer.setVisibility(View.GONE);
			browser.setFullScreen(false);
			browser.customViewContainer.setVisibility(View.VISIBLE);
			browser.customViewContainer.bringToFront();
		}
	}

	/**
	 * Undoes onShowCustomView. customView is cleared before the stored callback is notified, so a
	 * repeated call, for example from onPause and then the back key, does nothing.
	 * setFullScreen(true) then clears the window flag.
	 */
	@Override
	public void onHideCustomView() {
		if(browser.customView != null) {
			browser.customView.setVisibility(View.GONE);
			browser.customViewContainer.removeView(browser.customView);
			browser.customView = null;
			browser.customViewContainer.setVisibility(View.GONE);
			browser.invokeNoArgMethod(browser.customViewCallback, "onCustomViewHidden");
			browser.setFullScreen(true);
			browser.webContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The progress view is inflated once and reused for every later video load.
	 */
	@Override
	public View getVideoLoadingProgressView() {
		if(browser.videoProgressView == null) {
			final LayoutInflater inflater = LayoutInflater.from(browser);
			browser.videoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
		}
		return browser.videoProgressView;
	}

	/**
	 * Both overloads ignore the accept type and share chooseFile.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		chooseFile(uploadMsg);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		chooseFile(uploadMsg);
	}

	/**
	 * A request that arrives while another upload is pending is left unanswered here. The pending
	 * callback is completed and cleared in WeiboBrowser.onActivityResult under
	 * REQUEST_FILE_CHOOSER, which lets the next request through.
	 */
	private void chooseFile(ValueCallback<Uri> uploadMsg) {
		if(browser.uploadCallback == null) {
			browser.uploadCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			browser.startActivityForResult(Intent.createChooser(i, browser.getString(R.string.title_file_chooser)), WeiboBrowser.REQUEST_FILE_CHOOSER);
		}
	}

	/**
	 * OK, Cancel and dismissing the dialog each answer the callback once. The retain argument is
	 * false, so the choice is not remembered beyond this prompt.
	 */
	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		new AlertDialog.Builder(browser)
			.setTitle(origin)
			.setMessage("Allow this site to access your location?")
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, true, false);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					callback.invoke(origin, false, false);
				}
			})
			.show();
	}
}
