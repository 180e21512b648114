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
        initLayout(0x7f0300a0);
        setButtons(1, getString(0x7f0d0135), 
            getString(0x7f0d01e7), null);
    }
}
