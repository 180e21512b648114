/*
 * Wraps the editor's input connection so that, before text is committed or composed, both
 * selection ends are mapped through EditBlogView.adjustPosition and any selected range is deleted.
 * Both overrides then delegate to the wrapped connection, so the new text lands where the adjusted
 * range was.
 */
package com.sina.hongweibo.view;

import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

class EditBlogInputConnection extends InputConnectionWrapper {
	EditBlogInputConnection(EditBlogView editView, InputConnection localInputConnection, boolean paramBoolean) {
		super(localInputConnection, paramBoolean);
		this.editView = editView;
	}

	// Moves the selection to the adjusted positions and removes the selected text before new text is entered
	@Override
	public boolean commitText(CharSequence paramCharSequence, int paramInt) {
		Editable localEditable = editView.getEditableText();
		new String(localEditable.toString());
		// Either end is -1 when the editable has no selection; then nothing is adjusted and the
		// text passes straight through.
		int i = Selection.getSelectionStart(localEditable);
		int j = Selection.getSelectionEnd(localEditable);
		if ((i != -1) && (j != -1)) {
			int k = editView.adjustPosition(i);
			int l = editView.adjustPosition(j);
			int i1;
			// Orders the ends so l is the smaller and k the larger: adjusted values 7 and 2 skip
			// the swap and give 2..7, while 2 and 7 are swapped to the same 2..7.
			if (k <= l) {

				i1 = l;
				l = k;
				k = i1;
			}

			if ((l != i) || (k != j)) {
				Selection.setSelection(localEditable, l, k);
			}

			// A collapsed range, such as a bare caret, deletes nothing.
			if (l != k) {
				editView.getText().delete(l, k);
			}
		}
		return super.commitText(paramCharSequence, paramInt);
	}

	/**
	 * Same steps as commitText, so text being composed also replaces the adjusted range.
	 */
	@Override
	public boolean setComposingText(CharSequence paramCharSequence, int paramInt) {
		Editable localEditable = editView.getEditableText();
		new String(localEditable.toString());
		int i = Selection.getSelectionStart(localEditable);
		int j = Selection.getSelectionEnd(localEditable);
		if ((i != -1) && (j != -1)) {
			int k = editView.adjustPosition(i);
			int l = editView.adjustPosition(j);
			int i1;
			if (k <= l) {
				i1 = l;
				l = k;
				k = i1;
			}

			if ((l != i) || (k != j)) {
				Selection.setSelection(localEditable, l, k);
			}

			if (l != k) {
				editView.getText().delete(l, k);
			}
		}
		return super.setComposingText(paramCharSequence, paramInt);
	}

	final EditBlogView editView;


}
