/*
 * Dialog click handler that does nothing for any button. The stored activity is never read.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class PicFilterNoOpListener implements DialogInterface.OnClickListener {

    final PicFilterActivity activity;

    PicFilterNoOpListener(PicFilterActivity host) {
        activity = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
