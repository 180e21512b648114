/*
 * Shows a fixed message layout and marks each match of the app's URL pattern in its text with a
 * colour span and a click span. Link taps work through the link movement method; action 1 closes
 * the screen.
 */
package com.sina.hongweibo;

import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.sina.hongweibo.util.AppUtils;

import java.util.regex.Matcher;

public class MailRetriveActivity extends BaseActivity {
	TextView contentView;
	CharSequence matchedText = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.retrive_mail_layout);
		initLayout(R.layout.retrive_mail_layout);
		setButtons(1, getString(R.string.btn_back), getString(R.string.title_message), null);		
		contentView = (TextView) findViewById(R.id.tt_content);
		// The text view's content must be Spannable for this cast and for the spans set in the
		// loop.
		Spannable s = (Spannable) contentView.getText();
		UrlClickableSpan span=new UrlClickableSpan(this);
		Matcher matcher = AppUtils.getUrlPattern().matcher(s);
		while (matcher.find()) {
			// 字符串开始索引
			int start = matcher.start();
			// 字符串结束索引
			int end = matcher.end();
			
			  s.setSpan(new ForegroundColorSpan(0xFF1A5798), start, end,
                      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              // After the loop, this holds the last matched URL, or null if nothing matched.
              matchedText = s.subSequence(start, end);
              
			s.setSpan(span, start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Without LinkMovementMethod, taps would not reach the clickable spans.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());	
	}
	
	@Override
	protected void onAction(int actionId) {

		// Action 1 closes the screen; all other ids are ignored.
		switch (actionId) {
			case 1:
				finish();
				break;
		}
	}

}
