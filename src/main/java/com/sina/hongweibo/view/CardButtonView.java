/*
 * Renders a card as a single centered button that shows either the card title or a small spinner
 * in its place, with an optional arrow on the right. The header must be built after setCardInfo
 * has stored a DescCard, because the arrow decision reads that card. A scheme whose last path
 * segment is "loadmore" switches the button to the spinner and hands the URI and the card's
 * position to a registered callback. Other schemes go through the base card's detail opening.
 */
package com.sina.hongweibo.view;

import a_vcard.android.text.TextUtils;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;

public class CardButtonView extends BaseCardView {
    private com.sina.hongweibo.model.DescCard card;
    private TextView label;
    private RelativeLayout container;
    private ProgressBar progressBar;
    /**
     * Read at bind time: when true, bindExtraContent shows the spinner instead of the title.
     */
    private boolean showProgress;
    private ImageView arrowIcon;
    /**
     * Index supplied by setCardPosition and passed to the callback together with the loadmore URI.
     */
    private int position;
    private UriSelectionCallback searchMoreListener;

    public CardButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardButtonView(Context context) {
        super(context);
    }

    @Override
    protected View createHeaderView() {
        this.container = new RelativeLayout(getContext());
        // The label fills the container and the spinner is centered over it; after binding,
        // bindExtraContent and showProgressState keep only one of them visible.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        this.label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(14f);
        label.setSingleLine(true);
        this.container.addView(label, params);
        this.progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmallInverse);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(-2, -2);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.container.addView(progressBar, progressBarParams);
        // card must already be set here. The arrow is added only when the card asks for it, and a
        // header once built keeps or lacks the arrow whatever later cards say.
        if (this.card.isDisplayArrow()) {
            RelativeLayout.LayoutParams arrowIconParams = new RelativeLayout.LayoutParams(-2, -2);
            arrowIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowIconParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.global_padding_small);
            this.arrowIcon = new ImageView(getContext());
            arrowIcon.setImageDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.vipbar_arrow));
            this.container.addView(arrowIcon, arrowIconParams);
        }
        return this.container;
    }

    @Override
    protected void setCardInfo(com.sina.hongweibo.model.Card card) {
        if (card != null && (card instanceof com.sina.hongweibo.model.DescCard)) {
            super.setCardInfo(card);
            this.card = (com.sina.hongweibo.model.DescCard) card;
        }
    }

    @Override
    protected void bindExtraContent() {
        this.label.setText(card.getTitle());
        if (this.showProgress) {
            showProgressState();
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.label.setVisibility(View.VISIBLE);
        }
        this.container.setOnClickListener(new CardButtonClickListener(this));
    }

    @Override
    protected TextView createFooterView() {
        TextView footerView = new TextView(getContext());
        // The footer is at least one touch target tall and shows the load-more label.
        footerView.setHeight(getResources().getDimensionPixelSize(R.dimen.minimum_touch_target));
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextSize(12f);
        footerView.setTextColor(this.themeManager.getColor(R.color.trenditem_button_compat_text_color));
        footerView.setText(R.string.common_status_label_loadmore);
        return footerView;
    }

    public void setShowProgressBar(boolean show) {
        this.showProgress = show;
    }

    public void setCardPosition(int position) {
        this.position = position;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        setBackgroundDrawable(themeManager.getDrawable(R.drawable.trendlist_line_top));
        container.setBackgroundDrawable(themeManager.getDrawable(R.drawable.group_button_context));
        label.setTextColor(themeManager.getColor(R.color.profile_button_text));
        // The container's layout params are rebuilt on every theme application: full width and
        // group_button_height tall, with global_padding_big on both sides and
        // group_button_top_margin above and below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, getResources()
                .getDimensionPixelSize(R.dimen.group_button_height));
        int top = getResources().getDimensionPixelSize(R.dimen.group_button_top_margin);
        int side = getResources().getDimensionPixelSize(R.dimen.global_padding_big);
        params.setMargins(side, top, side, top);
        container.setLayoutParams(params);
    }

    private void showProgressState() {
        this.label.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void openDetail() {
    }

    @Override
    protected void showFullLayout() {
        super.showFullLayout();
        // The inherited left icon is hidden, leaving only the button.
        this.leftIcon.setVisibility(View.GONE);
    }

    public void setSearchMoreCB(UriSelectionCallback callback) {
        this.searchMoreListener = callback;
    }

    // A "loadmore" link loads further results in place, other links open normally.
    final void loadAsyncCard() {
        if (card != null) {
            String url = card.getScheme();
            // An empty or missing scheme does nothing.
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String lastPathSegment = uri.getLastPathSegment();
                // The match is case-insensitive, so a path ending in LoadMore also qualifies.
                // Without a callback, such a tap is ignored and the spinner is not shown.
                if ("loadmore".equalsIgnoreCase(lastPathSegment)) {
                    if (searchMoreListener != null) {
                        showProgressState();
                        searchMoreListener.onUriSelected(uri, position);
                    }
                } else {
                    super.openDetail();
                }
            }
        }
    }
}
