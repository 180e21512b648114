/*
 * Shows a card as a single-line, input-styled text box carrying a TextCard2's description. When
 * the card's scheme can be opened by the app, a tap opens it with the stored user info and source
 * type attached; otherwise the base class handles it.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.model.TextCard2;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;

public class CardInputView extends BaseCardView
{
  /**
   * Wrapper around the text view; applyTheme gives it its final size and margins, so
   * createHeaderView must run before applyTheme.
   */
  private RelativeLayout container;
  private TextView inputView;
  /**
   * Optional; whatever is set when openDetail runs is what goes into the bundle.
   */
  private UserInfo userInfo;

  public CardInputView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public CardInputView(Context paramContext)
  {
    super(paramContext);
  }

  @Override
  protected View createHeaderView()
  {
    this.container = new RelativeLayout(getContext());
    this.inputView = new TextView(getContext());
    // Fills the container; the container's own params set the real height.
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
    this.inputView.setSingleLine();
    this.container.addView(this.inputView, localLayoutParams);
    return this.container;
  }

  @Override
  protected void bindExtraContent()
  {
    // Any other card type leaves the text as it was.
    if ((this.cardInfo == null) || (!(this.cardInfo instanceof TextCard2)))
      return;
    TextCard2 localTextCard2 = (TextCard2)this.cardInfo;
    this.inputView.setText(localTextCard2.getDesc());
  }

  @Override
  protected TextView createFooterView()
  {
    TextView localTextView = new TextView(getContext());
    // Uses the low empty-view height.
    localTextView.setHeight(getResources().getDimensionPixelSize(R.dimen.card_empty_view_low_height));
    localTextView.setGravity(Gravity.CENTER);
    localTextView.setTextSize(12.0F);
    localTextView.setTextColor(this.themeManager.getColor(R.color.card_title_text_color));
    localTextView.setText(R.string.doing_update);
    return localTextView;
  }

  @Override
  protected void applyTheme()
  {
    super.applyTheme();
    setBackgroundDrawable(this.themeManager.getDrawable(2130837670));
    this.inputView.setBackgroundDrawable(this.themeManager.getDrawable(2130838597));
    // Text uses the input hint colour at 14sp, vertically centred, with left padding only.
    this.inputView.setTextColor(this.themeManager.getColor(R.color.profile_button_input_hint_color));
    this.inputView.setTextSize(14.0F);
    this.inputView.setGravity(Gravity.CENTER_VERTICAL);
    this.inputView.setPadding(getResources().getDimensionPixelSize(R.dimen.button_card_triangle_margin_right), 0, 0, 0);
    // Height comes from button_card_height. The horizontal margins use
    // card_coupon_text_left_margin and the vertical margins use button_card_margin.
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.button_card_height));
    int i = getResources().getDimensionPixelSize(R.dimen.button_card_margin);
    int j = getResources().getDimensionPixelSize(R.dimen.card_coupon_text_left_margin);
    localLayoutParams.setMargins(j, i, j, i);
    this.container.setLayoutParams(localLayoutParams);
  }

  public void setUserInfo(UserInfo paramUserInfo)
  {
    // Must be called before a tap for the user info to reach the opened scheme.
    this.userInfo = paramUserInfo;
  }

  // Schemes the app handles itself are opened with the user info attached
  @Override
  public void openDetail()
  {
    String str = this.cardInfo.getScheme();
    if (AppUtils.canOpenScheme(str))
    {
      // The receiver reads the user under "user_info" and the source under "sourcetype".
      Bundle localBundle = new Bundle();
      localBundle.putSerializable("user_info", this.userInfo);
      localBundle.putString("sourcetype", this.sourceType);
      AppUtils.openScheme(getContext(), str, localBundle);
    }
    else
    {
      super.openDetail();
    }
  }
}
