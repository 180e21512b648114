package com.sina.hongweibo;

import android.widget.SeekBar;

import com.sina.hongweibo.core.ThemeManager;

/**
 * Applies text size changes live and persists the raw progress.
 */
class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReadModeActivity activity;

    TextSizeSeekListener(ReadModeActivity readModeActivity) {
        this.activity = readModeActivity;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Every progress step, including programmatic ones, recolors the label and commits TEXTSIZE
     * synchronously.
     */
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        this.activity.textSizeLabel.setTextColor(ThemeManager.getInstance(this.activity.getApplicationContext()).getColor(R.color.text_color_readmode_size));
        this.activity.textSizeLabel.setTextSize(this.activity.progressToTextSize(seekBar.getProgress()));
        this.activity.textSizeLabel
                .setText(this.activity.getResources().getString(R.string.text_size) + ":" + this.activity.progressToTextSize(seekBar.getProgress()));
        this.activity.textSizeEditor.putInt("TEXTSIZE", seekBar.getProgress());
        this.activity.textSizeEditor.commit();
        // Static flag, so it stays set for all ReadModeActivity instances once any size change
        // happens.
        ReadModeActivity.isReadMode = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
