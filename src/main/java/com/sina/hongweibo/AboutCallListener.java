/*
 * Click handler that opens the phone dialer with the number from the activity's weibo_info_phone
 * string resource filled in.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AboutCallListener implements View.OnClickListener{

	final AboutActivity activity;
	AboutCallListener(AboutActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Uri uriPhone = Uri.parse("tel:"
				+ activity.getResources().getString(R.string.weibo_info_phone));
		// ACTION_DIAL only shows the dialer; the user still has to place the call.
		Intent intentCall = new Intent(Intent.ACTION_DIAL, uriPhone);
		activity.startActivity(intentCall);
	}
}
