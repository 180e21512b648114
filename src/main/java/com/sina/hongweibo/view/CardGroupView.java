/*
 * Renders a group card as a vertical stack of child card views, with an optional title, dividers
 * and a trailing button. setCardInfo compares the incoming child list with the current one and
 * sets the dirty flag. bindExtraContent reads that flag. When dirty it tears down and rebuilds
 * every child view. Otherwise it rebinds the child views it already holds, through weak
 * references, to the new child cards. Each child view is built by createChildView from the child
 * card's runtime type, so groups can nest.
 */
package com.sina.hongweibo.view;

import a_vcard.android.text.TextUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.CardGroupCard;
import com.sina.hongweibo.model.ContentCard;
import com.sina.hongweibo.model.DescCard;
import com.sina.hongweibo.model.MblogCard;
import com.sina.hongweibo.model.PicDescCard;
import com.sina.hongweibo.model.RoundPicsCard;
import com.sina.hongweibo.model.SourceCard;
import com.sina.hongweibo.model.TextCard2;
import com.sina.hongweibo.model.UserCardInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CardGroupView extends BaseCardView
{
  /**
   * Typed copy of cardInfo taken on each rebuild; addMoreButton reads its button fields, so it
   * must be set before that call.
   */
  private CardGroupCard groupInfo;
  /**
   * True when the child views must be rebuilt; set by setCardInfo and cleared only at the end of a
   * rebuild.
   */
  private boolean dirty;
  /**
   * One weak reference per child view actually created, in creation order; the in-place rebind
   * walks this list.
   */
  private List childRefs = new ArrayList();

  private TextView titleView;
  /**
   * Passed into the config of child mblog views when they are created, so a change only affects
   * children built on a later rebuild.
   */
  private boolean portrait = true;

  public CardGroupView(Context paramContext)
  {
    super(paramContext);
  }

  public CardGroupView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  @Override
  protected View createHeaderView()
  {
    LinearLayout localLinearLayout = new LinearLayout(getContext());
    // Orientation 1 is vertical, so children stack top to bottom.
    localLinearLayout.setOrientation(1);
    return localLinearLayout;
  }

  // Marks the group dirty when the child cards differ in count, type or id
  @Override
  protected void setCardInfo(Card paramCard)
  {
    // The very first card always forces a rebuild.
    if (this.cardInfo == null)
    {
      this.dirty = true;
    }
    else if (paramCard != null)
    {
      List localList1 = ((CardGroupCard)paramCard).getCards();
      int i = localList1.size();
      List localList2 = ((CardGroupCard)this.cardInfo).getCards();
      // Lists of equal size are compared pairwise: old [A type 1 id x, B] against new [A type 1 id
      // x, C of another type] differ at index 1, so the loop marks dirty and stops. A full match
      // leaves the flag as it was, so a pending rebuild is kept.
      if (i == localList2.size())
      {
        for (int j = 0; j < i; j++)
        {
          Card localCard1 = (Card)localList2.get(j);
          Card localCard2 = (Card)localList1.get(j);
          if ((localCard1.getCardType() == localCard2.getCardType()) && (localCard1.getCardId().equals(localCard2.getCardId())))
            continue;
          this.dirty = true;
          break;
        }
      }
      else
        this.dirty = true;
    }
    else
    {
      // A null card also forces a rebuild.
      this.dirty = true;
    }
    // Stored in every case, after the comparison has used the previous value.
    this.cardInfo = paramCard;
  }

  @Override
  protected void bindExtraContent()
  {
    if (this.dirty)
    {
      LinearLayout localLinearLayout = (LinearLayout)this.headerView;
      // References and views are dropped together so no stale child is rebound later.
      this.childRefs.clear();
      localLinearLayout.removeAllViews();
      this.groupInfo = ((CardGroupCard)this.cardInfo);
      List localList = this.groupInfo.getCards();
      int i = localList.size();
      // These two sizes become the title's top and left margins and the button's top margin.
      int j = getResources().getDimensionPixelSize(R.dimen.card_title_padding_top);
      int k = getResources().getDimensionPixelSize(R.dimen.card_title_padding_left);
      String str = this.groupInfo.getTitle();
      // The title is added only when the group has at least one child and a non-empty title.
      if ((i != 0) && (!TextUtils.isEmpty(str)))
        addTitle(localLinearLayout, j, k, 0, 0, str);
      for (int m = 0; m < i; m++)
      {
        // Unknown or null cards give no view; the loop still runs on for them.
        View localView = createChildView((Card)localList.get(m));
        if (localView != null)
        {
          addChildView(localLinearLayout, localView);
          WeakReference localWeakReference = new WeakReference((BaseCardView)localView);
          this.childRefs.add(localWeakReference);
        }
        // Dividers go between entries only: with three cards, dividers follow indexes 0 and 1,
        // giving two.
        if (m == i - 1)
          continue;
        addDivider(localLinearLayout);
      }
      // The trailing button appears only when the group has a non-empty button title.
      if (!TextUtils.isEmpty(this.groupInfo.getButtonTitle()))
        addMoreButton(localLinearLayout, j, 0, 0, 0);
      this.dirty = false;
    }
    else
    {
      // Same structure: rebind the existing child views in place
      if (this.cardInfo == null)
        return;
      List localList = ((CardGroupCard)this.cardInfo).getCards();
      int i = this.childRefs.size();
      int j = localList.size();
      // Bounded by the shorter of the two lists; entries whose view has been collected are
      // skipped. Read mode is pushed before bind so the child binds in the group's current mode.
      for (int k = 0; (k < i) && (k < j); k++)
      {
        WeakReference localWeakReference = (WeakReference)this.childRefs.get(k);
        if ((localWeakReference == null) || (localWeakReference.get() == null))
          continue;
        ((BaseCardView)localWeakReference.get()).setReadMode(getReadMode());
        ((BaseCardView)localWeakReference.get()).bind((Card)localList.get(k));
      }
    }
    // Runs after both branches, so the left icon stays hidden whatever path was taken.
    this.leftIcon.setVisibility(View.GONE);
  }

  /**
   * Builds the view for one child card. A null card gives null. A card not of one of the listed
   * types also gives null, since there is no view for it.
   */
  private View createChildView(Card paramCard)
  {
    BaseCardView localBaseCardView = null;
    if (paramCard != null)
    {
      if ((paramCard instanceof PicDescCard)) {
        localBaseCardView = new CardCouponItemView(getContext());
      }
      else if ((paramCard instanceof ContentCard)) {
        localBaseCardView = new CardProductItemView(getContext());
      }
      else if ((paramCard instanceof MblogCard)) {
        // Show type 1 maps to view type 0; any other show type maps to 1.
        int i = ((MblogCard)paramCard).getShowType() == 1 ? 0 : 1;
        localBaseCardView = new CardMblogView(getContext());
        ((CardMblogView)localBaseCardView).setConfig(new CardConfig(true, getReadMode(), false, this.portrait));
        ((CardMblogView)localBaseCardView).setType(i);
      }
      else if ((paramCard instanceof RoundPicsCard)) {
        localBaseCardView = new CardPicItemView(getContext());
      }
      else if ((paramCard instanceof DescCard)) {
        localBaseCardView = new CardButtonView(getContext());
      }
      else if ((paramCard instanceof SourceCard)) {
        localBaseCardView = new CardPlainTextView(getContext());
      }
      else if ((paramCard instanceof TextCard2)) {
        localBaseCardView = new CardInputView(getContext());
      }
      else if ((paramCard instanceof UserCardInfo)) {
        localBaseCardView = new CardUserView(getContext());
      }
      else if ((paramCard instanceof CardGroupCard)) {
        // A nested group gets its own CardGroupView, which builds its children the same way.
        localBaseCardView = new CardGroupView(getContext());
      }
      if (localBaseCardView == null)
        return null;
      // Children inherit the group's source type and read mode; their own dividers are turned off
      // because the group inserts dividers itself.
      localBaseCardView.setSourceType(this.sourceType);
      localBaseCardView.setReadMode(getReadMode());
      localBaseCardView.setDividerVisible(false);
      localBaseCardView.bind(paramCard);
    }
    return localBaseCardView;
  }

  @Override
  protected TextView createFooterView()
  {
    TextView localTextView = new TextView(getContext());
    // Placeholder footer of fixed height with centred 12sp text.
    localTextView.setHeight(getResources().getDimensionPixelSize(R.dimen.card_empty_view_high_height));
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
  }

  private void addDivider(ViewGroup paramViewGroup)
  {
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
    ImageView localImageView = new ImageView(getContext());
    // FIT_XY stretches the divider image across the full width.
    localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    localImageView.setImageDrawable(this.themeManager.getDrawable(2130837769));
    paramViewGroup.addView(localImageView, localLayoutParams);
  }

  private void addChildView(ViewGroup paramViewGroup, View paramView)
  {
    if (paramView != null)
    {
      paramView.setClickable(true);
      // The listener gets both the group and the child view, so a tap can be tied to one child.
      paramView.setOnClickListener(new CardGroupClickListener(this, paramView));
      paramViewGroup.addView(paramView, new LinearLayout.LayoutParams(-1, -2));
    }
  }

  private void addTitle(ViewGroup paramViewGroup, int paramInt1, int paramInt2, int paramInt3, int paramInt4, String paramString)
  {
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
    // setMargins takes left, top, right, bottom, so the call with (top j, left k, 0, 0) gives left
    // margin k and top margin j.
    localLayoutParams.setMargins(paramInt2, paramInt1, paramInt4, paramInt3);
    this.titleView = new TextView(getContext());
    this.titleView.setTextSize(14.0F);
    this.titleView.setText(paramString);
    this.titleView.setTextColor(this.themeManager.getColor(R.color.card_title_text_color));
    // The title takes no click listener.
    this.titleView.setOnClickListener(null);
    paramViewGroup.addView(this.titleView, localLayoutParams);
  }

  private void addMoreButton(ViewGroup paramViewGroup, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
    // Called with (j, 0, 0, 0), so only the top margin is set.
    localLayoutParams.setMargins(paramInt2, paramInt1, paramInt4, paramInt3);
    // Builds a DescCard from the group's button title, scheme, open url and arrow flag, so a
    // CardButtonView can render it like any other card.
    DescCard localDescCard = new DescCard();
    localDescCard.setVisible(true);
    localDescCard.setDisplayArrow(this.groupInfo.isDisplayArrow());
    localDescCard.setScheme(this.groupInfo.getScheme());
    localDescCard.setDesc(this.groupInfo.getButtonTitle());
    localDescCard.setOpenUrl(this.groupInfo.getOpenUrl());
    CardButtonView localCardButtonView = new CardButtonView(getContext());
    localCardButtonView.setOnClickListener(new CardGroupButtonClickListener(this, localCardButtonView));
    localCardButtonView.setDividerVisible(false);
    localCardButtonView.bind(localDescCard);
    // Bottom padding is set after bind.
    localCardButtonView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.group_card_btn_margin_bottom));
    paramViewGroup.addView(localCardButtonView, localLayoutParams);
  }

  @Override
  protected void showFullLayout()
  {
    super.showFullLayout();
    // Re-hides the left icon, since the base layout step may show it again.
    this.leftIcon.setVisibility(View.GONE);
  }

  public void setPortrait(boolean paramBoolean)
  {
    this.portrait = paramBoolean;
  }
}
