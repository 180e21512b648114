/*
 * Adapter for the fixed entry list on the switch-user screen: look around and recommend, plus a
 * hot entry only when no account exists. Each row inflates a new view without recycling, takes its
 * title from string resources, and picks a background resource by position and account state.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.hongweibo.util.AppUtils;

class SwitchUserAdapter
  extends BaseAdapter
{
  /**
   * Overwritten by each getView call, so it holds the last row built.
   */
  TextView titleView;
  final SwitchUser user;
  Context context;

  public SwitchUserAdapter(SwitchUser user, Context paramContext)
  {
    this.user = user;
    context = paramContext;
  }

  public int getCount()
  {
    // Three rows without an account, two with one.
    if (!AppUtils.hasAccount(user)) {
      return 3;
    }
    return 2;
  }

  public Object getItem(int paramInt)
  {
    // The item is the position itself.
    return Integer.valueOf(paramInt);
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    LayoutInflater localLayoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
    View localView = localLayoutInflater.inflate(R.layout.square_item_view, null);
    titleView = ((TextView)localView.findViewById(2131755178));
    if (paramInt == 0)
    {
      titleView.setText(user.getString(R.string.link_lookaround));
      localView.setBackgroundResource(2130837693);
    }
    else if (paramInt == 1)
    {
      titleView.setText(user.getString(R.string.link_recommend));
      // With an account the recommend row is the last row, and it gets the same background
      // resource as the hot row.
      if (!AppUtils.hasAccount(user)) {
        localView.setBackgroundResource(2130837686);
      } else {
        localView.setBackgroundResource(2130837684);
      }
    }
    else
    {
      // Reached only for position 2, which exists only when there is no account.
      titleView.setText(user.getString(R.string.link_hot));
      localView.setBackgroundResource(2130837684);
    }
    return localView;
  }
}
