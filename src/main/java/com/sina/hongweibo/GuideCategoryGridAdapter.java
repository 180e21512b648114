/*
 * Grid adapter that shows the category guide's platform entries, one VisitorGridItemView per
 * entry. Because there is only one view type, any recycled view can simply be rebound to a new
 * entry.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.PlatformInfo;
import com.sina.hongweibo.view.VisitorGridItemView;

import java.util.ArrayList;
import java.util.List;

class GuideCategoryGridAdapter
  extends BaseAdapter
{
  final UserGuideCategoryActivity activity;
  /**
   * The initializer is replaced by the constructor's list, which is kept by reference. Changes to
   * that list show up after notifyDataSetChanged.
   */
  private List<PlatformInfo> items = new ArrayList();
  
  public GuideCategoryGridAdapter(UserGuideCategoryActivity paramUserGuideCategoryActivity, List<PlatformInfo> paramList)
  {
    activity = paramUserGuideCategoryActivity;
    items = paramList;
  }
  
  public int getCount()
  {
    return items.size();
  }
  
  public Object getItem(int paramInt)
  {
    return items.get(paramInt);
  }
  
  public long getItemId(int paramInt)
  {
    // Ids are positions, so they are not stable when the data changes.
    return paramInt;
  }
  
  public int getItemViewType(int paramInt)
  {
    return 0;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
    {
      // A new view is built already bound to its item and is returned without further binding.
      paramView = new VisitorGridItemView(activity, (PlatformInfo)items.get(paramInt));
      return paramView;
    }
    // This adapter only ever creates VisitorGridItemView and reports a single view type, so the
    // cast holds and only the data needs rebinding.
    VisitorGridItemView localVisitorGridItemView = (VisitorGridItemView)paramView;
    localVisitorGridItemView.bindItem((PlatformInfo)items.get(paramInt));
    return localVisitorGridItemView;
  }
  
  public int getViewTypeCount()
  {
    return 1;
  }
}
