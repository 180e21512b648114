/*
 * Runs an HTTP request on a background thread and reports the outcome to an OnHttpListener through
 * a Handler bound to the thread that created the manager. Callers set the URL, data or form
 * params, transport, timeouts, attempt count and result type, then call doConnection. doConnection
 * checks connectivity and picks the HttpClient path for HTTPPOST or HTTPGET, or the
 * HttpURLConnection path otherwise. Each worker makes up to connectionNumber attempts, writing the
 * body into result or buf, the failure into exceptionCode and a diagnostic log into buffer; the
 * handler reads these shared fields when the completion message arrives. A delayed timeout
 * message, a cancel flag and a per-request id decide whether the listener hears completed, aborted
 * or nothing. Static helpers inspect network state, the SIM operator and the preferred APN proxy
 * to decide whether to route through a fixed proxy.
 */
package welvovo.land;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

import welvovo.data.Public;
import welvovo.data.User;

/**
 * http连接管理
 *
 */
public class HttpManager {
	
	/**
	 * Text body of a 200 response when returnType is returnString; doConnection clears it, and the
	 * worker thread writes it.
	 */
	private String result = null;
	/**
	 * Diagnostic log of the latest attempt (attempt number, sent data, status code), rebuilt at
	 * the start of each attempt and passed to both listener callbacks.
	 */
	private StringBuffer buffer;
	private byte[] buf;
	private OnHttpListener httpListener;
	/**
	 * cancel is set by doCancel or when the timeout fires; once true, the worker stops before its
	 * next attempt and the handler drops the completion. protyConnector allows the fixed proxy
	 * even when the stored operator preference is off, provided Wi-Fi is down and the APN proxy
	 * matches.
	 */
	private boolean showToast = true, cancel = false, doTimeout = true, protyConnector = false;
	private Context context;
	private String url, data;
	private ArrayList<BasicNameValuePair> params;
	public static final int HTTPPOST = 0, HTTPGET = 1, HTTPURLCONNECTION = 2;
	/**
	 * Times are in milliseconds, and connectionTimeOut and osTimeOut are applied only when above
	 * zero. returnType defaults to 6, which is returnString.
	 */
	private int timeout = 35000, connectionNumber = 2, connectionTimeOut = 0, osTimeOut = 0, returnType = 6, 
				exceptionCode = 0, connectionType = HTTPPOST;
	public static final int EXCEPTION_CODE_TIMEOUT = 1, EXCEPTION_CODE_IOEXCEPTION = 2, returnByte = 5, returnString = 6;
	private final int HANDLER_COMPLETED = 1, HANDLER_TIMEOUT = 2, HANDLER_CANCEL = 3;
	/**
	 * Passed as the state object to requestConnection; the same instance serves every attempt.
	 */
	private final Object obj = new Object();
	/**
	 * Incremented when a request starts a worker or takes the empty-URL path; each completion
	 * carries the id that was current when its request started.
	 */
	private int requestId = 0;
	
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the manager,
	 * which must have a Looper; listener callbacks run on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.pln("result = " + result + "\nbuffer = " + buffer);
			switch(msg.what){
			case HANDLER_COMPLETED:
				// Completions from a request that a later one replaced are ignored.
				if(msg.arg1 != requestId)
					break;
				// Removed so the timeout cannot abort a request that has already finished.
				if(hasMessages(HANDLER_TIMEOUT))
					removeMessages(HANDLER_TIMEOUT);
				// Completion counts as success only when the last attempt ended with no exception
				// code. A byte result is passed as the bytes; a missing text result is passed as "".
				if(httpListener != null && !cancel && exceptionCode <= 0)
					httpListener.completed(buf != null ? buf : result != null ? result : "", buffer != null ? buffer.toString() : "");
				else{
					if(!cancel && httpListener != null)
						httpListener.aborted(exceptionCode, buffer != null ? buffer.toString() : "");
				}
				break;
			// Fires timeout ms after the request started unless a completion or doCancel removed
			// it first. Setting cancel makes the worker stop at its next attempt and makes the
			// handler ignore the later completion.
			case HANDLER_TIMEOUT:
				if(httpListener != null && !cancel){
					cancel = true;
					httpListener.aborted(EXCEPTION_CODE_TIMEOUT, buffer.toString());
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public HttpManager(Context context, String url, String data, int connectionType){
		this.context = context;
		this.url = url;
		this.data = data;
		this.connectionType = connectionType;
	}
	
	public HttpManager(Context context){
		this(context, 0);
	}
	
	public HttpManager(Context context, int connectionType){
		this(context, null, null, connectionType);
	}
	
	public HttpManager(Context context, String url){
		this(context, url, null, 0);
	}
	/**
	 * When false, no timeout message is scheduled, so a request ends only by completion or
	 * doCancel.
	 */
	public void setDoTimeOut(boolean doTimeout){
		this.doTimeout = doTimeout;
	}
	public void setTimeOut(int timeout){
		this.timeout = timeout;
	}
	public void setProtyConnector(boolean protyConnector){
		this.protyConnector = protyConnector;
	}
	/**
	 * Number of attempts per request; zero or less makes the worker post a completion without
	 * sending anything.
	 */
	public void setConnectionNumber(int connectionNumber){
		this.connectionNumber = connectionNumber;
	}
	/**
	 * Expects returnByte or returnString; any other value makes every attempt run and stores no
	 * body.
	 */
	public void setReturnType(int returnType){
		this.returnType = returnType;
	}
	public void setConnectionTimeOut(int connectionTimeOut){
		this.connectionTimeOut = connectionTimeOut;
	}
	public void setOsTimeOut(int osTimeOut){
		this.osTimeOut = osTimeOut;
	}
	public void setUrl(String url){
		this.url = url;
	}
	public void setData(String data){
		this.data = data;
	}
	/**
	 * Form pairs used as the POST body in place of data on the HttpClient path.
	 */
	public void setParams(ArrayList<BasicNameValuePair> params){
		this.params = params;
	}
	public void setOnHttpListener(OnHttpListener httpListener) {
		this.httpListener = httpListener;
	}
	public void setShowToast(boolean showToast){
		this.showToast = showToast;
	}
	/**
	 * Cancelling suppresses both callbacks for the current request; the flag is cleared again when
	 * the next request starts its worker.
	 */
	public void doCancel(boolean cancel){
		this.cancel = cancel;
		if(handler.hasMessages(HANDLER_TIMEOUT))
			handler.removeMessages(HANDLER_TIMEOUT);
	}
	/**
	 * Returns false when there is no active network or it reports itself unavailable, and in that
	 * case shows showMessage as a long toast if showToast is set.
	 */
	public static boolean isConnectInternet(Context context, boolean showToast, String showMessage){
		boolean netSataus = false;  
	    ConnectivityManager conManager =  
	            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo =conManager.getActiveNetworkInfo();  
	    if (networkInfo != null) { // 注意，这个判断一定要的哦，要不然会出错  
	        netSataus = networkInfo.isAvailable();
	    }  
	     
	    if(!netSataus && showToast)
	    	Toast.makeText(context, showMessage, Toast.LENGTH_LONG).show();
	    return netSataus;
	}
	public static boolean isConnectInternet(Context context, boolean showToast){
		return isConnectInternet(context, showToast, "当前网络不稳定，请稍后在试");
	}
	/**
	 * Reports whether Wi-Fi is switched on, which need not mean it is connected; isWifiConnected
	 * checks the connection.
	 */
	public static boolean isWifiOpen(Context c){
		WifiManager wifiManager = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	 public static boolean isWifiConnected(Context c) {  
	     NetworkInfo mWifi=((ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
	     return mWifi.isConnected(); 
		}  
	 /**
	  * Route handed to requestConnection on every HttpClient attempt; its host comes from
	  * Public.decodeString.
	  */
	 private HttpRoute httpRoute = new HttpRoute(new HttpHost(Public.decodeString("X^q%Wt[>VtS;XM>(YKGG"))); 
	 /**
	  * Set as the HttpClient default proxy when the proxy checks in defaultHttpClient pass; the
	  * HttpURLConnection path builds an equal address itself.
	  */
	 private HttpHost proxyHost = new HttpHost("10.0.0.172", 80);
	 public static boolean isProtyConnector(Context context){
		// Operator 1 reads the stored flag yidongProty, 2 reads liantongProty and 3 reads
		// dianxinProty, and the third User.get argument is true only for operator 1. Operator 0
		// always gives false.
		int operator = getSimOperator(context);
		if((operator == 1 && User.get(context, "yidongProty", true)) || (operator == 2 && User.get(context, "liantongProty", false)) 
				|| (operator == 3 && User.get(context, "dianxinProty", false)))
			return true;
		else
			return false;
	 }
	/**
	 * 运营商标识
	 * @param context
	 * @return 1，移动；2，联通；3，电信
	 */
	public static int getSimOperator(Context context){
		int operato = 0;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A null SIM operator string is treated as empty, so it falls through every comparison and
		// yields 0; any code not listed also yields 0.
		String operator = tm.getSimOperator() != null ? tm.getSimOperator() : "";
		if(operator.equals("46000") || operator.equals("46002") || operator.equals("46007"))
			operato = 1; // 移动
		else if(operator.equals("46001"))
			operato = 2; // 联通
		else if(operator.equals("46003"))
			operato = 3; // 电信
		return operato;
	}
	public static boolean isPhoneConnection(){
		String ip = null;
		try {
			// Keeps the last non-loopback address enumerated across all interfaces; a
			// SocketException part-way through keeps whatever was found so far.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()) {
						ip = inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
		}
		// True only when some non-loopback address was seen and the last one is not the
		// unspecified address 0.0.0.0.
		return !(ip == null || ip.equals("0.0.0.0"));
	}
	 public static boolean isProxy(Context context){
		 String proxy = getApnProxy(context);
		 // Matches the preferred APN proxy against the proxyHost address in plain or zero-padded
		 // dotted form.
		 return proxy != null && (proxy.equals("10.0.0.172") || proxy.equals("010.000.000.172"));
	 }
	 public static String getApnProxy(Context context){
			String proxy = null;
			Uri u = Uri.parse("content://telephony/carriers/preferapn");
			Cursor c = context.getContentResolver().query(u, null, null, null, null);
			
			// If several rows come back, the proxy column of the last one wins; no cursor or no
			// rows gives null.
			while(c != null && c.moveToNext()){
				proxy = c.getString(c.getColumnIndex("proxy"));
			}
			
			if(c != null)
				c.close();
			Log.pln("proxy = " + proxy + ":c==null:" + (c == null));
			return proxy;
	}
	public void doConnection(){
		// With no network, nothing is sent and no listener callback runs; only the optional toast
		// appears.
		if(isConnectInternet(context, showToast)){
			// Cleared before the worker starts so the completion never reports a body left over
			// from an earlier request.
			result = null;
			buf = null;
			// An empty or null URL skips the network and posts a completion with a fresh id, so
			// the listener runs the completion path with no body.
			if(url != null && !url.equals("")){
				switch (connectionType) {
				case HTTPPOST:
				case HTTPGET:
					defaultHttpClient(url, data, params);
					break;

				case HTTPURLCONNECTION:
				// Any connectionType other than HTTPPOST or HTTPGET uses the HttpURLConnection
				// path.
				default:
					httpUrlConnection(url, data);
					break;
				}
			}else
				handler.obtainMessage(HANDLER_COMPLETED, ++requestId, 0).sendToTarget();
		}
	}
	public void doConnection(OnHttpListener click){
		this.httpListener = click;
		doConnection();
	}
	public void doConnection(String url, String data, OnHttpListener click){
		this.url = url;
		this.data = data;
		doConnection(click);
	}
	public void doConnection(String url, String data, int connectionType, OnHttpListener click){
		this.connectionType = connectionType;
		doConnection(url, data, click);
	}
	/**
	 * 重新组装数据
	 * @param data
	 * @return ArrayList<BasicNameValuePair>
	 */
	private List<BasicNameValuePair> getParameters(String data) throws UnsupportedEncodingException{
		// Strips one leading '&' or '?'. Each pair is split at its first '=', so "?a=1&b=x=y"
		// gives (a,1) and (b,x=y). Data must be non-empty and every pair must contain '='.
		// Senders URL-encode their values, as GET and the raw body send them; the form entity
		// encodes each value again, so it is decoded here first.
		String s = data.substring(0, 1).equals("&") || data.substring(0, 1).equals("?") ? data.substring(1, data.length()) : data;
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String[] array = s.split("&");
		for(int i = 0; i < array.length; i++){
			String str = array[i];
			params.add(new BasicNameValuePair(str.substring(0, str.indexOf("=")), URLDecoder.decode(str.substring(array[i].indexOf("=") + 1, str.length()), "UTF-8")));
		}
		return params;
	}
	
	private String resetUrl(String url, String data){
		String string = url;
		if(data == null || data.length() == 0)
			string = url;
		else if((url.lastIndexOf("?") != -1 && data.substring(0, 1).equals("&")) || (url.lastIndexOf("?") == -1 && data.substring(0, 1).equals("?")))
			string = url + data;
		else if(url.lastIndexOf("?") != -1 && !data.substring(0, 1).equals("&"))
			string = url + "&" + data;
		else if(url.lastIndexOf("?") == -1 && !data.substring(0, 1).equals("?"))
			string = url + "?" + data;
		return string;
	}
	
	/**
	 * HttpClient实现http连接
	 * @param url
	 * @param data 数据
	 * @param params 参数
	 */
	private void defaultHttpClient(final String url, final String data, final ArrayList<BasicNameValuePair> params){
		// Cleared here so a cancel from an earlier request does not stop this one.
		cancel = false;
		// Captured so that every completion this worker posts carries this request's id.
		final int id = ++requestId;
		// The timeout covers the whole request across all attempts, not each attempt.
		if(doTimeout)
			handler.sendEmptyMessageDelayed(HANDLER_TIMEOUT, timeout);
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				for(int i = 0; i < connectionNumber; i++){
					if(cancel)
						return;
					// Reset per attempt so exceptionCode reflects only the last attempt; the
					// handler reports success only when it is zero.
					exceptionCode = 0;
					buffer = new StringBuffer("i = " + (i + 1) + "\n");
					ClientConnectionManager httpManager = null;
					try {
							// A fresh client is made per attempt, and its connection manager is
							// shut down in the finally block, so nothing is reused between
							// attempts.
							HttpClient http = new DefaultHttpClient();
							
							if(connectionTimeOut > 0)
								http.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimeOut);
							if(osTimeOut > 0)
								http.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, osTimeOut);
							
							httpManager = http.getConnectionManager();
							httpManager.requestConnection(httpRoute, obj);
							
							// The fixed proxy is used only off Wi-Fi, only when the preferred APN
							// proxy matches, and only when the operator preference or
							// protyConnector allows it.
							if(!isWifiConnected(context) && isProxy(context) && (isProtyConnector(context) || protyConnector)){
								Log.pln("wap");
								http.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
							}else
								Log.pln("net");
							
							HttpResponse httpResponse;
							// POST is used only for HTTPPOST with params or with data longer than
							// one character, and params win over data. Anything else becomes a GET
							// with data merged into the URL by resetUrl, so HTTPPOST with data "?"
							// sends a GET.
							if(((data != null && data.length() > 1) || params != null) && connectionType == HTTPPOST){
								HttpPost httpPost = new HttpPost();
								
								httpPost.setURI(URI.create(url));
								httpPost.setEntity(new UrlEncodedFormEntity(params != null ? params : getParameters(data), "UTF-8"));
								httpResponse = http.execute(httpPost);

							}else{
								
								HttpGet httpGet = new HttpGet();
								httpGet.setURI(URI.create(resetUrl(url, data)));
								httpResponse = http.execute(httpGet);
							}
							buffer.append("data = " + data + "\n");
							int code = httpResponse.getStatusLine().getStatusCode();

							// Only a 200 status stores a body; any other status leaves result and
							// buf null, which sends the loop on to another attempt.
							buffer.append("code = " + code + "\n");
							//从连接中取得流，并且转换成字符串  
							if(code == 200)
								if(returnType == returnByte)
									buf = EntityUtils.toByteArray(httpResponse.getEntity());
								else if(returnType == returnString)
									result = EntityUtils.toString(httpResponse.getEntity());
					} catch (UnsupportedEncodingException e) {
						exceptionCode = EXCEPTION_CODE_IOEXCEPTION;
					} catch (ClientProtocolException e) {
						exceptionCode = EXCEPTION_CODE_IOEXCEPTION;
					} catch (IOException e) {
						exceptionCode = EXCEPTION_CODE_IOEXCEPTION;
					} finally {
						if (httpManager != null) {
							httpManager.closeExpiredConnections();
							httpManager.shutdown();
						}
					}
					// An attempt that got the wanted body posts the completion and stops the loop.
					// For returnType values other than returnString and returnByte nothing ends
					// the loop early, so all attempts run.
					switch (returnType) {
					case returnString:
						if(result != null){
							handler.obtainMessage(HANDLER_COMPLETED, id, 0).sendToTarget();
							return;
						}
						break;
					case returnByte:
						if(buf != null){
							handler.obtainMessage(HANDLER_COMPLETED, id, 0).sendToTarget();
							return;
						}
					default:
						break;
					}
				}
				// Reached after the last attempt fails to yield a body, or at once when
				// connectionNumber is zero or less. The handler then reports aborted if
				// exceptionCode is set, or otherwise a completion with an empty result.
				handler.obtainMessage(HANDLER_COMPLETED, id, 0).sendToTarget();
			}
		};
		
		Thread t = new Thread(r);
		t.start();
	}
	
	/**
	 * URL网络连接的方式
	 * @param strUrl
	 * @param data 数据
	 */
	private void httpUrlConnection(final String strUrl, final String data){
		cancel = false;
		final int id = ++requestId;
		if(doTimeout)
			handler.sendEmptyMessageDelayed(HANDLER_TIMEOUT, timeout);
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				for(int i = 0; i < connectionNumber; i++){
					if(cancel)
						return;
					exceptionCode = 0;
					HttpURLConnection conn = null;
					buffer = new StringBuffer("i = " + (i + 1) + "\n");
					try {
						// Same proxy rule as the HttpClient path, with the proxy built as a
						// java.net.Proxy of type HTTP.
						if(!isWifiConnected(context) && isProxy(context) && (isProtyConnector(context) || protyConnector)){
							Log.pln("wap");
							InetSocketAddress address = new InetSocketAddress("10.0.0.172", 80);
							Proxy proxy = new Proxy(Proxy.Type.HTTP, address);
							conn = (HttpURLConnection) new URL(strUrl).openConnection(proxy);
						}else{
							Log.pln("net");
							URL url = new URL(strUrl);
							conn = (HttpURLConnection) url.openConnection();
						}
						// Any non-null data, even an empty string, turns the request into a POST
						// with that body; null data leaves the default GET.
						conn.setDoOutput(data != null);
						conn.setDoInput(true);
						if(data != null)
							conn.setRequestMethod("POST");
						// Only the connect timeout is set on this path, and it defaults to 8000 ms
						// when connectionTimeOut is zero or less.
						conn.setConnectTimeout(connectionTimeOut > 0 ? connectionTimeOut : 8000);
						conn.setUseCaches(false);
						conn.setInstanceFollowRedirects(true); // 是否允许成员方法重定向url
						// The body is written as given in UTF-8, so data must already be
						// form-encoded to match this header.
						conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						conn.connect();
						
						if(data != null){
							OutputStream out = conn.getOutputStream();
							// continue moves on to the next attempt; the finally block still
							// disconnects first.
							if(out == null)
								continue;
							out.write(data.getBytes("UTF-8"));
							out.flush();
							out.close();
						}
						int code = conn.getResponseCode();
						buffer.append("code = " + code + "\n");
						buffer.append("data = " + data + "\n");
						if(code == HttpURLConnection.HTTP_OK){
							if(returnType == returnString){
								// Decodes with the platform default charset, and readLine drops
								// line breaks, so a body "a\nb" becomes "ab".
								BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
								result = new String();
								while(true){
									String line = reader.readLine();
									if(line == null)
										break;
									result += line;
								}
								reader.close();
							}else if(returnType == returnByte){
								// Copies the body in 1024-byte chunks until read returns -1.
								byte[] b = new byte[1024];
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								InputStream dis = conn.getInputStream();
								while(true){
									int c = dis.read(b);
									if(c == -1)
										break;
									bos.write(b, 0, c);
								}
								buf = bos.toByteArray();
								bos.flush();
								bos.close();
								dis.close();
							}
						}
					} catch (UnsupportedEncodingException e) {
						exceptionCode = EXCEPTION_CODE_IOEXCEPTION;
					} catch (ClientProtocolException e) {
						exceptionCode = EXCEPTION_CODE_IOEXCEPTION;
					} catch (IOException e) {
						exceptionCode = EXCEPTION_CODE_IOEXCEPTION;
					} finally{
						if(conn != null)
							conn.disconnect();
					}
					switch (returnType) {
					case returnString:
						if(result != null){
							handler.obtainMessage(HANDLER_COMPLETED, id, 0).sendToTarget();
							return;
						}
						break;
					case returnByte:
						if(buf != null){
							handler.obtainMessage(HANDLER_COMPLETED, id, 0).sendToTarget();
							return;
						}
					default:
						break;
					}
				}
				handler.obtainMessage(HANDLER_COMPLETED, id, 0).sendToTarget();
			}
		};
		Thread t = new Thread(r);
		t.start();
	}
	/**
	 * Callbacks run on the handler's thread. aborted receives EXCEPTION_CODE_TIMEOUT or
	 * EXCEPTION_CODE_IOEXCEPTION, and buffer is the diagnostic log of the last attempt.
	 */
	public interface OnHttpListener{
		/**
		 * Receives the text result, the byte[] result for returnByte, or "" when there is none.
		 */
		public void completed(Object result, String buffer);
		public void aborted(int exceptionCode, String buffer); // 意外终止连接
	}
	
}
