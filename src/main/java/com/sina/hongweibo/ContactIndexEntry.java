package com.sina.hongweibo;

/**
 * One row of the indexed contact list. section is the letter group, and index is the position
 * within it, or -1 for the group header.
 */
class ContactIndexEntry {
	final MessageContactActivity activity;
	int section;
	int index;

	ContactIndexEntry(MessageContactActivity messageContactActivity, int section, int index) {
		this.activity = messageContactActivity;
		this.section = section;
		this.index = index;
	}

	@Override
	public boolean equals(Object o) {
		// Only header rows can be equal, and only when their sections match. So indexOf and
		// contains find only header rows.
		if (o instanceof ContactIndexEntry) {
			// 只有字母分组标题（index 为 -1）才参与比较
			if (index == -1) {
				ContactIndexEntry indexEntry = (ContactIndexEntry) o;
				return (this.section == indexEntry.section && this.index == indexEntry.index);
			}
		}
		return false;
	}
}
