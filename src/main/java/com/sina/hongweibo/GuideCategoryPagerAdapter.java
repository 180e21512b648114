/*
 * Pager adapter backed by the activity's pages list. Each position maps to the view stored there,
 * which is added to the pager when instantiated and removed when destroyed.
 */
package com.sina.hongweibo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class GuideCategoryPagerAdapter
  extends PagerAdapter
{
  final UserGuideCategoryActivity activity;
  
  GuideCategoryPagerAdapter(UserGuideCategoryActivity paramUserGuideCategoryActivity)
  {
    activity = paramUserGuideCategoryActivity;
  }
  
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    ((ViewPager)paramViewGroup).removeView((View)activity.pages.get(paramInt));
  }
  
  public int getCount()
  {
    // Reads the list on each call, so after activity.pages is replaced the pager only sees the new
    // size once notifyDataSetChanged runs.
    return activity.pages.size();
  }
  
  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    ((ViewPager)paramViewGroup).addView((View)activity.pages.get(paramInt), 0);
    // The page view itself is the key object, which is why isViewFromObject compares by identity.
    return activity.pages.get(paramInt);
  }
  
  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }
}
