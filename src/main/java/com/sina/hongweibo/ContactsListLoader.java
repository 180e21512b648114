/*
 * Loads the current account's contact data for ContactsActivity and pushes it into the activity's
 * lists, adapters and title area. The account is captured when the loader is built. startLoad
 * reads the data from activity2.appCache and sorts the users, then onLoaded stores the result
 * through BaseLoader and copies it to contactsSnapshot. refreshView reads that snapshot with
 * loadedFlag and loadingFlag to choose the list and tab to show. onBeforeLoad starts a sync
 * indicator when a title is pending, and refreshView stops it.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.GroupUserData;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.BaseLoader;
import com.sina.hongweibo.util.Constants;

import java.util.Iterator;

// ============================================================
//  联系人列表加载器
// ============================================================

class ContactsListLoader
  
  extends BaseLoader
{
  
  /**
   * Activity whose cache, flags, lists and views this loader reads and writes; it is kept apart
   * from the BaseActivity handed to BaseLoader.
   */
  final ContactsActivity activity2;
  /**
   * Account captured once at construction. startLoad returns null when it is null, and refreshView
   * compares its uid with AppState.currentConfig.
   */
  private AccountInfo query = AppState.currentConfig;
  
  ContactsListLoader(ContactsActivity activity, BaseActivity activity1, GroupUserData groupuserdata, ListView listview, BaseAdapter baseadapter)
  {
    super(activity1, groupuserdata, listview, baseadapter);
    activity2 = activity;
  }

  /**
   * Routes the loaded object to onLoaded, which calls BaseLoader's own setData; the object must be
   * a GroupUserData.
   */
  protected void setData(Object obj)
  {
    onLoaded((GroupUserData)obj);
  }
  
  public Object loadData()
  {
    return startLoad();
  }

  /**
   * During a refresh the forum data is read once with the first flag false. On a normal load it is
   * read with the flag true, and read again with false only if the first result has neither users
   * nor groups. The result and its userList must be non-null, because the users are sorted in
   * place before return.
   */
  public GroupUserData startLoad() {
    GroupUserData groupuserdata;
    if (query != null) {
    
      if (activity2.refreshing){
        groupuserdata = activity2.appCache.getForum(query, false, true);
        }
      else {
          groupuserdata = activity2.appCache.getForum(query, true, true);
          if (isResultEmpty(groupuserdata)){
            groupuserdata = activity2.appCache.getForum(query, false, true);
            }
          }
      
      activity2.sortList(groupuserdata.userList.users);
      }
    else
      groupuserdata = null;
    
    return groupuserdata;
  }


  /**
   * True only when both lists are empty; a result with groups but no users counts as non-empty.
   */
  private boolean isResultEmpty(GroupUserData groupuserdata)
  {
    if (groupuserdata.userList.users.isEmpty() && groupuserdata.groupList.groups.isEmpty())
      return true;
    else
      return false;
  }


  /**
   * Stores through BaseLoader first, then reads back with getData, so contactsSnapshot holds
   * whatever the base class kept.
   */
  protected void onLoaded(GroupUserData groupuserdata)
  {
    super.setData(groupuserdata);
    activity2.contactsSnapshot = (GroupUserData)getData();
  }

  protected void onBeforeLoad()
  {
    if (activity2.hasPendingTitle){
      activity2.startSync(activity2.titleResId);
      }
  }

  protected void refreshView()
  {
    //当前账号已切换时不刷新
    if (AppState.currentConfig == null || !AppState.currentConfig.uid.equals(query.uid)) {
      return;
      }    
    
    //判断并切换数据源状态
    if (activity2.loadedFlag) {
      if (!isResultEmpty(activity2.contactsSnapshot)) {
        activity2.syncInBackground();
        activity2.loadedFlag = false;
        activity2.loadingFlag = false;
      } else {
        activity2.loadingFlag = true;
        }
      } else {
        activity2.loadingFlag = false;
      }    
    
    // Stops the indicator started in onBeforeLoad and clears hasPendingTitle, so it is stopped
    // only once.
    if (activity2.hasPendingTitle) {
      activity2.stopSync();
      activity2.hasPendingTitle = false;
      }    
    
    if (!activity2.loadingFlag) {
      if (activity2.contactsSnapshot.userList.users != null) {
        
        //设置全部联系人和分组列表
        activity2.allContacts = activity2.contactsSnapshot.userList.users;        
        activity2.groups = activity2.contactsSnapshot.groupList.groups;
        
        //设置特别关注联系人列表
        if (activity2.contactsSnapshot.extra.users.size() > Constants.pageSize){
          // Above Constants.pageSize, the activity's own starredContacts list is cleared and
          // refilled with the first pageSize entries; for example, 25 users with a page size of 20
          // keep the first 20. Otherwise starredContacts becomes the snapshot's list object
          // itself.
          int j = 0;
          activity2.starredContacts.clear();
          Iterator<UserEntry> iterator = activity2.contactsSnapshot.extra.users.iterator();
          
          while (iterator.hasNext()) {
            //如果达到上限，不再循环
            if (j == Constants.pageSize)
              break;
            activity2.starredContacts.add(iterator.next());
            ++j;
            }
          }else {
            //未达到列表上限，直接取总数据源
            activity2.starredContacts = activity2.contactsSnapshot.extra.users;
            }
          
        // With loadedFlag false, updateCurrentList runs first, and a false return skips the tab
        // and title update.
        boolean flag = activity2.loadedFlag;
        int tempFlag = 0;
        if (!flag) {
          if (!activity2.updateCurrentList()) {
            tempFlag = 1;
            }
          }

        //首次加载或需要切换当前列表时更新标题
        if (tempFlag == 0) {
          // An empty starred list selects the all-follows tab with scrollPosition 1 and the letter
          // bar shown; otherwise the starred tab is used with scrollPosition 0 and the letter bar
          // hidden.
          if (activity2.starredContacts.isEmpty()) {
            activity2.scrollPosition = 1;
            activity2.currentTab = activity2.getString(R.string.contacts_all_follows);
            activity2.currentList = activity2.allItems;
            activity2.letterBar.setVisibility(View.VISIBLE);
            
            } else {
            //特别关注不为空时显示特别关注列表
              activity2.scrollPosition = 0;
              activity2.currentTab = activity2.getString(R.string.contacts_recent_follows);
              activity2.currentList = activity2.starredContacts;
              activity2.letterBar.setVisibility(View.GONE);
          }
          activity2.closeView.setVisibility(View.VISIBLE);
          activity2.titleView.setText(activity2.currentTab);
          
          activity2.showContactList(true);
          
        }          
        // All four adapters redraw whether or not the tab changed.
        activity2.sectionAdapter.notifyDataSetChanged();
        activity2.friendAdapter.notifyDataSetChanged();
        activity2.groupAdapter.notifyDataSetChanged();
        activity2.popupListAdapter.notifyDataSetChanged();
        }
      //数据为空时完全不变更标题区域
      } else {
      //加载结果为空，切回联系人列表视图
      activity2.showingGroups = false;
      // Reached only when loadedFlag was set and the snapshot was empty. The view switches back
      // without touching any list.
      activity2.friendListView.setVisibility(View.VISIBLE);
      activity2.pullDownView.setVisibility(View.GONE);
      activity2.sectionAdapter.notifyDataSetChanged();
      activity2.friendAdapter.notifyDataSetChanged();
      activity2.groupAdapter.notifyDataSetChanged();
      activity2.popupListAdapter.notifyDataSetChanged();
      }
  }

}
