/*
 * Positive-button handler for the membership prompt dialog: calls VipPromptManager.sendSms, which
 * opens the SMS composer with a recipient and a body already filled in.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.content.DialogInterface;

class SmsClickListener implements DialogInterface.OnClickListener {
    final VipPromptManager owner;
    final Context context;

    SmsClickListener(VipPromptManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendSms(context);
    }
}
