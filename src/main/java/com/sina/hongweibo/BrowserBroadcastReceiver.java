/*
 * Reacts to two broadcasts for a WeiboBrowser: a skin change reloads resource preferences and
 * reapplies the theme, and a script request loads the URL from the "javascript" extra into the
 * browser's web view.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.util.Constants;

class BrowserBroadcastReceiver extends BroadcastReceiver {

    final WeiboBrowser browser;

    BrowserBroadcastReceiver(WeiboBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Constants.actionSkinChanged.equals(action)) {
            // Preferences are reloaded first so applyTheme reads the new skin.
            browser.resourceManager.loadPreferences();
            browser.applyTheme();
        } else if (Constants.actionLoadJavascript.equals(action)) {
            String url = intent.getStringExtra("javascript");
            browser.webView.loadUrl(url);
        }
    }

}
