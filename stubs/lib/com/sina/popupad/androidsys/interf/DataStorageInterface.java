// Stand-in for the pop-up ad framework's file storage interface.
package com.sina.popupad.androidsys.interf;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public interface DataStorageInterface {
	File newFile(File dir, String name);

	boolean exists(File file);

	boolean isFile(File file);

	boolean isDirectory(File file);

	boolean mkdir(File dir);

	boolean createNewFile(File file) throws IOException;

	boolean deleteFile(File file);

	/** Deletes a directory with everything in it, or a plain file. */
	boolean deleteDirectory(File dir);

	File[] listFiles(File dir, FileFilter filter);

	File getLogDir();

	BufferedWriter getBWFromFile(File file, boolean append) throws IOException;
}
