// Stand-in for the push SDK's client (the push service is not rebuilt): it registers with the push
// host (sdk.push.example, reached like the app's other hosts) for a client id, kept for the
// install, and answers it with the broadcast com.igexin.sdk.action.GETUI_APP_ID (action 10002,
// clientid); it then polls the host for the payloads queued for that client and hands each on with
// the same broadcast (action 10001, appid, payloadid, aidlAction, payload, datadone).
package com.igexin.slavesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igexin.sdk.aidl.Tag;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

public class MessageManager {
	private static final String TAG = "MessageManager";
	static final String HOST = "http://sdk.push.example/";
	static final String ACTION = "com.igexin.sdk.action.GETUI_APP_ID";
	private static final long POLL_MS = 1000L;
	private static MessageManager instance;

	private MessageManagerObserver observer;
	private Thread poller;
	private String pollingCid;

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void initialize(final Context context, final String aidlAction, final String appId, String appKey, String appSecret) {
		final Context app = context.getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				String cid = app.getSharedPreferences("push_sdk", Context.MODE_PRIVATE).getString("clientid", null);
				try {
					if (cid == null) {
						cid = new JSONObject(get("register?appid=" + URLEncoder.encode(appId, "UTF-8"))).getString("clientid");
						app.getSharedPreferences("push_sdk", Context.MODE_PRIVATE).edit().putString("clientid", cid).commit();
					}
				} catch (Exception e) {
					Log.i(TAG, "push host not reached: " + e);
					return;
				}
				broadcast(app, new Intent(ACTION).putExtra("action", 10002).putExtra("clientid", cid));
				poll(app, cid, appId, aidlAction);
			}
		}, "push client").start();
	}

	/** One channel: a new client id replaces the one polled before. */
	private synchronized void poll(final Context app, final String cid, final String appId, final String aidlAction) {
		if (poller != null && poller.isAlive() && cid.equals(pollingCid)) {
			return;
		}
		if (poller != null) {
			poller.interrupt();
		}
		pollingCid = cid;
		poller = new Thread(new Runnable() {
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					try {
						JSONArray list = new JSONObject(get("payloads?cid=" + URLEncoder.encode(cid, "UTF-8"))).getJSONArray("payloads");
						for (int i = 0; i < list.length(); i++) {
							JSONObject one = list.getJSONObject(i);
							broadcast(app, new Intent(ACTION).putExtra("action", 10001).putExtra("appid", appId)
									.putExtra("payloadid", one.getString("id")).putExtra("aidlAction", aidlAction)
									.putExtra("payload", one.getString("data").getBytes("UTF-8")).putExtra("datadone", true));
						}
						Thread.sleep(POLL_MS);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						Log.i(TAG, "push host not reached: " + e);
						try {
							Thread.sleep(POLL_MS * 10);
						} catch (InterruptedException e2) {
							return;
						}
					}
				}
			}
		});
		poller.setDaemon(true);
		poller.start();
	}

	private static void broadcast(final Context app, final Intent intent) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				app.sendBroadcast(intent);
			}
		});
	}

	static String get(String call) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(HOST + call).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			c.disconnect();
		}
	}

	public void setObserver(MessageManagerObserver observer) {
		this.observer = observer;
	}

	/** Fetches one payload by its id and hands it to the observer. */
	public void getPayload(Context context, String appKey, String appSecret, String appId, final String taskId,
			String aidlAction) {
		final MessageManagerObserver to = observer;
		new Thread(new Runnable() {
			public void run() {
				try {
					String data = new JSONObject(get("payload?id=" + URLEncoder.encode(taskId, "UTF-8"))).getString("data");
					if (to != null) {
						to.onData(data.getBytes("UTF-8"));
					}
				} catch (Exception e) {
					Log.i(TAG, "payload " + taskId + " not fetched: " + e);
				}
			}
		}, "push client").start();
	}

	public void addTag(Context context, Tag[] tags) {
		Log.i(TAG, "tags not sent: " + Arrays.toString(tags));
	}
}
