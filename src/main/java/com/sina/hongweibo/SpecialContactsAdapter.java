/*
 * Lays out the starred-contacts view of ContactsActivity, with the same four leading rows as the
 * other contact adapters. Row 4 is a hint or prompt, starredContacts fill the rows from 5, and a
 * blank footer follows. getFriendAt supplies each row's data and getView its view, both keyed on
 * the same positions.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.view.ContactsFollowItemView;

// ============================================================
//  特别关注联系人适配器
// ============================================================

 class SpecialContactsAdapter extends BaseAdapter {
  
  final ContactsActivity activity;
  private Context context;

  public SpecialContactsAdapter(ContactsActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  /**
   * A null or empty starredContacts gives 5 rows, with row 4 as the prompt. Otherwise the count is
   * 5 plus the contacts, plus one footer when getContactsFooterHeight is positive. For example, 8
   * starred with a footer give 14 rows, with contacts at 5 to 12 and the footer at 13.
   */
  public int getCount() {
    int i = 5;
    if (activity.starredContacts == null || activity.starredContacts.isEmpty()) {
      i = 5;
      } else {
      i = 5 + activity.starredContacts.size();
      if (activity.getContactsFooterHeight() > 0){
        i++;
        }
      }
    return i;
  }

  /**
   * Null for rows 0 to 2, row 4 and the footer. Row 3 wraps groupInfo, or accountInfo before
   * groupInfo loads. Other rows read starredContacts at position minus 5.
   */
  public UserEntry getFriendAt(int position) {
    UserEntry entry = null;
    if ((position != 0) && (position != 1) && (position != 2)) {
      if (position == 3) {
        if (activity.groupInfo == null) {
          entry  = new UserEntry(activity.accountInfo);
          } else {
          entry = new UserEntry(activity.groupInfo);
          }
        } else if ((position == 4) || (position == 5 + activity.starredContacts.size())) {
          entry = null;
          } else {
            entry = (UserEntry) activity.starredContacts.get(position - 5);
          }
      }
    UserEntry userentry = entry;
    return userentry;
  }

  public Object getItem(int i) {
    return getFriendAt(i);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup viewgroup) {
    int flag2 = 2;
    UserCounts usercounts = null;
    View view;

    if (position == 0) {
      view = activity.headerView;
      } else {
        boolean flag;
        UserEntry entry;
        if (position == 1) {
          flag = false;
          entry = null;
        } else if (position == 2) {        
          return activity.createHintView(activity.getString(R.string.main_my_info));
        } else if (position == 3) {
          if (activity.groupInfo == null) {
            entry = new UserEntry(activity.accountInfo);
            usercounts = new UserCounts();
            } else {
              entry = new UserEntry(activity.groupInfo);
              usercounts = new UserCounts(activity.groupInfo.followersCount, activity.groupInfo.statusesCount,
                                            activity.groupInfo.friendsCount, activity.hasPageData);
            }
          flag2 = 1;
          // The own-user divider shows only when getCount is at most 5, which means no starred
          // rows follow it.
          if (getCount() <= 5) {
            flag = true;
            } else {
              flag = false;
            }
        } else if (position == 4) {
            // Row 4 is the starred hint when starred contacts exist and the recent-follows prompt
            // when there are none.
            if (activity.starredContacts != null && !activity.starredContacts.isEmpty()) {
              return activity.createHintView(
                  activity.getString(R.string.contacts_recent_follows));
              } else {
                return activity.createEmptyView(
                    activity.getString(R.string.contacts_recent_prompt));
              }
        } else if (position == 5 + activity.starredContacts.size()){         
          return activity.createBlankView(activity.getStarredFooterHeight());
        } else {
          // Starred rows always show their divider and use item flag 4.
          entry = (UserEntry) activity.starredContacts.get(position - 5);
          flag = true;
          flag2 = 4;
        }

        // A recycled ContactsFollowItemView is rebound. Any other view, or one whose bindContact
        // throws, is replaced by a new item view.
        if (convertView == null || !(convertView instanceof ContactsFollowItemView)){
          view = new ContactsFollowItemView(context, entry,
                  activity.friendListView, flag2, usercounts);
          } else {
            try{
              ((ContactsFollowItemView) (convertView)).bindContact(entry, 
                  activity.friendListView, flag2, usercounts);
                view = convertView;
              } catch (Exception exception){
                view = new ContactsFollowItemView(context, entry,
                    activity.friendListView, flag2, usercounts);
               }
          }
        if (flag){
          view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
          } else {
          view.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
          }
    }
    View view1 = view;
    return view1;
  }
}
