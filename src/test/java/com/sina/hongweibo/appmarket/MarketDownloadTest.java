package com.sina.hongweibo.appmarket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.activity.AppSearchActivity;
import com.sina.hongweibo.appmarket.adapter.DownloadListAdapter;
import com.sina.hongweibo.appmarket.data.AppDetail;
import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.data.AppItem;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.parser.AppDetailParser;
import com.sina.hongweibo.appmarket.service.AppMarketService;
import com.sina.hongweibo.appmarket.util.AppPrefs;
import com.sina.hongweibo.net.NetEngineFactory;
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

	@Test
	public void downloadsListShowsTheSizesInMegabytes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DownloadInfo download = new DownloadInfo();
		download.setName("Notes");
		download.setPackageName("com.example.notes");
		download.setStatus(2);
		download.setTempSize(3 * 1024 * 1024 + 52 * 1024);
		download.setSize(5 * 1024 * 1024 + 512 * 1024);
		// a running download's row, as the downloads screen's list builds it
		DownloadListAdapter adapter = new DownloadListAdapter(context);
		adapter.setItems(new ArrayList<DownloadInfo>(Arrays.asList(download)));
		View row = adapter.getView(0, null, new ListView(context));
		assertEquals("3.05/5.50MB", ((TextView) row.findViewById(R.id.status)).getText().toString());
	}

	@Test
	public void showNotifyWithNoPushStoredMarksThePushShown() throws Exception {
		ApiServer.start();
		Context context = RuntimeEnvironment.getApplication();
		AppConfig.currentConfig = NetEngineFactory.getInstance(context)
				.login("notify" + System.nanoTime() + "@example.org", "pw", null);
		AppPrefs prefs = AppPrefs.getInstance(context);
		prefs.setNotifyStartTime("00:00:01");
		prefs.setNotifyEndTime("23:59:59");
		prefs.setPushNotifyShown(false);
		Intent show = new Intent(context, AppMarketService.class).setAction("com_sina_appmarket_startservice_show_notify");
		Robolectric.buildService(AppMarketService.class, show).create().startCommand(0, 1);
		assertTrue(prefs.isPushNotifyShown());
	}

	/** Searches "notes", taps its row's Download with the given free blocks, runs the service; the row's button after. */
	private static String downloadFromSearch(int freeBlocks) throws Exception {
		ApiServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, freeBlocks, freeBlocks);
		AppSearchActivity search = Robolectric.buildActivity(AppSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_search_content)).setText("notes");
		search.findViewById(R.id.tv_search_cancel).performClick();
		ListView rows = (ListView) search.findViewById(R.id.search_result_list);
		for (int i = 0; i < 100 && rows.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.button).performClick();
		AppItem row = (AppItem) rows.getAdapter().getItem(0);
		Robolectric.buildService(AppMarketService.class, shadowOf(search).getNextStartedService()).create().startCommand(0, 1);
		for (int i = 0; i < 200 && row.getSortIndex() == 1; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((Button) rows.getAdapter().getView(0, null, rows).findViewById(R.id.button)).getText().toString();
	}

	@Test
	public void aFinishedDownloadOffersInstallInTheSearchList() throws Exception {
		assertEquals("Install", downloadFromSearch(100000));
	}

	@Test
	public void aDownloadWithoutRoomIsOfferedAgainNotInstalled() throws Exception {
		assertEquals("Download", downloadFromSearch(0));
	}
}
