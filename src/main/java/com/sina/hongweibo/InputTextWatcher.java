package com.sina.hongweibo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the confirm button of the fill-info screen after every change of the nickname.
 */
class InputTextWatcher implements TextWatcher {
	final FillInfoActivity activity;

	InputTextWatcher(FillInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateConfirmState();
	}
}
