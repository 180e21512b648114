/*
 * Pairs a Group with a mutable selected flag that the group list rows show and toggle.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.model.Group;

class GroupEntry
{

    public GroupEntry(SelectGroupActivity selectgroupactivity, Group group1, boolean flag)
    {
        activity = selectgroupactivity;
        group = group1;
        selected = flag;
    }

    public Group group;
    public boolean selected;
    final SelectGroupActivity activity;
}
