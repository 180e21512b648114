/*
 * Renders a SourceCard as a header with a title, an optional description and an optional footer
 * label, and opens a plain-text screen when the card has no scheme and no open URL.
 * createHeaderView inflates the layout and binds the three text views. bindExtraContent and
 * applyTheme then read the card's show-type flag to choose line limits, colors and text sizes.
 * When the flag is set, onMeasure estimates how many lines the title needs, decides between a
 * one-line and a two-line subtitle, and measures again.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.PlainTextActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.model.SourceCard;

public class CardPlainTextView extends BaseCardView {
	/**
	 * These three views are assigned only in bindViews, so they stay null until createHeaderView
	 * has run.
	 */
	private TextView titleText;
	private TextView subtitleText;
	private TextView footerText;

	@Override
	protected View createHeaderView() {
		return initViews();
	}

	public CardPlainTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardPlainTextView(Context context) {
		super(context);
	}

	protected RelativeLayout initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null parent, so it is not attached here; the returned root
		// goes back through createHeaderView.
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.card_plain_text_view,
				null);
		bindViews(rootView);
		return rootView;
	}

	private void bindViews(View rootView) {
		titleText = (TextView) rootView.findViewById(R.id.txt_title_1);
		// Overflowing title or subtitle text is cut off with a trailing ellipsis instead of
		// wrapping without limit.
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		subtitleText = (TextView) rootView.findViewById(R.id.txt_subtitle);
		subtitleText.setEllipsize(TextUtils.TruncateAt.END);
		footerText = (TextView) rootView.findViewById(R.id.txt_footer);
	}

	@Override
	protected void bindExtraContent() {
		if (cardInfo != null && cardInfo instanceof SourceCard) {
			SourceCard source = (SourceCard) cardInfo;
			boolean showType = source.getShowType();
			// With the flag set, the title wraps to at most two lines and onMeasure sets the
			// subtitle's line limit. Without it, the title stays on one line and the subtitle may
			// use up to four.
			if (showType) {
				titleText.setSingleLine(false);
				titleText.setMaxLines(2);
			} else {
				titleText.setSingleLine(true);
				subtitleText.setMaxLines(4);
			}
			CharSequence title = source.getTitle();
			SpannableString spannableTitle = new SpannableString(title);
			// The title uses the card's title highlights, while the subtitle below uses its
			// description highlights.
			highlightSpans(spannableTitle, cardInfo.getTitleHighlights());
			titleText.setText(spannableTitle);

			String subtitle = source.getDesc();
			if (!sudroid.TextUtils.isEmpty(subtitle)) {
				SpannableString spannableSubTitle = new SpannableString(subtitle);
				highlightSpans(spannableSubTitle, cardInfo.getDescHighlights());
				subtitleText.setText(spannableSubTitle);
			} else {
				// Clearing the subtitle stops text from an earlier bind staying on screen when
				// this card has no description.
				subtitleText.setText("");
			}

			if (sudroid.TextUtils.isEmpty(source.getSource())) {
				// GONE removes the footer from layout entirely, so no empty footer space is left.
				footerText.setVisibility(View.GONE);
			} else {
				footerText.setVisibility(View.VISIBLE);
				footerText.setText(source.getSource());
			}
		}
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();
		if (cardInfo != null && cardInfo instanceof SourceCard) {
			footerText.setTextColor(themeManager.getColor(R.color.card_footer_text));
			// The title is 14sp in both modes. The subtitle is 15sp in plain mode and 14sp when
			// the show-type flag is set, and each mode uses its own color resources.
			if (!((SourceCard) cardInfo).getShowType()) {
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				titleText.setTextColor(themeManager.getColor(R.color.card_source_title));
				subtitleText.setTextColor(themeManager.getColor(R.color.card_desc_text));
				subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			} else {
				titleText.setTextColor(themeManager.getColor(R.color.card_mblog_text));
				subtitleText.setTextColor(themeManager.getColor(R.color.card_mblog_text2));
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
		}
	}

	@Override
	public void openDetail() {
		String scheme = cardInfo.getScheme();
		String openUrl = cardInfo.getOpenUrl();
		// The plain-text screen is used only when both the scheme and the open URL are empty;
		// otherwise the base class handles the detail action.
		if (sudroid.TextUtils.isEmpty(scheme) && sudroid.TextUtils.isEmpty(openUrl)) {
			Intent intent = new Intent(getContext(), PlainTextActivity.class);
			// The whole card object is passed as the extra under the key "EXTRA_PLAIN_TEXT".
			intent.putExtra("EXTRA_PLAIN_TEXT", cardInfo);
			getContext().startActivity(intent);
		} else {
			super.openDetail();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A first pass is needed so that the title has a measured width to divide by.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (cardInfo != null && cardInfo instanceof SourceCard
				&& ((SourceCard) cardInfo).getShowType()) {
			String text = titleText.getText().toString();
			if (sudroid.TextUtils.isEmpty(text)) {
				return;
			}
			Paint paint = new Paint();
			paint.setTextSize(titleText.getTextSize());
			float len = paint.measureText(text);
			// Example: a text width of 450px in a 200px title gives i=2 and j=50, so lines=3 and
			// the subtitle becomes single-line. A width of 180px gives i=0 and j=180, so lines=1
			// and the subtitle gets two lines. If the measured width is 0, the division gives
			// Infinity, which casts to Integer.MAX_VALUE, so the subtitle is single-line.
			int i = (int) (len / titleText.getMeasuredWidth());
			int j = (int) (len % titleText.getMeasuredWidth());

			int lines = i;
			if (j > 0) {
				lines = i + 1;
			}

			if (lines > 1) {
				subtitleText.setSingleLine(true);
			} else {
				subtitleText.setSingleLine(false);
				subtitleText.setMaxLines(2);
			}
			// Measuring again applies the subtitle line setting chosen above to the final size.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
