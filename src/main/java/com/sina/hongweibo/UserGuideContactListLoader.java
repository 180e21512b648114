/*
 * Adapts PagedListPresenter to the owning UserGuideContactActivity. The background step returns
 * the contacts held by the owner's contactCache. The load-state hook copies the loaded items into
 * the owner, filters them, starts the owner's async contact load and updates its empty state. The
 * cache key is the activity class name with "1" appended.
 */
package com.sina.hongweibo;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sina.hongweibo.util.PagedListPresenter;
import com.sina.hongweibo.view.PullDownView;

import java.util.List;

class UserGuideContactListLoader extends PagedListPresenter
{

    public UserGuideContactListLoader(UserGuideContactActivity userguidecontactactivity, BaseActivity baseactivity, List list, PullDownView pulldownview, ListView listview, 
            BaseAdapter baseadapter)
    {
        super(baseactivity, list, pulldownview, listview, baseadapter);
        owner = userguidecontactactivity;
    }

    @Override
    protected void showLoadingState(int i)
    {
        // Calls the owner's onLoadEnd only while it holds no contacts, before the base class
        // handles the state.
        if(owner.contacts == null || owner.contacts.size() == 0)
            owner.onLoadEnd();
        super.showLoadingState(i);
    }

    @Override
    protected String getCacheKey()
    {
        return (new StringBuilder(String.valueOf(UserGuideContactActivity.class.getName()))).append("1").toString();
    }

    @Override
    public Object loadInBackground(int i)
    {
        return owner.contactCache.uploadPhoto(owner, AppState.currentConfig, owner.currentUser, "").contacts;
    }

    @Override
    protected void showLoadState(int i)
    {
        owner.onLoadStart();
        owner.contacts = owner.contactLoader.getItems();
        owner.filterContacts();
        owner.loadContactsAsync();
        super.showLoadState(i);
        // After a successful load the hint popup is closed and currentUser is cleared, so the next
        // background load passes a null user.
        if(!isLoadFailed() && owner.hintPopup != null)
        {
            owner.hintPopup.dismiss();
            owner.currentUser = null;
        }
        owner.updateEmptyState();
    }

    final UserGuideContactActivity owner;
}
