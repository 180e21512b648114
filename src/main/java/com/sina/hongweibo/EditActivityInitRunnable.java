package com.sina.hongweibo;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.XmlInfoList2;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

/**
 * Fills the cache of followed users that the @ suggestions read, off the UI thread. A failure is
 * only logged; the suggestions then show the recent users alone.
 */
class EditActivityInitRunnable implements Runnable {
	final EditActivity activity;

	EditActivityInitRunnable(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (AppState.currentConfig == null) {
			return;
		}
		try {
			XmlInfoList2 users = NetEngineFactory.getInstance(activity.getApplication())
					.fetchRecommendedUsers(AppState.currentConfig);
			if (users != null && users.infos != null) {
				BusinessFacade.getInstance(activity).saveHomeUsers(activity,
						AppState.currentConfig, users);
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		}
	}
}
