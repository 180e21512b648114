/*
 * Clickable span for a DomainRetriveActivity that opens the activity's matchedText, trimmed,
 * through AppUtils.openLink with flags true and false. It does nothing while matchedText is null.
 */
package com.sina.hongweibo;

import android.text.style.ClickableSpan;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;

class DomainRetriveLinkSpan extends ClickableSpan {
    final DomainRetriveActivity activity;

    DomainRetriveLinkSpan(DomainRetriveActivity domainretrieveactivity) {
        super();
        this.activity = domainretrieveactivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.matchedText != null)
            AppUtils.openLink(activity, activity.matchedText.toString().trim(), true, false);
    }
}
