/*
 * Builds a screen shell: a fixed-height title bar pinned to the top, with a layout supplied by the
 * caller placed beneath it. It exposes the bar's buttons, title, divider and four tabs as fields
 * that screens can configure. The constructor inflates both layouts and resolves every widget by
 * id across the combined tree, and the later methods depend on those lookups. setButtonTypeAndInfo
 * chooses between the tab panel and the labelled buttons and picks each button's background from
 * its label text. applyTheme re-skins the widgets from ThemeManager and can be called again
 * whenever the theme changes.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;

/**
 * The constructor adds exactly two direct children, the title bar first and the content second;
 * applyTheme relies on that order when it reaches the content at index 1.
 */
public class BaseLayout extends RelativeLayout {
    /**
     * Root of the inflated title bar; kept private so that applyTheme and setTitleBarBackground
     * are the only places that change its background.
     */
    private View titleBar;
    public View actionView;
    public TextView bottomButton;
    public ViewGroup buttonGroup;
    public View divider;
    public RelativeLayout contentContainer;
    public TextView leftButton;
    public TextView rightButton;
    public TabView tabFour;
    public TabView tabOne;
    public TabView tabThree;
    public TabView tabTwo;
    public TextView titleText;

    // Type 0 shows the tab panel, type 1 shows the title bar buttons.
    public void setButtonTypeAndInfo(int type, String leftLabel, String title, String rightLabel, String bottomLabel, boolean themed) {
        // The tab group is hidden up front, so only case 0 makes it visible; for type 1 or any
        // other value it stays hidden.
        this.buttonGroup.setVisibility(View.GONE);
        Resources resources = getResources();
        ThemeManager instance = ThemeManager.getInstance(getContext());
        switch (type) {
            case 0:
                this.leftButton.setVisibility(View.GONE);
                this.rightButton.setVisibility(View.GONE);
                this.titleText.setVisibility(View.GONE);
                removeView(this.leftButton);
                removeView(this.rightButton);
                removeView(this.titleText);
                this.buttonGroup.setVisibility(View.VISIBLE);
                this.actionView.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Labels are compared case-insensitively with the string resources. An empty or
                // null label hides the button, and nothing here makes it visible again, so a
                // button hidden by an earlier call stays hidden.
                if (TextUtils.isEmpty(leftLabel)) {
                    this.leftButton.setVisibility(View.GONE);
                } else if (leftLabel.equalsIgnoreCase(resources.getString(R.string.title_bar_user))) {
                    // themed picks the themed drawable from ThemeManager; otherwise the app's built-in
                    // resource is used.
                    if (themed) {
                        this.leftButton.setBackgroundDrawable(instance.getDrawable(R.drawable.title_bar_user_selector));
                    } else {
                        this.leftButton.setBackgroundResource(R.drawable.title_bar_user_selector);
                    }
                } else if (leftLabel.equalsIgnoreCase(resources.getString(R.string.title_bar_contacts))) {
                    if (themed) {
                        this.leftButton.setBackgroundDrawable(instance.getDrawable(R.drawable.title_bar_contacts_selector));
                    } else {
                        this.leftButton.setBackgroundResource(R.drawable.title_bar_contacts_selector);
                    }
                } else {
                    if (themed) {
                        this.leftButton.setBackgroundDrawable(instance.getDrawable(R.drawable.title_bar_button_selector));
                    } else {
                        this.leftButton.setBackgroundResource(R.drawable.title_bar_button_selector);
                    }
                    // Only this generic branch sets text; the user and contacts branches set only
                    // a background and leave the button's existing text untouched.
                    this.leftButton.setText(leftLabel);
                }
                // An empty title leaves the previous title text in place rather than clearing it.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
                // The right button follows the same scheme. Refresh, write, search and share set
                // only a background, while submit, add-to-favorite and unrecognised labels also
                // show the label text. For example, a label equal to the submit string gets
                // submit_button_selector plus that text.
                if (TextUtils.isEmpty(rightLabel)) {
                    this.rightButton.setVisibility(View.GONE);
                } else if (rightLabel.equalsIgnoreCase(resources.getString(R.string.title_bar_refresh))) {
                    if (themed) {
                        this.rightButton.setBackgroundDrawable(instance.getDrawable(R.drawable.title_bar_refresh_selector));
                    } else {
                        this.rightButton.setBackgroundResource(R.drawable.title_bar_refresh_selector);
                    }
                } else if (rightLabel.equalsIgnoreCase(resources.getString(R.string.title_bar_write))) {
                    if (themed) {
                        this.rightButton.setBackgroundDrawable(instance.getDrawable(R.drawable.title_bar_write_button));
                    } else {
                        this.rightButton.setBackgroundResource(R.drawable.title_bar_write_button);
                    }
                } else if (rightLabel.equalsIgnoreCase(resources.getString(R.string.title_bar_submit))) {
                    if (themed) {
                        this.rightButton.setBackgroundDrawable(instance.getDrawable(R.drawable.submit_button_selector));
                    } else {
                        this.rightButton.setBackgroundResource(R.drawable.submit_button_selector);
                    }
                    this.rightButton.setText(rightLabel);
                } else if (rightLabel.equalsIgnoreCase(resources.getString(R.string.title_bar_search))) {
                    if (themed) {
                        this.rightButton.setBackgroundDrawable(instance.getDrawable(R.drawable.search_button_selector));
                    } else {
                        this.rightButton.setBackgroundResource(R.drawable.search_button_selector);
                    }
                } else if (rightLabel.equalsIgnoreCase(resources.getString(R.string.title_bar_share))) {
                    if (themed) {
                        this.rightButton.setBackgroundDrawable(instance.getDrawable(R.drawable.title_bar_share_selector));
                    } else {
                        this.rightButton.setBackgroundResource(R.drawable.title_bar_share_selector);
                    }
                } else if (rightLabel.equalsIgnoreCase(resources.getString(R.string.add_to_favorite))) {
                    if (themed) {
                        this.rightButton.setBackgroundDrawable(instance.getDrawable(R.drawable.vipbar_icon_fav));
                    } else {
                        this.rightButton.setBackgroundResource(R.drawable.vipbar_icon_fav);
                    }
                    this.rightButton.setText(rightLabel);
                } else {
                    if (themed) {
                        this.rightButton.setBackgroundDrawable(instance.getDrawable(R.drawable.title_bar_button_selector));
                    } else {
                        this.rightButton.setBackgroundResource(R.drawable.title_bar_button_selector);
                    }
                    this.rightButton.setText(rightLabel);
                }
                // Only an empty label or the refresh label is handled for the bottom button; any
                // other non-empty label leaves it unchanged. The refresh label gets the search
                // selector as its background.
                if (TextUtils.isEmpty(bottomLabel)) {
                    this.bottomButton.setVisibility(View.GONE);
                } else if (bottomLabel.equalsIgnoreCase(resources.getString(R.string.title_bar_refresh))) {
                    if (themed) {
                        this.bottomButton.setBackgroundDrawable(instance.getDrawable(R.drawable.search_button_selector));
                    } else {
                        this.bottomButton.setBackgroundResource(R.drawable.search_button_selector);
                    }
                }
                removeView(this.buttonGroup);
                removeView(this.actionView);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the text as a plain, unstyled buffer; setButtonTypeAndInfo calls this only for a
     * non-empty title.
     */
    public void setTitle(String str) {
        this.titleText.setText(str, TextView.BufferType.NORMAL);
    }

    public BaseLayout(Context context, int i) {
        super(context);
        // Both layouts are inflated without a parent, so their root layout parameters are ignored
        // and replaced by the ones built here.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.titleBar = layoutInflater.inflate(R.layout.title_bar, null);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.navigator_bar_height);
        // Full width (-1 is MATCH_PARENT) and the dimension's height in pixels; rule 10 is
        // ALIGN_PARENT_TOP, which pins the bar to the top.
        LayoutParams layoutParams = new LayoutParams(-1, dimensionPixelSize);
        layoutParams.addRule(10);
        addView(this.titleBar, layoutParams);
        View inflate = layoutInflater.inflate(i, null);
        RelativeLayout.LayoutParams layoutParams2 = new LayoutParams(-1, -1);
        // Rule 3 is BELOW: the content fills the remaining space under the view with id
        // title_panel.
        layoutParams2.addRule(3, R.id.title_panel);
        addView(inflate, layoutParams2);
        // The lookups run after both layouts are added, so each id may come from either the title
        // bar or the content layout; a missing id leaves its field null.
        this.leftButton = (TextView) findViewById(R.id.left_button);
        this.rightButton = (TextView) findViewById(R.id.right_button);
        this.bottomButton = (TextView) findViewById(R.id.bottom_button);
        this.titleText = (TextView) findViewById(R.id.title_text);
        this.divider = findViewById(R.id.title_divider);
        this.buttonGroup = (ViewGroup) findViewById(R.id.tab_group);
        this.actionView = findViewById(R.id.trendlist_tabpanel);
        this.tabOne = (TabView) findViewById(R.id.trendlist_tab1);
        this.tabTwo = (TabView) findViewById(R.id.trendlist_tab2);
        this.tabThree = (TabView) findViewById(R.id.trendlist_tab3);
        this.tabFour = (TabView) findViewById(R.id.trendlist_tab4);
        this.contentContainer = (RelativeLayout) findViewById(R.id.top_contentpanel);
        // This runs only once, at construction; applyTheme does not restore the title background.
        if (!AppUtils.shouldShowTitleBackground(context)) {
            this.titleText.setBackgroundDrawable(null);
        }
    }

    public void applyTheme() {
        ThemeManager instance = ThemeManager.getInstance(getContext());
        // A bitmap background is tiled horizontally, so a narrow image repeats across the full bar
        // width instead of being stretched; other drawable types are used as they are.
        Drawable drawable = instance.getDrawable(R.drawable.navigator_bar_bg);
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setTileModeX(Shader.TileMode.REPEAT);
        }
        this.titleBar.setBackgroundDrawable(drawable);
        this.tabOne.setButtonDrawable(instance.getDrawable(R.drawable.tab_btn1n_compatible));
        this.tabOne.setMode(2);
        this.tabTwo.setButtonDrawable(instance.getDrawable(R.drawable.tab_btn2n_compatible));
        this.tabTwo.setMode(2);
        this.tabThree.setButtonDrawable(instance.getDrawable(R.drawable.tab_btn3n_compatible));
        this.tabThree.setMode(2);
        this.tabFour.setButtonDrawable(instance.getDrawable(R.drawable.tab_btn4n_compatible));
        this.tabFour.setMode(2);
        this.tabOne.setBackgroundDrawable(instance.getDrawable(R.drawable.tab_background));
        this.tabTwo.setBackgroundDrawable(instance.getDrawable(R.drawable.tab_background));
        this.tabThree.setBackgroundDrawable(instance.getDrawable(R.drawable.tab_background));
        this.tabFour.setBackgroundDrawable(instance.getDrawable(R.drawable.tab_background));
        this.titleText.setTextColor(instance.getColor(R.color.title_text_color));
        this.divider.setBackgroundDrawable(instance.getDrawable(R.drawable.tab_background));
        this.leftButton.setTextColor(instance.getColor(R.color.navigator_bar_btn_color));
        this.rightButton.setTextColor(instance.getColor(R.color.navigator_bar_btn_color));
        setBackgroundDrawable(AppUtils.getThemeBackground(getContext()));
        // When the title bar and content are the only two children, the content view at index 1
        // gets the same theme background as this layout. If the child count differs, only this
        // layout is re-skinned.
        if (getChildCount() == 2) {
            getChildAt(1).setBackgroundDrawable(AppUtils.getThemeBackground(getContext()));
        }
    }

    /**
     * Overrides the title bar background with a plain resource, bypassing ThemeManager; a later
     * applyTheme call replaces it with the themed drawable again.
     */
    public void setTitleBarBackground(int i) {
        if (this.titleBar != null) {
            this.titleBar.setBackgroundResource(i);
        }
    }
}
