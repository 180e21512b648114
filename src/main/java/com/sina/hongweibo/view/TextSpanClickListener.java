/*
 * Click listener that passes a click on the item to the first clickable span of the content text.
 * Text that is not a SpannableString, or has no clickable spans, is ignored. Later spans never get
 * the click.
 */
package com.sina.hongweibo.view;

import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

class TextSpanClickListener implements View.OnClickListener {
	final MessageListItemViewText textView;
	TextSpanClickListener(MessageListItemViewText v) {
		textView = v;
	}
	@Override
	public void onClick(View v) {
		CharSequence text = textView.contentView.getText();
		if(!(text instanceof SpannableString)) {
			return;
		}
		ClickableSpan[] spans = ((SpannableString)text).getSpans(0,
				text.length(), ClickableSpan.class);
		if (spans != null && spans.length != 0) {
			ClickableSpan span = spans[0];
			span.onClick(textView.contentView);
		}
	}
}
