/*
 * Shows a header, an input field with a submit button, and an explanatory text in which every
 * match of the link pattern is coloured and given a link span. The submit button and the link span
 * pass their work to listener objects built with this activity, and action 1 closes the screen.
 */
package com.sina.hongweibo;

import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.hongweibo.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DomainRetriveActivity extends BaseActivity {
	TextView headerView;
	EditText inputField;
	Button submitButton;
	TextView linkTextView;
	CharSequence matchedText = null;

	/**
	 * Action 1 finishes the activity; other ids are ignored.
	 */
	@Override
	protected void onAction(final int id) {
		switch (id) {
		case 1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.domain_retrive_activity);
		setButtons(1,
				this.getString(R.string.app_name),
				this.getString(R.string.hongbao), null);
		this.headerView = (TextView) findViewById(R.id.domain_retrive_header_text_view);
		this.inputField = (EditText) findViewById(R.id.domain_retrive_input_field);
		this.submitButton = (Button) findViewById(R.id.domain_retrive_submit_button);
		this.submitButton
				.setOnClickListener(new DomainRetriveClickListener(this));
		this.linkTextView = (TextView) findViewById(R.id.domain_retrive_spannable_text_view);
		// The cast needs the TextView to hold spannable text; setSpan then changes that text in
		// place, so no setText call is needed.
		Spannable linkTextSpannable = (Spannable) this.linkTextView.getText();
        final DomainRetriveLinkSpan linkTextSpan = new DomainRetriveLinkSpan(this);

        Pattern p = AppUtils.getLinkPattern();
        Matcher m = p.matcher(linkTextSpannable);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // matchedText is overwritten on each match, so it ends up holding the last match, or
            // stays null when nothing matches.
            linkTextSpannable.setSpan(new ForegroundColorSpan(0xFF1A5798)
                , start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            matchedText = linkTextSpannable.subSequence(start, end);

            linkTextSpannable.setSpan(linkTextSpan, start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

		// LinkMovementMethod passes taps on clickable spans in the text to those spans; without it
		// the spans set above would show their colour but not react to taps.
		this.linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
