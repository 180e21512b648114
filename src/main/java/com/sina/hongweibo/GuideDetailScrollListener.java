/*
 * Loads the next page of a category detail list when the user stops scrolling at the bottom, if
 * auto-load is on. onScroll records whether the last row is visible. onScrollStateChanged acts
 * only when scrolling goes idle with that flag set, and then starts a ListLoadTask for the next
 * page unless one is already loading.
 */
package com.sina.hongweibo;

import android.widget.AbsListView;

import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

class GuideDetailScrollListener
  implements AbsListView.OnScrollListener
{
  private boolean atBottom;
  final UserGuideCategoryDetail detail;
  
  GuideDetailScrollListener(UserGuideCategoryDetail paramUserGuideCategoryDetail)
  {
    detail = paramUserGuideCategoryDetail;
  }
  
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    if ((detail.items != null) && (MainTabActivity.autoLoadMore))
    {
      // Example: first visible row 20 plus 10 visible rows equals 30 in total, so the end of the
      // list is showing.
      if (paramInt1 + paramInt2 == paramInt3) {
        this.atBottom = true;
      } else {
        this.atBottom = false;
      }
    }
  }
  
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // State 0 is SCROLL_STATE_IDLE, so loading waits until the list comes to rest.
    if ((detail.items != null) && (MainTabActivity.autoLoadMore) && (paramInt == 0) && (atBottom))
    {
      // The flag is cleared at once, so one stop at the bottom triggers at most one load.
      this.atBottom = false;
      if ((AppState.pageSizes != null) && (detail.hasMore))
      {
        // Records the current item count before the next page is requested.
        detail.expectedItemCount = detail.items.size();
        if (!detail.loading)
        {
          detail.loader = new ListLoadTask(detail);
          // pageNumber is raised before the request: with page 1 shown, page 2 is asked for.
          String str = String.valueOf(++detail.pageNumber);
          try
          {
            detail.showLoading(0);
            // The task gets the page number and the detail's link as its two string arguments.
            detail.loader.execute(new String[] { str, detail.link });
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
