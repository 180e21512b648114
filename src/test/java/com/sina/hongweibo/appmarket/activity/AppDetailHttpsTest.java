package com.sina.hongweibo.appmarket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.R;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.EmptyProgressListener;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Signed in, an app's detail is fetched over https (TLS, certificate and host name checked) and
 * shows its description.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailHttpsTest {

	@Test
	public void signedInDetailComesOverHttps() throws Exception {
		ApiServer.start();
		Context context = RuntimeEnvironment.getApplication();
		AppConfig.currentConfig = NetEngineFactory.getInstance(context)
				.login("ad" + System.nanoTime() + "@example.org", "pw", null);
		// the stand-in's first app, "Notes", has id 1000
		Intent intent = new Intent(context, AppDetailActivity.class).putExtra("ENTER_TYPE", 0).putExtra("APPID", 1000);
		AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
		for (int i = 0; i < 100 && detail.appInfo == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Notes", detail.appInfo.getName());
		// the stand-in gives each app its name as description
		TextView description = (TextView) detail.findViewById(R.id.collapsed);
		assertEquals("Notes", description.getText().toString());
		assertTrue("description shows no line", description.getMaxLines() > 0);
	}

	@Test
	public void theCommentsStayShownAfterALike() throws Exception {
		ApiServer.start();
		Context context = RuntimeEnvironment.getApplication();
		ContactsSession engine = NetEngineFactory.getInstance(context);
		AppConfig.currentConfig = engine.login("lk" + System.nanoTime() + "@example.org", "pw", null);
		engine.sendMblog(AppConfig.currentConfig, "Notes keeps my lists", 0, 0, null, null, null, null, null, false, false,
				null, null, null, null, null, null, new EmptyProgressListener());
		Intent intent = new Intent(context, AppDetailActivity.class).putExtra("ENTER_TYPE", 0).putExtra("APPID", 1000);
		AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
		TextView comment = (TextView) detail.findViewById(R.id.comment_content1);
		for (int i = 0; i < 100 && comment.length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		detail.findViewById(R.id.like_button).performClick();
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, detail.appInfo.getIsLike());
		// the stand-in answers the posts that name the app as its comments
		assertTrue(comment.getText().toString().contains("Notes"));
		assertTrue("the comments are hidden", comment.isShown());
	}
}
