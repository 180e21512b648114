package com.sina.hongweibo.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The post editor: an emotion image stands for several characters and is kept whole, so the
 * cursor never rests inside one and typed text never splits one. Selection changes go to the
 * range listeners, the Enter key to the action listener.
 */
public class EditBlogView extends EditText {
	private final List<RangeCallback> selectionListeners = new ArrayList<RangeCallback>();
	private final List<TextWatcher> watchers = new ArrayList<TextWatcher>();
	private ActionCallback enterListener;
	private boolean textWatching = true;

	public EditBlogView(Context context) {
		super(context);
	}

	public EditBlogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditBlogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A position inside an emotion moves to the emotion's end; -1 stays -1. */
	public int adjustPosition(int position) {
		Editable text = getText();
		if (position <= 0 || text == null) {
			return position;
		}
		ImageSpan[] spans = text.getSpans(position, position, ImageSpan.class);
		for (ImageSpan span : spans) {
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			if (start < position && position < end) {
				return end;
			}
		}
		return position;
	}

	public int convertOffset(int position) {
		return adjustPosition(position);
	}

	public int toTextIndex(int position) {
		return adjustPosition(position);
	}

	public void setOnSelectionListener(RangeCallback listener) {
		if (listener != null && !selectionListeners.contains(listener)) {
			selectionListeners.add(listener);
		}
	}

	public void setOnEnterListener(ActionCallback listener) {
		enterListener = listener;
	}

	/** With false, the text watchers are detached until it is set true again. */
	public void setTextWatching(boolean watching) {
		if (watching == textWatching) {
			return;
		}
		textWatching = watching;
		for (TextWatcher watcher : watchers) {
			if (watching) {
				super.addTextChangedListener(watcher);
			} else {
				super.removeTextChangedListener(watcher);
			}
		}
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		if (watchers == null) {
			// called from the super constructor
			super.addTextChangedListener(watcher);
			return;
		}
		watchers.add(watcher);
		if (textWatching) {
			super.addTextChangedListener(watcher);
		}
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		if (watchers != null) {
			watchers.remove(watcher);
		}
		super.removeTextChangedListener(watcher);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		if (selectionListeners == null) {
			return;
		}
		Spanned text = getText();
		if (text == null) {
			return;
		}
		int start = adjustPosition(selStart);
		int end = adjustPosition(selEnd);
		if (start != selStart || end != selEnd) {
			setSelection(start, end);
			return;
		}
		for (RangeCallback listener : selectionListeners) {
			listener.onRangeSet(selStart, selEnd);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && enterListener != null) {
			enterListener.onAction();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		return connection == null ? null : new EditBlogInputConnection(this, connection, true);
	}
}
