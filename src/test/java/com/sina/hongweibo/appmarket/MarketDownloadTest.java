package com.sina.hongweibo.appmarket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sina.hongweibo.appmarket.data.AppDetail;
import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.parser.AppDetailParser;
import com.sina.hongweibo.appmarket.service.AppMarketService;
import com.sina.hongweibo.stub.ApiServer;

/**
 * An app's download, started through the market's service, runs from the stand-in to its apk file
 * and leaves the finished notification.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketDownloadTest {

	@Test
	public void downloadRunsToTheApkFileWithNotification() throws Exception {
		ApiServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Context context = RuntimeEnvironment.getApplication();
		// the stand-in's first app, "Notes", has id 1000
		AppDetail detail = (AppDetail) new AppDetailParser(context)
				.parse(new URL("http://api.appmarket.example/sdk/appd.php?appID=1000").openStream());
		Intent start = new Intent(context, AppMarketService.class).setAction("com_sina_appmarket_startservice_start_job")
				.putExtra("com_sina_appmarket_downloadjob_key", new DownloadInfo(detail));
		Robolectric.buildService(AppMarketService.class, start).create().startCommand(0, 1);
		AppDownloadInfoDBManager records = new AppDownloadInfoDBManager(context);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 200 && (shadowOf(nm).getNotification(6789) == null
				|| (shadowOf(nm).getNotification(6789).flags & Notification.FLAG_AUTO_CANCEL) == 0); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(Notification.FLAG_AUTO_CANCEL, shadowOf(nm).getNotification(6789).flags & Notification.FLAG_AUTO_CANCEL);
		assertArrayEquals("package com.example.notes".getBytes("UTF-8"),
				Files.readAllBytes(new File(records.findFilePath(1000)).toPath()));
	}
}
