package com.sina.popupad.utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 字符串工具类
 */
public final class StringUtility {
	/** The non-empty parts of s between separators, e.g. "a//b/" gives {"a", "b"}. */
	public static final String[] split(String s, char separator) {
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == separator) {
				if (i > start) {
					parts.add(s.substring(start, i));
				}
				start = i + 1;
			}
		}
		return parts.toArray(new String[parts.size()]);
	}

	/** The date as yyyy/MM/dd. */
	public static final String getStrYMD(Calendar cal) {
		return String.format(Locale.US, "%04d/%02d/%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));
	}

	/** The time of day as HH:mm. */
	public static final String getStrHM24(Calendar cal) {
		return String.format(Locale.US, "%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
	}

	private StringUtility() {
	}
}
