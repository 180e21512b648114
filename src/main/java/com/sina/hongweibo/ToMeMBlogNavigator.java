/*
 * Shows the to_me_mbolog_dialog layout in the app theme, applied before super.onCreate, and passes
 * touches anywhere on the window to NavigatorFinishOnTouchListener.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.os.Bundle;

public class ToMeMBlogNavigator extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        SettingsPref.applyTheme(this);
        super.onCreate(bundle);
        setContentView((int) R.layout.to_me_mbolog_dialog);
        getWindow().getDecorView().setOnTouchListener(new NavigatorFinishOnTouchListener(this));
    }
}
