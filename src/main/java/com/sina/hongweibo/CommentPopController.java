/*
 * Drives a title bar that opens a popup of comment filter choices. The anchor view shows the
 * current choice as text with an arrow, and the popup wraps a CommentPopView sized from dimension
 * resources. A tap shows the popup, and both a dismissal and a selection go through
 * setSelectedState(false), which hides the popup and clears the arrow. A selection whose index
 * differs from the last one updates the title and is passed on to the outside ViewSelectListener.
 * Skin colours and icons are reapplied only when the theme name changes.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.view.CommentPopView;
import com.sina.hongweibo.view.ViewSelectListener;

class CommentPopController implements ViewSelectListener {
	View anchorView;
	private Context context;
	private PopupWindow popupWindow;
	private CommentPopView commentPop;
	private TextView contentText;
	private ImageView stateIcon;
	/**
	 * Holds the last index handled by onViewSelected. It starts at -1, so the first selection with
	 * any other index is forwarded.
	 */
	private int selectedIndex = -1;
	private ViewSelectListener eventListener;
	private String lastSkin;

	CommentPopController(Context context) {
		// Views are built with the caller's context, but only the application context is kept.
		// That context is used later for resources, strings and the theme manager.
		this.context = context.getApplicationContext();
		commentPop = new CommentPopView(context);
		commentPop.setEventListener(this);
		anchorView = View.inflate(context, R.layout.vw_msg_filter_title, null);
		anchorView.setOnClickListener(new CommentPopClickListener(this));
		contentText = (TextView) anchorView.findViewById(R.id.top_content);
		stateIcon = (ImageView) anchorView.findViewById(R.id.top_arrow);
	}

	void setEventListener(ViewSelectListener listener) {
		eventListener = listener;
	}

	int getCurrentStyle() {
		return commentPop.getSelectedItemId();
	}

	/**
	 * Showing first hides any existing popup. The arrow icon's selected flag follows the requested
	 * state.
	 */
	void setSelectedState(boolean state) {
		if (state) {
			showPopup();
		} else {
			hidePopup();
		}
		stateIcon.setSelected(state);
	}

	void setSelectedItemId(int index) {
		commentPop.setCurSelectedItemId(index);
		updateText();
	}

	void setAnchorEnabled(boolean state) {
		anchorView.setEnabled(state);
	}

	void setUnreadCount(int count) {
		commentPop.setCommentUnreadCount(count);
	}

	int getCommentStyle() {
		return commentPop.getCommentUnreadCount();
	}
	
	/**
	 * The popup closes on every selection, including a repeated one. Only a changed index updates
	 * the text and reaches eventListener.
	 */
	@Override
	public void onViewSelected(View view, int index) {
		setSelectedState(false);

		if (selectedIndex != index) {
			selectedIndex = index;
			updateText();
			if (eventListener != null) {
				eventListener.onViewSelected(view, index);
			}
		}
	}

	/**
	 * Maps the popup's selected item id to an index: id 2 gives 2, and any other id gives 1.
	 */
	int getIndexForStyleOne() {
		int style = getCurrentStyle();
		switch (style) {
		case 2:
			return 2;
		}

		return 1;
	}

	/**
	 * Id 1 gives 2, and any other id gives 0.
	 */
	int getIndexForStyleTwo() {
		int style = getCurrentStyle();
		switch (style) {
		case 1:
			return 2;
		}

		return 0;
	}

	private void showPopup() {
		hidePopup();

		Resources res = context.getResources();
		int width = res.getDimensionPixelSize(R.dimen.msgcntr_pop_width);
		// The height is two top paddings plus two section title heights plus three item heights.
		// For example, 10, 30 and 44 px give 20 + 60 + 132 = 212 px.
		int height = res.getDimensionPixelSize(R.dimen.msgcntr_pop_paddingtop) * 2;
		height += res.getDimensionPixelSize(R.dimen.msgcntr_pop_second_title_height) * 2;
		height += res.getDimensionPixelSize(R.dimen.msgcntr_pop_item_height) * 3;

		popupWindow = new PopupWindow(commentPop, width, height);
		popupWindow.setBackgroundDrawable(ThemeManager.getInstance(context).getDrawable(2130838480));
		popupWindow.setFocusable(true);
		popupWindow.setClippingEnabled(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();

		int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        
		int x = res.getDimensionPixelSize(R.dimen.msgcntr_pop_marginleft);
        // The popup's top is placed at the anchor's bottom edge in window coordinates, raised by
        // one top padding. Its x position is a fixed left margin.
        int y = location[1] + anchorView.getHeight() - res.getDimensionPixelSize(R.dimen.msgcntr_pop_paddingtop);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
        // The dismiss listener calls setSelectedState(false), so a dismissal from outside the
        // controller also resets the arrow icon.
        popupWindow.setOnDismissListener(new CommentPopDismissListener(this));
	}

	private void hidePopup() {
		if (popupWindow != null) {
			// The content view is detached before dismissing, so the same CommentPopView can be
			// given to the next PopupWindow while no longer belonging to the old one.
			popupWindow.setContentView(null);
			popupWindow.dismiss();
		}
	}

	private void updateText() {
		int style = getCurrentStyle();
		String text = "";

		// Styles 0 and 1 use the received-comments label and style 2 the sent-comments label, each
		// followed by the selected item text in brackets. Any other style sets empty text.
		switch (style) {
		case 0:
		case 1:
			text = context.getString(R.string.msg_filter_comment_received)
					+ context.getString(R.string.bracel)
					+ commentPop.getSelectedText()
					+ context.getString(R.string.brace2);
			break;
		case 2:
			text = context.getString(R.string.msg_filter_comment_sent)
					+ context.getString(R.string.bracel)
					+ commentPop.getSelectedText()
					+ context.getString(R.string.brace2);
			break;
		}

		contentText.setText(text);
	}

	public void applySkin() {
		ThemeManager themeManager = ThemeManager.getInstance(context);
		// Returns early when the theme name matches the last one applied. lastSkin starts null, so
		// the first call always applies the skin.
		if (themeManager.getThemeName().equals(lastSkin)) {
			return;
		}
		lastSkin = themeManager.getThemeName();
		contentText.setTextColor(themeManager.getColor(R.color.msgcntr_pop_head_title));
		stateIcon.setImageDrawable(themeManager.getDrawable(2130838481));
		commentPop.applyTheme();
	}
}
