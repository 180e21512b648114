/*
 * Filter pop-up with five tabs, each tagged with an item id: 0 for all, 1 for weibo, 4 for AI
 * search, 2 for comment and 3 for group. Selecting an id marks the matching tab as selected,
 * stores its text and notifies the event listener, whether the selection came from a click or from
 * code. Two unread badges, one for mentions in posts and one for mentions in comments, are hidden
 * at zero and show the number otherwise. Theming is reapplied only when the theme manager reports
 * a different theme name.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;

public class AtMessagePopView extends FrameLayout implements View.OnClickListener {
    private TextView atBlogCountView;
    private int atBlogUnreadCount;
    private TextView atCommentCountView;
    private int atCommentUnreadCount;
    /**
     * Holds a tag value, not an array position; for example, tab_ai_search is at index 2 but has
     * id 4.
     */
    private int curSelectedItemId;
    /**
     * Name of the theme last applied; it is null until the first applyTheme, so that first call
     * always styles the views.
     */
    private String currentTheme;
    private ItemClickCallback eventListener;
    private String selectedItemText;
    private TextView[] tabViews;

    /**
     * The constructors select item 0 before any listener can be set, so the listener never hears
     * the initial selection.
     */
    public void setEventListener(ItemClickCallback listener) {
        this.eventListener = listener;
    }

    public AtMessagePopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public AtMessagePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AtMessagePopView(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        // The layout is inflated without a parent and then added as the only child.
        View root = inflate(getContext(), R.layout.at_message_pop_view, null);
        TextView tabAll = (TextView) root.findViewById(R.id.tab_all);
        tabAll.setTag(Integer.valueOf(0));
        tabAll.setOnClickListener(this);
        TextView tabWeibo = (TextView) root.findViewById(R.id.tab_weibo);
        tabWeibo.setTag(Integer.valueOf(1));
        tabWeibo.setOnClickListener(this);
        TextView tabAiSearch = (TextView) root.findViewById(R.id.tab_ai_search);
        tabAiSearch.setTag(Integer.valueOf(4));
        tabAiSearch.setOnClickListener(this);
        TextView tabComment = (TextView) root.findViewById(R.id.tab_comment);
        tabComment.setTag(Integer.valueOf(2));
        tabComment.setOnClickListener(this);
        TextView tabGroup = (TextView) root.findViewById(R.id.tab_group);
        tabGroup.setTag(Integer.valueOf(3));
        tabGroup.setOnClickListener(this);
        // Array order fixes only the iteration order; each tab's item id comes from its tag.
        this.tabViews = new TextView[]{tabAll, tabWeibo, tabAiSearch, tabComment, tabGroup};
        this.atBlogCountView = (TextView) root.findViewById(R.id.at_blog_count);
        this.atCommentCountView = (TextView) root.findViewById(R.id.at_comment_count);
        addView(root);
        // This must follow addView, because findViewById on this view searches only attached
        // children.
        applyTheme();
        setCurSelectedItemId(0);
    }

    public int getCurSelectedItemId() {
        return this.curSelectedItemId;
    }

    /**
     * Every tab is checked, and only the one whose tag equals itemId is marked selected. An
     * unknown id deselects all tabs, stores "" as the text and passes a null view to the listener.
     */
    public void setCurSelectedItemId(int itemId) {
        this.curSelectedItemId = itemId;
        View selectedView = null;
        CharSequence selectedText = "";
        TextView[] tabs = this.tabViews;
        int count = tabs.length;
        for (int index = 0; index < count; index++) {
            View tab = tabs[index];
            boolean selected = itemId == ((Integer) tab.getTag()).intValue();
            tab.setSelected(selected);
            if (selected) {
                selectedText = ((TextView) tab).getText();
                selectedView = tab;
            }
        }
        this.selectedItemText = selectedText.toString();
        // The listener fires even when the same id is selected again.
        if (this.eventListener != null) {
            this.eventListener.onItemClick(selectedView, itemId);
        }
    }

    public void onClick(View v) {
        // The view needs a real id, meaning not View.NO_ID, and a tag; all five tabs are found by
        // id and tagged in initViews.
        if (v.getId() != -1 && v.getTag() != null) {
            setCurSelectedItemId(((Integer) v.getTag()).intValue());
        }
    }

    public String getSelectedItemText() {
        return this.selectedItemText;
    }

    /**
     * Zero hides the badge, and any other value, negative included, is shown as text, so 12 shows
     * "12".
     */
    public void setAtBlogUnreadCount(int unreadCount) {
        this.atBlogUnreadCount = unreadCount;
        if (unreadCount == 0) {
            this.atBlogCountView.setVisibility(View.GONE);
        } else {
            this.atBlogCountView.setVisibility(View.VISIBLE);
            this.atBlogCountView.setText(String.valueOf(unreadCount));
        }
    }

    public int getAtBlogUnreadCount() {
        return this.atBlogUnreadCount;
    }

    /**
     * The comment badge follows the same rule: hidden at zero and showing the number otherwise.
     */
    public void setAtCommentUnreadCount(int unreadCount) {
        this.atCommentUnreadCount = unreadCount;
        if (unreadCount == 0) {
            this.atCommentCountView.setVisibility(View.GONE);
        } else {
            this.atCommentCountView.setVisibility(View.VISIBLE);
            this.atCommentCountView.setText(String.valueOf(unreadCount));
        }
    }

    public int getAtCommentUnreadCount() {
        return this.atCommentUnreadCount;
    }

    public void applyTheme() {
        ThemeManager tm = ThemeManager.getInstance(getContext());
        // When the theme name is unchanged, restyling is skipped entirely.
        if (!tm.getThemeName().equals(this.currentTheme)) {
            this.currentTheme = tm.getThemeName();
            findViewById(R.id.tab_container_start).setBackgroundDrawable(tm.getDrawable(R.drawable.mention_filter_1));
            findViewById(R.id.tab_container_end).setBackgroundDrawable(tm.getDrawable(R.drawable.mention_filter_3));
            ((TextView) findViewById(R.id.at_blog_title)).setTextColor(tm.getColor(R.color.ci));
            ((TextView) findViewById(R.id.at_comment_title)).setTextColor(tm.getColor(R.color.ci));
            TextView[] tabs = this.tabViews;
            int count = tabs.length;
            for (int index = 0; index < count; index++) {
                TextView item = tabs[index];
                // setting the background resets padding, so keep and restore it
                int pddingL = item.getPaddingLeft();
                int padT = item.getPaddingTop();
                int pddingR = item.getPaddingRight();
                int padB = item.getPaddingBottom();
                item.setBackgroundDrawable(tm.getDrawable(R.drawable.mention_tab_btn_back));
                item.setPadding(pddingL, padT, pddingR, padB);
                // A color state list lets each tab's text color follow the selected state set by
                // setCurSelectedItemId.
                item.setTextColor(tm.getColorStateList(R.color.filter_textview_color));
            }
        }
    }
}
