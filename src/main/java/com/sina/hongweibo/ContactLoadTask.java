package com.sina.hongweibo;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.GroupUserData;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the account's follows for the message contact picker and keeps those whose name, remark
 * or pinyin contains the keyword; an empty keyword keeps all.
 */
class ContactLoadTask extends AsyncTask<String, Void, List> {
	final MessageContactActivity activity;

	ContactLoadTask(MessageContactActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.idle = false;
		activity.loading = true;
		activity.contactAdapter.notifyDataSetChanged();
	}

	@Override
	protected List doInBackground(String... params) {
		String keyword = params.length > 0 && params[0] != null ? params[0].trim().toLowerCase() : "";
		List result = new ArrayList();
		if (AppState.currentConfig == null)
			return result;
		try {
			GroupUserData data = BusinessFacade.getInstance(activity.getApplication()).getForum(AppState.currentConfig,
					false, true);
			if (data == null || data.userList == null || data.userList.users == null)
				return result;
			for (UserEntry entry : data.userList.users) {
				if (TextUtils.isEmpty(keyword) || contains(entry.nick, keyword) || contains(entry.remark, keyword)
						|| contains(entry.pinyin, keyword))
					result.add(entry);
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		return result;
	}

	private static boolean contains(String text, String keyword) {
		return text != null && text.toLowerCase().contains(keyword);
	}

	@Override
	protected void onPostExecute(List result) {
		activity.contacts = result;
		activity.contactData.users = result;
		activity.buildIndex();
		activity.idle = true;
		activity.loading = false;
		activity.contactAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCancelled() {
		activity.idle = true;
		activity.loading = false;
	}
}
