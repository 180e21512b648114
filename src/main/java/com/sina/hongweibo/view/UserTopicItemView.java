/*
 * A list row that shows one SearchHotWord's text as its title and restyles itself when the app
 * theme changes. The constructor inflates the layout, hides the title and binds the item through
 * onStateChanged. That method sets and shows the text and calls applyTheme when the theme name
 * differs from the last one applied.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.SearchHotWord;
import com.sina.hongweibo.util.AppUtils;

import java.util.Hashtable;
import java.util.Map;

public class UserTopicItemView extends LinearLayout implements CardStateCallback {

	private Context context;
	private ListView listView;
	private SearchHotWord topic;
	private TextView titleView;
	private String themeName;
	private static Map loadingImages = new Hashtable();

	public UserTopicItemView(Context context, ListView listView,
			SearchHotWord item, boolean flag) {
		super(context);
		this.context = context;
		this.listView = listView;
		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.topicitemview, this);
		this.titleView = (TextView) findViewById(2131756102);
		titleView.setVisibility(View.GONE);
		// Only flag is passed through; the other state arguments are fixed defaults.
		onStateChanged(item, flag, false, false, 0, false, false);
	}

	@Override
	public void onStateChanged(Object item, boolean showPortrait,
			boolean extraInfo, boolean currentAccount, int structExtraInfo,
			boolean loading, boolean showVipIcon) {
		topic = (SearchHotWord) item;
		// item must be a non-null SearchHotWord.
		titleView.setText(topic.favWord);
		titleView.setVisibility(View.VISIBLE);
		ThemeManager theme = ThemeManager.getInstance(this.getContext());
		if (!theme.getThemeName().equals(this.themeName)) {
			titleView.setTextColor(theme.getColor(R.color.topic_item_text));
			applyTheme();
		}
	}

	private void applyTheme() {
		ThemeManager theme = ThemeManager.getInstance(this.getContext());
		if (!theme.getThemeName().equals(this.themeName)) {
			// Recording the name lets later binds under the same theme skip restyling.
			this.themeName = theme.getThemeName();
			this.setBackgroundDrawable(AppUtils.getListItemBackground(this.getContext()));
			this.titleView.setTextColor(theme.getColor(R.color.topic_text));
		}
	}

}
