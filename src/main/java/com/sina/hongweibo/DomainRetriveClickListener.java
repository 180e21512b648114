/*
 * Turns the text typed into the activity's input field into a six-character code shown in
 * headerView. Null or empty input shows a long toast and stops. Otherwise the text followed by
 * WeiboApplication.hashSalt is hashed with Md5Utils.md5.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.util.ToastHelper;

class DomainRetriveClickListener implements View.OnClickListener {
    final DomainRetriveActivity activity;

    DomainRetriveClickListener(DomainRetriveActivity domainretrieveactivity) {
        super();
        this.activity = domainretrieveactivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.inputField.getText() == null || activity.inputField.getText().length() == 0) {
            ToastHelper.showToast(activity, R.string.domain_retrive_input_domain_empty_msg, Toast.LENGTH_LONG);
            return;
        } else {
            // characters 1..6 of the hash form the displayed code
            char[] tChar = Md5Utils.md5(activity.inputField.getText()+WeiboApplication.hashSalt).toCharArray();
            activity.headerView.setText((new StringBuilder()).append(tChar[1])
                                                             .append(tChar[2])
                                                             .append(tChar[3])
                                                             .append(tChar[4])
                                                             .append(tChar[5])
                                                             .append(tChar[6])
                                                             .toString());
            return;
        }
    }
}
