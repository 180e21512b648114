package com.sina.hongweibo;

import android.app.Activity;

import com.sina.hongweibo.util.AppUtils;

/**
 * Base of the full-screen picture screens. Each resume is reported the way the other screens
 * report theirs.
 */
public class MobClientActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.trackResume(this);
	}
}
