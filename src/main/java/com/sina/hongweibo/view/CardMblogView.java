/*
 * Shows a single microblog card: a highlighted title line above either a list-style post row
 * (viewType 0) or a card-specific post row (viewType 1). setCardInfo stores the MblogCard,
 * bindExtraContent takes the Status from it and fills whichever item view bindViews found when the
 * header was inflated, and openDetail reuses that Status to open the detail scheme. bindViews
 * reads viewType while the header is inflated, so setType has to run before the header is created.
 * setConfig has to run before binding for anything to be shown.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.JsonTimeline;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.MblogCard;
import com.sina.hongweibo.model.Status;
import com.sina.hongweibo.util.AppUtils;

public class CardMblogView extends BaseCardView {
    private Status mblog;
    private MblogCard mblogInfo;
    private TextView textView;
    private MBlogListItemView listItemView;
    private CardMblogItemView mblogItemView;
    /**
     * Name of the theme last applied; applyTheme compares against it so repeated calls under an
     * unchanged theme do no work. It starts null, so the first call applies the theme.
     */
    private String skinName;
    /**
     * 0 selects the MBlogListItemView child and 1 selects the CardMblogItemView child; any other
     * value binds and themes neither.
     */
    private int viewType = 0;
    /**
     * Supplies the portrait, read-mode and remark flags used when binding; bindExtraContent does
     * nothing until it is set.
     */
    private CardConfig config;

    public CardMblogView(Context context) {
        super(context);
    }

    public CardMblogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(CardConfig config) {
        this.config = config;
    }

    public void setType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected View createHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.card_mblog_layout, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        textView = (TextView) view.findViewById(R.id.texttitle3);
        // Only the child matching viewType is made visible and stored; the other child's field
        // stays null.
        if (viewType == 0) {
            listItemView = (MBlogListItemView) view.findViewById(R.id.mblog_item);
            listItemView.setVisibility(View.VISIBLE);
            listItemView.setSourceType(sourceType);
            listItemView.setShowPortrait(true);
        } else if (viewType == 1) {
            mblogItemView = (CardMblogItemView) view.findViewById(R.id.mblog_item_mine);
            mblogItemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindExtraContent() {
        // Both the card and the config are required; without either, the title and post views keep
        // whatever they showed before.
        if (mblogInfo == null || config == null) {
            return;
        }

        // Kept in the field so openDetail can open the same post later; openDetail does nothing
        // until this has run with a non-null Status.
        mblog = mblogInfo.getMblog();
        if (mblog == null) {
            return;
        }

        // bind title
        String title = mblogInfo.getTitle3();
        // An empty or null title hides the title line instead of leaving stale text visible.
        if (!TextUtils.isEmpty(title)) {
            SpannableString s = new SpannableString(title);
            highlightSpans(s, mblogInfo.getTitleHighlights());
            textView.setText(s);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        if (viewType == 0) {
            // The list item view takes the Mblog model, so the Status is converted first; the
            // config flags are reapplied on every bind.
            JsonTimeline jsonTimeline = new JsonTimeline();
            Mblog mblogData = jsonTimeline.convertStatus(mblog);
            listItemView.setShowPortrait(config.showPortrait);
            listItemView.onStateChanged(mblogData, true, true, false, config.readMode, config.showRemark, true);
        } else if (viewType == 1) {
            mblogItemView.bind(mblog, config);
        }
    }

    @Override
    protected void setCardInfo(Card cardInfo) {
        // Cards of any other type are ignored, leaving both the base card and mblogInfo unchanged.
        if (cardInfo == null || !(cardInfo instanceof MblogCard)) {
            return;
        }
        super.setCardInfo(cardInfo);
        this.mblogInfo = (MblogCard) cardInfo;
    }

    @Override
    protected void applyTheme() {
        ThemeManager theme = ThemeManager.getInstance(getContext());
        if (!theme.getThemeName().equals(skinName)) {
            skinName = theme.getThemeName();
            super.applyTheme();
            // Both children get a transparent background, so the card's own themed background
            // shows behind them.
            textView.setTextColor(theme.getColor(R.color.main_title_color));
            if (viewType == 0) {
                listItemView.applySkin();
                listItemView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            } else if (viewType == 1) {
                mblogItemView.applyTheme();
                mblogItemView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void openDetail() {
        if (mblog == null) {
            return;
        }
        JsonTimeline jsonTimeline = new JsonTimeline();
        Mblog mblogData = jsonTimeline.convertStatus(mblog);
        Bundle args = new Bundle();
        args.putSerializable("KEY_MBLOG", mblogData);
        args.putString("sourcetype", sourceType);
        // cardInfo is the base-class card stored by setCardInfo; its scheme and open URL decide
        // what opens, with the converted post and the source type passed as extras.
        AppUtils.openSchemeWithUrl(getContext(), cardInfo.getScheme(), null, false, args, cardInfo.getOpenUrl());
    }
}
