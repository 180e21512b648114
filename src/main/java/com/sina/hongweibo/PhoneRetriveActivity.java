/*
 * Shows the phone-number retrieval layout with a back button and the retrieve-by-registered-phone
 * title.
 */
package com.sina.hongweibo;

import android.os.Bundle;

public class PhoneRetriveActivity extends BaseActivity {

    @Override
    protected void onAction(int which) {
        switch (which) {
        case 1:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.retrive_phonenum);
        setButtons(1, getString(R.string.imageviewer_back), 
            getString(R.string.retrive_by_regphone), null);
    }
}
