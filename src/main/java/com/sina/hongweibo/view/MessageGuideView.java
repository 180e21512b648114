/*
 * Shows a themed guide message and turns two phrases in it into colored, tappable links.
 * setEventListener finds each phrase, taken from string resources, in the current text and colors
 * its first match with the theme link color. It attaches the given ClickableSpan to that match,
 * then enables link movement so taps reach the spans. The link color is read once and cached, and
 * the text color is repainted only when the theme name changes.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;

public class MessageGuideView extends FrameLayout {
	private TextView messageText;
	private String themeName;
	/**
	 * -1 means the color has not been read yet; once set, it is kept for the life of the view.
	 */
	private int linkColor = -1;

	public MessageGuideView(Context context, AttributeSet attrset, int defStyle) {
		super(context, attrset, defStyle);
		initView();
	}

	public MessageGuideView(Context context, AttributeSet attrset) {
		super(context, attrset);
		initView();
	}

	public MessageGuideView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		View content = View.inflate(getContext(), R.layout.message_guide_view, null);
		addView(content);
		messageText = (TextView) findViewById(R.id.text);
		applyTheme();
	}

	public void setEventListener(ClickableSpan clickablespan, ClickableSpan nocorpus) {
		if(linkColor == -1) {
			linkColor = ThemeManager.getInstance(getContext()).getColor(R.color.card_link_color);
		}
		CharSequence context = messageText.getText();
		// Spans can only be added to Spannable text; otherwise nothing is linked and no movement
		// method is installed.
		if(context instanceof Spannable) {
			Spannable spannable = (Spannable) context;
			
			highlightSpan(spannable, getContext().getString(R.string.action_listen_guide_1), clickablespan);
			highlightSpan(spannable, getContext().getString(R.string.action_listen_guide_2), nocorpus);

			messageText.setMovementMethod(LinkMovementMethod.getInstance());
		}
		applyTheme();
	}
	
	private void applyTheme() {
		ThemeManager tm = ThemeManager.getInstance(getContext());
		if(!tm.getThemeName().equals(themeName)) {
			themeName = tm.getThemeName();
			messageText.setTextColor(tm.getColor(R.color.message_content_color_gray));
		}
	}

	private void highlightSpan(Spannable span, String text,	ClickableSpan cspan) {
		if(linkColor == -1) {
			linkColor = ThemeManager.getInstance(getContext()).getColor(R.color.card_link_color);
		}
		// Only the first occurrence is linked, and a missing phrase gives start -1 and is skipped;
		// for example, a phrase at index 10 with length 4 covers 10 to 14.
		int start = span.toString().indexOf(text);		
		int end = start + text.length();

		if (start >= 0 && end > 0 && (end-start)>0) {
			span.setSpan(new ForegroundColorSpan(linkColor), start, end, 33);
			span.setSpan(cspan, start, end, 33);
		}
	}
}
