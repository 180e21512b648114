/*
 * Builds a two-tab screen whose tabs both run UserWeiboAttentionFansList with the caller's extras:
 * the first tab with mode 12, the second with mode 13.
 */
package com.sina.hongweibo;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class UserContactTabs extends TabActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TabHost tabHost = getTabHost();
        Intent intent = new Intent(this, UserWeiboAttentionFansList.class);
        Intent intent2 = new Intent(this, UserWeiboAttentionFansList.class);
        Bundle extras = getIntent().getExtras();
        // getExtras returns a copy and putExtras copies the entries in, so reusing one bundle
        // still leaves the first tab at mode 12.
        extras.putInt("mode", 12);
        intent.putExtras(extras);
        tabHost.addTab(tabHost.newTabSpec("myAttention").setIndicator(getString(R.string.my_attention)).setContent(intent));
        extras.putInt("mode", 13);
        intent2.putExtras(extras);
        tabHost.addTab(tabHost.newTabSpec("myFans").setIndicator(getString(R.string.my_fans)).setContent(intent2));
    }
}
