/*
 * Builds the silent-period dialog and formats its text. createDialog reloads the saved start hour
 * and duration, inflates the layout and wires two seek bars to this object; each progress change
 * updates startHour or duration and refreshes three labels. The positive button hands the values
 * to DialogSaveListener for storing, while the negative one does nothing. describePeriod is
 * static, so it builds the same summary text from just a context and the two numbers.
 */
package com.sina.hongweibo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.RemindSettingsActivity;
import com.sina.hongweibo.util.AppUtils;

public class SilentPeriodDialog implements SeekBar.OnSeekBarChangeListener{
	
	Context context;
	
	private TextView rangeLabel;
	private TextView dayCountLabel;
	private TextView summaryLabel;
	private AlertDialog.Builder dialogBuilder;
	
	int startHour;
	int duration;
	
	public SilentPeriodDialog(Context context){
		this.context = context;
		
		// Loading here as well as in createDialog means the fields hold the saved period even
		// before a dialog is built.
		int[] spData = RemindSettingsActivity.getSilentPeriod(this.context);
		startHour = spData[0];
		duration = spData[1];
	}
	
	public AlertDialog createDialog(){
		// Reloaded on each call, so a rebuilt dialog starts from the stored values rather than
		// from unsaved seek-bar moves.
		int[] spData = RemindSettingsActivity.getSilentPeriod(this.context);
		startHour = spData[0];
		duration = spData[1];
		
		dialogBuilder = new AlertDialog.Builder(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.silent_period_dialog, null);

		rangeLabel = (TextView) contentView.findViewById(R.id.spdTimeRange);
		dayCountLabel = (TextView) contentView.findViewById(R.id.spdDayCount);
		summaryLabel = (TextView) contentView.findViewById(R.id.spdSummary);
		
		summaryLabel.setText(describePeriod(context, startHour, duration));
		
		SeekBar startHourBar = (SeekBar) contentView.findViewById(R.id.spdStartTimeBar);
		SeekBar durationBar = (SeekBar) contentView.findViewById(R.id.spdDurationBar);
		
		// Listeners are attached before setProgress, so setting the saved values can already route
		// through onProgressChanged.
		startHourBar.setOnSeekBarChangeListener(this);
		durationBar.setOnSeekBarChangeListener(this);
		
		startHourBar.setProgress(startHour);
		durationBar.setProgress(duration);
		
		// Needs the three labels found above; it also sets the summary text again.
		refreshLabels();
		
		dialogBuilder.setView(contentView);
		dialogBuilder.setTitle(null);
		
		
		dialogBuilder.setPositiveButton(R.string.save, new DialogSaveListener(this));
		dialogBuilder.setNegativeButton(R.string.cancel, new DialogCancelListener(this));

		return dialogBuilder.create();
	}
	
	/**
	 * Zero-pads the start hour to two digits: 7 gives "07:00" and 22 gives "22:00".
	 */
	private static String formatHour(int startHour, int durationHour){
		String hour = "";
		if(startHour < 10){
			hour = "0" + startHour + ":00" ;
		}else{
			hour = startHour + ":00" ;
		}
		return hour;
	}
	

	/**
	 * Adds the duration to the start hour, wraps past midnight by subtracting 24 once, then
	 * zero-pads. For example, 22 + 8 = 30 gives "06:00", and 9 + 3 gives "12:00".
	 */
	private static String formatEndHour(int startHour, int durationHour){
		String endHour = "";
		if(startHour+durationHour >= 24){
			int dHour = startHour+durationHour - 24;
			if(dHour >= 10){
				endHour = dHour + ":00" ;
			}else{
				endHour = "0" + dHour + ":00" ;
			}
		}else{
			int dHour = startHour+durationHour;
			if(dHour >= 10){
				endHour = dHour + ":00" ;
			}else{
				endHour = "0" + dHour + ":00" ;
			}
		}
		return endHour;
	}
	
	@Override
	public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
		// One listener serves both bars, so the bar's id decides which field the progress updates.
		if(sb.getId() == R.id.spdStartTimeBar){
			startHour = progress;
		}else if(sb.getId() == R.id.spdDurationBar){
			duration = progress;
		}
		refreshLabels();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	private void refreshLabels(){
		summaryLabel.setText(describePeriod(context, startHour, duration));

		// The range label is the hint string followed by the padded start hour, for example the
		// hint plus "23:00".
		String timeNode = context.getString(R.string.silentPeriodHint)+formatHour(startHour, duration);
		rangeLabel.setText(timeNode);
		// Chinese text switches to the plural hour string when duration is over 1; other locales
		// always use the singular string.
		if(AppUtils.isChinese(context)){
			String countText = context.getString(R.string.notReceiveTimes)+duration+(duration>1?context.getString(R.string.hours):context.getString(R.string.hour));
			dayCountLabel.setText(countText);
		}else{
			String countText = context.getString(R.string.notReceiveTimes)+duration+context.getString(R.string.hour);
			dayCountLabel.setText(countText);
		}
	}
	
	/**
	 * A duration of 0 and a duration of 24 each get their own fixed string; any other value
	 * produces a start-end range labelled with today or tomorrow.
	 */
	public static String describePeriod(Context context, int startHour, int duration){
		String summary = "";
		if(duration == 0){
			summary = context.getString(R.string.remindSilentSummary2);
		}
		else if(duration == 24){
			summary = context.getString(R.string.remindSilentSummary3);
		}else{
			
			String sHour = formatHour(startHour, duration);
			String eHour = formatEndHour(startHour, duration);
			// the period ends on the next day
			if(startHour+duration >= 24){
				// With start 22 and duration 8, Chinese gives "22:00-06:00" plus the tomorrow
				// string; other locales give today + "22:00-" + tomorrow + "06:00".
				summary = AppUtils.isChinese(context) ? (sHour + "-" + eHour + " " + context.getString(R.string.tomorrow)) 
													: (context.getString(R.string.today) + sHour + "-" + context.getString(R.string.tomorrow) + eHour);
			}else{
				summary = AppUtils.isChinese(context) ? (sHour + "-" + eHour + " " + context.getString(R.string.today)) 
													: context.getString(R.string.today) + sHour + "-" + eHour;
			}
		}
		
		return summary;
	}
}
