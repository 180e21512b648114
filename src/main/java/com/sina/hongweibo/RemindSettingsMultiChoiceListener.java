/*
 * Forwards each checkbox toggle in a multi-choice dialog to the activity's onNotifyItemChanged,
 * with the item index and its new checked state.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class RemindSettingsMultiChoiceListener implements
        DialogInterface.OnMultiChoiceClickListener {

    final RemindSettingsActivity activity;

    RemindSettingsMultiChoiceListener(RemindSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        activity.onNotifyItemChanged(dialog, which, isChecked);
    }
}
