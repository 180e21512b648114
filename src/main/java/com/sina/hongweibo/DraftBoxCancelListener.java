/*
 * Dialog button handler for DraftBox that cancels the dialog it belongs to, whichever button index
 * is passed.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class DraftBoxCancelListener implements DialogInterface.OnClickListener {
    final DraftBox draftBox;

    DraftBoxCancelListener(DraftBox draftBox) {
        super();
        this.draftBox = draftBox;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
