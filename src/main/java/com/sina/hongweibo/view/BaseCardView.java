/*
 * Base class for card rows. Subclasses supply a header view and bind their own content, while this
 * class builds a fixed set of children on the first bind with a non-null card. The card's visible
 * flag chooses between a full layout (header, optional arrow, divider) and a basic one (a footer
 * message and a bottom divider). Binding an async card may also start a load task. Divider
 * visibility, source type and params are set by callers, and openDetail and highlightSpans act on
 * the bound card.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.MatchResult;

import java.util.HashMap;
import java.util.List;

public abstract class BaseCardView extends RelativeLayout {
    /**
     * Static and shared by all card views; bind starts no load for a card that already has an
     * entry, and keys are compared with Card's equals and hashCode.
     */
    static HashMap pendingLoads = new HashMap();
    CardLoadTask asyncLoadTask;
    CardLoadListener asyncCardListener;
    protected Card cardInfo;
    /**
     * Fixed ids 1 to 5 let the RelativeLayout rules refer to siblings; they only need to be unique
     * among this view's children.
     */
    private final int ID_HEADER;
    private final int ID_FOOTER;
    private final int ID_LEFT;
    private final int ID_RIGHT;
    private final int ID_BOTTOM;
    protected View headerView;
    protected View footerView;
    protected ImageView leftIcon;
    protected ImageView rightIcon;
    protected ImageView bottomIcon;
    private int readMode;
    /**
     * Stays true until initViews runs; the children do not exist before then.
     */
    private boolean firstBind;
    /**
     * This is read only when a layout is shown, so setDividerVisible must precede bind to affect
     * it.
     */
    private boolean dividerVisible;
    protected ThemeManager themeManager;
    protected String sourceType;
    String params;

    /**
     * Called once, from initViews, after themeManager has been assigned.
     */
    protected abstract View createHeaderView();

    /**
     * Called only for visible cards, after showFullLayout.
     */
    protected abstract void bindExtraContent();

    public BaseCardView(Context context) {
        super(context);
        this.ID_HEADER = 1;
        this.ID_FOOTER = 2;
        this.ID_LEFT = 3;
        this.ID_RIGHT = 4;
        this.ID_BOTTOM = 5;
        this.firstBind = true;
        this.dividerVisible = true;
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ID_HEADER = 1;
        this.ID_FOOTER = 2;
        this.ID_LEFT = 3;
        this.ID_RIGHT = 4;
        this.ID_BOTTOM = 5;
        this.firstBind = true;
        this.dividerVisible = true;
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    public int getReadMode() {
        return this.readMode;
    }

    private void initViews() {
        this.themeManager = ThemeManager.getInstance(getContext());
        this.headerView = createHeaderView();
        this.headerView.setId(ID_HEADER);
        this.footerView = createFooterView();
        this.footerView.setId(ID_FOOTER);
        this.leftIcon = new ImageView(getContext());
        this.leftIcon.setId(ID_LEFT);
        this.rightIcon = new ImageView(getContext());
        this.rightIcon.setId(ID_RIGHT);
        this.rightIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        this.bottomIcon = new ImageView(getContext());
        this.bottomIcon.setId(ID_BOTTOM);
        this.bottomIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the header fills the width to the left of
        // the arrow icon.
        LayoutParams headerParams = new LayoutParams(-1, -2);
        headerParams.addRule(LEFT_OF, ID_LEFT);
        // The footer has no rules, so it sits at the top-left of the card.
        LayoutParams footerParams = new LayoutParams(-1, -2);
        // The arrow sits on the right edge, vertically centered and above the header divider, with
        // a right margin from a dimension resource.
        LayoutParams leftParams = new LayoutParams(-2, -1);
        leftParams.addRule(ALIGN_PARENT_RIGHT);
        leftParams.addRule(CENTER_VERTICAL);
        leftParams.addRule(ABOVE, this.ID_RIGHT);
        leftParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.lo), 0);
        LayoutParams rightParams = new LayoutParams(-1, -2);
        // The divider shown in the full layout lies below the header.
        rightParams.addRule(BELOW, this.ID_HEADER);
        LayoutParams bottomParams = new LayoutParams(-1, -2);
        // The divider shown in the basic layout lies below the footer.
        bottomParams.addRule(BELOW, this.ID_FOOTER);
        addView(this.headerView, headerParams);
        addView(this.footerView, footerParams);
        addView(this.leftIcon, leftParams);
        addView(this.rightIcon, rightParams);
        addView(this.bottomIcon, bottomParams);
        // applyTheme sets drawables on all three icons, so it must come after they are created.
        applyTheme();
        this.firstBind = false;
    }

    protected TextView createFooterView() {
        TextView footerView = new TextView(getContext());
        footerView.setHeight(getResources().getDimensionPixelSize(R.dimen.lv));
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextSize(12.0f);
        // This depends on themeManager, which is why initViews assigns it before calling this
        // method.
        footerView.setTextColor(this.themeManager.getColor(R.color.c8));
        footerView.setText(R.string.comment_content_deleted);
        return footerView;
    }

    private void loadAsyncCard() {
        // While an entry for this card exists, rebinding starts no further load task; the task is
        // given this view.
        if (!pendingLoads.containsKey(this.cardInfo)) {
            this.asyncLoadTask = new CardLoadTask(this);
            this.asyncLoadTask.execute(new Card[]{this.cardInfo});
        }
    }

    protected void applyTheme() {
        setBackgroundDrawable(AppUtils.getCardBackground(getContext()));
        this.leftIcon.setImageDrawable(this.themeManager.getDrawable(R.drawable.icon_card_right));
        this.rightIcon.setImageDrawable(this.themeManager.getDrawable(R.drawable.card_divider_line));
        this.bottomIcon.setImageDrawable(this.themeManager.getDrawable(R.drawable.card_divider_line));
    }

    protected void showBasicLayout() {
        this.headerView.setVisibility(GONE);
        this.footerView.setVisibility(VISIBLE);
        this.leftIcon.setVisibility(GONE);
        this.rightIcon.setVisibility(GONE);
        this.bottomIcon.setVisibility(this.dividerVisible ? VISIBLE : GONE);
    }

    /**
     * This applies the same visibility as showBasicLayout.
     */
    protected void showCompactLayout() {
        this.headerView.setVisibility(GONE);
        this.footerView.setVisibility(VISIBLE);
        this.leftIcon.setVisibility(GONE);
        this.rightIcon.setVisibility(GONE);
        this.bottomIcon.setVisibility(this.dividerVisible ? VISIBLE : GONE);
    }

    protected void showFullLayout() {
        this.headerView.setVisibility(VISIBLE);
        this.footerView.setVisibility(GONE);
        // The arrow follows the card's own flag, and this requires a bound, non-null card.
        this.leftIcon.setVisibility(this.cardInfo.isDisplayArrow() ? VISIBLE : GONE);
        this.rightIcon.setVisibility(this.dividerVisible ? VISIBLE : GONE);
        this.bottomIcon.setVisibility(GONE);
    }

    protected void setCardInfo(Card cardInfo) {
        this.cardInfo = cardInfo;
    }

    /**
     * A null card is still stored, but the views are left exactly as they were. For a non-null
     * card the order is: build the children once, pick the layout, then possibly start the async
     * load.
     */
    public final void bind(Card card) {
        setCardInfo(card);
        if (card != null) {
            if (this.firstBind) {
                initViews();
            }
            if (this.cardInfo.isVisible()) {
                showFullLayout();
                bindExtraContent();
            } else {
                showBasicLayout();
            }
            if (this.cardInfo.isAsync()) {
                loadAsyncCard();
            }
        }
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setAsynCardListener(CardLoadListener listener) {
        this.asyncCardListener = listener;
    }

    /**
     * The source type goes into the bundle under "sourcetype" only when it is non-empty, and
     * otherwise the bundle is null. A bound card is required.
     */
    public void openDetail() {
        Bundle bundle = null;
        if (!TextUtils.isEmpty(this.sourceType)) {
            bundle = new Bundle();
            bundle.putString("sourcetype", this.sourceType);
        }
        AppUtils.openCard(getContext(), this.cardInfo.getScheme(), null, false, bundle, this.cardInfo.getOpenUrl());
    }

    /**
     * Colors each match range with one theme color. A range whose end exceeds the text is skipped,
     * so for text of length 10 a range of 2–5 is colored and 8–12 is not. The flag 33 is
     * SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge stays uncolored.
     */
    public void highlightSpans(Spannable text, List highlights) {
        if (highlights != null && text != null) {
            int spanColor = this.themeManager.getColor(R.color.d1);
            for (int i = 0; i < highlights.size(); i++) {
                MatchResult span = (MatchResult) highlights.get(i);
                if (span.end <= text.length()) {
                    text.setSpan(new ForegroundColorSpan(spanColor), span.start, span.end, 33);
                }
            }
        }
    }
}
