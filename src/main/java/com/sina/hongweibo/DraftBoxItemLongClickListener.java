/*
 * Long-press handler for draft rows. It records the pressed draft in draftBox.selectedDraft and
 * offers copy and delete labels through showDraftChooser.
 */
package com.sina.hongweibo;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.NotificationItem;

import java.util.ArrayList;

class DraftBoxItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DraftBox draftBox;

    DraftBoxItemLongClickListener(DraftBox draftBox) {
        super();
        this.draftBox = draftBox;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        Resources resources = draftBox.getResources();
        boolean flag = true;
        // Returning false on an empty list leaves the press unconsumed.
        if (draftBox.drafts == null || draftBox.drafts.size() == 0) {
            return false;
        }
        // A position equal to the list size lies past the last draft; the press is consumed
        // without opening a menu.
        if (draftBox.drafts.size() == i) {
            return flag;
        }
        ArrayList arraylist = null;
        // selectedDraft must be set before the chooser opens, because DraftBoxChoiceListener acts
        // only when it is non-null.
        draftBox.selectedDraft = (NotificationItem)draftBox.drafts.get(i);
        arraylist = new ArrayList();
        arraylist.add(resources.getString(R.string.draftbox_copy));
        arraylist.add(resources.getString(R.string.draftbox_delete));
        draftBox.showDraftChooser(arraylist);
        
        return flag;
    }
}
