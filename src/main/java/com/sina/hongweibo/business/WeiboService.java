package com.sina.hongweibo.business;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.sina.hongweibo.model.VersionInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The background service. Each start is passed to the handler registered for its action: the
 * official-account and upgrade offers (POPUP, ATTENTION_OFFICALACCOUNT), the contact upload
 * (upload_contacts), the version check (VERSION, key_auto_check) and the usage log upload
 * (USERLOG). Bound, it hands out those handlers by action.
 */
public class WeiboService extends Service {
	public static boolean started;
	static final Map<String, IntentHandler> services = new HashMap<String, IntentHandler>();

	private Handler handler;

	public static void registerListener(String action, IntentHandler listener) {
		synchronized (services) {
			services.put(action, listener);
		}
	}

	public static void unregisterListener(String action) {
		synchronized (services) {
			services.remove(action);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		started = true;
		handler = new Handler();
		RemindActionHandler remind = new RemindActionHandler(this);
		final RemindNotifier notifier = new RemindNotifier(remind, this);
		synchronized (services) {
			services.put("com.sina.hongweibo.action.POPUP", remind);
			services.put("com.sina.hongweibo.action.ATTENTION_OFFICALACCOUNT", remind);
			if (!services.containsKey("com.sina.hongweibo.action.upload_contacts")) {
				services.put("com.sina.hongweibo.action.upload_contacts", new SpeedTestController(this));
			}
			services.put("com.sina.hongweibo.action.VERSION", new BackgroundHandler() {
				void work(Intent intent) {
					final VersionInfo info = new VersionChecker(WeiboService.this)
							.checkVersion(intent.getBooleanExtra("key_auto_check", false));
					if (info != null) {
						handler.post(new Runnable() {
							public void run() {
								notifier.notifyUpgradeIfNeeded(info.version, info.url);
							}
						});
					}
				}
			});
			services.put("com.sina.hongweibo.action.USERLOG", new BackgroundHandler() {
				void work(Intent intent) {
					NetEngineFactory.getInstance(WeiboService.this).uploadLog(WeiboService.this, false);
				}
			});
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getAction() != null) {
			IntentHandler target;
			synchronized (services) {
				target = services.get(intent.getAction());
			}
			if (target != null) {
				target.handleIntent(intent, startId);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public void onDestroy() {
		started = false;
		super.onDestroy();
	}

	/** Runs the work off the main thread; failures are logged. */
	private abstract static class BackgroundHandler implements IntentHandler {
		abstract void work(Intent intent);

		public void handleIntent(final Intent intent, int startId) {
			new Thread() {
				@Override
				public void run() {
					try {
						work(intent);
					} catch (RuntimeException e) {
						AppUtils.logError(e);
					}
				}
			}.start();
		}

		public void onEvent() {
		}
	}
}
