package com.sina.hongweibo;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.MatchResult;
import com.sina.hongweibo.view.ContactsFollowItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Has two modes. In loading mode, the rows are the contacts followed by a header or footer.
 * Otherwise the rows follow indexedItems, where an index of -1 marks a letter header.
 */
class ContactsAdapter extends BaseAdapter {
	final MessageContactActivity activity;
	private List contacts = new ArrayList();
	private List recommends = new ArrayList();

	public ContactsAdapter(MessageContactActivity messageContactActivity) {
		this.activity = messageContactActivity;
		this.loadData();
	}

	/**
	 * Copies users and matches from contactData. recommends is read at the same positions as
	 * contacts and may be shorter.
	 */
	private void loadData() {
		this.contacts.clear();
		this.recommends.clear();
		if (activity.contactData.users != null) {
			for (UserEntry user : (List<UserEntry>) activity.contactData.users) {
				this.contacts.add(user);
			}
		}
		if (activity.contactData.matches != null) {
			for (MatchResult match : (List<MatchResult>) activity.contactData.matches) {
				this.recommends.add(match);
			}
		}
	}

	@Override
	public int getCount() {
		// No contacts and no keyword gives an empty list. A keyword with no contacts gives two
		// rows, the header and the footer. In loading mode, one footer row follows the contacts.
		if (contacts.isEmpty()) {
			if (TextUtils.isEmpty(activity.searchKeyword))
				return 0;
			else
				return activity.loading ? 2 : 2;
		} else {
			if (activity.loading)
				return contacts.size() + 1;
			else
				return activity.indexedItems.size();
		}
	}

	/**
	 * Returns null for letter headers and for empty search results.
	 */
	public UserEntry getContactAt(int position) {
		if (activity.loading) {
			if (contacts.isEmpty())
				return null;
			else
				return (UserEntry) contacts.get(position);
		} else {
			ContactIndexEntry entry = ((ContactIndexEntry) activity.indexedItems
					.get(position));
			if (entry.index == -1)
				return null;
			else
				return ((List<UserEntry>) activity.sections[entry.section])
						.get(entry.index);
		}
	}

	@Override
	public Object getItem(int position) {
		return getContactAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserEntry user = null;
		ContactsFollowItemView item = null;
		MatchResult result = null;
		boolean mark = true;
		// With 3 contacts, positions 0-2 are contacts and 3 is the footer. With none, position 0
		// is the header and 1 is the footer.
		if (activity.loading) {
			if (position == contacts.size()) {
				if (contacts.isEmpty())
					return activity.headerLayout;
				else
					return activity.footerLayout;
			} else if (position == contacts.size() + 1) {
				return activity.footerLayout;
			}
			// If there is no match for this position, the name is simply left unhighlighted.
			try {
				result = (MatchResult) recommends.get(position);
			} catch (IndexOutOfBoundsException e) {
				// ignore exception
			}
			user = (UserEntry) contacts.get(position);
		} else {
			ContactIndexEntry indexEntry = (ContactIndexEntry) activity.indexedItems
					.get(position);
			if (indexEntry.index == -1) {
				// Sections 0-25 map to 'A'-'Z' and section 26 to '#'. For example, section 2 gives
				// "C".
				String letter = indexEntry.section == 26 ? "#" : String
						.valueOf((char) ('A' + indexEntry.section));
				return activity.createLetterView(letter);
			}
			user = ((List<UserEntry>) activity.sections[indexEntry.section])
					.get(indexEntry.index);
			// The split line is hidden under the last contact before a letter header.
			if (position + 1 < activity.indexedItems.size()) {
				ContactIndexEntry nextIndexEntry = ((ContactIndexEntry) activity.indexedItems
						.get(position + 1));
				if (nextIndexEntry.index == -1)
					mark = false;
			}
		}
		if (convertView == null) {
			item = new ContactsFollowItemView(activity, user,
					activity.contactList, 3);
		} else {
			// A recycled view may be a letter, header or footer view. If rebinding it fails, a new
			// item is built instead.
			try {
				((ContactsFollowItemView) convertView).bindContact(user,
						activity.contactList, 3);
				item = (ContactsFollowItemView) convertView;
			} catch (Exception e) {
				item = new ContactsFollowItemView(activity, user,
						activity.contactList, 3);
			}
		}
		item = bindItem(item, user.nick,
				user.extDesc, result);

		if (mark)
			item.findViewById(R.id.contact_split_line).setVisibility(
					View.VISIBLE);
		else
			item.findViewById(R.id.contact_split_line).setVisibility(
					View.INVISIBLE);
		return item;
	}

	private ContactsFollowItemView bindItem(ContactsFollowItemView item,
			String name, String subtitle, MatchResult match) {
		item.nameView.setText(name);
		// The subtitle shows only when remarks are enabled and its text is non-empty.
		if (activity.remarkEnabled) {
			item.subtitleView.setVisibility(View.VISIBLE);
		} else {
			item.subtitleView.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(subtitle))
			item.subtitleView.setVisibility(View.GONE);
		if (match != null) {
			// Highlights the matched range of the name in opaque red (ARGB 0xffff0000).
			activity.highlightText(item.nameView, match.start, match.end,
					0xffff0000);
		}
		return item;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		loadData();
		super.notifyDataSetChanged();
	}
}
