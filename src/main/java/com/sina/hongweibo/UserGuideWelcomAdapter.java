/*
 * Supplies rows for the owning UserGuideWelcomActivity's list. Row 0 is a UserGuideAttendAllView
 * over all items, and later rows show items.get(i - 1) as a UserGuideItemView. Both kinds carry
 * "userguidrecommend_" followed by the activity's sourceExtParam. getItem and getItemId carry no
 * data, so rows are identified only by position.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.view.UserGuideAttendAllView;
import com.sina.hongweibo.view.UserGuideItemView;

class UserGuideWelcomAdapter extends BaseAdapter
{

    UserGuideWelcomAdapter(UserGuideWelcomActivity userguidewelcomactivity)
    {
        super();
        owner = userguidewelcomactivity;
    }

    /**
     * A null item list shows nothing, not even the header row.
     */
    public int getCount()
    {
        if(owner.items == null)
            return 0;
        else
            return 1 + owner.items.size();
    }

    public Object getItem(int i)
    {
        return null;
    }

    public long getItemId(int i)
    {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        if(i == 0)
        {
            view = new UserGuideAttendAllView(owner, owner.listView, owner.items, null, (new StringBuilder("userguidrecommend_")).append(UserGuideWelcomActivity.sourceExtParam).toString());
        } else
        {
            // A recycled item view is rebound through onStateChanged with the current page number;
            // any other view is replaced.
            if(view != null && (view instanceof UserGuideItemView))
                ((UserGuideItemView)view).onStateChanged((UserInfo)owner.items.get(i - 1), true, true, true, owner.pageNumber, false, false);
            else
                view = new UserGuideItemView(owner, owner.listView, (UserInfo)owner.items.get(i - 1), true, true, owner.pageNumber, (new StringBuilder("userguidrecommend_")).append(UserGuideWelcomActivity.sourceExtParam).toString());
            return view;
        }
        return view;
    }

    final UserGuideWelcomActivity owner;
}
