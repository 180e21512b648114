/*
 * Maps the environment label picked in the project mode spinner to a server base URL, which it
 * stores on the activity.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

class ProjectModeHostSelectedListener implements AdapterView.OnItemSelectedListener {

    final ProjectModeActivity activity;

    ProjectModeHostSelectedListener(ProjectModeActivity host) {
        this.activity = host;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Labels are matched against the strings the spinner was filled with, in this order. A label that matches none
        // leaves serverUrl unchanged.
        String selectedEnv = (String) activity.spinnerAdapter.getItem(position);
        // Each comparison reads its label from resources again. The first match wins, so if two
        // labels are equal the earlier branch is used.
        if (selectedEnv.equals(activity.getResources().getString(R.string.default_api))) {
            activity.serverUrl = "https://api.weibo.cn";
        } else if (selectedEnv.equals(activity.getResources().getString(R.string.api1))) {
            activity.serverUrl = "http://api.weibo.cn";
        } else if (selectedEnv.equals(activity.getResources().getString(R.string.api2))) {
            activity.serverUrl = "http://api212.test.example";
        } else if (selectedEnv.equals(activity.getResources().getString(R.string.api3))) {
            activity.serverUrl = "http://api62.test.example";
        } else if (selectedEnv.equals(activity.getResources().getString(R.string.api4))) {
            activity.serverUrl = "http://api80.test.example";
        }
        // The spinner is made visible after every selection, and also when nothing is selected.
        parent.setVisibility(View.VISIBLE);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        parent.setVisibility(View.VISIBLE);
    }

}
