/*
 * Lays out the alphabetical all-follows list of ContactsActivity. sectionItems is a flat sequence
 * of ListEntry values, each naming a letter group and an index in it, with index -1 for the
 * group's letter header. Rows from 4 map onto sectionItems, and an optional blank footer follows
 * them. Rows 0 to 3 repeat the header, blank row, hint and own-user row of the other contact
 * adapters, and an empty sectionItems turns row 4 into a state-dependent prompt.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.view.ContactsFollowItemView;

// ============================================================
//  索引联系人适配器
// ============================================================

 class IndexedContactsAdapter extends BaseAdapter
{
  
  final ContactsActivity activity;
  private Context context;

  public IndexedContactsAdapter(ContactsActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
  }

  public Object getItem(int position)
  {
    return getEntryAt(position);
  }

  /**
   * An empty sectionItems gives 5 rows, the fifth being the prompt. Otherwise the count is 4 plus
   * the items, plus one footer when getContactsFooterHeight is positive. For example, 30 items
   * with a footer give 35 rows, with items at 4 to 33 and the footer at 34.
   */
  public int getCount()
  {
    int i;
    
    if (activity.sectionItems == null || activity.sectionItems.isEmpty())
    {
      i = 5;
    } else
    {
      i = 4 + activity.sectionItems.size();
      if (activity.getContactsFooterHeight() > 0)
        i++;
    }
    return i;
  }

  /**
   * Null for rows 0 to 2, letter headers and the footer position. Contact rows resolve through
   * letterGroups[section].get(index).
   */
  public UserEntry getEntryAt(final int position)
  {
    UserEntry entry = null;
    if (position != 0)
    {
      if (position == 1)
      {
        entry = null;
      } else
      {
        if (position != 2)
        {
          if (position == 3)
          {
            if (activity.groupInfo == null)
            {
              entry = new UserEntry(activity.accountInfo);
            } else
            {
              entry = new UserEntry(activity.groupInfo);
            }
          } else
          {
            if (activity.sectionItems != null && !activity.sectionItems.isEmpty() && (position != 4 + activity.sectionItems.size())){
              int j = position - 4;
              final ListEntry listentry = (ListEntry) activity.sectionItems.get(j);
              if (listentry.index != -1){
                entry = (UserEntry) activity.letterGroups[listentry.section].get(listentry.index);
                }
              }
          }
        }
      }
    }
    return entry;
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View view, ViewGroup viewgroup)
  {
    int flag = 2;
    UserCounts usercounts = null;
    View rtn;
    
    if (position == 0)
    {
      rtn = activity.headerView;
    } else
    {
      boolean showDivider;
      UserEntry entry;
      if (position == 1)
      {
        showDivider = false;
        entry = null;
      } else
      {
        if (position == 2)
        {
          return activity.createHintView(activity.getString(R.string.main_my_info));
        }
        if (position == 3)
        {
          if (activity.groupInfo == null)
          {
            entry = new UserEntry(activity.accountInfo);
            usercounts = new UserCounts();
          } else
          {
            entry = new UserEntry(activity.groupInfo);
            usercounts = new UserCounts(activity.groupInfo.followersCount, 
                activity.groupInfo.statusesCount, activity.groupInfo.friendsCount, activity.hasPageData);
          }
          flag = 1;
          // The own-user divider shows only when getCount is at most 5, which holds for an empty
          // sectionItems or a single item without a footer.
          if (getCount() <= 5)
          {
            showDivider = true;
          } else
          {
            showDivider = false;
          }
        } else
        {
          // With no items and loadedFlag set, loadingFlag picks the no-contacts view, else a blank
          // empty view. Before loading, the prompt depends on whether currentList is the very
          // allItems object.
          if (activity.sectionItems == null || activity.sectionItems.isEmpty())
          {
            if (activity.loadedFlag)
            {
              if (activity.loadingFlag)
              {
                return activity.createNoContactsView();
              }
              return activity.createEmptyView("");
            }
            if (activity.currentList == activity.allItems)
            {
              return activity.createEmptyView(activity.getString(R.string.contacts_group_allfollow_prompt));
            }
            return activity.createEmptyView(activity.getString(R.string.contacts_group_other_prompt));
          }
          if (position == 4 + activity.sectionItems.size())
          {
            return activity.createBlankView(activity.getContactsFooterHeight());
          }
          
          //提取和显示字母头部信息
          final ListEntry listentry = (ListEntry) activity.sectionItems.get(position - 4);
          // A header row returns a hint with its letter, where 65 plus section gives 'A' to 'Z'
          // (section 2 gives 'C'), and section 26 gets "#".
          if (listentry.index == -1){
            String titleStr;
            //第 26 组为非字母分组
            if (listentry.section == 26){
              titleStr = "#";
              } else {
              titleStr = String.valueOf((char)(65 + listentry.section));   
              }
            return activity.createHintView(titleStr);
            }
          
          // Contact rows use item flag 0. The last item keeps its divider, because there is no
          // next entry to check.
          entry = (UserEntry) activity.letterGroups[listentry.section].get(listentry.index);
          flag = 0;
          //下一项为字母头部时不显示分割线
          if (position - 4 + 1 < activity.sectionItems.size() 
              && ((ListEntry) activity.sectionItems.get(position - 4 + 1)).index == -1){
            showDivider = false;
            } else {
            showDivider = true;
            }
        }
      }
      
      // A recycled ContactsFollowItemView is rebound. Any other view, or one whose bindContact
      // throws, is replaced.
      if (view == null || !(view instanceof ContactsFollowItemView)){
        rtn = new ContactsFollowItemView(context, 
            entry, activity.friendListView, flag, usercounts);
        } else {
          try
          {
            ((ContactsFollowItemView) (view)).bindContact(
                entry, activity.friendListView, flag, usercounts);
            rtn = view;
          } catch (Exception exception)
          {
            rtn = new ContactsFollowItemView(context, 
                entry, activity.friendListView, flag, usercounts);
          }
        }                  
      
      if (showDivider){
        rtn.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
      else{ 
        rtn.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        }
    }    
    return rtn;
  }  
}
