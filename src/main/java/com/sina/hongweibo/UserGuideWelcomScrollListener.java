/*
 * Loads the next page of the owning UserGuideWelcomActivity's list when scrolling stops at its
 * end, provided MainTabActivity.autoLoadMore is set. onScroll records whether the last visible row
 * is the last item. onScrollStateChanged acts on that flag once the list goes idle (state 0).
 */
package com.sina.hongweibo;

import android.widget.AbsListView;

import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

class UserGuideWelcomScrollListener
    implements android.widget.AbsListView.OnScrollListener
{

    UserGuideWelcomScrollListener(UserGuideWelcomActivity userguidewelcomactivity)
    {
        super();
        owner = userguidewelcomactivity;
    }

    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        if(owner.items != null && MainTabActivity.autoLoadMore) {
            // With 5 rows visible starting at row 15 of 20, 15 + 5 equals 20, so the end has been
            // reached.
            if(i + j == k)
                atListEnd = true;
            else
                atListEnd = false;
        }
    }

    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        if(owner.items != null && MainTabActivity.autoLoadMore && i == 0)
            if(atListEnd) {
                // Clearing the flag first means one stop at the end triggers at most one request,
                // and none starts while the owner is already loading.
                atListEnd = false;
                if(AppState.pageSizes != null && owner.hasMore) {
                    owner.expectedItemCount = owner.items.size();
                    if(!owner.loading) {
                        owner.loader = new ListLoadTask(owner);
                        UserGuideWelcomActivity userguidewelcomactivity = owner;
                        // The page number advances before execution and stays advanced even if the
                        // executor rejects the task.
                        int j = 1 + owner.pageNumber;
                        userguidewelcomactivity.pageNumber = j;
                        String s = String.valueOf(j);
                        try {
                            owner.showLoading(0);
                            owner.loader.execute(new String[] {
                                    s, owner.extraText
                            });
                        }
                        catch(RejectedExecutionException rejectedexecutionexception)
                        {
                            AppUtils.logException(rejectedexecutionexception);
                        }
                    }
                }
            }
    }

    final UserGuideWelcomActivity owner;
    private boolean atListEnd;
}
