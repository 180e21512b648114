package com.sina.hongweibo;

import android.text.style.ClickableSpan;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;

/**
 * When tapped, opens the activity's mailAddress as a link. It does nothing while mailAddress is
 * null.
 */
class UrlClickableSpan extends ClickableSpan {
	final MailRetriveActivity activity;

	UrlClickableSpan(MailRetriveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		if (activity.matchedText != null) {
			AppUtils.openLink(activity,
					(activity.matchedText).toString().trim(), true, false);
		}
	}

}
