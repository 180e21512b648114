/*
 * Static helpers for checking, deleting and measuring paths on disk. Every public entry point goes
 * through exist first, which logs a line for a missing path; the caller then does nothing or
 * returns 0. The recursive walks do their work inside a FileFilter passed to listFiles, so the
 * callback runs once per entry and the returned array is discarded. LengthCounter is the mutable
 * total carried down that recursion.
 */
package welvovo.util;

import java.io.File;
import java.io.FileFilter;

import welvovo.land.Log;

public class MyFile {

	public static boolean exist(File file) {

		boolean state = file.exists();

		if (!state)
			Log.pln(file.toString() + " ---> 文件不存在");

		return state;
	}
	public static boolean exist(String srcName) {

		return exist(new File(srcName));
	}
	public static boolean exist(String srcName,String name) {
		
		return exist(new File(srcName,name));
	}

	public static void delDirectoryChild(String srcName) {
		delDirectoryChild(new File(srcName));
	}
	/**
	 * Removes everything inside a directory but keeps the directory itself. Given a plain file, it
	 * deletes that file instead.
	 */
	public static void delDirectoryChild(File srcName) {
		if (exist(srcName)) {
			if (srcName.isDirectory()) {
				File[] file = srcName.listFiles();
				for (int i = 0; i < file.length; i++) {
					delFile(file[i]);
				}
			} else {
				delFile(srcName);
			}
		}
	}
	
	public static void delFile(String srcName) {
		delFile(new File(srcName));
	}
	/**
	 * Deletes depth first. Files are removed inside the filter callback, and subdirectories are
	 * emptied and removed by the recursive call. Only then is srcName itself deleted, because
	 * File.delete succeeds on a directory only once it is empty.
	 */
	public static void delFile(File srcName) {
		if (exist(srcName)) {
			srcName.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					boolean bo = false;
					if (pathname.isFile()) {
						pathname.delete();
						bo = true;
					} else if (pathname.isDirectory()) {
						delFile(pathname);
						bo = false;
					}
					return bo;
				}
			});
			srcName.delete();
		}
	}
	
	public static long getFileNumberSize(String srcName) {
		return getFileNumberSize(new File(srcName));
	}
	/**
	 * Counts files, not bytes. A plain file gives 1. A directory gives the number of files
	 * anywhere below it, and directories themselves are not counted. For example, a folder with
	 * two files and a subfolder holding three gives 5.
	 */
	public static long getFileNumberSize(File srcName) {
		if (!exist(srcName)) {
			return 0;
		} else {
			if (srcName.isFile()) {
				return 1;
			} else {
				LengthCounter lengthCounter = new LengthCounter();
				getSize(lengthCounter,srcName);
				return lengthCounter.length;
			}
		}
	}
	private static void getSize(final LengthCounter counter,File sfile) {
		sfile.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				boolean bo = false;
				if (pathname.isFile()) {
					counter.length += 1;
					bo = true;
				} else if (pathname.isDirectory()) {
					getSize(counter, pathname);
					bo = false;
				}
				return bo;
			}
		});
	}

	// ---------------------------------->文件的大小
	public static long getFileLength(String srcName) {
		return getFileLength(new File(srcName));
	}
	/**
	 * Byte total. For a directory, getLength sums File.length of every file below it, and
	 * directory entries add nothing themselves.
	 */
	public static long getFileLength(File srcName) {
		if (!exist(srcName)) {
			return 0;
		} else {
			if (srcName.isFile()) {
				return srcName.length();
			} else {
				LengthCounter lengthCounter = new LengthCounter();
				getLength(lengthCounter,srcName);
				return lengthCounter.length;
			}
		}
	}
	private static void getLength(final LengthCounter counter, File sfile) {
		sfile.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				boolean bo = false;
				if (pathname.isFile()) {
					appendFileLength(counter,pathname);
					bo = true;
				} else if (pathname.isDirectory()) {
					getLength(counter, pathname);
					bo = false;
				}
				return bo;
			}
		});
	}
	private static void appendFileLength(LengthCounter counter, File sfile) {
		counter.length += sfile.length();
	}
	
	static class LengthCounter {
		long length = 0;
	}
}
