/*
 * Shows a settings screen that lets the user switch the API server, port and app identity at
 * runtime. onCreate fills a five-entry server spinner, shows the channel code and version details,
 * and wires the apply, reset and close buttons and the spinner to listener objects that each
 * receive this activity. saveSettings writes non-empty values into a private preferences file,
 * rewrites the shared Constants base URL and asks the application to reload its configuration. The
 * static getters read the same preferences file back for other components.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class ProjectModeActivity extends Activity {

    private TextView titleView = null;
    private TextView infoView = null;
    EditText tokenInput = null;
    EditText nameInput = null;
    EditText portInput = null;
    private Button applyButton = null;
    private Button resetButton = null;
    private Button exitButton = null;
    private Spinner serverSpinner = null;
    private List serverLabels = new ArrayList();
    Context appContext;
    ArrayAdapter spinnerAdapter = null;
    /**
     * Inputs to saveSettings. They start empty and are package-visible, so code in this package
     * can set them before a save; an empty value means that setting is left untouched.
     */
    String accountValue="";
    String fromValue="";
    String serverUrl="";
    String portValue="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_mode);
        appContext = this.getApplicationContext();
        // The label order here must match the index chosen from apiBaseUrl further down. Positions
        // 0 to 3 stand for the four known base URLs and position 4 for any other address.
        serverLabels.add(getResources().getString(R.string.default_api));
        serverLabels.add(getResources().getString(R.string.api1));
        serverLabels.add(getResources().getString(R.string.api2));
        serverLabels.add(getResources().getString(R.string.api3));
        serverLabels.add(getResources().getString(R.string.api4));
        this.spinnerAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, this.serverLabels);
        this.spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        titleView = (TextView) this.findViewById(R.id.label_channel);
        infoView = (TextView) this.findViewById(R.id.label_version);
        tokenInput = (EditText) this.findViewById(R.id.txt_token);
        nameInput = (EditText) this.findViewById(R.id.txt_account);
        portInput = (EditText) this.findViewById(R.id.txt_port);
        applyButton = (Button) this.findViewById(R.id.btn_apply);
        resetButton=(Button) this.findViewById(R.id.btn_reset);
        exitButton=(Button) this.findViewById(R.id.btn_close);
        serverSpinner = (Spinner) this.findViewById(R.id.spinServer);

        titleView.setText(Constants.channelCode);

        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo("com.sina.hongweibo", PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String info = pi.versionName + "\n VersionCode: " + String.valueOf(pi.versionCode)
            + "\n From: " + Constants.accountAppId
            + "\n Server: " + Constants.apiBaseUrl;
        infoView.setText(info);

        applyButton.setOnClickListener(new ProjectModeSaveListener(this));
        resetButton.setOnClickListener(new ProjectModeResetListener(this));
        exitButton.setOnClickListener(new ProjectModeCloseListener(this));

        serverSpinner.setAdapter(spinnerAdapter);
        serverSpinner.setOnItemSelectedListener(new ProjectModeHostSelectedListener(this));
        
        // Selects the spinner entry for the current base URL. A custom address, such as one saved
        // with a port, falls through to index 4.
        if(Constants.apiBaseUrl.equals("https://api.service.example")){
        	serverSpinner.setSelection(0);
        }else if(Constants.apiBaseUrl.equals("http://api.service.example")){
        	serverSpinner.setSelection(1);
        }else if(Constants.apiBaseUrl.equals("http://api212.test.service.example")){
        	serverSpinner.setSelection(2);
        }else if(Constants.apiBaseUrl.equals("http://api62.test.service.example")){
        	serverSpinner.setSelection(3);
        }else{
        	serverSpinner.setSelection(4);
        }
        
        // Runs last so that it overrides the enabled state of every control set up above.
        updateControlsEnabled();
    }

    /**
     * When project mode is not allowed, this disables every input and all three buttons, including
     * close; nothing in this class enables them again.
     */
    private void updateControlsEnabled() {
        if (!AppUtils.isProjectModeAllowed(appContext)) {
            nameInput.setEnabled(false);
            tokenInput.setEnabled(false);
            portInput.setEnabled(false);
            serverSpinner.setEnabled(false);
            resetButton.setEnabled(false);
            applyButton.setEnabled(false);
            exitButton.setEnabled(false);
        }
    }

    /**
     * Account and from values are stored only when non-empty, so an empty field keeps the earlier
     * stored value rather than erasing it.
     */
    final void saveSettings() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                getResources().getString(R.string.enterprise_key),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if(!TextUtils.isEmpty(accountValue)){
        	editor.putString(getString(R.string.enterprise_account_key), accountValue);
        }
        if(!TextUtils.isEmpty(fromValue)){
        	editor.putString(getString(R.string.enterprise_from_key), fromValue);
        }
        int port = parsePort();
        if (!TextUtils.isEmpty(serverUrl) && port != -1) {
            Constants.apiBaseUrl = serverUrl + ":" + port;
            editor.putString(getString(R.string.enterprise_server_key),
                    Constants.apiBaseUrl);
        } else if (!TextUtils.isEmpty(serverUrl) && port == -1) {
            Constants.apiBaseUrl = serverUrl;
            editor.putString(getString(R.string.enterprise_server_key),
                    Constants.apiBaseUrl);
        } else if (TextUtils.isEmpty(serverUrl) && port != -1) {
            Constants.apiBaseUrl = Constants.apiBaseUrl + ":" + port;
            editor.putString(getString(R.string.enterprise_server_key),
                    Constants.apiBaseUrl);
        } 
        // Committed before refreshConfig, so the application reloads from the values just written.
        editor.commit();
        WeiboApplication app=(WeiboApplication)this.getApplication();
        app.refreshConfig();
        // accountAppId is updated in memory only after the reload call, and only when a from value
        // was given.
        if(!TextUtils.isEmpty(fromValue)){
        	Constants.accountAppId = fromValue;
        }

    }

    /**
     * Returns the port from portValue, or -1 when it is not a number or falls outside 1 to 65535.
     * For example, "" and "abc" fail to parse, "0" and "70000" are out of range, and "8080" gives
     * 8080.
     */
    private int parsePort() {
        int port = -1;
        try {
            port = Integer.parseInt(portValue);
        } catch (NumberFormatException e) {
            //do nothing
        }
        if (port <= 0 || port >= 65536)
            port = -1;
        return port;
    }

    /**
     * Returns the account saved by saveSettings, or an empty string when none has been stored. The
     * from and server getters below read the same preferences file in the same way.
     */
    public static String getStoredAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getResources().getString(R.string.enterprise_key),
                Context.MODE_PRIVATE);
        return prefs.getString(context
                .getString(R.string.enterprise_account_key), "");
    }

    public static String getStoredFrom(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences(
                context.getResources().getString(R.string.enterprise_key),
                Context.MODE_PRIVATE);
        return prefs.getString(context
                .getString(R.string.enterprise_from_key), "");
    }

    public static String getStoredServerUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getResources().getString(R.string.enterprise_key),
                Context.MODE_PRIVATE);
        return prefs.getString(context
                .getString(R.string.enterprise_server_key), "");
    }

}
