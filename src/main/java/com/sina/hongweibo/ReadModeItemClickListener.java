package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the chosen read mode and redraws the list so the new row shows as selected.
 */
class ReadModeItemClickListener implements AdapterView.OnItemClickListener {
    final ReadModeActivity activity;

    ReadModeItemClickListener(ReadModeActivity readModeActivity) {
        this.activity = readModeActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only positions 0 to 2 store a value; other positions just commit with no change.
        switch(position) {
            case 0:
                this.activity.readModeEditor.putInt("readmode", 0);
                break;
            case 1:
                this.activity.readModeEditor.putInt("readmode", 1);
                break;
            case 2:
                this.activity.readModeEditor.putInt("readmode", 2);
                break;
            default:
                break;
        }
        this.activity.readModeEditor.commit();
        // Re-read from prefs after the commit, so the highlighted row always matches the stored
        // mode (default 0).
        this.activity.currentMode = this.activity.readModePrefs.getInt("readmode", 0);
        this.activity.adapter.notifyDataSetChanged();
    }
}
