/*
 * Shows a card's list of apps as a horizontally scrolling row of item views, each with a title, an
 * optional formatted count and a new-item badge. The base card asks for a header, which inflates
 * the layout and caches the inflater and ThemeManager that item creation needs. setCardInfo stores
 * the incoming card and keeps the one before it, and bindExtraContent fills the row from the
 * current card. When comparison is enabled, an item is badged only if its count grew against the
 * same item in the previous card.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.RecommendItem;
import com.sina.hongweibo.util.AppUtils;

public class CardAppListView extends BaseCardView {
    /**
     * Card bound before the current one; used only as the baseline for count comparisons.
     */
    private com.sina.hongweibo.model.AppListCard previousCard;
    protected com.sina.hongweibo.model.AppListCard card;
    protected UserInfoAppScrollView scrollView;
    protected LinearLayout itemContainer;
    private ImageView leftIcon2;
    private ImageView rightIcon2;
    protected ThemeManager themeManager2;
    private LayoutInflater inflater;
    /**
     * Set by setCompare; while false, no item shows the new badge.
     */
    private boolean compare;

    /**
     * Must run before createItemView, which relies on the inflater and themeManager2 stored here.
     */
    protected RelativeLayout initViews() {
        themeManager2 = ThemeManager.getInstance(getContext());
        inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.card_layout_userinfo_second_bg, null);
        bindViews(relativeLayout);
        return relativeLayout;
    }

    public CardAppListView(Context context) {
        super(context);
    }

    public CardAppListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void bindViews(View view) {
        scrollView = (UserInfoAppScrollView) view.findViewById(R.id.sv_apps);
        itemContainer = (LinearLayout) view.findViewById(R.id.layout_app_container);
        leftIcon2 = (ImageView) view.findViewById(R.id.iv_user_info_number_bg);
        rightIcon2 = (ImageView) view.findViewById(R.id.iv_app_scroll_right);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        headerView.setBackgroundColor(themeManager2.getColor(R.color.user_info_info_bg));
        leftIcon2.setBackgroundDrawable(themeManager2.getDrawable(R.drawable.appstore_scroll_icon));
        rightIcon2.setBackgroundDrawable(themeManager2.getDrawable(R.drawable.app_arrow));
    }

    private View createItemView() {
        View inflate = inflater.inflate(R.layout.card_item_app_item, null);
        inflate.setBackgroundDrawable(themeManager2.getDrawable(R.drawable.card_app_item));
        TextView textView = (TextView) inflate.findViewById(R.id.title_idle);
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(themeManager2.getColor(R.color.app_list_number_text_color));
        ViewGroup viewGroup = (ViewGroup) inflate.findViewById(R.id.group_more);
        viewGroup.setVisibility(View.VISIBLE);
        ((TextView) inflate.findViewById(R.id.title_number)).setTextColor(themeManager2.getColor(R.color.app_list_text_color));
        ((TextView) inflate.findViewById(R.id.title_more)).setTextColor(themeManager2.getColor(R.color.app_list_number_text_color));
        ((TextView) inflate.findViewById(R.id.global_textview_count)).setBackgroundDrawable(themeManager2.getDrawable(R.drawable.common_bubble));
        ((ImageView) inflate.findViewById(R.id.iv_more_new_app_icon)).setImageDrawable(themeManager2.getDrawable(R.drawable.new_app_icon));
        return inflate;
    }

    protected void bindItem(View view, RecommendItem item) {
        // A count of "0" is treated like no count, so the item shows only its title.
        String count = "0".equals(item.getCount()) ? "" : item.getCount();
        fillItem(
                view,
                item.getTitle(),
                count,
                this.compare
                        && item.isNewFlag()
                        && isCountIncreased(item),
                new AppItemClickListener(this, item));
    }

    protected void fillItem(View view, String title, String target, boolean newClick, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        TextView textIdleTitle = (TextView) view.findViewById(R.id.title_idle);
        ViewGroup vgNumber = (ViewGroup) view.findViewById(R.id.group_more);
        TextView txtNumberTitle = (TextView) view.findViewById(R.id.title_number);
        TextView title_more = (TextView) view.findViewById(R.id.title_more);
        ImageView ivNewAppIcon = (ImageView) view.findViewById(R.id.iv_more_new_app_icon);
        if (TextUtils.isEmpty(target)) {
            textIdleTitle.setVisibility(View.VISIBLE);
            vgNumber.setVisibility(View.GONE);
            textIdleTitle.setText(title);
        } else {
            // Non-numeric text leaves iNumber at 0 because the exception is swallowed, so it falls
            // back to the plain title just like an empty count. For example, "12" shows
            // AppUtils.formatCount for 12 beside the title, while "abc" shows the title alone.
            int iNumber = 0;
            try {
                iNumber = Integer.parseInt(target);
            } catch (NumberFormatException e) {
            }
            if (iNumber == 0) {
                textIdleTitle.setVisibility(View.VISIBLE);
                vgNumber.setVisibility(View.GONE);
                textIdleTitle.setText(title);
            } else {
                String number = AppUtils.formatCount(getContext(), iNumber);
                textIdleTitle.setVisibility(View.GONE);
                vgNumber.setVisibility(View.VISIBLE);
                txtNumberTitle.setText(number);
                title_more.setText(title);
            }
        }
        if (newClick) {
            ivNewAppIcon.setVisibility(View.VISIBLE);
        } else {
            ivNewAppIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the item's title and this card's sourceType to the opened page in a bundle.
     */
    protected void openItem(RecommendItem item) {
        Bundle bundle = new Bundle();
        bundle.putString("interest_title", item.getTitle());
        bundle.putString("sourcetype", sourceType);
        AppUtils.openScheme(getContext(), item.getScheme(), null, false, bundle, item.getOpenUrl());
    }

    protected void addItemView(View view) {
        // Items wrap their content and are spaced apart by a right margin of
        // card_app_item_padding.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.card_app_item_padding), 0);
        itemContainer.addView(view, layoutParams);
    }

    @Override
    protected void bindExtraContent() {
        // Without a card, the scroll view is made INVISIBLE rather than GONE, so it still takes up
        // its space in the layout.
        if (card != null) {
            scrollView.setVisibility(View.VISIBLE);
            loadAsyncCard();
            return;
        }
        scrollView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showBasicLayout() {
        // Both smaller layouts fall back to the full layout, so this card renders the same way in
        // every mode.
        showFullLayout();
    }

    @Override
    protected void showCompactLayout() {
        showFullLayout();
    }

    @Override
    protected void setCardInfo(com.sina.hongweibo.model.Card card) {
        // Cards of any other type are ignored, leaving card and previousCard unchanged. Saving the
        // old card before replacing it gives isCountIncreased its baseline.
        if (card != null && (card instanceof com.sina.hongweibo.model.AppListCard)) {
            super.setCardInfo(card);
            previousCard = this.card;
            this.card = (com.sina.hongweibo.model.AppListCard) card;
        }
    }

    @Override
    protected View createHeaderView() {
        return initViews();
    }

    // Reuses existing item views, adds missing ones and removes the surplus.
    protected void loadAsyncCard() {
        int i;
        // Example: with 5 existing children and 3 apps, children 0 to 2 are rebound and
        // removeViews(3, 2) drops the last two. With 2 children and 3 apps, the third view is
        // created, added and then bound.
        int count = itemContainer.getChildCount();
        int appListSize = card.getApps().size();
        for (i = 0; i < appListSize; i++) {
            RecommendItem item = (RecommendItem) card.getApps().get(i);
            View child = i < count ? itemContainer.getChildAt(i) : createItemView();
            if (i >= count) {
                addItemView(child);
            }
            bindItem(child, item);
        }
        if (i < count) {
            itemContainer.removeViews(i, count - i);
        }
    }

    // True when the item's count grew compared with the previous card.
    private boolean isCountIncreased(RecommendItem item) {
        boolean result = false;
        if (previousCard != null) {
            // The match uses the list's indexOf, so it depends on how RecommendItem defines
            // equality; an item absent from the previous card never counts as increased.
            int indexOf = previousCard.getApps().indexOf(item);
            if (indexOf != -1) {
                try {
                    // A count that is empty or non-numeric in either card makes parseInt throw,
                    // which yields false. For example, 7 against a previous 5 gives true, and 5
                    // against 5 gives false.
                    result = Integer.parseInt(item.getCount()) > Integer.parseInt(
                            ((RecommendItem) previousCard.getApps().get(indexOf)).getCount());
                } catch (NumberFormatException e) {
                    result = false;
                }
            }
        }
        return result;
    }

    public void setCompare(boolean compare) {
        this.compare = compare;
    }

    /**
     * The scroll view exists only after the header is created, so calls made before that do
     * nothing.
     */
    public void setScrollOptimize(boolean optimize) {
        if (scrollView != null) {
            scrollView.attachPullDownView(optimize);
        }
    }
}
