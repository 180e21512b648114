package com.sina.hongweibo.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the map-pin partner's link: an installed app that takes the link opens it with the
 * location flags; otherwise the link's page (which offers the download) opens in the browser.
 */
public class TudingLauncher {

	public static void launchOrDownload(Activity activity, String link, Bundle extras) {
		if (link == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		if (extras != null) {
			intent.putExtras(extras);
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			WeiboNavigator.openTopnavUrl(activity, link);
		}
	}
}
