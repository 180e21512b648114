package com.sina.hongweibo;

import android.app.Activity;
import android.os.Bundle;

/**
 * The nearby-people guide laid over the screen; any touch closes it.
 */
public class NearByPeopleNavigator extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        SettingsPref.applyTheme(this);
        super.onCreate(bundle);
        setContentView(R.layout.nearbypeoplenavigater);
        getWindow().getDecorView().setOnTouchListener(new FinishOnTouchListener(this));
    }
}
