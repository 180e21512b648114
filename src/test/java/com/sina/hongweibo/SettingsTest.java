package com.sina.hongweibo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sina.hongweibo.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void aSettingChangedIsKeptAfterARestart() {
		SettingsPref settings = Robolectric.buildActivity(SettingsPref.class).setup().get();
		CheckBoxPreference fastScroll = (CheckBoxPreference) settings.getPreferenceScreen().findPreference("fast_scroll_bar");
		assertTrue(fastScroll.isChecked());
		fastScroll.setChecked(false);
		settings.finish();

		assertFalse(SettingsPref.isFastScrollBarEnabled(RuntimeEnvironment.getApplication()));
		SettingsPref again = Robolectric.buildActivity(SettingsPref.class).setup().get();
		assertFalse(((CheckBoxPreference) again.getPreferenceScreen().findPreference("fast_scroll_bar")).isChecked());
	}

	@Test
	public void turningAutoRemindOffIsKeptAndStopsTheRemindService() {
		RemindSettingsActivity remind = Robolectric.buildActivity(RemindSettingsActivity.class).setup().get();
		CheckBox auto = (CheckBox) remind.findViewById(R.id.sina_weibo289);
		assertTrue(auto.isChecked());
		auto.performClick();

		assertFalse(RemindSettingsActivity.isServiceEnabled(remind));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Constants.actionAutoRemind, sent.get(sent.size() - 1).getAction());
		assertFalse(sent.get(sent.size() - 1).getBooleanExtra("selection", true));
		// The other rows follow the switch.
		assertFalse(remind.findViewById(R.id.sina_weibo295).isEnabled());

		RemindSettingsActivity again = Robolectric.buildActivity(RemindSettingsActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.sina_weibo289)).isChecked());
	}

	@Test
	public void theRemindRowsShowAndTheIntervalChosenIsShownAndSent() throws Exception {
		RemindSettingsActivity remind = Robolectric.buildActivity(RemindSettingsActivity.class).setup().get();
		Launch.screen(remind);
		View interval = remind.findViewById(R.id.sina_weibo299);
		assertTrue(interval.isShown() && interval.getHeight() > 0);
		interval.performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		String first = remind.getResources().getStringArray(R.array.remind_settings_interval_items)[0];
		assertEquals(first, ((TextView) remind.findViewById(R.id.sina_weibo610)).getText().toString());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Constants.actionChangeRefreshInterval, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void theServerSwitchIsStoredAndAppliedAtTheNextStart() {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.sina.hongweibo_preferences", 0).edit()
				.putBoolean("project_mode", true).commit();
		ProjectModeActivity mode = Robolectric.buildActivity(ProjectModeActivity.class).setup().get();
		Spinner servers = (Spinner) mode.findViewById(R.id.spinServer);
		servers.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) mode.findViewById(R.id.txt_port)).setText("8089");
		mode.findViewById(R.id.btn_apply).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("http://api.weibo.cn:8089", Constants.apiBaseUrl);
		assertTrue(mode.isFinishing());
		Constants.apiBaseUrl = "elsewhere";
		((WeiboApplication) RuntimeEnvironment.getApplication()).refreshConfig();
		assertEquals("http://api.weibo.cn:8089", Constants.apiBaseUrl);
	}

	@Test
	public void clearingTheCacheEmptiesTheCacheDirectory() throws Exception {
		SettingsPref settings = Robolectric.buildActivity(SettingsPref.class).setup().get();
		java.io.File cached = new java.io.File(settings.getCacheDir(), "cached");
		assertTrue(cached.createNewFile());
		settings.onPreferenceClick(settings.getPreferenceScreen().findPreference("clear_cache"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 50 && cached.exists(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cached.exists());
		assertEquals(settings.getString(R.string.setting_success_clear), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
