/*
 * Renders one entry of a suggestion list from a ComposeRequest, in one of three forms. A pinned
 * request is a header: the title view shows a string chosen by its position code, with no item
 * background. Otherwise the content view shows either the request's text with its target range
 * colored, or its tag colored in full. updateSkin reapplies theme colors and backgrounds when the
 * theme name changes, and isSpecial and getText expose the pinned state and the shown text.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.ComposeRequest;
import com.sina.hongweibo.util.AppUtils;

public class SuggestionItemView extends LinearLayout {
	private ComposeRequest suggestion;
	private LayoutInflater inflater;
	private TextView titleView;
	private TextView contentView;
	private String skinKey;
	private boolean special;
	private String text = "";
	private int cachedTextColor;
	private int highlightColor;

	public SuggestionItemView(Context context, ComposeRequest compserequest) {
		super(context);
		special = false;
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		inflater.inflate(R.layout.suggestion_item,this);
		titleView = (TextView) findViewById(2131756077);
		contentView = (TextView) findViewById(2131756078);
		bind(context, compserequest);
	}

	public void bind(Context context, ComposeRequest compserequest) {
		suggestion = compserequest;
		special = suggestion.pinned;
		if (suggestion.pinned) {
			setBackgroundDrawable(null);
			contentView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			// Position codes other than the five listed leave the title text unchanged from the
			// previous bind.
			switch (suggestion.position) {
			case 2002:
				titleView.setText(context.getString(R.string.recent_topic));
				break;
			case 2003:
				titleView.setText(context.getString(R.string.hot_topic));
				break;
			case 2004:
				titleView.setText(context.getString(R.string.hot_at));
				break;
			case 2006:
				titleView.setText(context.getString(R.string.home_at));
				break;
			case 2005:
				titleView.setText(context.getString(R.string.recent_at));
				break;
			}
		} else {
			setBackgroundDrawable(AppUtils.getItemBackground(getContext()));
			if (suggestion.hidden) {
				contentView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.GONE);
				// getText returns this value, so it changes on each non-pinned bind; a pinned bind
				// keeps the previous value.
				text = suggestion.text;
				contentView.setText(suggestion.text);
				// The highlight color is fetched once and cached. updateSkin resets it to 0 on a
				// theme change, so the next bind fetches it again.
				if (highlightColor == 0)
					highlightColor = ThemeManager.getInstance(getContext()).getColor(R.color.index_item_text_light);
				// target.start and target.end are inclusive character indexes; highlight adds one
				// to the end.
				highlight(contentView, suggestion.target.start,
						suggestion.target.end, highlightColor);
			} else {
				contentView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.GONE);
				text = suggestion.tag;
				contentView.setText(suggestion.tag);
				if (suggestion.tag != null) {
					if (highlightColor == 0)
						highlightColor = ThemeManager.getInstance(getContext())
								.getColor(R.color.index_item_text_light);
					// For a tag of length 5, this colors indexes 0 through 4, the whole tag.
					highlight(contentView, 0, -1 + suggestion.tag.length(),
							highlightColor);
				}
			}
		}
		// skinKey starts null, so the first bind always applies the theme colors.
		updateSkin();
	}

	private void updateSkin() {
		ThemeManager thememanager = ThemeManager.getInstance(getContext());
		if (!thememanager.getThemeName().equals(skinKey)) {
			skinKey = thememanager.getThemeName();
			// Repeats the background rule from bind, so a theme change keeps headers without a
			// background.
			if (suggestion.pinned)
				setBackgroundDrawable(null);
			else
				setBackgroundDrawable(AppUtils.getItemBackground(getContext()));
			titleView.setBackgroundDrawable(thememanager.getDrawable(2130838750));
			contentView.setTextColor(thememanager.getColor(R.color.index_item_text_nor));
			titleView.setTextColor(thememanager.getColor(R.color.index_item_title));
			cachedTextColor = 0;
			highlightColor = 0;
		}
	}

	private void highlight(TextView textview, int start, int end, int color) {
		// A color of 0 falls back to opaque red.
		if (color == 0)
			color = 0xffff0000;
		// Negative or reversed ranges leave the text unstyled.
		if (start < 0 || end < 0 || start > end)
			return;
		try {
			SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder();
			spannablestringbuilder.append(textview.getText());
			// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. An end beyond the text makes setSpan throw,
			// and the catch logs it and leaves the plain text shown.
			spannablestringbuilder.setSpan(new ForegroundColorSpan(color), start, end + 1, 33);
			textview.setText(spannablestringbuilder, TextView.BufferType.SPANNABLE);
		} catch (Exception exception) {
			AppUtils.logException(exception);
		}
	}

	/**
	 * True when the bound request was pinned, meaning the row is a header.
	 */
	public boolean isSpecial() {
		return special;
	}

	public String getText() {
		return text;
	}
}
