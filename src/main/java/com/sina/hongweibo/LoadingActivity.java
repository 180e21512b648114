/*
 * Routes app-scheme links by URI host to the matching screen, and sends users who are not logged
 * in to the main tabs. For hosts "user" and "userblog", the first and second path segments become
 * uid and nick. For "blog", a detail task is started with the first segment as the post id. Dialog
 * 100 is a progress dialog, and a running detail task is cancelled when the activity is destroyed.
 */
package com.sina.hongweibo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.sina.hongweibo.util.AppUtils;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class LoadingActivity extends ScreenOrientationBaseActivity {

	private WeiboDetailLoadTask blogTask;

	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent intent = getIntent();
		// Only intents with the app scheme and a data URI are routed; anything else falls through
		// with no action.
		if (AppUtils.isAppScheme(intent.getScheme()) && (intent.getData() != null)) {
			Uri uri = intent.getData();
			String type = uri.getHost();
			if (!AppUtils.isLoggedIn()) {
				Intent weibo = new Intent().setClass(getApplicationContext(),
						MainTabActivity.class);
				startActivity(weibo);
				return;
			}
			if (type.equals("reg")) {
				Intent reg = new Intent().setClass(getApplicationContext(),
						SwitchUser.class);
				startActivity(reg);
				return;
			} else if (type.equals("user")) {
				List<String> pathSegments = uri.getPathSegments();
				// Missing path segments become empty strings. Example: host "user" with path
				// "/123" gives uid "123" and nick "".
				String uid = pathSegments.size() > 0 ? pathSegments.get(0) : "";
				String nick = pathSegments.size() > 1 ? pathSegments.get(1) : "";
				AppUtils.openUserInfo(getApplicationContext(), uid, nick, false, null);
				return;
			} else if (type.equals("userblog")) {
				List<String> pathSegments = uri.getPathSegments();
				String uid = pathSegments.size() > 0 ? pathSegments.get(0) : "";
				String nick = pathSegments.size() > 1 ? pathSegments.get(1) : "";
				Intent wList = new Intent().setClass(getApplicationContext(),
						UserWeiboAttentionFansList.class).putExtra("uid", uid)
						.putExtra("nick", nick).putExtra("mode", 11)
						.putExtra("username", AppState.currentToken).putExtra(
								"password", "");
				startActivity(wList);
				return;
			} else if (type.equals("blog")) {
				List<String> pathSegments = uri.getPathSegments();
				// A blog link without an id segment does nothing.
				if (pathSegments.isEmpty()) {
					return;
				}
				String blogId = pathSegments.get(0);
				blogTask = new WeiboDetailLoadTask(this);
				try {
					blogTask.execute(new String[] { blogId });
				} catch (RejectedExecutionException e) {
					AppUtils.logException(e);
				}
				return;
			} else if (type.equals("setting")) {
				Intent setting = new Intent(getApplicationContext(),
						SettingsPref.class);
				startActivity(setting);
				return;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Only id 100 produces a dialog; any other id returns null.
		case 100:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getString(R.string.tips_loading));
			break;
		default:
			break;
		}
		return dialog;
	}

	protected void onDestroy() {
		// The task is cancelled only while it is running, and the reference is dropped after
		// cancelling.
		if (blogTask != null
				&& blogTask.getStatus() == AsyncTask.Status.RUNNING) {
			blogTask.cancel(true);
			blogTask = null;
		}
		super.onDestroy();
	}

}
