// Stand-in for the sudroid utility library's file helpers.
package sudroid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	protected FileUtil() {
	}

	public static boolean doesExisted(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean doesExisted(File file) {
		return file != null && file.exists();
	}

	public static long getFileSize(String path) {
		return new File(path).length();
	}

	/** Deletes a file, or a directory together with everything in it. */
	public static boolean deleteDependon(String path) {
		return path != null && deleteDependon(new File(path));
	}

	public static boolean deleteDependon(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDependon(child);
			}
		}
		return file.delete();
	}

	public static boolean makesureParentExist(String path) {
		File parent = new File(path).getParentFile();
		return parent == null || parent.isDirectory() || parent.mkdirs();
	}

	public static boolean makesureFileExist(String path) {
		return makesureFileExist(new File(path));
	}

	/** Creates the missing parent directories and an empty file when none is there. */
	public static boolean makesureFileExist(File file) {
		makesureParentExist(file.getPath());
		if (file.exists()) {
			return true;
		}
		try {
			return file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	public static void copy(String from, String to) throws IOException {
		copy(new File(from), new File(to));
	}

	public static void copy(File from, File to) throws IOException {
		makesureParentExist(to.getPath());
		copy(new FileInputStream(from), new FileOutputStream(to));
	}

	/** Copies everything and closes both streams. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.flush();
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}
}
