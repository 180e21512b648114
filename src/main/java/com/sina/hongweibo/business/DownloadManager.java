package com.sina.hongweibo.business;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads skins and the app update in the background, one task per package (or file name when
 * there is no package); "com.sina.hongweibo.download.stop" cancels one. Bound, it answers the
 * progress of a package's download.
 */
public class DownloadManager extends Service {
	/** External storage root, empty when none is mounted; files then go under internalDir. */
	static String externalDir = "";
	static String internalDir = "";

	final Map<String, DownloadTask> activeDownloads = new HashMap<String, DownloadTask>();
	/** The running tasks by package, the same map as activeDownloads. */
	final Map<String, DownloadTask> tasks = activeDownloads;
	Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		internalDir = getFilesDir().getAbsolutePath();
		externalDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("key_download_uri")) {
			String uri = intent.getStringExtra("key_download_uri");
			String fileName = intent.getStringExtra("key_download_file_name");
			String pkg = intent.getStringExtra("key_download_pkg");
			String name = intent.getStringExtra("key_download_name");
			String key = pkg != null ? pkg : fileName;
			synchronized (activeDownloads) {
				DownloadTask task = activeDownloads.get(key);
				if ("com.sina.hongweibo.download.stop".equals(intent.getAction())) {
					if (task != null) {
						task.cancelled = true;
					}
				} else if (task == null && uri != null && fileName != null) {
					task = new DownloadTask(this);
					activeDownloads.put(key, task);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri, fileName, key, name);
				}
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadProgressQuery(this);
	}
}
