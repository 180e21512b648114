package com.sina.hongweibo.appmarket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.data.dao.DownloadJob;
import com.sina.hongweibo.appmarket.data.dao.DownloadManager2;
import com.sun.net.httpserver.HttpServer;

/**
 * A download job stored by the download records and run by the download manager to its apk file.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketDownloadTest {

	@Test
	public void downloadRunsToTheApkFile() throws Exception {
		final byte[] apk = new byte[30000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/calc.apk", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		server.start();
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
			Context context = RuntimeEnvironment.getApplication();
			DownloadInfo info = new DownloadInfo();
			info.setAppId(5);
			info.setName("Calc");
			info.setPackageName("org.example.calc");
			info.setSize(30);
			info.setVersionCode(1);
			info.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/calc.apk");
			AppDownloadInfoDBManager records = new AppDownloadInfoDBManager(context);
			records.save(info);
			assertEquals(info.getDownloadUrl(), records.findDownloadUrl(5));

			DownloadJob job = new DownloadJob(info, null);
			DownloadManager2.getInstance(context).addJob(job);
			for (int i = 0; i < 200 && job.getState() != 4; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertEquals(4, job.getState());
			assertArrayEquals(apk, Files.readAllBytes(new File(info.getFilePath()).toPath()));
			assertEquals(info.getFilePath(), records.findFilePath(5));
		} finally {
			server.stop(0);
		}
	}
}
