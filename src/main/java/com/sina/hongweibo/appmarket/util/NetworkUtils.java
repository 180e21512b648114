package com.sina.hongweibo.appmarket.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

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

    /** The app's HTTP client (timeouts, system proxy settings, http and https). */
    public static HttpClient createHttpClient(Context context) {
        return com.sina.hongweibo.net.NetworkUtils.createHttpClient(context);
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
