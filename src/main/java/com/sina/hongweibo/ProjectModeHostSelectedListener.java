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

        // Labels are matched against resource strings in this order. A label that matches none
        // leaves serverUrl unchanged.
        String selectedEnv = (String) activity.spinnerAdapter.getItem(position);
        if (selectedEnv.equals(activity.getResources().getString(R.string.official_product))) {
            activity.serverUrl = "https://api.weibo.cn";
        } else if (selectedEnv.equals(activity.getResources().getString(R.string.official))) {
            activity.serverUrl = "http://api.weibo.cn";
        } else if (selectedEnv.equals(activity.getResources().getString(R.string.test194))) {
            activity.serverUrl = "http://api212.test.example";
        } else if (selectedEnv.equals(activity.getResources().getString(R.string.test6d))) {
            activity.serverUrl = "http://api62.test.example";
        } else if (selectedEnv.equals(activity.getResources().getString(R.string.test24))) {
            activity.serverUrl = "http://api80.test.example";
        }
        // The spinner is made visible for every selection, and also when nothing is selected.
        parent.setVisibility(View.VISIBLE);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        parent.setVisibility(View.VISIBLE);
    }

}
