/*
 * Recomputes the owning ShareInputDialog's remaining character budget after each edit, then shows
 * or hides its counter view.
 */
package com.sina.hongweibo.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sina.hongweibo.sendqueue.SendHelper;
import com.sina.hongweibo.util.Constants;

class InputWatcher implements TextWatcher {

	final ShareInputDialog owner;

	InputWatcher(ShareInputDialog dialog) {

		owner = dialog;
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

		String text = s.toString();
		// With extraLength 22 (reserved length 20), this is avatarSize minus 32 minus the counted
		// text length.
		owner.remaining = Constants.avatarSize - 10
				- owner.extraLength - SendHelper.countWeiboLength(text);
		// the counter is shown only while the text is over the limit
		if (owner.remaining < 0) {
			// When the text is more than 99 over, the counter is left as it was, either hidden or
			// showing an older number.
			if (Math.abs(owner.remaining) <= 99) {
				owner.countView.setVisibility(View.VISIBLE);
				owner.countView.setText(String.valueOf(owner.remaining));
			}
		} else {
			owner.countView.setVisibility(View.GONE);
		}
	}

}
