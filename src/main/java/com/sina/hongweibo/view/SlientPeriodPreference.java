/*
 * A ListPreference whose click opens a custom dialog for a daily silent period, given as a start
 * hour and a length in hours. Both values are read from RemindSettingsActivity.getSilentPeriod
 * when the preference is created and again each time the dialog opens. The two seek bars update
 * them live through onProgressChanged, and every change redraws the summary, start and length
 * texts. Saving and cancelling are left to the listeners given to the dialog buttons.
 */
package com.sina.hongweibo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.RemindSettingsActivity;
import com.sina.hongweibo.util.AppUtils;

/**
 * 静音时段设置项
 */
public class SlientPeriodPreference extends ListPreference implements
		SeekBar.OnSeekBarChangeListener {

	private Context context;
	private TextView summaryText;
	private TextView rangeText;
	private TextView repeatText;
	/**
	 * Filled from index 0 and 1 of the stored array.
	 */
	int startHour;
	int duration;
	private AlertDialog.Builder dialogBuilder;

	public SlientPeriodPreference(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		context = paramContext;
		int[] arrayOfInt = RemindSettingsActivity.getSilentPeriod(context);
		startHour = arrayOfInt[0];
		duration = arrayOfInt[1];
		this.setSummary(this.buildSummary());
	}

	@Override
	protected void onClick() {
		showDialog();
	}

	private void showDialog() {
		// Read again on every open, so seek bar moves from an earlier dialog are not carried over
		// unless they were stored.
		int[] arrayOfInt = RemindSettingsActivity.getSilentPeriod(context);
		startHour = arrayOfInt[0];
		duration = arrayOfInt[1];
		dialogBuilder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.set_silent_period, null);
		rangeText = (TextView) view.findViewById(R.id.range);
		repeatText = (TextView) view.findViewById(R.id.repeat);

		// The three text views must be found before the seek bars get their progress, because
		// setProgress can call onProgressChanged, which writes to all three.
		summaryText = (TextView) view.findViewById(R.id.sum);
		summaryText.setText(buildSummary());
		SeekBar startBar = (SeekBar) view.findViewById(R.id.progress_from);
		SeekBar durationBar = (SeekBar) view.findViewById(R.id.duration);
		startBar.setOnSeekBarChangeListener(this);
		durationBar.setOnSeekBarChangeListener(this);
		startBar.setProgress(startHour);
		durationBar.setProgress(duration);
		updateTexts();
		dialogBuilder.setView(view);
		dialogBuilder.setTitle(null);

		dialogBuilder.setPositiveButton(R.string.saving,
				new PreferenceSaveListener(this));
		dialogBuilder.setNegativeButton(R.string.cancel,
				new PreferenceCancelListener(this));

		dialogBuilder.show();

	}

	/**
	 * Pads to two digits: 7 gives "07:00" and 15 gives "15:00"; the duration argument is not used.
	 */
	private String formatStartHour(int hour, int duration2) {

		if (hour < 10) {
			return ("0" + hour + ":00");
		}
		return (hour + ":00");
	}

	private String formatEndHour(int hour, int duration2) {
		String endTime = "";
		// Wraps past midnight: start 22 with 4 hours gives 26-24 = 2, shown as "02:00", while
		// start 20 with 3 hours gives "23:00".
		if (hour + duration2 >= 24) {
			if (hour + duration2 - 24 >= 10) {
				endTime = (hour + duration2 - 24) + ":00";
			} else {
				endTime = "0" + (hour + duration2 - 24) + ":00";
			}
		} else if (hour + duration2 >= 10) {
			endTime = (hour + duration2) + ":00";
		} else {
			endTime = "0" + (hour + duration2) + ":00";
		}
		return endTime;
	}

	@Override
	public void onProgressChanged(SeekBar paramSeekBar, int progress,
			boolean paramBoolean) {
		// The bars are told apart by id; a bar with any other id only refreshes the texts.
		if (paramSeekBar.getId() == R.id.progress_from) {
			startHour = progress;
		} else if (paramSeekBar.getId() == R.id.duration) {
			duration = progress;
		}
		updateTexts();
	}

	@Override
	public void onStartTrackingTouch(SeekBar paramSeekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar paramSeekBar) {

	}

	private void updateTexts() {
		summaryText.setText(buildSummary());
		rangeText.setText(context.getString(R.string.silent_period_range)
				+ formatStartHour(startHour, duration));
		// English uses the plural hour word when duration is above 1; other languages always use
		// the singular form.
		if (AppUtils.isEnglish(context)) {
			repeatText.setText(context
					.getString(R.string.silent_period_duration)
					+ duration
					+ (duration > 1 ? context
							.getString(R.string.silent_period_hours)
							: context
									.getString(R.string.silent_period_hour)));
		} else {
			repeatText.setText(context
					.getString(R.string.silent_period_duration)
					+ duration
					+ context.getString(R.string.silent_period_hour));
		}

	}

	final String buildSummary() {
		String time;
		// Lengths 0 and 24 each get a fixed message instead of a range.
		if (duration == 0) {
			time = context.getString(R.string.silent_period_accpet_message);
		} else if (duration == 24) {
			time = context.getString(R.string.silent_period_notify_message);
		} else {
			String start = formatStartHour(startHour, duration);
			String end = formatEndHour(startHour, duration);
			StringBuilder sb = new StringBuilder();
			// A range that reaches or passes midnight adds silent_period_hint2. English puts the
			// hint after the range, while other languages put hint1 first.
			if (startHour + duration >= 24) {
				if (AppUtils.isEnglish(context))
					time = sb.append(start).append("-").append(end).append(" "+context.getString(R.string.silent_period_hint2)).toString();
				else
					time = sb.append(context.getString(R.string.silent_period_hint1)).append(start).append("-")
							.append(context.getString(R.string.silent_period_hint2)).append(end).toString();
			} else {
				if (AppUtils.isEnglish(context))
					time = sb.append(start).append("-").append(end).append(" "+context.getString(R.string.silent_period_hint1)).toString();
				else
					time = sb.append(context.getString(R.string.silent_period_hint1)).append(start).append("-")
							.append(end).toString();
			}
		}
		return time;
	}

	/**
	 * Passes straight to ListPreference, as do the two overrides below.
	 */
	@Override
	public boolean hasKey() {
		return super.hasKey();
	}

	@Override
	protected boolean shouldPersist() {
		return super.shouldPersist();
	}

	@Override
	public boolean isPersistent() {
		return super.isPersistent();
	}

}
