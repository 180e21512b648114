/*
 * Checks for an app update. checkVersion reads a force flag and a Context from DataParams and
 * returns the VersionInfo from ContactsSession.fetchVersionInfo; load forwards to it.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.VersionInfo;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;

public class VersionInfoSource implements DataSource {

	@Override
	public Object load(DataParams params) {

		return checkVersion(params);
	}

	public VersionInfo checkVersion(DataParams params) {
		// versioninfoforce must be a non-null Boolean; if the key is missing, this line throws
		// NullPointerException.
		boolean forceUpdate = ((Boolean) params.get("versioninfoforce"))
				.booleanValue();
		Context context = (Context) params.get("versioninfocontext");


		ContactsSession engine = NetEngineFactory
				.getInstance(context);

		VersionInfo versionInfo = engine.fetchVersionInfo(forceUpdate);
		return versionInfo;
	}
}
