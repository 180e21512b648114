// Stand-in for the pop-up ad framework's download module: fetches a URL into a file (reporting
// progress by local broadcast) or into memory; a fetch waiting or under way can be cancelled.
package com.sina.popupad.service.basicmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sina.popupad.androidsys.AndroidSysAdapter;
import com.sina.popupad.service.ModulesManagerInterface;
import com.sina.popupad.service.frm.TQTModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TQTNetwork extends TQTModule {
	public static final String DOWNLOAD_STEP_ACTION = "com.sina.tianqitong.INTENT_BC_ACTION_DOWNLOADSTEP_UPDATE";
	public static final String KEY_URL = "http_url";
	public static final String KEY_IN_MEMORY = "http_in_memory";
	public static final String KEY_FILE = "http_file";
	/** Response key of the bytes fetched in memory. */
	public static final String KEY_BYTES = "http_bytes_data";
	/** Request flag: fetch only over wifi. */
	public static final String KEY_ONLY_IN_WIFI = "jd_in_wifi";

	private final Set<String> mPending = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> mCancelled = Collections.synchronizedSet(new HashSet<String>());

	public TQTNetwork(Looper looper, Context context, ModulesManagerInterface modules) {
		super(looper, context, modules);
	}

	@Override
	public void executeRequestDelayed(int what, Bundle args, TQTModule from, long delayMillis) {
		if (args != null && args.getString(KEY_URL) != null) {
			mPending.add(args.getString(KEY_URL));
		}
		super.executeRequestDelayed(what, args, from, delayMillis);
	}

	/** Stops the fetch of url that waits or is under way: it answers as failed and leaves no file. */
	public void cancel(String url) {
		synchronized (mPending) {
			if (mPending.contains(url)) {
				mCancelled.add(url);
			}
		}
	}

	/** Arguments of a GET of url: into memory, or else into file. */
	public static Bundle makeHttpArgs(String url, boolean inMemory, File file) {
		Bundle args = new Bundle();
		args.putString(KEY_URL, url);
		args.putBoolean(KEY_IN_MEMORY, inMemory);
		if (file != null) {
			args.putString(KEY_FILE, file.getAbsolutePath());
		}
		return args;
	}

	@Override
	protected void onExecuteRequest(int what, Bundle args) throws Exception {
		String url = args.getString(KEY_URL);
		try {
			fetch(url, args);
		} finally {
			synchronized (mPending) {
				mPending.remove(url);
				mCancelled.remove(url);
			}
		}
	}

	private void fetch(String url, Bundle args) throws Exception {
		if (mCancelled.contains(url)) {
			sendResponseInOn(1, null);
			return;
		}
		if (args.getBoolean(KEY_ONLY_IN_WIFI) && !AndroidSysAdapter.getEnv().isWifi(getContext())) {
			sendResponseInOn(1, null);
			return;
		}
		boolean inMemory = args.getBoolean(KEY_IN_MEMORY) || args.getString(KEY_FILE) == null;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		File file = inMemory ? null : new File(args.getString(KEY_FILE));
		File tmp = inMemory ? null : new File(file.getPath() + ".tmp");
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				sendResponseInOn(1, null);
				return;
			}
			int total = conn.getContentLength();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			OutputStream out = bytes;
			if (!inMemory) {
				AndroidSysAdapter.getDataStorage().createNewFile(tmp);
				out = new FileOutputStream(tmp);
			}
			InputStream in = conn.getInputStream();
			try {
				byte[] buf = new byte[8192];
				int read = 0;
				int step = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					if (mCancelled.contains(url)) {
						sendResponseInOn(1, null);
						return;
					}
					out.write(buf, 0, n);
					read += n;
					if (!inMemory && total > 0 && read * 100L / total != step && read < total) {
						step = (int) (read * 100L / total);
						sendStep(url, step);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			Bundle response = new Bundle();
			if (inMemory) {
				response.putByteArray(KEY_BYTES, bytes.toByteArray());
			} else {
				file.delete();
				if (!tmp.renameTo(file)) {
					sendResponseInOn(1, null);
					return;
				}
				sendStep(url, 100);
			}
			sendResponseInOn(0, response);
		} finally {
			conn.disconnect();
			if (tmp != null && tmp.exists()) {
				tmp.delete();
			}
		}
	}

	@Override
	public void onHandleResponse(int requestType, int responseCode, Bundle response, Bundle requestArgs) {
	}

	private void sendStep(String url, int step) {
		Intent intent = new Intent(DOWNLOAD_STEP_ACTION);
		intent.putExtra("download_url", url);
		intent.putExtra("download_step", step);
		AndroidSysAdapter.getBroadcastManager().sendLocalBroadcast(getContext(), intent);
	}

	@Override
	public String toString() {
		return "TQTNetwork";
	}
}
