package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.CommentItem2;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.model.NotificationItem2;
import com.sina.hongweibo.view.CardStateCallback;
import com.sina.hongweibo.view.CommentMessageListItemView;
import com.sina.hongweibo.view.MBlogListItemView;
import com.sina.hongweibo.view.MessageListItemView;
import com.sina.hongweibo.view.NoticeItemView;

/**
 * Shows one group's items, with an optional header row at position 0 and an optional footer row
 * after the last item.
 */
class MessageGroupAdapter extends BaseAdapter {

	private final int groupIndex;

	final MessageGroup group;

	MessageGroupAdapter(MessageGroup group, int groupIndex) {
		this.group = group;
		this.groupIndex = groupIndex;
	}

	@Override
	public int getCount() {
		// An empty or null item list shows only the header row, if there is one, and never the
		// footer. Otherwise the count is items plus footer plus header, e.g. 5 items with both
		// gives 7.
		int count = 0;
		if (group.tabData[groupIndex] == null || group.tabData[groupIndex].size() == 0) {
			if (group.tabHasContacts[groupIndex]) {
				count = 1;
			}
		} else {
			count = group.tabData[groupIndex].size();
			if (group.tabHasMore[groupIndex]) {
				count++;
			}
			if (group.tabHasContacts[groupIndex]) {
				count++;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The position indexes the item list directly, so header rows must be subtracted first;
		// getView does this before calling.
		return group.tabData[groupIndex].get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The footer is at row size without a header and at size+1 with one. E.g. 5 items with a
		// header gives header 0, items 1-5 and footer 6.
		if (group.tabData[groupIndex] != null
				&& ((position == group.tabData[groupIndex].size() && !group.tabHasContacts[groupIndex])
						|| position == group.tabData[groupIndex].size() + 1 && group.tabHasContacts[groupIndex])) {
			view = group.getFooterView();
		} else if (position == 0 && group.tabHasContacts[groupIndex]) {
			view = group.getCurrentTabView();
		} else {
			if (group.tabHasContacts[groupIndex]) {
				// Shift past the header so the position indexes the item list.
				position--;
			}
			switch (groupIndex) {
			case 0:
				Object obj = getItem(position);
				// Group 0 shows blog items as MBlogListItemView only in blog mode. Its other items
				// go on to the comment path below.
				if (group.headerPanel.hasValidMode() && obj instanceof Mblog) {
					if (convertView == null) {
						view = new MBlogListItemView(group,
								group.tabLists[groupIndex], (Mblog) obj, true, true,
								false, isUnread(position), group.readMode, group.remarkEnabled, false,
								true, true, true);
						((MBlogListItemView) view)
								.setCrownClickListener(group);
						return view;
					}
					// A recycled view can be of another row type. The failing cast is caught and a
					// fresh blog view is built instead.
					try {
						((MBlogListItemView) convertView)
								.setShouldMarkName(true);
						((CardStateCallback) convertView).onStateChanged(
								obj, true, true, isUnread(position),
								group.readMode, group.remarkEnabled, true);
						((MBlogListItemView) convertView)
								.setCrownClickListener(group);
						return convertView;
					} catch (Exception e) {
						view = new MBlogListItemView(group,
								group.tabLists[groupIndex], (Mblog) obj, true,
								true, false, isUnread(position), group.readMode, group.remarkEnabled,
								false, true, true, true);
						((MBlogListItemView) view)
								.setCrownClickListener(group);
						return view;
					}
				}
				// other items of this group are shown as comment items below
				break;
			case 2:
				// Groups 2 and 3 reuse convertView only when it is already the matching view type.
				if (convertView == null
						|| !(convertView instanceof MessageListItemView)) {
					view = new MessageListItemView(group);
				} else {
					view = convertView;
				}
				((MessageListItemView) view).onStateChanged(getItem(position),
						false, true, isUnread(position), group.readMode, group.remarkEnabled, false);
				return view;
			case 3:
				if (convertView == null
						|| !(convertView instanceof NoticeItemView)) {
					view = new NoticeItemView(group);
				} else {
					view = convertView;
				}
				((NoticeItemView) view).setShowMode(0);
				((NoticeItemView) view).onStateChanged(getItem(position), true, true,
						isUnread(position), group.readMode, group.remarkEnabled, false);
				return view;
			default:
				break;
			}
			Object obj1 = getItem(position);
			if (convertView == null && obj1 instanceof CommentItem2) {
				view = new CommentMessageListItemView(
						group,
						group.tabLists[groupIndex],
						(CommentItem2) obj1,
						false,
						true,
						isUnread(position),
						group.readMode,
						group.remarkEnabled,
						false,
						4);
			} else {

				// Rebind the recycled view through CardStateCallback. If that throws, build a new
				// comment view.
				try {
					((CardStateCallback) convertView).onStateChanged(obj1, true,
							true, isUnread(position), group.readMode, group.remarkEnabled, false);
					view = convertView;
				} catch (Exception e) {
					view = new CommentMessageListItemView(
							group,
							group.tabLists[groupIndex],
							(CommentItem2) obj1,
							true,
							true,
							isUnread(position),
							group.readMode,
							group.remarkEnabled,
							false,
							4);
				}
			}
		}
		return view;
	}

	/**
	 * An item is unread when it was created after the group's last read time. Position -1 and an
	 * empty or null list give false.
	 */
	private boolean isUnread(int position) {
		if (position == -1 || group.tabData[groupIndex] == null || group.tabData[groupIndex].size() == 0) {
			return false;
		}
		long group_seen_time;
		// The time is keyed by the group index as a string. A missing time is stored as 0, so
		// every dated item counts as unread until a real time is recorded.
		if (group.tabTimes.get(groupIndex + "") == null) {
			group_seen_time = 0l;
			group.tabTimes.put(
					groupIndex + "", group_seen_time);
		} else {
			group_seen_time = (Long) group.tabTimes
					.get(groupIndex + "");
		}
		Object object = group.tabData[groupIndex].get(position);
		if (object instanceof CommentItem2) {
			return ((CommentItem2) group.tabData[groupIndex].get(position)).createdAt
					.getTime() > group_seen_time;
		}
		if (object instanceof Mblog) {
			return ((Mblog) group.tabData[groupIndex].get(position)).time.getTime() > group_seen_time;
		}
		if (object instanceof MessageItem) {
			return ((MessageItem) group.tabData[groupIndex].get(position)).createdAt
					.getTime() > group_seen_time;
		}
		if (object instanceof NotificationItem2) {
			return ((NotificationItem2) group.tabData[groupIndex].get(position)).createdAt
					.getTime() > group_seen_time;
		}
		// Item types not listed above are never unread.
		return false;
	}
}
