/*
 * Shows the app's preference screen, built from the "settings" XML resource that Res looks up by
 * name. Under client mode 20 it uses the app name as its title and keeps the default back
 * transition; other modes slide out to the right when back is pressed.
 */
package welvovo.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ListView;

import welvovo.data.Public;
import welvovo.land.Log;
import welvovo.res.Res;

/**
 * 偏 好 设 置 页 面
 * @Description: 偏 好 设 置 页 面
 */
public class Settings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Public.CLIENT_MODE == 20) {
			setTitle(Res.string("welvovo_app_name", getPackageName()));
		}

		addPreferencesFromResource(Res.xml("settings", getPackageName()));

		listView = getListView();
		// A cache colour hint of 0 (transparent) stops the list from painting a solid colour
		// behind its rows while scrolling.
		listView.setCacheColorHint(0);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Logs the key and new value; returning true lets Android accept and store the change.
		Log.pln(preference.getKey() + ":" + "newValue=" + newValue);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The activity finishes first, and the slide animation is set right after finish() so
			// it applies to this exit. The key is still passed to super afterwards.
			finish();
			if (Public.CLIENT_MODE != 20) {
				overridePendingTransition(
						Res.anim("welvovo_slide_in_left", getPackageName()),
						Res.anim("welvovo_slide_out_right", getPackageName()));
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
