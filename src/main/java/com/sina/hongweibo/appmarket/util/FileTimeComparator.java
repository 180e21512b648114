/*
 * Orders File objects by last-modified time, oldest first, so StorageUtils.clearExpiredFiles can
 * delete from the front.
 */
package com.sina.hongweibo.appmarket.util;

import java.io.File;
import java.util.Comparator;

class FileTimeComparator implements Comparator<Object> {
	@Override
	public int compare(Object o1, Object o2) {
		return compareByModified((File) o1, (File) o2);
	}

	public int compareByModified(File file1, File file2) {
		// Compares the signs of the long difference instead of casting it to int, which could
		// overflow.
		return file1.lastModified() - file2.lastModified() < 0 ? -1 : file1
				.lastModified() - file2.lastModified() > 0 ? 1 : 0;
	}
}
