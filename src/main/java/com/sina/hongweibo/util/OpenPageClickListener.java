/*
 * Neutral-button handler for the membership prompt dialog: opens the membership page in the in-app
 * browser, where the stored type selects the promptCodes entry added to the URL.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.content.DialogInterface;

class OpenPageClickListener implements DialogInterface.OnClickListener {
    final VipPromptManager owner;
    final Context context;
    final int type;

    OpenPageClickListener(VipPromptManager owner, Context context, int type) {
        this.owner = owner;
        this.context = context;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VipPromptManager.openPage(context, type);
    }
}
