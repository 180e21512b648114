/*
 * Maps the chosen dialog position to the matching string in choices and passes it to
 * draftBox.handleDraftAction. It does this only when a draft is selected; otherwise the click is
 * ignored.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

import java.util.List;

class DraftBoxChoiceListener implements DialogInterface.OnClickListener {
    final DraftBox draftBox;
    final List choices;

    DraftBoxChoiceListener(DraftBox draftBox, List list) {
        super();
        this.draftBox = draftBox;
        this.choices = list;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (draftBox.selectedDraft != null)
            draftBox.handleDraftAction((String)choices.get(i));
    }
}
