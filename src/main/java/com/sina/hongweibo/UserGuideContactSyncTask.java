/*
 * Merges the owner's contacts into two stored lists: the nearby list in contactCache and the saved
 * user entries. For each list, the owner's findNewContacts result over that list and the owner's
 * contacts is written back only when it is non-empty. User entries are saved one at a time, and
 * refreshUserEntries runs at the end in every case.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.AppUtils;

import java.util.List;

class UserGuideContactSyncTask
    implements Runnable
{

    UserGuideContactSyncTask(UserGuideContactActivity userguidecontactactivity)
    {
        owner = userguidecontactactivity;
    }

    public void run()
    {
        java.util.List list = owner.contactCache.getNearbyList(AppState.currentConfig, owner.getApplication());
        List list1 = owner.findNewContacts(list, owner.contacts);
        if(!list1.isEmpty())
            owner.contactCache.saveNearby(AppState.currentConfig, owner.getApplication(), list1);
        java.util.List list2 = AppUtils.loadUserEntries(AppState.currentConfig, owner.getApplication());
        List list3 = owner.findNewContacts(list2, owner.contacts);
        if(!list3.isEmpty()) {
            for(UserEntry entry : (List<UserEntry>) list3)
                AppUtils.saveUserEntry(AppState.currentConfig, owner.getApplication(), entry, 12);
        }
        AppUtils.refreshUserEntries(owner.getApplication());
    }

    final UserGuideContactActivity owner;
}
