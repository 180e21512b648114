package com.sina.hongweibo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.TextView;

import com.sina.hongweibo.business.DownloadManager;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.ShareInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinTest {

	private static SkinListActivity skins() throws Exception {
		ApiServer.start();
		AppConfig.currentConfig = NetEngineFactory.getInstance(RuntimeEnvironment.getApplication())
				.login("skinner", "secret", null);
		SkinListActivity skins = Robolectric.buildActivity(SkinListActivity.class).setup().get();
		TimelineTest.waitFor(() -> skins.skinList != null && !skins.skinList.isEmpty());
		return skins;
	}

	/** The action button of a row as the list shows it. */
	private static TextView button(SkinListActivity skins, int row) throws Exception {
		Launch.screen(skins);
		return (TextView) skins.skinListView.getChildAt(row).findViewById(R.id.btn_action);
	}

	/** The device holds this app and the offered skin Blue Sky, signed with the given (hex) signature. */
	private static PackageInfo installBlueSky(String signature) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
				new Signature[] {new Signature("a1")};
		PackageInfo blue = new PackageInfo();
		blue.packageName = "com.example.skin.bluesky";
		blue.versionName = "1";
		blue.signatures = new Signature[] {new Signature(signature)};
		pm.installPackage(blue);
		return blue;
	}

	@Test
	public void anInstalledSkinIsUsedAndTheDefaultRowBringsBackTheBuiltInLook() throws Exception {
		PackageInfo blue = installBlueSky("a1");
		SkinListActivity skins = skins();
		// the built-in look, then the two offered skins
		assertEquals(3, skins.skinList.size());
		button(skins, 1).performClick();
		assertEquals(blue.packageName, ThemeManager.getInstance(skins).getThemeName());
		// the row in use is not offered again, and a tap on it changes nothing
		assertFalse(button(skins, 1).isEnabled());
		button(skins, 1).performClick();
		assertEquals(blue.packageName, ThemeManager.getInstance(skins).getThemeName());

		button(skins, 0).performClick();
		assertEquals("", ThemeManager.getInstance(skins).getThemeName());
		assertFalse(button(skins, 0).isEnabled());
		assertTrue(button(skins, 1).isEnabled());
	}

	@Test
	public void aSkinSignedByAnotherIsRefused() throws Exception {
		installBlueSky("b2");
		SkinListActivity skins = skins();
		String theme = ThemeManager.getInstance(skins).getThemeName();
		button(skins, 1).performClick();
		assertEquals(skins.getString(R.string.signature_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(theme, ThemeManager.getInstance(skins).getThemeName());
	}

	@Test
	public void freeDownloadsAnOfferedSkinToTheEndAndHandsItToTheInstallStep() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		installBlueSky("a1");
		SkinListActivity skins = skins();
		TextView free = button(skins, 2);
		assertEquals(skins.getString(R.string.install_free), free.getText().toString());
		Intent download = HostTest.startedService(free::performClick);
		Robolectric.buildService(DownloadManager.class, download).create().startCommand(0, 1);
		ShareInfo green = (ShareInfo) skins.skinList.get(2);
		TimelineTest.waitFor(() -> green.state == 1);
		File apk = new File(Environment.getExternalStorageDirectory(), "sina/weibo/download/com.example.skin.greenfield_1.apk");
		assertArrayEquals("package com.example.skin.greenfield".getBytes("UTF-8"), Files.readAllBytes(apk.toPath()));

		// the install step (installApkFile) checks the file first: the stand-in's is no signed apk, so the check refuses it
		// even with the app signed
		assertEquals(skins.getString(R.string.wb_action_use), button(skins, 2).getText().toString());
		assertEquals(null, HostTest.started(button(skins, 2)::performClick));
		assertEquals(skins.getString(R.string.signature_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
