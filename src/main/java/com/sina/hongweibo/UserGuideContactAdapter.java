/*
 * Supplies the rows of the owning UserGuideContactActivity's contact list. Row 0 is a
 * UserGuideContactAttendAll view built over the whole invitable list. Each later row shows one
 * ContactMatch from invitableContacts, offset by one. Counts and rows are read live from the
 * owner's fields.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.ContactMatch;
import com.sina.hongweibo.view.UserGuideContactAttendAll;
import com.sina.hongweibo.view.UserGuideContactView;

class UserGuideContactAdapter extends BaseAdapter
{

    public UserGuideContactAdapter(UserGuideContactActivity userguidecontactactivity, Context context1)
    {
        super();
        owner = userguidecontactactivity;
        context = context1;
    }

    /**
     * A null list gives no rows, not even the header; an empty list gives only the header, and
     * three contacts give four rows.
     */
    public int getCount()
    {
        int i;
        if(owner.invitableContacts == null)
            i = 0;
        else
            i = 1 + owner.invitableContacts.size();
        return i;
    }

    public Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        Object obj = null;
        if(i == 0)
        {
            obj = new UserGuideContactAttendAll(owner, owner.contactList, owner.invitableContacts, owner, owner.cacheKey);
        } else
        if(i < 1 + owner.invitableContacts.size())
        {
            // A recycled contact view is rebound to the new contact, and a fresh view is built if
            // that throws. A recycled view of another type, such as the header, is replaced.
            if(view != null && (view instanceof UserGuideContactView))
            {
                try
                {
                    ((UserGuideContactView)view).setContact((ContactMatch)owner.invitableContacts.get(i - 1));
                    obj = view;
                }
                catch(Exception exception)
                {
                    obj = new UserGuideContactView(context, owner.contactList, (ContactMatch)owner.invitableContacts.get(i - 1), owner, owner, owner.cacheKey);
                }
            } else
            {
                obj = new UserGuideContactView(context, owner.contactList, (ContactMatch)owner.invitableContacts.get(i - 1), owner, owner, owner.cacheKey);
            }
        }
        return ((View) (obj));
    }

    public Context context;
    final UserGuideContactActivity owner;
}
