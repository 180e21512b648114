/*
 * One adapter class serves four lists of GetFriendActivity, chosen by tabType: 0 reads shakeUsers,
 * 1 contacts, 2 weiboUsers and 3 recommendUsers. It reads the activity's lists directly, so those
 * lists must be current before the list view asks for rows. The contacts list shows filtered
 * matches first and unmatched contacts after them. Lists 2 and 3 add one footer row from their
 * handler while more pages exist. A recycled view is rebound when possible and rebuilt when
 * rebinding throws.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.ContactUser;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.view.ContactUserItemView;
import com.sina.hongweibo.view.GuessUserItemView;
import com.sina.hongweibo.view.NearByUserItemView;

class FriendListAdapter extends BaseAdapter {
	final GetFriendActivity activity;
	public Context context;
	/**
	 * Values other than 0 to 3 give a count of 0 and a null view.
	 */
	public int tabType;

	public FriendListAdapter(GetFriendActivity activity, Context context, int tabType) {
		super();
		this.activity = activity;
		this.context = context;
		this.tabType = tabType;
	}

	public int getCount() {
		int count = 0;
		switch (this.tabType) {
		case 0: {
			count = this.activity.shakeUsers.size();
			break;
		}
		case 1: {
			// Example: 5 filtered and 3 unmatched contacts give 8 rows, and rows 5 to 7 show
			// unmatched contacts 0 to 2.
			count = (this.activity.filteredContacts.size() + this.activity.unmatchedContacts.size());
			break;
		}
		case 2: {
			// one extra row for the "load more" footer
			if ((this.activity.weiboHandler != null) && (this.activity.weiboHandler.hasMore)) {
				count = (this.activity.weiboUsers.size() + 1);
			} else {
				count = this.activity.weiboUsers.size();
			}

			break;
		}
		case 3: {
			// Same footer rule as list 2, driven by recommendHandler.hasMore.
			if ((this.activity.recommendHandler != null) && (this.activity.recommendHandler.hasMore)) {
				count = (this.activity.recommendUsers.size() + 1);
			} else {
				count = this.activity.recommendUsers.size();
			}

			break;
		}
		}

		return count;

	}

	/**
	 * Returns the position itself, not a data object; the click listeners index the activity lists
	 * directly.
	 */
	public Object getItem(int index) {
		return Integer.valueOf(index);
	}

	public long getItemId(int position) {
		return ((long) position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		switch (this.tabType) {
		case 0: {
			if (convertView == null) {
				itemView = new NearByUserItemView(this.context,
						this.activity.shakeList,
						(UserInfo) this.activity.shakeUsers.get(position), true, false, 0,
						10);
			} else {
				// A recycled view of another class makes the cast throw, and a new view is built
				// in its place.
				try {
					((NearByUserItemView) convertView).onStateChanged(
							this.activity.shakeUsers.get(position), true,
							false, false, 0, false);
					itemView = convertView;
				} catch (Exception ex) {
					itemView = new NearByUserItemView(this.context,
							this.activity.shakeList,
							(UserInfo) this.activity.shakeUsers.get(position), true, false,
							0, 10);
				}
			}
			break;
		}
		case 1: {
			// Positions below filteredContacts.size() are matched contacts, built with the
			// activity passed twice. Later positions index unmatchedContacts after that size is
			// subtracted.
			if (position < this.activity.filteredContacts.size()) {
				if (convertView == null) {
					itemView = new ContactUserItemView(
							this.context,
							this.activity.contactList,
							(ContactUser) this.activity.filteredContacts.get(position),
							this.activity, this.activity);
				} else {
					try {
						((ContactUserItemView) convertView)
								.bind((ContactUser) this.activity.filteredContacts
										.get(position));
						itemView = convertView;
					} catch (Exception ex1) {
						itemView = new ContactUserItemView(
								this.context,
								this.activity.contactList,
								(ContactUser) this.activity.filteredContacts.get(position),
								this.activity, this.activity);
					}
				}
			} else if (convertView == null) {
				// Unmatched rows use the constructor that takes the activity only once.
				itemView = new ContactUserItemView(this.context,
						this.activity.contactList,
						(ContactUser) this.activity.unmatchedContacts
								.get(position
										- this.activity.filteredContacts.size()),
						this.activity);
			} else {
				try {
					((ContactUserItemView) convertView)
							.bind((ContactUser) this.activity.unmatchedContacts.get(position
									- this.activity.filteredContacts.size()));
					itemView = convertView;
				} catch (Exception ex2) {
					itemView = new ContactUserItemView(this.context,
							this.activity.contactList,
							(ContactUser) this.activity.unmatchedContacts.get(position
									- this.activity.filteredContacts.size()),
							this.activity);
				}
			}
			break;
		}
		case 2: {
			// The position equal to the list size is the footer row that getCount adds while
			// weiboHandler has more pages.
			if (position == this.activity.weiboUsers.size()) {
				itemView = this.activity.weiboHandler.getFooterView();
			} else if (convertView == null) {
				itemView = new NearByUserItemView(this.context,
						this.activity.weiboList,
						(UserInfo) this.activity.weiboUsers.get(position), true, false, 0,
						11);
			} else {
				try {
					((NearByUserItemView) convertView).onStateChanged(
							this.activity.weiboUsers.get(position), true,
							false, false, 0, false);
					itemView = convertView;
				} catch (Exception ex) {
					itemView = new NearByUserItemView(this.context,
							this.activity.weiboList,
							(UserInfo) this.activity.weiboUsers.get(position), true, false,
							0, 11);
				}
			}
			break;
		}
		case 3: {
			// Footer row for the recommend list, counted only while recommendHandler.hasMore is
			// true.
			if (position == this.activity.recommendUsers.size()) {
				itemView = this.activity.recommendHandler.getFooterView();
			} else if (convertView == null) {
				itemView = new GuessUserItemView(this.context,
						this.activity.recommendList,
						(UserInfo) this.activity.recommendUsers.get(position), true, false,
						0, this.activity);
			} else {
				try {
					((GuessUserItemView) convertView).onStateChanged(
							this.activity.recommendUsers.get(position), true,
							false, false, 0, false, false);
					itemView = convertView;
				} catch (Exception ex) {

					itemView = new GuessUserItemView(this.context,
							this.activity.recommendList,
							(UserInfo) this.activity.recommendUsers.get(position), true,
							false, 0, this.activity);
				}
			}
			break;
		}
		}

		// Stays null for an unknown tabType.
		return itemView;
	}
}
