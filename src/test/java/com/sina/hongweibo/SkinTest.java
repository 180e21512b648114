package com.sina.hongweibo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.ShareInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;
import com.sina.hongweibo.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinTest {

	@Test
	public void anInstalledSkinTappedBecomesTheThemeInUse() {
		PackageInfo blue = new PackageInfo();
		blue.packageName = "com.sina.weibo.bluesky";
		blue.versionName = "1";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(blue);

		SkinListActivity skins = Robolectric.buildActivity(SkinListActivity.class).setup().get();
		ShareInfo skin = new ShareInfo();
		skin.packageName = blue.packageName;
		skin.name = "blue sky";
		skin.version = "1";
		skin.kind = 2;
		skin.state = 2;
		List list = new ArrayList();
		list.add(skin);
		skins.skinList = list;
		skins.onPageLoaded(0, blue.packageName);

		assertEquals(blue.packageName, ThemeManager.getInstance(skins).getThemeName());
		assertEquals(3, skin.state);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Constants.actionSkinChanged, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void theOfferedSkinsAreListedAndAnInstalledOneTappedIsApplied() throws Exception {
		ApiServer.start();
		AppConfig.currentConfig = NetEngineFactory.getInstance(RuntimeEnvironment.getApplication())
				.fetchAccountInfo2("skinner", "secret", null);
		PackageInfo blue = new PackageInfo();
		blue.packageName = "com.example.skin.bluesky";
		blue.versionName = "1";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(blue);

		SkinListActivity skins = Robolectric.buildActivity(SkinListActivity.class).setup().get();
		for (int i = 0; i < 200 && (skins.skinList == null || skins.skinList.isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// the built-in look, then the two offered skins
		assertEquals(3, skins.skinList.size());
		action(skins, 1).performClick();
		assertEquals(blue.packageName, ThemeManager.getInstance(skins).getThemeName());

		// a skin not installed is downloaded instead
		action(skins, 2).performClick();
		List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		Intent download = started.get(started.size() - 1);
		assertEquals("com.example.skin.greenfield", download.getStringExtra("key_download_pkg"));
	}

	private static View action(SkinListActivity skins, int row) {
		return skins.skinAdapter.getView(row, null, skins.skinListView).findViewById(R.id.btn_action);
	}
}
