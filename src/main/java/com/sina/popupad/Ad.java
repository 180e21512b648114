package com.sina.popupad;

import android.os.Bundle;

import com.sina.popupad.androidsys.AndroidSysAdapter;
import com.sina.popupad.service.basicmodule.TQTNetwork;
import com.sina.popupad.service.datamanager.frm.TQTListDataListItem;
import com.sina.popupad.utility.DataStorageUtility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * One pop-up ad: the app it offers (package and apk URL), its pictures fetched ahead (0 icon,
 * 1 full-screen picture, 2 dialog picture), its words and buttons, and when it may show.
 */
public class Ad extends TQTListDataListItem {
	private static final long serialVersionUID = 1L;

	final String mAdid;
	private final String mPkgName;
	private final String mMainUrl;
	private final String[] mAutoUrls = new String[3];
	private final boolean mFullScreen;
	private final String mAdWord;
	private final String mGoText;
	private final String mDownloadText;
	private final String mCloseText;
	private final long mStartTime;
	private final long mEndTime;
	private final String mReportUrl;

	Ad(JSONObject json) throws Exception {
		mAdid = json.getString("adid");
		mPkgName = json.optString("pkgname");
		mMainUrl = json.optString("apkurl");
		JSONArray pics = json.optJSONArray("pics");
		for (int i = 0; pics != null && i < mAutoUrls.length && i < pics.length(); i++) {
			mAutoUrls[i] = pics.optString(i);
		}
		mFullScreen = json.optInt("fullscreen") == 1;
		mAdWord = json.optString("adword");
		mGoText = json.optString("gotext", "打开");
		mDownloadText = json.optString("downloadtext", "下载");
		mCloseText = json.optString("closetext", "关闭");
		mStartTime = json.optLong("starttime", 0) * 1000;
		mEndTime = json.has("endtime") ? json.getLong("endtime") * 1000 : Long.MAX_VALUE;
		mReportUrl = json.optString("reporturl");
	}

	public String getAdid() {
		return mAdid;
	}

	public String getPkgName() {
		return mPkgName;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public boolean isFullScreenMode() {
		return mFullScreen;
	}

	public String getAdWord() {
		return mAdWord;
	}

	public String getGoText() {
		return mGoText;
	}

	public String getDownloadText() {
		return mDownloadText;
	}

	public String getCloseText() {
		return mCloseText;
	}

	@Override
	public String getAutoDownloadUrl(int index) {
		return mAutoUrls[index];
	}

	/** Where the index-th picture is kept, or null when the ad has none. */
	public File getAutoDownloadSDFile(int index) {
		String url = mAutoUrls[index];
		if (url == null || url.length() == 0) {
			return null;
		}
		return DataStorageUtility.getLocalFileFromHttpUrl(GlobleAttr.getGlobelAttr().getCacheDir(), url);
	}

	@Override
	public String getMainUrl() {
		return mMainUrl;
	}

	@Override
	public File getMainFile() {
		File dir = GlobleAttr.getGlobelAttr().getSDApkDir();
		if (dir == null || mMainUrl.length() == 0) {
			return null;
		}
		return DataStorageUtility.getLocalFileFromHttpUrl(dir, mMainUrl);
	}

	/** In its time and with the pictures its window shows already fetched. */
	boolean isShowable(long now) {
		if (now < mStartTime || now > mEndTime) {
			return false;
		}
		if (mFullScreen) {
			return exists(getAutoDownloadSDFile(1));
		}
		return exists(getAutoDownloadSDFile(0)) || exists(getAutoDownloadSDFile(2));
	}

	public void downloadMain() {
		network().executeRequest(0, TQTNetwork.makeHttpArgs(mMainUrl, false, getMainFile()), null);
	}

	/** Stops the download that downloadMain started, if it still waits or runs. */
	public void cancelDownload() {
		network().cancel(mMainUrl);
	}

	public void clickGo() {
		report("go");
	}

	public void clickDownload() {
		report("download");
	}

	public void clickClose() {
		report("close");
	}

	private void report(String action) {
		if (mReportUrl.length() == 0) {
			return;
		}
		String url = mReportUrl + (mReportUrl.indexOf('?') < 0 ? "?" : "&") + "adid=" + mAdid + "&action=" + action;
		Bundle args = TQTNetwork.makeHttpArgs(url, true, null);
		network().executeRequest(0, args, null);
	}

	private static TQTNetwork network() {
		return PopupActivity.gPopupAd.getModules().getTQTDownloadNetwork();
	}

	private static boolean exists(File f) {
		return f != null && AndroidSysAdapter.getDataStorage().exists(f);
	}
}
