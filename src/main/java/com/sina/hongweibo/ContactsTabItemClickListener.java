/*
 * Switches ContactsActivity between contact lists when a tab entry is tapped. The fixed entries
 * recent, all and mutual come first, then one entry per group, then the ungrouped list and the
 * fans entry. Picking a new position sets currentList and currentTab and shows the list, then sets
 * the letter bar and redraws the matching adapter. Any open popup is closed on every tap.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.Group;

import java.util.List;

class ContactsTabItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final ContactsActivity activity;

	ContactsTabItemClickListener(ContactsActivity contactsactivity)
	{
		activity = contactsactivity;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// Tapping the position already selected skips the switch but still closes the popup below.
		if (i != activity.scrollPosition)
		{
			activity.scrollPosition = i;
			if (i == 0)
			{
				activity.currentList = activity.starredContacts;
				activity.currentTab = activity.getString(R.string.contacts_recent_follows);
				activity.showContactList(activity.showingGroups);
			} else
			if (i == 1)
			{
				activity.currentList = activity.allItems;
				activity.currentTab = activity.getString(R.string.contacts_all_follows);
				activity.showContactList(activity.showingGroups);
			} else
			if (i == 2)
			{
				activity.currentList = activity.specialContacts;
				activity.currentTab = activity.getString(R.string.contacts_mutual_follows);
				activity.showContactList(activity.showingGroups);
			} else
			if (i == 3 + activity.groups.size())
			{
				activity.currentList = activity.filteredList;
				activity.currentTab = activity.getString(R.string.contacts_ungrouped_follows);
				activity.showContactList(activity.showingGroups);
			} else
			if (i == 1 + (3 + activity.groups.size()))
			{
				activity.currentTab = activity.getString(R.string.fans);
				ContactsActivity contactsactivity = activity;
				boolean flag;
				// The fans entry passes the inverse of showingGroups to showGroupList. It
				// refreshes the sidebar when recentContacts is empty.
				if (!activity.showingGroups)
					flag = true;
				else
					flag = false;
				contactsactivity.showGroupList(flag);
				if (activity.recentContacts.isEmpty())
					activity.sidebar.refresh();
			} else
			{
				// The remaining positions from 3 onward are groups. With 2 groups, positions 3 and
				// 4 map to groups 0 and 1, position 5 is the ungrouped list and 6 is fans.
				int j = i - 3;
				activity.currentList = (List)activity.groupedLists.get(j);
				activity.currentTab = ((Group)activity.groups.get(j)).title;
				activity.showContactList(activity.showingGroups);
			}
			// The letter bar is shown only for non-starred contact lists. Group mode and the
			// starred list hide it.
			if (activity.showingGroups)
			{
				activity.letterBar.setVisibility(View.GONE);
				activity.groupAdapter.notifyDataSetChanged();
			} else
			if (activity.currentList != activity.starredContacts)
			{
				activity.letterBar.setVisibility(View.VISIBLE);
				activity.letterBar.setVisibility(View.VISIBLE);
				activity.friendAdapter.notifyDataSetChanged();
			} else
			{
				activity.letterBar.setVisibility(View.GONE);
				activity.sectionAdapter.notifyDataSetChanged();
			}
		}
		if (activity.popupWindow != null && activity.popupWindow.isShowing())
		{
			activity.popupWindow.dismiss();
			activity.dismissPopup();
		}
	}
}
