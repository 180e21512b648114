package com.sina.hongweibo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class ContactSearchWatcher implements TextWatcher {
	final MessageContactActivity activity;

	ContactSearchWatcher(MessageContactActivity messageContactActivity) {
		this.activity = messageContactActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the box rather than s. Empty text shows the letter index bar and hides the search
		// button, while any text enters loading mode. The search runs in both cases, even with an
		// empty keyword.
		activity.searchKeyword = activity.searchBox.getText().toString();
		if (TextUtils.isEmpty(activity.searchKeyword)) {
			activity.letterIndexBar.setVisibility(View.VISIBLE);
			activity.loading = false;
			activity.searchButton.setVisibility(View.GONE);
		} else {
			activity.letterIndexBar.setVisibility(View.GONE);
			activity.loading = true;
			activity.searchButton.setVisibility(View.VISIBLE);
		}
		activity.startSearch(activity.searchKeyword);
	}
}
