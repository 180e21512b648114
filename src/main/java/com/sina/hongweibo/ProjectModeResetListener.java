/*
 * Resets project mode to defaults. It blanks the stored base URL, app id and API key in the
 * project mode preferences file and shows a toast. It then restores the in-memory base URL and app
 * id constants and closes the screen.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

class ProjectModeResetListener implements View.OnClickListener {

    final ProjectModeActivity activity;

    ProjectModeResetListener(ProjectModeActivity host) {
        activity = host;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences preferences =
                activity.appContext.getSharedPreferences(activity.getResources().getString(
                        R.string.project_mode_file_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The preference keys are themselves string resources, so they must match the keys used
        // when the settings were written.
        editor.putString(activity.getString(R.string.api_base_url), "");
        editor.putString(activity.getString(R.string.appid), "");
        editor.putString(activity.getString(R.string.apikey), "");
        // commit writes synchronously, so the blanked values are stored before the constants are
        // reset and the activity finishes.
        editor.commit();
        ToastHelper.showToast(activity, R.string.reset_project_mode, Toast.LENGTH_SHORT);
        ((WeiboApplication) activity.getApplication()).d();
        Constants.apiBaseUrl = "https://api.weibo.cn";
        Constants.accountAppId = "YOUR_APP_ID";
        activity.finish();
    }

}
