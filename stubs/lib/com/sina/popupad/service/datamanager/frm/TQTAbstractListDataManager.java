// Stand-in for the pop-up ad framework's list data module: on its update request it fetches the
// list from host/path through the download module, parses it, keeps it in a file and in memory,
// and tells local receivers.
package com.sina.popupad.service.datamanager.frm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.sina.popupad.androidsys.AndroidSysAdapter;
import com.sina.popupad.service.ModulesManagerInterface;
import com.sina.popupad.service.TQTLog;
import com.sina.popupad.service.basicmodule.TQTNetwork;
import com.sina.popupad.service.frm.TQTModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class TQTAbstractListDataManager<T extends Serializable> extends TQTModule {
	/** Extra of the update broadcast holding the new data. */
	public static final String EXTRA_DATA = "addupdate_obj";

	private final int mUpdateRequest;
	private final String mHost;
	private final String mPath;
	private final String mStartAction;
	private final String mUpdateAction;
	private final String mNotChangedAction;
	private final String mFailedAction;
	private final TQTListDataBuilder<T> mBuilder;
	private final boolean mKeyed;
	private final boolean mHttps;
	private final File mFile;
	private volatile T mData;
	private String mText;

	/**
	 * updateRequest is the request number that refreshes the list; a null action is not
	 * broadcast; keyed sends getKeyInOnExcuteRequest as the "key" argument; the list is kept in
	 * dir/fileName and read back from there at once.
	 */
	public TQTAbstractListDataManager(int updateRequest, String host, String path, Looper looper, Context context,
			String startAction, String updateAction, String notChangedAction, String failedAction, String fileName,
			TQTListDataBuilder<T> builder, boolean keyed, boolean https, ModulesManagerInterface modules, File dir)
			throws Exception {
		super(looper, context, modules);
		mUpdateRequest = updateRequest;
		mHost = host;
		mPath = path;
		mStartAction = startAction;
		mUpdateAction = updateAction;
		mNotChangedAction = notChangedAction;
		mFailedAction = failedAction;
		mBuilder = builder;
		mKeyed = keyed;
		mHttps = https;
		mFile = new File(dir, fileName);
		if (mFile.isFile()) {
			try {
				String text = readText(mFile);
				mData = builder.build(text);
				mText = text;
			} catch (Exception e) {
				TQTLog.addNormalException(e);
			}
		}
	}

	public T get() {
		return mData;
	}

	protected abstract void buildNetworkRequestGetArgs(Bundle requestArgs, HashMap<String, String> getArgs);

	protected abstract String getKeyInOnExcuteRequest(Bundle requestArgs);

	@Override
	protected void onExecuteRequest(int what, Bundle args) throws Exception {
		if (what != mUpdateRequest) {
			return;
		}
		broadcast(mStartAction, null);
		HashMap<String, String> getArgs = new HashMap<String, String>();
		buildNetworkRequestGetArgs(args, getArgs);
		if (mKeyed) {
			getArgs.put("key", getKeyInOnExcuteRequest(args));
		}
		Uri.Builder url = new Uri.Builder().scheme(mHttps ? "https" : "http").authority(mHost).path(mPath);
		for (Map.Entry<String, String> arg : getArgs.entrySet()) {
			if (arg.getValue() != null) {
				url.appendQueryParameter(arg.getKey(), arg.getValue());
			}
		}
		callNextExecuteRequestInOn(0, TQTNetwork.makeHttpArgs(url.build().toString(), true, null),
				getModules().getTQTDownloadNetwork());
	}

	@Override
	public void onHandleResponse(int requestType, int responseCode, Bundle response, Bundle requestArgs)
			throws Exception {
		byte[] bytes = response.getByteArray(TQTNetwork.KEY_BYTES);
		if (responseCode != 0 || bytes == null) {
			broadcast(mFailedAction, null);
			sendResponseInOn(1, null);
			return;
		}
		String text = new String(bytes, "UTF-8");
		if (text.equals(mText)) {
			broadcast(mNotChangedAction, null);
			sendResponseInOn(0, null);
			return;
		}
		T data;
		try {
			data = mBuilder.build(text);
		} catch (Exception e) {
			TQTLog.addNormalException(e);
			broadcast(mFailedAction, null);
			sendResponseInOn(1, null);
			return;
		}
		writeText(mFile, bytes);
		mText = text;
		mData = data;
		broadcast(mUpdateAction, data);
		sendResponseInOn(0, null);
	}

	private void broadcast(String action, T data) {
		if (action != null) {
			Intent intent = new Intent(action);
			if (data != null) {
				intent.putExtra(EXTRA_DATA, data);
			}
			AndroidSysAdapter.getBroadcastManager().sendLocalBroadcast(getContext(), intent);
		}
	}

	private static String readText(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	private static void writeText(File file, byte[] bytes) throws Exception {
		AndroidSysAdapter.getDataStorage().createNewFile(file);
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
