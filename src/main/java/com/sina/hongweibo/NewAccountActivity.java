/*
 * Shows the welcome layout and, 2000 ms later, runs a DelayedStartRunnable that holds this
 * activity.
 */
package com.sina.hongweibo;

import android.os.Bundle;
import android.os.Handler;

public class NewAccountActivity extends ScreenOrientationBaseActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        new Handler().postDelayed(new DelayedStartRunnable(this), 2000L);
	}
	
}
