/*
 * A draft-list row that inflates its layout once and is filled by bindDraft from a
 * NotificationItem. Time, title and summary come from the base item. The type label and icons
 * depend on whether the item is a LocationInfo or a SettingItem. applyTheme at the end of
 * bindDraft restyles the colors only when the theme name differs from the last one applied.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.LocationInfo;
import com.sina.hongweibo.model.NotificationItem;
import com.sina.hongweibo.model.SettingItem;
import com.sina.hongweibo.util.AppUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import sudroid.TextUtils;

public class DraftBoxItemView extends LinearLayout {
	/**
	 * Prints month, day and 24-hour time with no year.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
	private TextView typeView;
	private TextView mentionView;
	private ImageView imageIcon;
	private ImageView videoIcon;
	private TextView timeView;
	private TextView draftTitleView;
	private TextView contentView;
	private String themeKey;
	
	private NotificationItem draft;
	
	/**
	 * Inflation happens in the two-argument constructor, so the views exist before bindDraft,
	 * which needs a non-null draft.
	 */
	public DraftBoxItemView(Context context, NotificationItem draft) {
		this(context, (AttributeSet) null);
		bindDraft(draft);
	}

	public DraftBoxItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.draft_list_item_view, this);
		typeView = (TextView) findViewById(R.id.draft_title);
		mentionView = (TextView) findViewById(R.id.draft_mention);
		imageIcon = (ImageView) findViewById(R.id.draft_image);
		videoIcon = (ImageView) findViewById(R.id.draft_video);
		timeView = (TextView) findViewById(R.id.draft_time);
		draftTitleView = (TextView) findViewById(R.id.draft_content);
		contentView = (TextView) findViewById(R.id.title_content);
	}
	
	private void applyTheme() {
		ThemeManager theme = ThemeManager.getInstance(getContext());
		if(!theme.getThemeName().equals(themeKey)) {
			themeKey = theme.getThemeName();
			this.setBackgroundDrawable(AppUtils.getListItemBackground(this.getContext()));
			timeView.setTextColor(theme.getColor(R.color.draft_time));
			draftTitleView.setTextColor(theme.getColor(R.color.draft_title));
			typeView.setTextColor(theme.getColor(R.color.draft_mention));
			mentionView.setTextColor(theme.getColor(R.color.draft_mention));
			contentView.setTextColor(theme.getColor(R.color.title_content_text_color));
		}
	}

	public void bindDraft(NotificationItem draft) {
		this.draft = draft;
		draftTitleView.setText(this.draft.getUrl());
		// java.sql.Date is used only to wrap milliseconds here; the formatter still prints the
		// time of day.
		timeView.setText(dateFormat.format(new Date(this.draft.getTimestamp())));
		// The literal string "null" counts as an empty summary and hides the summary line.
		if (TextUtils.isEmpty(this.draft.getSummary()) || this.draft.getSummary().equals("null")) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setText(this.draft.getSummary());
			contentView.setVisibility(View.VISIBLE);
		}

		if (draft instanceof LocationInfo) {
			LocationInfo locationItem = (LocationInfo) draft;
			mentionView.setVisibility(View.GONE);
			typeView.setText(getResources().getString(R.string.draft_location));
			// A location draft shows the image icon when isLoaded is true and the video icon when
			// isVisible is true.
			if (locationItem.isLoaded()) {
				imageIcon.setVisibility(View.VISIBLE);
			} else {
				imageIcon.setVisibility(View.GONE);
			}
			
			if (locationItem.isVisible()) {
				videoIcon.setVisibility(View.VISIBLE);
			} else {
				videoIcon.setVisibility(View.GONE);
			}
		} else if (draft instanceof SettingItem) {
			SettingItem saveItem = (SettingItem) draft;
			imageIcon.setVisibility(View.GONE);
			videoIcon.setVisibility(View.GONE);
			int type = saveItem.getTypeCode();
			// Type 4 is labelled send_weibo and types 5 and 6 send_comment, each with "@" plus
			// getUrl2 when that is non-empty; other types leave the label and mention from the
			// earlier bind.
			if (type == 4) {
				typeView.setText(getResources().getString(R.string.send_weibo));
				if (!TextUtils.isEmpty(saveItem.getUrl2())) {
					mentionView.setVisibility(View.VISIBLE);
					mentionView.setText("@" + saveItem.getUrl2());
				} else {
					mentionView.setVisibility(View.GONE);
				}
			} else if (type == 5 || type == 6) {
				typeView.setText(getResources().getString(R.string.send_comment));
				if (!TextUtils.isEmpty(saveItem.getUrl2())) {
					mentionView.setVisibility(View.VISIBLE);
					mentionView.setText("@" + saveItem.getUrl2());
				} else {
					mentionView.setVisibility(View.GONE);
				}
			}
		}
		
		// Runs on every bind, but restyles only after a theme change.
		applyTheme();
	}
	
}
