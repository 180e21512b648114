package com.sina.popupad;

import com.sina.popupad.service.datamanager.frm.TQTListDataListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.sina.hongweibo.R;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The pop-up ad library on its own, without the app around it. */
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

	private static void touch(File f) throws Exception {
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
	}
}
