/*
 * List adapter for the look-around activity that builds each row from the activity's items
 * according to its mode. An empty or null item list yields a single row, the activity's header
 * view. Otherwise each item gets a row view, and position items.size() gets the footer layout. In
 * each mode it handles, a recycled view is cast to that mode's view class and rebound, and any
 * exception during the cast or rebind falls back to building a new view.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.view.CardStateCallback;
import com.sina.hongweibo.view.GuessUserItemView;
import com.sina.hongweibo.view.HotWordItemView;
import com.sina.hongweibo.view.MBlogListItemView;
import com.sina.hongweibo.view.NearByUserItemView;
import com.sina.hongweibo.view.UserInfoListItemView;
import com.sina.hongweibo.view.UserRankItemView;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.HotWord;

class LookAroundAdapter extends BaseAdapter
{
  final LookAroundListActivity activity;

  
  public LookAroundAdapter(LookAroundListActivity paramLookAroundListActivity)
  {
    this.activity = paramLookAroundListActivity;
  }
  
  /**
   * With items present, hasMore adds a row at position items.size(): 20 items with hasMore give 21
   * rows, and 20 without. The mode 10 branch computes the same count as the default. With no items
   * the count is 1, for the header view.
   */
  public int getCount()
  {
    int i;
    if ((this.activity.items != null) && (!this.activity.items.isEmpty()))
    {
      // one extra row for the "load more" footer
      switch (this.activity.mode)
      {
      case 10:
        i = this.activity.hasMore ? 1 + this.activity.items.size() : this.activity.items.size();
        break;
      default:
        i = this.activity.hasMore ? 1 + this.activity.items.size() : this.activity.items.size();
        break;
      }
    }
    else
    {
      i = 1;
    }
    return i;
  }
  
  /**
   * Returns the position boxed as an Integer rather than an element of items; getItemId likewise
   * returns the position.
   */
  public Object getItem(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }
  

  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  /**
   * getItemViewType is not overridden, so BaseAdapter gives every row type 0. A convertView may
   * therefore come from any kind of row, including the footer, which is why getView wraps each
   * reuse in a try.
   */
  public int getViewTypeCount()
  {
    if (this.activity.items == null)
      return 1;
    return 4;
  }
  
  /**
   * Dispatches first on empty items, then on position, then on mode. Each mode expects its own
   * model type (UserInfo, Mblog or HotWord), and the casts that run outside a try throw
   * ClassCastException for any other type.
   */
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView2 = null;
    if ((this.activity.items == null) || (this.activity.items.isEmpty()))
    {
      // The header view is created once, on first need, and reused for the single row shown while
      // there are no items.
      if (this.activity.headerView == null)
        this.activity.createHeaderView();
      return this.activity.headerView;
    }
    // Position -1 is handled before the footer check. It gives a plain View in mode 5 and the
    // activity's header layout in every other mode.
    if (paramInt == -1)
    {
      if (this.activity.mode == 5)
        localView2 = new View(this.activity);
      else
        localView2 = this.activity.getHeaderLayout();
    }
    else if (paramInt == this.activity.items.size())
    {
      localView2 = this.activity.getFooterLayout();
    }
    else
    {
      switch (this.activity.mode)
      {
      // Mode 5 rows are plain TextViews showing the user's screenName, with the theme's text
      // color, the list background and left padding, at full width and the suggestion item height.
      case 5:
        {
          ThemeManager localThemeManager = ThemeManager.getInstance(this.activity.getApplicationContext());
          TextView localTextView;
          if (paramView == null)
          {
            localTextView = new TextView(this.activity, null, R.style.suggestion_item_textview);
            paramView = localTextView;
            localTextView.setLayoutParams(new AbsListView.LayoutParams(-1, this.activity.getResources().getDimensionPixelSize(R.dimen.suggestion_item_height)));
            localTextView.setGravity(19);
            localTextView.setText(((UserInfo)this.activity.items.get(paramInt)).screenName);
            paramView.setBackgroundDrawable(AppUtils.getListBackground(this.activity.getApplicationContext()));
            localTextView.setTextColor(localThemeManager.getColor(R.color.index_item_text_nor));
            localTextView.setPadding(this.activity.getResources().getDimensionPixelSize(R.dimen.bottom_tab_font_size), 0, 0, 0);
          }
          else
          {
            // Rebinding sets text, color, background and padding again, because the recycled view
            // still carries the previous row's values.
            try
            {
              ((TextView)paramView).setText(((UserInfo)this.activity.items.get(paramInt)).screenName);
              ((TextView)paramView).setTextColor(localThemeManager.getColor(R.color.index_item_text_nor));
              paramView.setBackgroundDrawable(AppUtils.getListBackground(this.activity.getApplicationContext()));
              paramView.setPadding(this.activity.getResources().getDimensionPixelSize(R.dimen.bottom_tab_font_size), 0, 0, 0);
            }
            catch (Exception localException)
            {
              // the recycled view is of another kind, build a new one
              localTextView = new TextView(this.activity, null, R.style.suggestion_item_textview);
              paramView = localTextView;
              localTextView.setLayoutParams(new AbsListView.LayoutParams(-1, this.activity.getResources().getDimensionPixelSize(R.dimen.suggestion_item_height)));
              localTextView.setGravity(19);
              localTextView.setText(((UserInfo)this.activity.items.get(paramInt)).screenName);
              localTextView.setTextColor(localThemeManager.getColor(R.color.index_item_text_nor));
              paramView.setBackgroundDrawable(AppUtils.getListBackground(this.activity.getApplicationContext()));
              localTextView.setPadding(this.activity.getResources().getDimensionPixelSize(R.dimen.bottom_tab_font_size), 0, 0, 0);
            }
          }
          localView2 = paramView;
          break;
        }
      // Modes 7 and 8 share UserRankItemView; a reused view is rebound through onStateChanged with
      // the item and the activity's readMode.
      case 7:
      case 8:
        if (paramView == null)
        {
          localView2 = new UserRankItemView(this.activity, this.activity.listView, (UserInfo)this.activity.items.get(paramInt), true, true, this.activity.readMode, this.activity);
          break;
        }
        try
        {
          ((UserRankItemView)paramView).onStateChanged(this.activity.items.get(paramInt), true, true, false, this.activity.readMode, false, false);
          localView2 = paramView;
        }
        catch (Exception localException3)
        {
          localView2 = new UserRankItemView(this.activity, this.activity.listView, (UserInfo)this.activity.items.get(paramInt), true, true, this.activity.readMode, this.activity);
        }
        break;
      // Modes 9, 14 and 18 share MBlogListItemView. Mode 18 passes true in the constructor
      // argument that the other two pass as false.
      case 9:
      case 14:
      case 18:
        if (paramView != null)
        {
          try
          {
            ((CardStateCallback)paramView).onStateChanged(this.activity.items.get(paramInt), true, true, false, this.activity.readMode, false, false);
            localView2 = paramView;
          }
          catch (Exception localException1)
          {
            // not reusable; a new view is created below
          }
        }
        else
        {
          localView2 = null;
        }
        // This is reached with null both when there is no convertView and when a rebind failed, so
        // either way a fresh view is made.
        if (localView2 == null)
        {
          boolean bool2 = this.activity.mode == 18;
          localView2 = new MBlogListItemView(this.activity, this.activity.listView, (Mblog)this.activity.items.get(paramInt), true, true, false, false, this.activity.readMode, false, bool2, false, true);
        }
        break;
      // Mode 10 rows are UserInfoListItemViews, rebound through bind.
      case 10:
        if (paramView == null)
        {
          localView2 = new UserInfoListItemView(this.activity, this.activity.listView, (UserInfo)this.activity.items.get(paramInt), true, this.activity.readMode, false);
          break;
        }
        try
        {
          ((UserInfoListItemView)paramView).bind(this.activity.items.get(paramInt), true, this.activity.readMode, false);
          localView2 = paramView;
        }
        catch (Exception localException5)
        {
          localView2 = new UserInfoListItemView(this.activity, this.activity.listView, (UserInfo)this.activity.items.get(paramInt), true, this.activity.readMode, false);
        }
        break;
      // Mode 11 rows are MBlogListItemViews with name marking on and the activity as crown click
      // listener. A new view gets the listener set after construction.
      case 11:
        if (paramView != null)
        {
          try
          {
            ((MBlogListItemView)paramView).setShouldMarkName(true);
            ((CardStateCallback)paramView).onStateChanged(this.activity.items.get(paramInt), true, true, false, this.activity.readMode, false, true);
            ((MBlogListItemView)paramView).setCrownClickListener(this.activity);
            localView2 = paramView;
          }
          catch (Exception localException9)
          {
            // not reusable; a new view is created below
          }
        }
        else
        {
          localView2 = null;
        }
        if (localView2 == null)
        {
          boolean bool1 = this.activity.mode == 18;
          localView2 = new MBlogListItemView(this.activity, this.activity.listView, (Mblog)this.activity.items.get(paramInt), true, true, false, false, this.activity.readMode, false, bool1, true, true, true);
          ((MBlogListItemView)localView2).setCrownClickListener(this.activity);
        }
        break;
      // Mode 13 rows are HotWordItemViews built from HotWord items.
      case 13:
        if (paramView == null)
        {
          paramView = new HotWordItemView(this.activity, this.activity.listView, (HotWord)this.activity.items.get(paramInt), true);
        }
        else
        {
          try
          {
            ((HotWordItemView)paramView).onStateChanged(this.activity.items.get(paramInt), true, true, false, this.activity.readMode, false, false);
          }
          catch (Exception localException7)
          {
            paramView = new HotWordItemView(this.activity, this.activity.listView, (HotWord)this.activity.items.get(paramInt), true);
          }
        }
        localView2 = paramView;
        break;
      // Mode 16 builds a GuessUserItemView but rebinds a recycled view as a UserInfoListItemView.
      // If that cast or bind throws, a new GuessUserItemView replaces it.
      case 16:
        if (paramView == null)
        {
          localView2 = new GuessUserItemView(this.activity, this.activity.listView, (UserInfo)this.activity.items.get(paramInt), true, true, this.activity.readMode, this.activity);
          break;
        }
        try
        {
          ((UserInfoListItemView)paramView).bind(this.activity.items.get(paramInt), true, this.activity.readMode, false);
          localView2 = paramView;
        }
        catch (Exception localException4)
        {
          localView2 = new GuessUserItemView(this.activity, this.activity.listView, (UserInfo)this.activity.items.get(paramInt), true, true, this.activity.readMode, this.activity);
        }
        break;
      // Mode 17 builds a NearByUserItemView with the extra argument 11.
      case 17:
        if (paramView == null)
        {
          localView2 = new NearByUserItemView(this.activity, this.activity.listView, (UserInfo)this.activity.items.get(paramInt), true, true, this.activity.readMode, 11);
          break;
        }
        try
        {
          ((NearByUserItemView)paramView).onStateChanged(this.activity.items.get(paramInt), true, true, false, this.activity.readMode, false);
          localView2 = paramView;
        }
        catch (Exception localException2)
        {
          localView2 = new NearByUserItemView(this.activity, this.activity.listView, (UserInfo)this.activity.items.get(paramInt), true, true, this.activity.readMode, 11);
        }
        break;
      // Any other mode leaves localView2 null, so a null view is returned for item rows.
      default:
        break;
      }
    }
    return localView2;
  }
  
  /**
   * Redraws the list from the current items.
   */
  public void refresh() {
    notifyDataSetChanged();
  }
}
