/*
 * Sends client environment details (OS, network, device) for a uid through ContactsSession. The
 * product and platform are fixed to "weibo" and "android", and the last two fields are left empty.
 * load does no reporting and returns false, so callers must call reportStats directly; it returns
 * true once the call completes.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;

public class SocialStatsReporter implements DataSource {

	public boolean reportStats(DataParams params) {

		ContactsSession contactsSession = NetEngineFactory.getInstance((Context) params.get("social_datasource_context"));

		String os = (String) params.get("social_datasource_os");
		String anetwork = (String) params.get("social_datasource_network");
		String adevice = (String) params.get("social_datasource_device");

		contactsSession.reportClientInfo((String) params.get("social_datasource_uid"), "weibo", "android", os,
				  anetwork,
				  adevice, "", 
				  "");
		return true;
	}

	@Override
	public Object load(DataParams params) {
		return false;
	}
}
