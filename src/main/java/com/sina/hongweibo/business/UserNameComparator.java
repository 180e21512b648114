/*
 * Orders users by sort key, ignoring case; UserInfoCache uses it to sort the home user list when
 * loading.
 */
package com.sina.hongweibo.business;

import com.sina.hongweibo.model.UserInfo;

import java.util.Comparator;

final class UserNameComparator implements Comparator {

	UserNameComparator()
	{
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareNames((UserInfo)lhs, (UserInfo)rhs);
	}

	public int compareNames(UserInfo lhs, UserInfo rhs) {
		return lhs.getSortKey().compareToIgnoreCase(rhs.getSortKey());
	}
}
