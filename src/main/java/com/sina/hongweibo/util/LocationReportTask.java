/*
 * Network half of a location lookup. In the background it takes the collector's Wi-Fi and cell
 * arrays, posts them as JSON to the location service and parses the reply into its own
 * LocationHolder. Back on the UI thread, under the collector's lock, it reconciles that answer
 * with the GPS LocationThread held in owner.scanThread. Whichever source settles while the
 * collector is opening sets the location and finishes the collector, and the other source is
 * stopped or dropped. Every path ends in stop().
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetworkUtils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sudroid.LogUtils;
import sudroid.TextUtils;
import sudroid.android.PackageManagerUtil;

class LocationReportTask extends AsyncTask<Void, Object, Boolean> {
    final LocationCollector owner;
    OpenState state = OpenState.CLOSING;
    /**
     * Filled by parseLocation during doInBackground and read in onPostExecute; its coordinates
     * stay 0.0, which is invalid, when nothing was parsed.
     */
    private final LocationHolder locationHolder = new LocationHolder();

    LocationReportTask(LocationCollector owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * True only when the post raised no no-signal error and the parsed holder has valid
     * coordinates.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // A failed request other than NoSignalException still lets sendIfPresent return true, so
        // the outcome then rests on isValid, which an unparsed holder fails.
        return sendIfPresent(owner.collectWifiTowers(), owner.collectCellTowers())
                && locationHolder.isValid();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        synchronized (owner.lock) {
            // The GPS thread exists but has already stopped: this result is used only if it is
            // valid and no valid location was set before.
            if (owner.state == OpenState.OPENING) {
                if (owner.scanThread != null
                        && owner.scanThread.state != OpenState.OPENING) {
                    if (result.booleanValue()
                            && !owner.location.isValid()) {
                        owner.setLocation(locationHolder);
                        owner.finish(owner.enabled);
                    }
                    owner.scanThread = null;
                } else {
                    // Either there is no GPS thread or GPS is still running. A valid result stops
                    // GPS and finishes at once.
                    if (result.booleanValue()) {
                        if (owner.scanThread != null) {
                            owner.scanThread.stopLocating();
                            owner.scanThread = null;
                        }
                        owner.setLocation(locationHolder);
                        owner.finish(owner.enabled);
                    } else {
                        // An invalid result is still stored, and then GPS gets its chance.
                        // postStop sends message 300, which finishes with false only if GPS was
                        // never requested; with no GPS thread, the collector finishes right away.
                        owner.setLocation(locationHolder);
                        if (owner.scanThread != null) {
                            owner.scanThread.postStop();
                        } else {
                            owner.finish(owner.enabled);
                        }
                    }
                }
            } else {
                // The collector is already closing, so the result is discarded. Only the GPS
                // thread reference is cleared, and the thread is stopped if it is still opening.
                if (owner.scanThread != null
                        && owner.scanThread.state != OpenState.OPENING) {
                    owner.scanThread = null;
                } else if (owner.scanThread != null) {
                    owner.scanThread.stopLocating();
                    owner.scanThread = null;
                }
            }

            // Runs on every branch so the task always ends marked CLOSING.
            stop();
        }
    }

    void stop() {
        // cancel(true) interrupts the background work if it is still running; state then reads
        // CLOSING.
        cancel(true);
        state = OpenState.CLOSING;
    }

    private String postLocation(JSONObject post) throws NetworkException2, NetworkException, ServerException {
        String result = null;
        // Returns null without any request when there is no body or no URL, for example when no
        // account is logged in.
        if (post == null) {
            return result;
        }

        String url = requestLocation();
        if (TextUtils.isEmpty(url)) {
            return result;
        }

        // Posts the JSON text; NetworkUtils exceptions propagate to sendAndSave.
        result = NetworkUtils.request(url, "POST", post.toString(),
                owner.context);

        return result;
    }

    private boolean sendIfPresent(JSONArray macs, JSONArray cids) {
        // With neither Wi-Fi nor cell data there is nothing to post, and the task reports false.
        if (macs == null && cids == null) {
            return false;
        }
        return sendAndSave(macs, cids);
    }

    private boolean sendAndSave(JSONArray macs, JSONArray cids) {
        // Only a NetworkException whose message is NoSignalException turns this false. Other
        // failures are logged and leave it true, so validity of the parsed holder decides the
        // result.
        boolean enoughSignal = true;

        try {
            String result = postLocation(owner.buildRequest(macs,
                    cids, true));
            owner.parseLocation(locationHolder, result);
        } catch (NetworkException2 e) {
            AppUtils.logMessage(e.toString());
        } catch (NetworkException e) {
            AppUtils.logMessage(e.toString());
            if ("NoSignalException".equals(e.getMessage())) {
                enoughSignal = false;
            }
        } catch (ServerException e) {
            AppUtils.logMessage(e.toString());
        }

        return enoughSignal;
    }

    /**
     * Joins manufacturer-model, a fixed app tag, the app version and the Android release with
     * double underscores. Runs of whitespace in the version become one underscore, so "3.2 beta"
     * becomes "3.2_beta".
     */
    private String buildUserAgent(Context context) {
        StringBuilder ua = new StringBuilder();
        ua.append(Build.MANUFACTURER).append("-").append(Build.MODEL);
        ua.append("__").append("weibo").append("__");
        try {
            ua.append(PackageManagerUtil.getVersion(context).replaceAll("\\s+", "_"));
        } catch (Exception e) {
            LogUtils.e(e);
            // Used when the version lookup throws.
            ua.append("unknown");
        }
        ua.append("__").append("android").append("__")
                .append("android").append(Build.VERSION.RELEASE);
        return ua.toString();
    }

    private String requestLocation() {
        String result = null;
        // Needs a current config with a non-empty uid; otherwise it returns null and postLocation
        // skips the request.
        if (AppConfig.currentConfig != null && !TextUtils.isEmpty(AppConfig.currentConfig.uid)) {
            Bundle params = new Bundle();
            params.putString("gsid", AppConfig.currentConfig.gsid);
            params.putString("c", Constants.signKey);
            // s is derived from the uid through AppUtils.computeSign.
            params.putString("s", AppUtils.computeSign(AppConfig.currentConfig.uid));
            params.putString("from", Constants.accountAppId);
            params.putString("wm", Constants.channelCode);
            params.putString("oldwm", Constants.reservedString);
            // Encoded here because it goes in as a query value and model names can contain spaces.
            params.putString("ua", URLEncoder.encode(buildUserAgent(owner.context)));
            params.putString("i", AppUtils.getDeviceId(owner.context));
            params.putString("skin", AppUtils.getSkin(owner.context));
            result = NetworkUtils.buildUrl(
                    Constants.apiBaseUrl + "/interface/f/ttt/v3/lbsgetlocation.php",
                    params);
        }
        return result;
    }
}
