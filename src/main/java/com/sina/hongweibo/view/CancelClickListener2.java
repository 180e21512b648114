/*
 * Dialog button listener that cancels its dialog, whatever button was clicked.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel also runs the dialog's cancel listener before dismissing.
        dialog.cancel();
    }
}
