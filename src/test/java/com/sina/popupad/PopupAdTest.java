package com.sina.popupad;

import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.hongweibo.PopupDemo;
import com.sina.hongweibo.stub.ApiServer;
import com.sina.popupad.service.datamanager.frm.TQTListDataListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sina.hongweibo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pop-up ad library on its own, without the app around it; its demo is its start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PopupAdTest {
	private static final String LIST = "{\"ads\":["
			+ "{\"adid\":\"a1\",\"pkgname\":\"com.example.one\",\"apkurl\":\"http://ads.example/one.apk\","
			+ "\"pics\":[\"http://ads.example/icon1.png\",\"\",\"http://ads.example/big1.png\"],\"endtime\":4000000000},"
			+ "{\"adid\":\"a2\",\"fullscreen\":1,\"pics\":[\"\",\"http://ads.example/full2.png\"],\"endtime\":3000000000},"
			+ "{\"adid\":\"a3\",\"pics\":[\"http://ads.example/icon3.png\"],\"endtime\":1}]}";

	@Before
	public void setUp() {
		GlobleAttr.Builder b = new GlobleAttr.Builder();
		b.setCacheDir("weibo/adcache", RuntimeEnvironment.getApplication());
		b.setSDApkDir("weibo/ad");
		b.setUA("ua");
		b.setWM("wm");
		b.setDInfo("");
		b.setPosId("pos");
		b.setFrom("from");
		b.setDlgBg(R.drawable.background);
		b.setDlgNegBtnPressed(R.drawable.button_d_press);
		b.setDlgNegBtnNormal(R.drawable.button_d);
		b.setDlgPosBtnNormal(R.drawable.button_g);
		b.setDlgPosBtnPressed(R.drawable.button_g_press);
		b.setFSBg(R.drawable.shadow);
		b.setFSCloseBtnNormal(R.drawable.x);
		b.setFSCloseBtnPressed(R.drawable.x_press);
		b.setFSGoBtnNormal(R.drawable.big_button);
		b.setFSGoBtnPressed(R.drawable.big_button_press);
		b.build();
	}

	@Test
	public void anAdShowsOnlyInItsTimeAndOnceItsPicturesAreFetched() throws Exception {
		AdList list = AdList.BUILDER.build(LIST);
		TQTListDataListItem[] all = list.getAll();
		assertEquals(3, all.length);
		assertEquals("http://ads.example/big1.png", all[0].getAutoDownloadUrl(2));
		assertEquals(0, list.getShowableAds().length);

		touch(list.getAd("a1").getAutoDownloadSDFile(2));
		touch(list.getAd("a2").getAutoDownloadSDFile(1));
		touch(list.getAd("a3").getAutoDownloadSDFile(0));
		Ad[] showable = list.getShowableAds();
		// a3 ended long ago; a1 has its dialog picture, a2 (full screen) its full-screen one.
		assertEquals(2, showable.length);
		assertSame(list.getAd("a1"), showable[0]);
		assertSame(list.getAd("a2"), showable[1]);

		list.delAd("a1");
		assertNull(list.getAd("a1"));
		assertEquals(1, list.getShowableAds().length);
	}

	@Test
	public void theDemoPopsUpTheStandInsAdAndItsDownloadOpensTheInstaller() throws Exception {
		ApiServer server = freshProcess();
		// the screen stays locked, so nothing pops up, until both ads in their time have their pictures
		ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE));
		keyguard.setinRestrictedInputMode(true);
		Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			public void run() {
				AdList list = test.pad == null ? null : ((ModulesManager) test.pad.getModules()).getAdListDataManager().get();
				if (list != null && list.getShowableAds().length == 2) {
					keyguard.setinRestrictedInputMode(false);
				} else {
					main.postDelayed(this, 100);
				}
			}
		});
		PopupActivity popup = (PopupActivity) PopupDemo.run();
		// of the ads in their time, the one that ends first
		assertEquals("ad1", popup.getIntent().getStringExtra("ad"));
		ViewGroup dialog = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Notes\nA tool for every day", ((TextView) dialog.getChildAt(dialog.getChildCount() - 1)).getText().toString());
		TextView download = (TextView) popup.findViewById(3);
		assertEquals("下载", download.getText().toString());

		// without an SD card nothing is downloaded
		download.performClick();
		assertEquals("Sd卡不存在，无法下载。", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		download.performClick();
		Intent install = null;
		for (int i = 0; i < 50 && install == null; i++) {
			idle();
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("package com.example.notes", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
		assertTrue(popup.isFinishing());
		assertTrue(server.adReports.toString(), server.adReports.contains("ad1 download"));
	}

	@Test
	public void aCancelledDownloadLeavesNoFileAndStartsNoInstaller() throws Exception {
		freshProcess();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PopupActivity popup = (PopupActivity) PopupDemo.run();
		Looper network = null;
		for (Looper l : ShadowLooper.getAllLoopers()) {
			network = l.getThread().isAlive() && l.getThread().getName().equals("popupad-network") ? l : network;
		}
		// the download waits behind what the network thread is doing when it is cancelled
		final CountDownLatch busy = new CountDownLatch(1);
		new Handler(network).post(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
				// go on
			}
		});
		popup.findViewById(3).performClick();
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		busy.countDown();
		for (int i = 0; i < 10; i++) {
			idle();
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(0, GlobleAttr.getGlobelAttr().getSDApkDir().list().length);
		assertFalse(popup.isFinishing());
	}

	/** As a new process: no settings built, no pop-up up; the stand-in serves the ad list. */
	private static ApiServer freshProcess() throws Exception {
		ReflectionHelpers.setStaticField(GlobleAttr.class, "gInstance", null);
		PopupActivity.gPopupAd = null;
		return ApiServer.start();
	}

	@After
	public void stopDemo() {
		if (test.pad != null) {
			test.pad.destroy();
			test.pad = null;
		}
	}

	private static void idle() throws Exception {
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(File f) throws Exception {
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
	}
}
