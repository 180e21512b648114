/*
 * Supplies extra request parameters to the cn.dx ad SDK's AdRequest: a map with the single key
 * "info", holding the cell-tower and Wi-Fi descriptions from a freshly built GpsWifiInfo joined by
 * a plus sign.
 */
package com.sina.hongweibo;

import cn.dx.mobileads.AdRequest;

import com.sina.hongweibo.util.GpsWifiInfo;

import java.util.HashMap;
import java.util.Map;

class AdParamsCallback implements AdRequest.SetRequestParametersCallback {

    final HomeListActivity activity;

    AdParamsCallback(HomeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Map getParams() {
        Map params = new HashMap();
        GpsWifiInfo gpsWifi = new GpsWifiInfo(activity.getApplicationContext());
        params.put("info", gpsWifi.getCellTowers() + "+" + gpsWifi.getWifiTowers());
        return params;
    }

}
