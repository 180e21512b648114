/*
 * Inserts a bracketed name into the EditActivity editor in place of the current selection. It then
 * re-renders emotion spans over the whole text and puts the cursor just after the inserted tag.
 */
package com.sina.hongweibo;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.view.IndexedTextCallback;

class EditInsertTextListener implements IndexedTextCallback {
    final EditActivity activity;

    EditInsertTextListener(EditActivity editactivity) {
        super();
        this.activity = editactivity;
    }

    @Override
    public void onIndexedText(int i, String name) {
        // Selection offsets are mapped through toTextIndex so slicing works on the plain string.
        // For example, text "abcd" with selection 1 to 3 and name "x" becomes "a[x]d", with the
        // cursor at 1 + 3 = 4.
        int start = activity.contentEditor.toTextIndex(activity.contentEditor.getSelectionStart());
        int end = activity.contentEditor.toTextIndex(activity.contentEditor.getSelectionEnd());
        String text = activity.contentEditor.getText().toString();
        String tag = (new StringBuilder()).append("[").append(name).append("]").toString();
        // replace the current selection with the bracketed tag
        SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder();
        spannablestringbuilder.append(text, 0, start);
        spannablestringbuilder.append(tag);
        spannablestringbuilder.append(text, end, text.length());
        AppUtils.renderEmotions(activity, spannablestringbuilder);
        activity.contentEditor.setText(spannablestringbuilder, TextView.BufferType.SPANNABLE);
        activity.contentEditor.setSelection(start + tag.length());
    }
}
