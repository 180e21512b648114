package com.sina.hongweibo;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.EmptyProgressListener;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

	@Test
	public void aLinkInAPostOpensTheBrowserOrTheSystemAsSet() throws Exception {
		ApiServer.start();
		ContactsSession engine = NetEngineFactory.getInstance(RuntimeEnvironment.getApplication());
		AccountInfo me = engine.login("linker", "secret", null);
		AppConfig.currentConfig = me;
		engine.sendMblog(me, "more at http://example.org/more today", 0, 0, null, null, null, null, null, false,
				false, null, null, null, null, null, null, new EmptyProgressListener());
		Intent around = new Intent(RuntimeEnvironment.getApplication(), LookAroundListActivity.class).putExtra("mode", 9);
		LookAroundListActivity list = Robolectric.buildActivity(LookAroundListActivity.class, around).setup().get();
		for (int i = 0; i < 200 && list.items == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		int row = 0;
		while (!((Mblog) list.items.get(row)).content.contains("example.org")) {
			row++;
		}
		TextView text = (TextView) list.adapter.getView(row, null, list.listView).findViewById(R.id.mblogitem_content);
		ClickableSpan link = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0];
		link.onClick(text);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WeiboBrowser.class.getName(), next.getComponent().getClassName());
		assertEquals("http://example.org/more", next.getStringExtra("com_sina_weibo_weibobrowser_url"));

		// set to open links outside, the link goes to the system
		SettingsPref settings = Robolectric.buildActivity(SettingsPref.class).setup().get();
		((CheckBoxPreference) settings.getPreferenceScreen().findPreference("url_open_internal")).setChecked(false);
		link.onClick(text);
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNull(next.getComponent());
		assertEquals("http://example.org/more", next.getDataString());
	}

	@Test
	public void aLinkToAnotherHostEndingLikeOursGetsNoSignature() throws Exception {
		ApiServer.start();
		AccountInfo me = new AccountInfo();
		me.uid = "42";
		AppConfig.currentConfig = me;
		String page = "http://notweibo.com/page";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboBrowser.class)
				.putExtra("com_sina_weibo_weibobrowser_url", page);
		WeiboBrowser browser = Robolectric.buildActivity(WeiboBrowser.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) ((RelativeLayout) browser.findViewById(R.id.web_container)).getChildAt(0);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}
}
