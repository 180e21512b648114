/*
 * Lays out the followers view of ContactsActivity with fixed rows before the recentContacts
 * entries and footer rows after them. Rows 0 to 3 are the header view, a blank contact row, the
 * my-info hint and the user's own row. Row 4 is a hint or empty prompt, and the rows from 5 are
 * recentContacts. getCount, getFollowAt and getView each derive the footer positions from
 * recentContacts.size(), the sidebar page and the footer heights, so the three must change
 * together.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.view.ContactsFollowItemView;

// ============================================================
//  关注列表适配器
// ============================================================

 class FollowListAdapter extends BaseAdapter {
  
  final ContactsActivity activity;
  private Context context;

  public FollowListAdapter(ContactsActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
    }

  public Object getItem(int position) {
    return getFollowAt(position);
  }

  /**
   * A user whose friendsCount is zero gives 5 rows, and no recent contacts gives 4. Otherwise the
   * count is 5 plus the contacts plus footers. When the sidebar page is past tabIndex, one blank
   * footer is added only if getRecentFooterHeight is positive. Otherwise the sidebar footer is
   * always added, plus a blank row when the height above the load bar is positive. Example: 3
   * contacts, page not past tabIndex and height 0 give 9 rows, with contacts at 5 to 7 and the
   * footer at 8.
   */
  public int getCount() {
    int i = 5;
    if (activity.groupInfo != null && activity.groupInfo.friendsCount == 0) {
      i = 5;
      } else {
      if (activity.recentContacts == null || activity.recentContacts.isEmpty()) {
        i = 4;
        } else {
        i = 5 + activity.recentContacts.size();
        // 列表末尾附加的占位项
        if (activity.sidebar.getPage() > activity.tabIndex){
          if (activity.getRecentFooterHeight() > 0)
            {
            i++;
            }
          } else {
          if (activity.getRecentFooterHeightAboveLoadBar() > 0){
            i += 2;
            } else {
            i++;
            }
          }
        }
      }

    int j = i;
    return j;
  }

  /**
   * Null for rows 0 to 2, row 4 and both footer positions. Row 3 wraps groupInfo, or accountInfo
   * before groupInfo loads. Other rows read recentContacts at position minus 5.
   */
  public UserEntry getFollowAt(int position) {
    UserEntry entry = null;
    if ((position != 0) && (position != 1) && (position != 2)) {
      if (position == 3) {
        if (activity.groupInfo == null) {
          entry = new UserEntry(activity.accountInfo);
          } else {
          entry = new UserEntry(activity.groupInfo);
          }
        } else if ((position != 4)
            && (position != activity.recentContacts.size() + 4 + 1)
            && (position != activity.recentContacts.size() + 4 + 1 + 1)){
        int i = position - 4 - 1;
        entry = (UserEntry) activity.recentContacts.get(i);
        }
      }
    UserEntry userentry = entry;
    return userentry;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View view, ViewGroup viewgroup) {
    int flag = 2;
    View followView;
    // Footer positions are checked first: size plus 6 is the blank row above the load bar, and
    // size plus 5 is either a blank row or the sidebar footer, matching the choice in getCount.
    if (position == activity.recentContacts.size() + 4 + 1 + 1) {
      followView = activity.createBlankView(activity.getRecentFooterHeightAboveLoadBar());
      } else if (position == activity.recentContacts.size() + 4 + 1) {
        if (activity.sidebar.getPage() > activity.tabIndex){
          followView = activity.createBlankView(activity.getRecentFooterHeight()); 
        } else {
          followView = activity.sidebar.getFooterView();
          }
      } else {
        UserCounts usercounts = null;
        if (position == 0) {
          followView = activity.headerView;
          } else {
          int i;
          UserEntry entry;
          if (position == 1) {
            entry = null;
            i = 0;
          } else if (position == 2) {
            return activity.createHintView(activity.getString(R.string.main_my_info));
          } else if (position == 3) {
            if (activity.groupInfo == null) {
              entry = new UserEntry(activity.accountInfo);
              usercounts = new UserCounts();
              } else {
                entry = new UserEntry(activity.groupInfo);
                usercounts = new UserCounts(activity.groupInfo.followersCount, activity.groupInfo.statusesCount, activity.groupInfo.friendsCount, activity.hasPageData);
            }
          
          // The own-user divider shows only when getCount is at most 5, which means no
          // recent-contact rows follow it.
          flag = 1;
          if (getCount() > 5){
            i = 0;
            } else {
            i = 1;
          }
          } else if (position == 4) {
            // Row 4 is the fans hint unless the user is known to have zero friendsCount, which
            // shows the fan prompt instead.
            if (activity.groupInfo == null || activity.groupInfo.friendsCount != 0) {
              return activity.createHintView(activity.getString(R.string.fans));
            } else {
              return activity.createEmptyView(activity.getString(R.string.contacts_fan_prompt));
            }
            } else {
              int j = position - 4 - 1;
              entry = (UserEntry) activity.recentContacts.get(j);
              flag = 3;
              i = 1;
            }
          
            // A recycled ContactsFollowItemView is rebound. Any other view, or one whose
            // bindContact throws, is replaced by a new item view.
            if (view == null || !(view instanceof ContactsFollowItemView)){      
              followView = new ContactsFollowItemView(context, entry, activity.groupListView, flag, usercounts);
              } else {
              try {
                ((ContactsFollowItemView) (view)).bindContact(entry, activity.groupListView, flag, usercounts);
                followView = view;
              } catch (Exception exception) {
                followView = new ContactsFollowItemView(context, entry, activity.groupListView, flag, usercounts);
              }
            }
        
          if (i != 0)
            followView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            else
            followView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
       }          
    }
    
    View view1 = followView;
    return view1;
  }
}
