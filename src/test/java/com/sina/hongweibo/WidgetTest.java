package com.sina.hongweibo;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.EmptyProgressListener;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Test
	public void theWidgetShowsTheLatestPost() throws Exception {
		ApiServer.start();
		ContactsSession engine = NetEngineFactory.getInstance(RuntimeEnvironment.getApplication());
		AccountInfo me = engine.login("widgetfan", "secret", null);
		engine.sendMblog(me, "news on the home screen", 0, 0, null, null, null, null, null, false, false,
				null, null, null, null, null, null, new EmptyProgressListener());
		AppConfig.currentConfig = me;

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int id = widgets.createWidget(WeiboWidgetProvider.class, R.layout.weibowidget1);
		Intent update = new Intent().setAction(WeiboWidgetProvider.WeiboWidgetService.ACTION_LOADING)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id });
		Robolectric.buildService(WeiboWidgetProvider.WeiboWidgetService.class, update).create().startCommand(0, 1);

		TextView content = null;
		for (int i = 0; i < 200 && content == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			content = (TextView) widgets.getViewFor(id).findViewById(R.id.widget_content);
		}
		assertEquals("news on the home screen", content.getText().toString());
		assertEquals("widgetfan", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_nick)).getText().toString());
	}
}
