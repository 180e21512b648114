/*
 * Shows a ContentCard as a highlighted title above a ProductItemView, both built in code.
 * setCardInfo accepts only ContentCard instances and keeps them in productInfo. buildViews adds
 * the product view only if productInfo is already set when createHeaderView runs. bindExtraContent
 * and applyTheme then use productInfo and productView without null checks.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.ContentCard;

public class CardProductItemView extends BaseCardView {

	private ContentCard productInfo;
	private ProductItemView productView;
	private TextView titleView;

	@Override
	protected View createHeaderView() {
		return initViews();
	}

	public CardProductItemView(Context context) {
		super(context);
	}

	protected RelativeLayout initViews() {
		RelativeLayout container = new RelativeLayout(getContext());
		buildViews(container);
		return container;
	}

	private void buildViews(RelativeLayout container) {
		titleView = new TextView(getContext());
		titleView.setTextSize(14);
		// The fixed id lets the product view be placed below the title through a RelativeLayout
		// BELOW rule.
		titleView.setId(17);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.product_title_margin);
		titleLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.product_title_margin_left);

		container.addView(titleView, titleLayoutParams);

		// If no card has been set yet, productView stays null and no product row is added.
		if (productInfo != null) {
			productView = new ProductItemView(getContext(), productInfo.getContent());
			RelativeLayout.LayoutParams productLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
			productLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());

			container.addView(productView, productLayoutParams);
		}
	}

	@Override
	public void bindExtraContent() {

		// This needs setCardInfo to have stored a ContentCard first. An empty title leaves any
		// earlier title text in place.
		String title = productInfo.getTitle();
		if (!TextUtils.isEmpty(title)) {
			SpannableString spannableTitle = new SpannableString(title);
			// The title is highlighted using the card's description highlights.
			highlightSpans(spannableTitle, cardInfo.getDescHighlights());
			titleView.setText(spannableTitle);
		}
		if (productInfo.getContent() != null) {
			productView.bind(productInfo.getContent(), getReadMode());
		}
	}

	@Override
	public void setCardInfo(Card cardInfo) {
		// Null or non-ContentCard values are ignored completely, so the base card and productInfo
		// both keep the previous card.
		if (cardInfo != null && cardInfo instanceof ContentCard) {
			super.setCardInfo(cardInfo);
			this.productInfo = (ContentCard) cardInfo;
		}
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();
		productView.applyTheme();
		titleView.setTextColor(themeManager.getColor(R.color.card_source_title));
	}
}
