/*
 * Reminder settings screen, plus static getters and setters that other code can call without the
 * activity. Settings are auto remind, sound, vibration, refresh interval, five per-type
 * notification flags and a silent period. The silent period is stored as "start,length" in hours,
 * with length 0 meaning none and 24 meaning all day. The activity registers itself as a preference
 * change listener in onCreate and unregisters in onDestroy. Check boxes and dialogs write
 * preferences, and onSharedPreferenceChanged reacts by refreshing the summary texts and sending
 * broadcasts so other components see the new values. setControlsEnabled greys out and disables the
 * dependent rows while auto remind is off.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.view.SilentPeriodDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class RemindSettingsActivity extends BaseActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private View topRow;
	private View silentPeriodRow;
	private View notifyRow;
	private View intervalRow;
	private View autoRemindRow;
	private View bottomRow;
	private CheckBox autoRemindCheck;
	private CheckBox audioCheck;
	private CheckBox vibrateCheck;
	private TextView silentPeriodText;
	private TextView intervalText;
	private String lastThemeName;
	/**
	 * Each row view maps to its ListPosition. applyTheme walks the map to pick a background with
	 * rounded top, bottom, both or neither.
	 */
	private Map rowBackgrounds = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.sinaweibo_remind_settings_activity);
		topRow = findViewById(R.id.sina_weibo290);
		silentPeriodRow = findViewById(R.id.sina_weibo291);
		notifyRow = findViewById(R.id.sina_weibo295);
		intervalRow = findViewById(R.id.sina_weibo299);
		autoRemindRow = findViewById(R.id.sina_weibo304);
		bottomRow = findViewById(R.id.sina_weibo307);
		silentPeriodRow.setOnClickListener(this);
		notifyRow.setOnClickListener(this);
		intervalRow.setOnClickListener(this);

		rowBackgrounds.put(topRow, ListPosition.ABOVE);
		rowBackgrounds.put(silentPeriodRow, ListPosition.BELOW);
		rowBackgrounds.put(notifyRow, ListPosition.ABOVE_AND_BELOW);
		rowBackgrounds.put(intervalRow, ListPosition.ABOVE_AND_BELOW);
		rowBackgrounds.put(autoRemindRow, ListPosition.ABOVE);
		rowBackgrounds.put(bottomRow, ListPosition.BELOW);

		autoRemindCheck = (CheckBox) findViewById(R.id.sina_weibo289);
		autoRemindCheck.setOnCheckedChangeListener(this);
		audioCheck = (CheckBox) findViewById(R.id.sina_weibo303);
		audioCheck.setOnCheckedChangeListener(this);
		// Listeners are attached before setChecked, so loading the stored value goes through
		// onCheckedChanged. The setters it calls write only when the value differs, so loading
		// causes no write.
		audioCheck.setChecked(isAudioEnabled(getApplication()));
		vibrateCheck = (CheckBox) findViewById(R.id.sina_weibo306);
		vibrateCheck.setOnCheckedChangeListener(this);
		vibrateCheck.setChecked(isVibrateEnabled(getApplication()));
		int[] hours = RemindSettingsActivity.getSilentPeriod(this);
		// Sound and vibration are usable only when the silent length is below 24. For example,
		// "22,8" gives hours[1] = 8, so they are enabled, while "0,24" disables both.
		boolean enableSoundVibrate = (hours[1] < 24);
		audioCheck.setEnabled(enableSoundVibrate);
		vibrateCheck.setEnabled(enableSoundVibrate);

		silentPeriodText = (TextView) findViewById(R.id.sina_weibo293);
		updateSilentPeriodText();
		intervalText = (TextView) findViewById(R.id.sina_weibo610);
		updateIntervalText();

		setButtons(1, getString(R.string.sina_weibo830),
				getString(R.string.sina_sweibo301), null);
		// The listener is registered before the auto remind box is checked below. setAutoRemind
		// writes nothing when the value is unchanged, so no change event fires from this load.
		getSettingsPrefs(getApplication())
				.registerOnSharedPreferenceChangeListener(this);
		applyTheme();
		boolean autoRemind = isAutoRemind(getApplication());
		autoRemindCheck.setChecked(autoRemind);
		// Recomputes sound and vibrate enablement together with auto remind, replacing the values
		// set from the silent period alone above.
		setControlsEnabled(autoRemind);
	}

	@Override
	protected void onDestroy() {
		getSettingsPrefs(getApplication())
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	private Dialog createNotifyDialog() {
		// The flags are read twice: once to build the bitmask handed to the button listener, and
		// once for the dialog's checked items. The button listener therefore sees the state from
		// before any toggle. The dialog is not cancelable, so it closes through its button or the
		// key listener.
		boolean[] flags = getNotifyFlags();
		int originalBitmask = getNotifyMode(flags);
		DialogInterface.OnMultiChoiceClickListener listener = new RemindSettingsMultiChoiceListener(
				this);

		DialogInterface.OnClickListener clickListener = new RemindSettingsOkListener(this,
				originalBitmask);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sina_weibo567).setCancelable(false);

		builder.setMultiChoiceItems(getResources().getStringArray(
				R.array.remind_settings_notification_items),
				getNotifyFlags(), listener);
		int resId;
		resId = R.string.sina_weibo606;
		builder.setNegativeButton(resId, clickListener);
		builder.setOnKeyListener(new RemindSettingsKeyListener(this));
		return builder.create();
	}

	private Dialog createIntervalDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(R.string.sina_weibo612).setCancelable(true);
		ab.setSingleChoiceItems(R.array.remind_settings_interval_items,
				getIntervalIndex(), new RemindSettingsButtonListener(this));
		return ab.create();
	}

	private int getIntervalIndex() {
		// Finds the stored interval string (default "120000") in the values array and returns its
		// position. updateIntervalText uses that position in the items array, so both arrays must
		// list entries in the same order. An unknown stored value falls back to position 1.
		String interval = getSettingsPrefs(this).getString("interval", "120000");
		String[] arr = getResources().getStringArray(
				R.array.remind_settings_interval_vaules);
		for (int i = 0; i < arr.length; i++) {
			if (interval.equals(arr[i])) {
				return i;
			}
		}
		return 1;
	}

	@Override
	protected void onAction(int btnID) {
		switch (btnID) {
		case 1:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Private preferences file read and written by the activity and the static helpers. The change
	 * listener is registered on this file.
	 */
	public static SharedPreferences getSettingsPrefs(Context context) {
		return context.getSharedPreferences("com.sina.hongweibo_preferences",
				Context.MODE_PRIVATE);
	}

	/**
	 * The five entries follow the dialog item order and the which cases in onNotifyItemChanged:
	 * at, comment, message, fans, notice. A missing key reads as true.
	 */
	final boolean[] getNotifyFlags() {
		SharedPreferences prefs = getSettingsPrefs(this);
		return new boolean[] {
				prefs.getBoolean("notify_at", true),
				prefs.getBoolean("notify_comment", true),
				prefs.getBoolean("notify_message", true),
				prefs.getBoolean("notify_fans", true),
				prefs.getBoolean("notify_notice", true) };
	}

	final int getPushState(Context context) {
		// Reads key_is_push from the separate "speed_test" preferences file, giving 0 when the key
		// is absent.
		SharedPreferences prefs = context.getSharedPreferences("speed_test", 0);
		return prefs.getInt("key_is_push", 0);
	}

	final int getNotifyMode(boolean[] flags) {
		// Math.pow returns a double, cast back to int, so a checked flag at index i adds 2^i. For
		// example, flags checked at 0 and 2 give 1 + 4 = 5.
		int bitmask = 0;
		int len = flags.length;
		for (int i = 0; i < len - 1; ++i) {
			if (flags[i]) {
				bitmask += (int) Math.pow(2, i);
			}
		}
		return bitmask;
	}

	public void onNotifyItemChanged(DialogInterface dialog, int which,
			boolean isChecked) {
		// Each toggle writes its own key and broadcasts actionUpdated with a per-type NOTIFY_KEY
		// code and the new selection. An index outside 0 to 4 writes nothing new but still
		// broadcasts, with only "selection" set.
		Intent intent = new Intent();
		intent.setAction(Constants.actionUpdated);
		SharedPreferences.Editor editor = getSettingsPrefs(this).edit();
		switch (which) {
		case 0:
			editor.putBoolean("notify_at", isChecked);
			intent.putExtra("NOTIFY_KEY", 10003);
			break;
		case 1:
			editor.putBoolean("notify_comment", isChecked);
			intent.putExtra("NOTIFY_KEY", 10001);
			break;
		case 2:
			editor.putBoolean("notify_message", isChecked);
			intent.putExtra("NOTIFY_KEY", 10002);
			break;
		case 3:
			editor.putBoolean("notify_fans", isChecked);
			intent.putExtra("NOTIFY_KEY", 10004);
			break;
		case 4:
			editor.putBoolean("notify_notice", isChecked);
			intent.putExtra("NOTIFY_KEY", 10007);
			break;
		default:
			break;
		}
		editor.commit();
		intent.putExtra("selection", isChecked);
		sendBroadcast(intent);
	}

	public void onIntervalChosen(DialogInterface dialog, int which) {
		SharedPreferences prefs = getSettingsPrefs(this);
		SharedPreferences.Editor editor = prefs.edit();
		String[] fieldVals = getResources().getStringArray(
				R.array.remind_settings_interval_vaules);
		// An index outside the values array stores an empty string. The commit fires
		// onSharedPreferenceChanged for "interval" before the dialog is dismissed.
		String value = (which >= 0 && which < fieldVals.length) ? fieldVals[which]
				: "";
		editor.putString("interval", value);
		editor.commit();
		dialog.dismiss();
	}

	// ==========================================
	// start the auto remind settings
	// ==========================================

	public static boolean isAutoRemind(Context context) {
		// A missing key reads as true, so auto remind starts on.
		SharedPreferences prefs = getSettingsPrefs(context);
		return prefs.getBoolean(RemindSettingsActivity.AUTO_REMIND_KEY, true);
	}

	/** The remind service runs while auto remind is on. */
	public static boolean isServiceEnabled(Context context) {
		return isAutoRemind(context);
	}

	public static void setAutoRemind(Context context, boolean isAutoRemind) {
		// This setter and the others below first compare with the stored value and commit only on
		// a change. Repeating a value therefore triggers no change callback.
		if (RemindSettingsActivity.isAutoRemind(context) != isAutoRemind) {
			SharedPreferences prefs = getSettingsPrefs(context);
			prefs.edit()
					.putBoolean(RemindSettingsActivity.AUTO_REMIND_KEY,
							isAutoRemind).commit();
		}
	}

	public static boolean isAudioEnabled(Context context) {
		return getSettingsPrefs(context).getBoolean(
				RemindSettingsActivity.AUDIO_KEY, true);
	}

	public static void setAudioEnabled(Context context, boolean isEnabled) {
		if (RemindSettingsActivity.isAudioEnabled(context) != isEnabled) {
			getSettingsPrefs(context).edit()
					.putBoolean(RemindSettingsActivity.AUDIO_KEY, isEnabled)
					.commit();
		}
	}

	public static boolean isVibrateEnabled(Context context) {
		return getSettingsPrefs(context).getBoolean(
				RemindSettingsActivity.VIBRATE_KEY, true);
	}

	public static void setVibrateEnabled(Context context, boolean isEnabled) {
		if (RemindSettingsActivity.isVibrateEnabled(context) != isEnabled) {
			getSettingsPrefs(context).edit()
					.putBoolean(RemindSettingsActivity.VIBRATE_KEY, isEnabled)
					.commit();
		}
	}

	public static int getRemindInterval(Context context) {
		// The interval is stored as a string and parsed on each call. The default is "120000".
		return Integer.parseInt(RemindSettingsActivity.getSettingsPrefs(context)
				.getString("interval", "120000"));
	}

	// ==========================================

	public static boolean isNotifyAt(Context context) {
		return getSettingsPrefs(context).getBoolean("notify_at", true);
	}

	public static void setNotifyAt(Context context, boolean isNotifyAt) {
		if (isNotifyAt != RemindSettingsActivity.isNotifyAt(context)) {
			getSettingsPrefs(context).edit()
					.putBoolean("notify_at", isNotifyAt).commit();
		}
	}

	public static boolean isNotifyComment(Context context) {
		return getSettingsPrefs(context).getBoolean("notify_comment",
				true);
	}

	public static void setNotifyComment(Context context, boolean isNotifyComment) {
		if (isNotifyComment != RemindSettingsActivity.isNotifyComment(context)) {
			getSettingsPrefs(context).edit()
					.putBoolean("notify_comment", isNotifyComment)
					.commit();
		}
	}

	public static boolean isNotifyFans(Context context) {
		return getSettingsPrefs(context).getBoolean("notify_fans", true);
	}

	public static void setNotifyFans(Context context, boolean isNotifyFans) {
		if (isNotifyFans != RemindSettingsActivity.isNotifyFans(context)) {
			getSettingsPrefs(context).edit()
					.putBoolean("notify_fans", isNotifyFans).commit();
		}
	}

	public static boolean isNotifyMessage(Context context) {
		return getSettingsPrefs(context).getBoolean("notify_message",
				true);
	}

	public static void setNotifyMessage(Context context, boolean isNotifyMessage) {
		if (isNotifyMessage != RemindSettingsActivity.isNotifyMessage(context)) {
			getSettingsPrefs(context).edit()
					.putBoolean("notify_message", isNotifyMessage)
					.commit();
		}
	}

	public static boolean isNotifyNotice(Context context) {
		return getSettingsPrefs(context).getBoolean("notify_notice",
				true);
	}

	/**
	 * Key names used by the auto remind, audio and vibrate getters and setters above.
	 */
	private static final String AUTO_REMIND_KEY = "auto_remind";
	private static final String AUDIO_KEY = "audio";
	private static final String VIBRATE_KEY = "vibrator";

	public static int[] getSilentPeriod(Context context) {
		int start = -1;
		int until = -1;
		int[] result = new int[2];
		// The result stays {0, 0} in several cases: an empty string, a token count other than two,
		// a parse failure, or either number negative. For example, "22,8" gives {22, 8}. If only
		// the second number fails to parse, until stays -1 and the result is {0, 0}.
		String period = SettingsPref.getPrefs(context).getString(
				"slient_period", "0,0");
		if (!TextUtils.isEmpty(period)) {
			StringTokenizer st = new StringTokenizer(period, ",");
			if (st.countTokens() == 2) {
				try {
					start = Integer.parseInt(st.nextToken());
					until = Integer.parseInt(st.nextToken());
				} catch (Exception e) {
					AppUtils.logError(e);
				}
				if (start >= 0 && until >= 0) {
					result[0] = start;
					result[1] = until;
				}
			}
		}
		return result;
	}

	public static String formatSilentPeriod(final Context context, int start,
			int until) {
		String stPeriod;
		String edPeriod;
		// A length of 24 or more formats both halves from start. A length of 0 or less shows the
		// hour before start as the end, for example start 0 gives (0 + 23) % 24 = 23. Each hour
		// picks one of two templates by whether it is above 10.
		if (until >= 24) {
			edPeriod = String.format(
					start > 10 ? context.getString(R.string.sina_weibo170)
							: context.getString(R.string.sina_weibo169),
					start);
			stPeriod = edPeriod;
		} else if (until <= 0) {
			stPeriod = String.format(
					start > 10 ? context.getString(R.string.sina_weibo170)
							: context.getString(R.string.sina_weibo169),
					start);
			edPeriod = String.format(
					(start + 23) % 24 > 10 ? context.getString(R.string.sina_weibo171)
							: context.getString(R.string.sina_weibo172),
					(start + 23) % 24);
		} else {
			int end;
			// The end wraps once past midnight. For example, start 22 with length 8 gives 30 - 24
			// = 6.
			if (start + until > 24) {
				end = start + until - 24;
			} else {
				end = start + until;
			}
			stPeriod = String.format(
					start > 10 ? context.getString(R.string.sina_weibo170)
							: context.getString(R.string.sina_weibo169), start);
			edPeriod = String.format(
					end > 10 ? context.getString(R.string.sina_weibo170)
							: context.getString(R.string.sina_weibo169), end);
		}
		return stPeriod + "," + edPeriod;
	}

	public static void setSilentPeriod(Context context, int start, int until) {
		int[] old = RemindSettingsActivity.getSilentPeriod(context);
		// Writes only when start or length differ from the stored pair. The commit lands in the
		// file this activity listens to, which refreshes the screen.
		if (old == null || old.length != 2 || start != old[0]
				|| until != old[1]) {
			SharedPreferences prefs = RemindSettingsActivity
					.getSettingsPrefs(context.getApplicationContext());
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("slient_period", start + "," + until);
			edit.commit();
		}
	}

	public static boolean isInSilentPeriod(Context context) {
		boolean result = false;

		int[] period = RemindSettingsActivity.getSilentPeriod(context);
		int st = period[0];
		int ed = period[1];

		try {
			// The current hour comes from "HH" in the default time zone. For example, with period
			// 22,8 the hour is silent when it is 22 or later, or below 22 + 8 - 24 = 6. With 9,3
			// it is silent from 9 up to 11. A length of 0 is never silent and 24 is always silent.
			// An exception is logged and leaves the result false.
			SimpleDateFormat sdf = new SimpleDateFormat("HH");
			int time = Integer.parseInt(sdf.format(new Date()));
			if (ed == 0) {
				result = false;
			}
			// 最特殊的应该是从0开始 一直到24 所以放在前面
			else if (ed == 24) {
				result = true;
			}
			else if (st + ed >= 24) {
				// 跨越午夜：晚于开始时间 或者早于次日结束时间 就需要mute
				result = (time >= st || time < st + ed - 24);
			} else {
				// 开始时间小于结束时间 所以在开始时间与结束时间之间需要mute
				result = (time >= st && time < st + ed);
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		}

		return result;
	}

	// ==========================================
	// end the auto remind settings
	// ==========================================

	@Override
	public void applyTheme() {
		super.applyTheme();
		ThemeManager themeManager = ThemeManager.getInstance(this);
		// Skips the restyle when the current theme name equals lastThemeName.
		if (themeManager.getThemeName().equals(lastThemeName)) {
			return;
		}
		// Each mapped row gets the background drawable for its position from the current theme.
		Iterator itr = rowBackgrounds.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			ListPosition pos = (ListPosition) entry.getValue();
			switch (pos) {

			case MIDDLE:
				((View) entry.getKey())
						.setBackgroundDrawable(themeManager
								.getDrawable(R.drawable.bg_list_item_lack));
				break;
			case ABOVE:
				((View) entry.getKey())
						.setBackgroundDrawable(themeManager
								.getDrawable(R.drawable.bg_list_item_lack_above));
				break;
			case BELOW:
				((View) entry.getKey())
						.setBackgroundDrawable(themeManager
								.getDrawable(R.drawable.bg_list_item_lack_below));
				break;
			case ABOVE_AND_BELOW:
				((View) entry.getKey())
						.setBackgroundDrawable(themeManager
								.getDrawable(R.drawable.bg_list_item_lack_above_and_below));
				break;
			}
		}
		// All row labels share one themed label colour.
		int primaryTextColor = themeManager
				.getColor(R.color.sina_remind_row_label_text);
		((TextView) findViewById(R.id.sina_weibo292))
				.setTextColor(primaryTextColor);
		((TextView) findViewById(R.id.sina_weibo296))
				.setTextColor(primaryTextColor);
		((TextView) findViewById(R.id.sina_weibo300))
				.setTextColor(primaryTextColor);
		((TextView) findViewById(R.id.sina_weibo305))
				.setTextColor(primaryTextColor);
		((TextView) findViewById(R.id.sina_weibo308))
				.setTextColor(primaryTextColor);
		((TextView) findViewById(R.id.sina_weibo609))
				.setTextColor(primaryTextColor);
		((TextView) findViewById(R.id.sina_weibo294))
				.setTextColor(primaryTextColor);
		((TextView) findViewById(R.id.sina_weibo302))
				.setTextColor(primaryTextColor);
	}

	@Override
	public void onClick(View v) {
		// The three clickable rows open their dialogs. Any other view goes to
		// BaseActivity.onClick.
		switch (v.getId()) {
		case R.id.sina_weibo291:
			Dialog dialog = new SilentPeriodDialog(this).createDialog();
			dialog.show();
			break;
		case R.id.sina_weibo295:
			createNotifyDialog().show();
			break;
		case R.id.sina_weibo299:
			createIntervalDialog().show();
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// Turning auto remind off also disables and greys out the rows that depend on it.
		case R.id.sina_weibo289: {
			RemindSettingsActivity.setAutoRemind(getApplication(), isChecked);
			RemindSettingsActivity.this.setControlsEnabled(isChecked);
			break;
		}
		case R.id.sina_weibo303: {
			RemindSettingsActivity.setAudioEnabled(getApplication(), isChecked);
			break;
		}
		case R.id.sina_weibo306: {
			RemindSettingsActivity.setVibrateEnabled(getApplication(),
					isChecked);
			break;
		}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		int interval;
		Intent intent;
		// Keys other than the three handled here, such as audio, vibrate and the notify flags, are
		// ignored by this listener.
		if (key.equals(RemindSettingsActivity.AUTO_REMIND_KEY)) {
			boolean isAutoRemind = sharedPreferences.getBoolean(key, true);
			intent = new Intent(Constants.actionAutoRemind);
			intent.putExtra("selection", isAutoRemind);
			sendBroadcast(intent);
		} else if (key.equals("slient_period")) { // 免打扰时段
			int[] hours = RemindSettingsActivity.getSilentPeriod(this);
			// Re-enables or disables the sound and vibrate boxes from the new silent length,
			// refreshes the summary, then broadcasts actionPushSettingChanged.
			boolean enableSoundVibrate = (hours[1] < 24);
			audioCheck.setEnabled(enableSoundVibrate);
			vibrateCheck.setEnabled(enableSoundVibrate);
			updateSilentPeriodText();
			sendBroadcast(new Intent(Constants.actionPushSettingChanged));
		} else if (key.equals("interval")) { // 消息刷新的间隔时间
			updateIntervalText();
			// Parses the new interval and broadcasts it as refresh_interval after updating the
			// summary text.
			interval = Integer.valueOf(sharedPreferences.getString(key,
					String.valueOf("120000")));
			intent = new Intent(Constants.actionChangeRefreshInterval);
			intent.putExtra("refresh_interval", interval);
			sendBroadcast(intent);
		}

	}

	private void updateSilentPeriodText() {
		// Summary text for the silent period comes from SilentPeriodDialog.describePeriod.
		int[] period = RemindSettingsActivity.getSilentPeriod(getApplication());
		silentPeriodText.setText(SilentPeriodDialog
				.describePeriod(getApplication(), period[0], period[1]));
	}

	private void updateIntervalText() {
		// Relies on getIntervalIndex returning a position that is valid in the items array.
		int interval = getIntervalIndex();
		String strTime = getResources()
				.getStringArray(R.array.remind_settings_interval_items)[interval];
		intervalText.setText(strTime);
	}

	private void setControlsEnabled(boolean autoRemind) {
		silentPeriodRow.setEnabled(autoRemind);
		notifyRow.setEnabled(autoRemind);
		intervalRow.setEnabled(autoRemind);
		// Sound and vibrate need auto remind on and a silent length below 24.
		boolean enableSoundVibrate = autoRemind
				&& RemindSettingsActivity.getSilentPeriod(this)[1] < 24;
		audioCheck.setEnabled(enableSoundVibrate);
		vibrateCheck.setEnabled(enableSoundVibrate);

		ThemeManager themeManager = ThemeManager.getInstance(this);
		int label = themeManager.getColor(R.color.sina_remind_row_label_text);
		if (!autoRemind) {
			// "&" binds tighter than "|", so the RGB is kept and the alpha is replaced with 0x50.
			// For example, 0xFF333333 becomes 0x50333333.
			label = label & 0x00ffffff | 0x50000000;
		}
		((TextView) findViewById(R.id.sina_weibo296)).setTextColor(label);
		((TextView) findViewById(R.id.sina_weibo300)).setTextColor(label);
		((TextView) findViewById(R.id.sina_weibo305)).setTextColor(label);
		((TextView) findViewById(R.id.sina_weibo308)).setTextColor(label);
		((TextView) findViewById(R.id.sina_weibo609)).setTextColor(label);
		// The description texts are dimmed the same way, using their own themed colour.
		int value = themeManager.getColor(R.color.sina_remind_row_desc_text);
		if (!autoRemind) {
			value = value & 0x00ffffff | 0x50000000;
		}
		((TextView) findViewById(R.id.sina_weibo293)).setTextColor(value);
		((TextView) findViewById(R.id.sina_weibo297)).setTextColor(value);
		((TextView) findViewById(R.id.sina_weibo610)).setTextColor(value);
		((TextView) findViewById(R.id.sina_weibo611)).setTextColor(value);
	}
}
