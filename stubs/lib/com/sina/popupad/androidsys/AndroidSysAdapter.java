// Stand-in for the pop-up ad framework's access to the device: network state, clock, storage and
// in-process broadcasts.
package com.sina.popupad.androidsys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.sina.popupad.androidsys.interf.DataStorageInterface;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class AndroidSysAdapter {
	private static final Env gEnv = new Env();
	private static final DataStorage gDataStorage = new DataStorage();
	private static final BroadcastManager gBroadcastManager = new BroadcastManager();

	private AndroidSysAdapter() {
	}

	public static Env getEnv() {
		return gEnv;
	}

	public static DataStorageInterface getDataStorage() {
		return gDataStorage;
	}

	public static BroadcastManager getBroadcastManager() {
		return gBroadcastManager;
	}

	public static class Env {
		public boolean networkAvailible(Context context) {
			NetworkInfo info = activeNetwork(context);
			return info != null && info.isConnected();
		}

		public boolean isWifi(Context context) {
			NetworkInfo info = activeNetwork(context);
			return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		}

		public boolean sdAvailible() {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		}

		public long systemCurrentMillis() {
			return System.currentTimeMillis();
		}

		public File getCacheDir(Context context) {
			return context.getCacheDir();
		}

		public File getSDDir() {
			return Environment.getExternalStorageDirectory();
		}

		private static NetworkInfo activeNetwork(Context context) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		}
	}

	public static class BroadcastManager {
		public void registerLocalBroadcastReciever(Context context, BroadcastReceiver receiver, IntentFilter filter) {
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
		}

		public void unregisterLocalBroadcastReciever(Context context, BroadcastReceiver receiver) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		}

		public void sendLocalBroadcast(Context context, Intent intent) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	static class DataStorage implements DataStorageInterface {
		public File newFile(File dir, String name) {
			return new File(dir, name);
		}

		public boolean exists(File file) {
			return file != null && file.exists();
		}

		public boolean isFile(File file) {
			return file.isFile();
		}

		public boolean isDirectory(File file) {
			return file.isDirectory();
		}

		public boolean mkdir(File dir) {
			return dir.mkdirs();
		}

		public boolean createNewFile(File file) throws IOException {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			return file.createNewFile();
		}

		public boolean deleteFile(File file) {
			return file.delete();
		}

		public boolean deleteDirectory(File dir) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteDirectory(child);
				}
			}
			return dir.delete();
		}

		public File[] listFiles(File dir, FileFilter filter) {
			return dir.listFiles(filter);
		}

		public File getLogDir() {
			File dir = new File(Environment.getExternalStorageDirectory(), "popupad/log");
			dir.mkdirs();
			return dir;
		}

		public BufferedWriter getBWFromFile(File file, boolean append) throws IOException {
			return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8"));
		}
	}
}
