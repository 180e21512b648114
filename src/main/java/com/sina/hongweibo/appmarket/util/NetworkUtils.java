package com.sina.hongweibo.appmarket.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Network state, the market's HTTP client and stream reading.
 */
public class NetworkUtils {

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NOTHING;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != NetworkType.NOTHING;
    }

    public static ApnInfo getApnInfo(Context context) {
        ApnInfo apnInfo = new ApnInfo();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null) {
            apnInfo.name = info.getTypeName();
            apnInfo.apn = info.getExtraInfo();
        }
        apnInfo.proxy = Proxy.getDefaultHost();
        apnInfo.port = Proxy.getDefaultPort();
        return apnInfo;
    }

    /**
     * A client with 20 s timeouts; on a mobile network with an APN proxy, requests go through it.
     */
    public static HttpClient createHttpClient(Context context) {
        SystemDefaultHttpClient client = new SystemDefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        if (getNetworkType(context) == NetworkType.MOBILE) {
            ApnInfo apn = getApnInfo(context);
            if (apn.proxy != null && apn.port > 0) {
                ConnRouteParams.setDefaultProxy(params, new HttpHost(apn.proxy, apn.port));
            }
        }
        return client;
    }

    public static HttpResponse executeRequest(HttpClient client, String url) throws IOException {
        return client.execute(new HttpGet(url));
    }

    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
