/*
 * Runs the expired-file cleanup of one directory on its own thread, started by
 * StorageUtils.startCacheCleanup.
 */
package com.sina.hongweibo.appmarket.util;

import java.io.File;

final class CacheCleanThread extends Thread {

	final String dirPath;

	CacheCleanThread(String dirPath) {
		this.dirPath = dirPath;
	}

	@Override
	public void run() {
		StorageUtils.clearExpiredFiles(new File(dirPath));
	}
}
