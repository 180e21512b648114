/*
 * Lists the contact categories of ContactsActivity, each row a title with its count in
 * parentheses. Rows 0 to 2 are the starred, all-follows and mutual lists, then one row per group,
 * then the ungrouped and fans rows. That layout makes getCount 5 plus the group count. Titles and
 * counts are read from the activity's lists each time a row is drawn.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.Group;

import java.util.List;

// ============================================================
//  分区头适配器
// ============================================================

 class SectionHeaderAdapter extends BaseAdapter
{

  final ContactsActivity activity;
  private Context context;

  public SectionHeaderAdapter(ContactsActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
  }

  public int getCount()
  {
    int i;
    i = activity.groups != null ? 5 + activity.groups.size() : 5;
    return i;
  }

  public Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View view, ViewGroup viewgroup)
  {    
    String countStr = null;
    int i = 0;    

    if (position == 0)
    {
      i = activity.starredContacts.size();
      countStr = activity.getString(R.string.contacts_recent_follows);
    } else
    if (position == 1)
    {
      i = activity.allItems.size();
      countStr = activity.getString(R.string.contacts_all_follows);
    } else
    if (position == 2)
    {
      i = activity.specialContacts.size();
      countStr = activity.getString(R.string.contacts_mutual_follows);
    } else {      
      // Rows from 3 on read groups; a null groups list counts as no groups.
      int groupCount = activity.groups != null ? activity.groups.size() : 0;
      // With 2 groups, rows 3 and 4 are the groups, 5 is ungrouped and 6 is fans. A group row
      // takes its title from groups and its count from groupedLists at the same index, so the two
      // lists must line up.
      if (position == 3 + groupCount){
        i = activity.filteredList.size();      
        countStr = activity.getString(R.string.contacts_ungrouped_follows);
        }
      else if (position == 3 + groupCount + 1){
        // The fans count is 0 until groupInfo is loaded.
        if (activity.groupInfo == null){
          i = 0;
        } else{
          i = activity.groupInfo.friendsCount;
          }
        countStr = activity.getString(R.string.fans);
      } else{
        countStr = ((Group) activity.groups.get(position - 3)).title;
        i = ((List) activity.groupedLists.get(position - 3)).size();    
        }
      }
    
    StringBuilder stringbuilder = new StringBuilder();
    String s1 = stringbuilder.append("(").append(i).append(")").toString();
    View contactView;
    // A recycled view is rebound with bindContact; if that throws, a fresh setting item replaces
    // it.
    if (view == null){
      contactView = activity.createSettingItem(countStr, s1);
      } else {
      contactView = view;
      try{
        activity.bindContactView(view, countStr, s1);
        } catch (Exception exception){
          contactView = activity.createSettingItem(countStr, s1);
        }
      }
    
    // Only the mutual-follows row shows the view with that id; the others hide it but keep its
    // space.
    if (position == 2){
      contactView.findViewById(2131755237).setVisibility(View.VISIBLE);
      }
    else{
      contactView.findViewById(2131755237).setVisibility(View.INVISIBLE);
      }
    View view1 = contactView;
    return view1;
  }

}
