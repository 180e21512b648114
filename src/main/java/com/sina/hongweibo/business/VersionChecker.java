/*
 * Decides whether to offer an app update by asking VersionInfoSource and comparing the answer with
 * WeiboApplication.versionName, returning null when nothing should be shown. A forced check always
 * queries. Otherwise it queries only after the configured interval has passed since "LASTCHECK" in
 * the "VERSION" preferences, and that time is rewritten after every query.
 */
package com.sina.hongweibo.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.hongweibo.R;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.VersionInfoSource;
import com.sina.hongweibo.model.VersionInfo;

import java.util.Date;

public class VersionChecker {

	/**
	 * Read from resources once and compared with a difference of Date.getTime values, so it is in
	 * milliseconds.
	 */
	final private int checkIntervalMs;
	private Context context;
	private VersionInfoSource versionSource = null;

	public VersionChecker(Context context) {
		checkIntervalMs = context.getResources()
				.getInteger(R.integer.check_version_interval);

		this.context = context;
		versionSource = new VersionInfoSource();
	}

	public VersionInfo checkVersion(boolean isToast) {
		DataParams params = new DataParams();
		params.put("versioninfocontext", context);
		params.put("versioninfoforce", isToast);

		SharedPreferences sp = context.getSharedPreferences("VERSION",
				Context.MODE_PRIVATE);
		long lastCheckLong = 0;
		String ignoreVersion = "";
		VersionInfo info = null;
		if (isToast) {
			info = versionSource.checkVersion(params);
			// The forced path compares case-sensitively and does not look at the update type or
			// the ignored version.
			if (WeiboApplication.versionName.equals(info.version)) {
				info = null;
			}

		} else {
			lastCheckLong = sp.getLong("LASTCHECK", 0);
			ignoreVersion = sp.getString("IGNORE_VERSION", "");
			Date now = new Date();
			// When LASTCHECK is 0, as on first use, the difference is the current time, so the
			// first call queries.
			if (now.getTime() - lastCheckLong > checkIntervalMs) {
				info = versionSource.checkVersion(params);
				if (WeiboApplication.versionName.equalsIgnoreCase(info.version)) {
					info = null;
				} else {
					// -1: forced update, 1: optional update unless ignored
					if (!((info.updateType == -1)
							|| (info.updateType == 1 && !ignoreVersion
									.equals(info.version)))) {
						// Any other type, or a type 1 whose version equals IGNORE_VERSION, gives
						// null.
						info = null;
					}
				}
			} else {
				// Returns before the timestamp is written, so the interval keeps counting from the
				// last real query.
				return info;
			}
		}
		
		// Mark last check
		sp.edit().putLong("LASTCHECK", new Date().getTime()).commit();
		return info;
	}
}
