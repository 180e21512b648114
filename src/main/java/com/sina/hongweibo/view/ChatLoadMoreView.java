/*
 * A list row that shows a MessageItem's content with emoticons highlighted, inflated from the
 * conversation header layout and themed once in the constructor. The constructor ignores its list
 * view, message, flag and int arguments. onStateChanged is where the row is bound: it stores the
 * message and sets the text. Clicks do nothing, and onTouch returns false, so touches are not
 * consumed.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.util.AppUtils;

public class ChatLoadMoreView extends LinearLayout
	implements View.OnClickListener, View.OnTouchListener, ItemBindable
{
	public ChatLoadMoreView(Context context, ListView listView, com.sina.hongweibo.model.MessageItem message,
							boolean flag, boolean flag1, boolean flag2, int i, boolean flag3)
	{
		super(context);
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.conversation_header, this);
		textView = (TextView)findViewById(R.id.cmd_no_login);
		MBlogListItemView.setTextSize(textView);
		ThemeManager themeManager = ThemeManager.getInstance(getContext());
		// Theme colors and the background are applied only here, so a later theme change does not
		// reach this row.
		getChildAt(0).setBackgroundDrawable(themeManager.getDrawable(R.drawable.loading_view_bg));
		// This looks up the same cmd_no_login view already held in textView.
		TextView textview = (TextView)findViewById(R.id.cmd_no_login);
		textview.setTextColor(themeManager.getColor(R.color.load_more_text));
	}

	@Override
	public void onClick(View view)
	{
	}

	@Override
	public void onStateChanged(Object obj, boolean flag, boolean flag1, boolean flag2,
								int i, boolean flag3, boolean flag4)
	{
		// obj must be a MessageItem; any other type throws a ClassCastException here.
		message = (MessageItem)obj;
		SpannableString spannablestring = new SpannableString(message.content);
		AppUtils.highlightEmotions(getContext(), spannablestring);
		// BufferType.SPANNABLE keeps the emoticon spans added above.
		textView.setText(spannablestring, android.widget.TextView.BufferType.SPANNABLE);
		textView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{
		return false;
	}

	private TextView textView;
	public MessageItem message;
}
