package com.sina.hongweibo.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLContext;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;

/**
 * Connection state, query strings and plain HTTP requests outside the API engine (downloads,
 * uploads, location reports).
 */
public class NetworkUtils {
	private static final int TIMEOUT = 30000;

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	public static NetworkType getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null) {
			return NetworkType.NOTHING;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetworkType(context) != NetworkType.NOTHING;
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkUnavailable(Context context) {
		return !isNetworkAvailable(context);
	}

	public static boolean isWifi(Context context) {
		return getNetworkType(context) == NetworkType.WIFI;
	}

	public static boolean isWifiConnected(Context context) {
		return isWifi(context);
	}

	public static boolean isMobileNetwork(Context context) {
		return getNetworkType(context) == NetworkType.MOBILE;
	}

	/** "wifi", the APN name of a mobile connection, or "none"; lists cached per network carry it. */
	public static String getNetworkLabel(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String apn = info.getExtraInfo();
		return TextUtils.isEmpty(apn) ? "mobile" : apn.toLowerCase(Locale.US);
	}

	public static String getCurrentLabel(Context context) {
		return getNetworkLabel(context);
	}

	/** The APN of a mobile connection (key and value its name), null on Wi-Fi or offline. */
	public static UploadParam getApnParam(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI) {
			return null;
		}
		UploadParam param = new UploadParam();
		String apn = info.getExtraInfo();
		param.key = !TextUtils.isEmpty(apn) ? apn : TextUtils.isEmpty(info.getSubtypeName()) ? "mobile" : info.getSubtypeName();
		param.value = param.key;
		param.mode = info.getSubtype();
		return param;
	}

	public static UploadParam getUploadParam(Context context) {
		return getApnParam(context);
	}

	/** The language tag the server expects, e.g. "zh_CN". */
	public static String getLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}
		String country = locale.getCountry();
		return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
	}

	/** A client with the app's timeouts; it follows the JVM's proxy settings. */
	public static HttpClient createHttpClient(Context context) {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT)
				.setConnectionRequestTimeout(TIMEOUT).build();
		// A connection manager of our own keeps the builder off its default SSL factory, whose
		// classes clash with the platform's older org.apache.http copies; https goes through TLS below.
		Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https", new TlsSocketFactory()).build();
		return HttpClientBuilder.create().useSystemProperties()
				.setConnectionManager(new PoolingHttpClientConnectionManager(schemes))
				.setDefaultRequestConfig(config).build();
	}

	/** The platform's TLS socket, with the platform's host name check after the handshake. */
	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		public Socket connectSocket(int timeout, Socket sock, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			sock = PlainConnectionSocketFactory.getSocketFactory().connectSocket(timeout, sock, host, remote, local, context);
			return createLayeredSocket(sock, host.getHostName(), remote.getPort(), context);
		}

		public Socket createLayeredSocket(Socket sock, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl;
			try {
				ssl = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket(sock, target, port, true);
			} catch (java.security.GeneralSecurityException e) {
				throw new IOException(e);
			}
			ssl.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLPeerUnverifiedException("certificate does not match " + target);
			}
			return ssl;
		}
	}

	public static HttpClient getHttpClient(Context context) {
		return createHttpClient(context);
	}

	/** "k1=v1&k2=v2", keys and values URL-encoded; null values are left out. */
	public static String buildQueryString(Bundle params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (value == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(key)).append('=').append(encode(String.valueOf(value)));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			return s;
		}
	}

	/** Appends "k=v" to the URL with '?' or '&' as it needs. */
	public static String appendQueryParam(String url, String param) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + param;
	}

	public static String appendQueryParams(String url, Bundle params) {
		return appendQueryParam(url, buildQueryString(params));
	}

	public static String appendBundleParams(String url, Bundle params) {
		return appendQueryParams(url, params);
	}

	public static String buildUrl(String url, Bundle params) {
		return appendQueryParams(url, params);
	}

	private static String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(is, out);
		return new String(out.toByteArray(), "UTF-8");
	}

	private static void copy(InputStream is, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/** Sends a POST with the body as text, or a GET when the method is "GET"; returns the body. */
	public static String request(String url, String method, String body, Context context) {
		HttpUriRequest request;
		if ("GET".equals(method)) {
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			if (body != null) {
				post.setEntity(new StringEntity(body, "UTF-8"));
			}
			request = post;
		}
		HttpEntity entity = execute(context, request).getEntity();
		try {
			return entity == null ? "" : readStream(entity.getContent());
		} catch (IOException e) {
			throw new NetworkException2(e);
		}
	}

	/** Sends the parameters as the query (GET) or form body (POST) and saves the answer to the file. */
	public static void request(String url, String method, Bundle params, Context context, File outFile) {
		HttpUriRequest request;
		if ("GET".equals(method)) {
			request = new HttpGet(appendQueryParams(url, params));
		} else {
			HttpPost post = new HttpPost(url);
			StringEntity entity = new StringEntity(buildQueryString(params), "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity);
			request = post;
		}
		HttpEntity entity = execute(context, request).getEntity();
		if (entity == null) {
			throw new NetworkException("empty response");
		}
		File parent = outFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			InputStream is = entity.getContent();
			FileOutputStream fos = new FileOutputStream(outFile);
			try {
				copy(is, fos);
			} finally {
				fos.close();
				is.close();
			}
		} catch (IOException e) {
			outFile.delete();
			throw new NetworkException2(e);
		}
	}

	/** A failed connection is a NetworkException2; an answer other than 2xx a ServerException. */
	private static HttpResponse execute(Context context, HttpUriRequest request) {
		HttpResponse response;
		try {
			response = createHttpClient(context).execute(request);
		} catch (IOException e) {
			throw new NetworkException2(e);
		}
		int code = response.getStatusLine().getStatusCode();
		if (code < 200 || code >= 300) {
			throw new ServerException("HTTP " + code);
		}
		return response;
	}
}
