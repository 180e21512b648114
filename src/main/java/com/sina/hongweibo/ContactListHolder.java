package com.sina.hongweibo;

import java.util.List;

/**
 * The lists the message contact picker shows: the matched contacts (users), their
 * recommendations (matches), and the contacts and blacklist it keeps beside them.
 */
class ContactListHolder {
	final MessageContactActivity activity;
	List contacts;
	List blacklist;
	List users;
	List matches;

	ContactListHolder(MessageContactActivity activity) {
		this.activity = activity;
	}
}
