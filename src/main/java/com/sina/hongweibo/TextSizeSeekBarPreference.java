/*
 * Shows a settings row with a seek bar that picks a text size, plus a preview label drawn at that
 * size. Progress runs from 0 to maxProgress (150) and maps to (progress + 150) / 10 sp, so 0 gives
 * 15 sp, the default 50 gives 20 sp and 150 gives 30 sp. onCreateView positions the bar from
 * currentValue, which onSetInitialValue fills. Each accepted change is written to the preference's
 * key at once.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class TextSizeSeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    /**
     * Upper end of the seek bar range.
     */
    public static int maxProgress = 150;
    /**
     * Progress is snapped to multiples of this value; with 1, every value stays as it is.
     */
    public static int progressStep = 1;
    /**
     * Set on any progress change, whether by the user or by code, and never reset here.
     */
    public static boolean changedByUser = false;
    private TextView previewText;
    private float currentValue = 0.0f;

    public TextSizeSeekBarPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TextSizeSeekBarPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        changedByUser = true;
        // With a step of 5, progress 12 gives round(2.4) = 2, which becomes 10.
        i = Math.round(((float) i) / ((float) progressStep)) * progressStep;
        // If a change listener rejects the value, the bar snaps back to the last accepted value.
        if (callChangeListener(Integer.valueOf(i))) {
            seekBar.setProgress(i);
            this.currentValue = (float) i;
            this.previewText.setTextSize(((float) (i + 150)) / 10.0f);
            persistTextSize(i);
            notifyChanged();
            return;
        }
        seekBar.setProgress((int) this.currentValue);
    }

    private void persistTextSize(int i) {
        SharedPreferences.Editor edit = getEditor();
        edit.putInt(getKey(), i);
        edit.commit();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected View onCreateView(ViewGroup viewGroup) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.seek_bar_preference, null);
        SeekBar seekBar = (SeekBar) linearLayout.findViewById(R.id.seek_bar);
        seekBar.setMax(maxProgress);
        seekBar.setProgress((int) this.currentValue);
        seekBar.setOnSeekBarChangeListener(this);
        this.previewText = (TextView) linearLayout.findViewById(R.id.progress_number);
        this.previewText.setText(getTitle());
        this.previewText.setTextSize(22.0f);
        this.previewText.setTextColor(-1);
        this.previewText.setTypeface(Typeface.SANS_SERIF, 1);
        this.previewText.setGravity(Gravity.LEFT);
        // Replaces the size set above with the one derived from the current progress.
        this.previewText.setTextSize(((float) (seekBar.getProgress() + 150)) / 10.0f);
        return linearLayout;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray typedArray, int i) {
        // Reads the XML default, or 0 when the attribute has no integer.
        return Integer.valueOf(typedArray.getInt(i, 0));
    }

    @Override
    protected void onSetInitialValue(boolean z, Object obj) {
        // Restoring reads the stored value (50 if none); otherwise the XML default is used and
        // saved.
        int persistedInt = z ? getPersistedInt(50) : ((Integer) obj).intValue();
        if (!z) {
            persistInt(persistedInt);
        }
        this.currentValue = (float) persistedInt;
    }
}
