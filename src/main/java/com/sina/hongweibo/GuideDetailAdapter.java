/*
 * List adapter for a category detail screen. Position 0 is a header for following all listed
 * users, positions 1 to n show the users, and when hasMore is set one more row holds the detail's
 * footer layout. Items, hasMore, listView, title, cacheKey and pageNumber are read straight from
 * the detail on each call.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.view.UserGuideAttendAllView;
import com.sina.hongweibo.view.UserGuideItemView;

class GuideDetailAdapter
  extends BaseAdapter
{
  final UserGuideCategoryDetail detail;
  
  GuideDetailAdapter(UserGuideCategoryDetail paramUserGuideCategoryDetail)
  {
    detail = paramUserGuideCategoryDetail;
  }
  
  public int getCount()
  {
    if (detail.items == null) {
      return 0;
    }
    if (detail.hasMore) {
      // Example: 10 users with more to load give 12 rows (header, 10 users, footer). Without more
      // to load there are 11 rows, and the footer position is never asked for.
      return detail.items.size() + 2;
    }
    return detail.items.size() + 1;
  }
  
  public Object getItem(int paramInt)
  {
    return null;
  }
  
  public long getItemId(int paramInt)
  {
    return 0L;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView;
    if (paramInt == 0)
    {
      // The header is built anew on each call, keyed by cacheKey, then "_", then title.
      localView = new UserGuideAttendAllView(detail, detail.listView, detail.items, detail.title, detail.cacheKey + "_" + detail.title);
    }
    else if (paramInt == detail.items.size() + 1)
    {
      localView = detail.getFooterLayout();
    }
    else
    {
      // Only user rows are recycled. Header and footer views are never reused, so a recycled
      // view's type is checked before it is rebound.
      if ((paramView != null) && ((paramView instanceof UserGuideItemView))) {
        ((UserGuideItemView)paramView).onStateChanged((UserInfo)detail.items.get(paramInt - 1), true, true, true, detail.pageNumber, false, false);
      } else {
        // User rows are offset by one because of the header, so row 1 shows items[0].
        paramView = new UserGuideItemView(detail, detail.listView, (UserInfo)detail.items.get(paramInt - 1), true, true, detail.pageNumber, detail.cacheKey + "_" + detail.title);
      }
      localView = paramView;
    }
    return localView;
  }
}
