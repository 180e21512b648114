/*
 * Navigation bar of three tabs (comment, reply, suggestion) with an unread counter. initViews
 * inflates the layout, tags the tabs with indices 0 to 2, adds it to this view, applies the theme
 * and selects tab 0. A tab click passes its tag to setCurSelectedItemId, which marks the matching
 * tab selected, records its label and notifies the listener. The listener can only be attached
 * after construction, so the initial selection of tab 0 is never reported to it.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;

/**
 * 评论消息导航条
 *
 */
public class CommentPopView extends LinearLayout implements android.view.View.OnClickListener {
	
	/**
	 * 事件监听
	 * */
	private ViewSelectListener listener;
	public void setEventListener(ViewSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 当前主题
	 * */
	private String skinName;
	
	private TextView unreadView;
	/**
	 * Index last passed to setCurSelectedItemId; it is stored even when no tab carries that index.
	 */
	private int selectedItemId;
	
	/**
	 * 标签视图
	 * */
	private TextView[] tabViews;
	
	/**
	 * 当前选择的标签
	 * */
	private String selectedText;
	
	public String getSelectedText() {
		return selectedText;
	}
	
	public CommentPopView(Context context) {
		super(context);
		initViews();
	}
	
	public CommentPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	protected void initViews() {
		
		View root = View.inflate(getContext(), R.layout.pop_view_layout, null);
		
		TextView commentTab = (TextView)root.findViewById(R.id.navTabComment);
		// Integer tags are what setCurSelectedItemId compares against and what onClick forwards.
		commentTab.setTag(0);
		commentTab.setOnClickListener(this);
		
		TextView replyTab = (TextView)root.findViewById(R.id.navTabReply);
		replyTab.setTag(1);
		replyTab.setOnClickListener(this);
		
		TextView suggestionTab = (TextView)root.findViewById(R.id.navTabSuggestion);
		suggestionTab.setTag(2);
		suggestionTab.setOnClickListener(this);
		
		tabViews = new TextView[] { commentTab, replyTab, suggestionTab };
		
		unreadView = (TextView)root.findViewById(R.id.unread_text);
		
		// The layout is inflated without a parent and added here, so its root's layout attributes
		// are not applied from the XML.
		addView(root);
		
		applyTheme();
		
		setCurSelectedItemId(0);
	}
	
	public int getSelectedItemId() {
		return selectedItemId;
	}

	/**
	 * An index no tab carries, such as 5, leaves every tab unselected, sets the label to "" and
	 * reports a null view to the listener.
	 */
	public void setCurSelectedItemId(int position) {
		selectedItemId = position;
		View selectedView = null;
		String selectedText = "";
		
		for(TextView v : tabViews)
		{
			boolean isSelected = position == ((Integer) v.getTag()).intValue();
			
			v.setSelected(isSelected);
			
			if(isSelected)
			{
				selectedView = v;
				selectedText = v.getText().toString();
			}
		}
		
		this.selectedText = selectedText;
		
		if (this.listener != null)
			this.listener.onViewSelected(selectedView, position);
	}

	public void onClick(View paramView) {
		// Only views with an id and a tag are handled; here only the three tabs have both.
		if (paramView.getId() != -1 && paramView.getTag() != null)
			setCurSelectedItemId((Integer) paramView.getTag());
	}
	
	private int unreadCount;
	
	public void setCommentUnreadCount(int count) {
		unreadCount = count;

		// Zero hides the counter; any other value, negative included, is shown as text.
		if (count == 0)
			unreadView.setVisibility(View.GONE);
		else {
			unreadView.setVisibility(View.VISIBLE);
			unreadView.setText(String.valueOf(count));
		}
	}
	
	public int getCommentUnreadCount() {
		return unreadCount;
	}

	/**
	 * Runs fully only when the theme name changed since the last call; padding is saved and
	 * restored around each background change because setting a background drawable can replace the
	 * view's padding with the drawable's.
	 */
	public void applyTheme() {
		ThemeManager tm = ThemeManager.getInstance(getContext());
		if (!tm.getThemeName().equals(this.skinName)) {
			this.skinName = tm.getThemeName();
			findViewById(R.id.left_line).setBackgroundDrawable(tm.getDrawable(R.drawable.left_line));
			findViewById(R.id.right_line).setBackgroundDrawable(tm.getDrawable(R.drawable.right_line));

			((TextView) findViewById(R.id.tvCommentLabel)).setTextColor(tm.getColor(R.color.main_list_tab));
			((TextView) findViewById(R.id.tvReplyLabel)).setTextColor(tm.getColor(R.color.main_list_tab));

			for (TextView v : this.tabViews) {
				int l = v.getPaddingLeft();
				int t = v.getPaddingTop();
				int r = v.getPaddingRight();
				int b = v.getPaddingBottom();

				v.setBackgroundDrawable(tm.getDrawable(R.drawable.pop_bg));
				v.setPadding(l, t, r, b);
				v.setTextColor(tm.getColorStateList(R.color.nav_tab));
			}
		}
	}

	
}
