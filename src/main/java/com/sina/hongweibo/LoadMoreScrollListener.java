/*
 * Scroll listener that starts the next page load when the list comes to rest at its last row.
 * onScroll records whether the bottom has been reached. onScrollStateChanged acts on that only
 * when the scroll goes idle, automatic loading is on and the activity reports more data.
 */
package com.sina.hongweibo;

import android.widget.AbsListView;

import java.util.concurrent.RejectedExecutionException;

import com.sina.hongweibo.util.AppUtils;

class LoadMoreScrollListener
  implements AbsListView.OnScrollListener
{
  private boolean atBottom;
  final LookAroundListActivity activity;
  
  LoadMoreScrollListener(LookAroundListActivity paramLookAroundListActivity)
  {
    this.activity = paramLookAroundListActivity;
  }
  
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    if ((this.activity.items != null) && (MainTabActivity.autoLoadMore))
    {
      // With the first visible row at 15, 5 rows visible and 20 in total, 15 + 5 equals 20, so
      // atBottom is set.
      if (paramInt1 + paramInt2 == paramInt3)
        this.atBottom = true;
      else
        this.atBottom = false;
    }
  }
  
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    if ((this.activity.items != null) && (MainTabActivity.autoLoadMore) && (paramInt == 0) && (this.atBottom))
    {
      this.atBottom = false;
      if ((AppState.pageSizes != null) && (this.activity.hasMore))
      {
        this.activity.expectedItemCount = this.activity.items.size();
        if (!this.activity.loading)
        {
          this.activity.loader = new ListLoadTask(this.activity);
          // The page number is incremented before the task runs and is sent along with the
          // activity's keyword.
          String str = String.valueOf(++this.activity.pageNumber);
          try
          {
            this.activity.onLoadStart(0);
            this.activity.loader.execute(new String[] { str, this.activity.keyword });
          }
          catch (RejectedExecutionException localRejectedExecutionException)
          {
            AppUtils.logError(localRejectedExecutionException);
          }
        }
      }
    }
  }
}
