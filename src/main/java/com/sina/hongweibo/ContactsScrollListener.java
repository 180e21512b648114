/*
 * Asks the sidebar for more when the list comes to rest at its last item, but only while
 * MainTabActivity.autoLoadMore is on.
 */
package com.sina.hongweibo;

import android.widget.AbsListView;

class ContactsScrollListener implements android.widget.AbsListView.OnScrollListener
{
	final ContactsActivity activity;
	private boolean atBottom;

	ContactsScrollListener(ContactsActivity contactsactivity)
	{
		activity = contactsactivity;
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// atBottom is true when the last visible item is the adapter's last, for example first
		// index 10 plus 8 visible equals a total of 18.
		if (MainTabActivity.autoLoadMore)
			if (firstVisibleItem + visibleItemCount == totalItemCount)
				atBottom = true;
			else
				atBottom = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState)
	{
		if (MainTabActivity.autoLoadMore)
			if (scrollState == 0 && atBottom)
			{
				// The flag is cleared first, so one stop at the bottom requests one load. The load
				// happens only while pageSizes is set and fewer recent contacts are held than
				// listCount.
				atBottom = false;
				if (AppState.pageSizes != null && activity.recentContacts.size() < activity.listCount)
					activity.sidebar.loadMore();
			}
	}
}
