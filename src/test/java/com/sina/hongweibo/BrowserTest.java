package com.sina.hongweibo;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	@Test
	public void thePageIsLoadedADownloadAsksAndCloseLeaves() throws Exception {
		ApiServer server = ApiServer.start();
		AccountInfo me = new AccountInfo();
		me.uid = "42";
		AppConfig.currentConfig = me;
		String page = "http://127.0.0.1:" + server.port() + "/help.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboBrowser.class)
				.putExtra("com_sina_weibo_weibobrowser_url", page);
		WeiboBrowser browser = Robolectric.buildActivity(WeiboBrowser.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		WebView web = (WebView) ((RelativeLayout) browser.findViewById(R.id.web_container)).getChildAt(0);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		shadowOf(web).getDownloadListener().onDownloadStart(page.replace("help.html", "app.apk"), "ua", null,
				"application/vnd.android.package-archive", 10);
		assertNotNull(ShadowDialog.getLatestDialog());

		browser.findViewById(R.id.close_text).performClick();
		assertTrue(browser.isFinishing());
	}
}
