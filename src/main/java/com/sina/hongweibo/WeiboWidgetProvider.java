package com.sina.hongweibo;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.util.List;

/**
 * The home-screen widget: it shows the latest posts of the home timeline one after another.
 * Its service loads them and turns the pages.
 */
public class WeiboWidgetProvider extends AppWidgetProvider {
	static final ComponentName providerComponent = new ComponentName("com.sina.hongweibo",
			"com.sina.hongweibo.WeiboWidgetProvider");

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, WeiboWidgetService.class)
				.setAction(WeiboWidgetService.ACTION_LOADING)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds));
	}

	@Override
	public void onDisabled(Context context) {
		context.stopService(new Intent(context, WeiboWidgetService.class));
	}

	public static class WeiboWidgetService extends Service {
		static final String ACTION_LOGIN = "com.sina.hongweibo.service.action.ACTION_LOGIN";
		static final String ACTION_LOADING = "com.sina.hongweibo.service.action.ACTION_LOADING";
		static final String ACTION_REFRESH = "com.sina.hongweibo.service.action.ACTION_REFRESH";

		static AccountInfo currentUser;
		static AppWidgetManager appWidgetManager;
		static ComponentName widgetComponent;

		Mblog currentBlog;
		boolean loadingPending;
		private List<Mblog> blogs;
		private WidgetHandler handler;
		private WidgetLoginReceiver loginReceiver;
		private WidgetRefreshReceiver refreshReceiver;

		@Override
		public void onCreate() {
			super.onCreate();
			appWidgetManager = AppWidgetManager.getInstance(this);
			widgetComponent = providerComponent;
			loginReceiver = new WidgetLoginReceiver(this);
			registerReceiver(loginReceiver, new IntentFilter(Constants.actionSwitchUserDone));
			refreshReceiver = new WidgetRefreshReceiver(this);
			registerReceiver(refreshReceiver, new IntentFilter(Constants.actionUpdateHome));
			handler = new WidgetHandler(this);
			handler.sendEmptyMessageDelayed(900, 7000);
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			String action = intent == null ? null : intent.getAction();
			if (currentUser == null || ACTION_LOGIN.equals(action)) {
				currentUser = AppConfig.currentConfig != null ? AppConfig.currentConfig
						: AppUtils.loadAccount(getCacheDir().getAbsolutePath());
			}
			if (currentUser == null) {
				appWidgetManager.updateAppWidget(widgetComponent, buildRetryViews());
			} else if (ACTION_LOGIN.equals(action)) {
				new WidgetUpdateThread(this).start();
			} else {
				int[] ids = intent == null ? null : intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				if (ids == null) {
					ids = appWidgetManager.getAppWidgetIds(widgetComponent);
				}
				if (ACTION_REFRESH.equals(action)) {
					new WidgetForceUpdateThread(this, ids).start();
				} else {
					new WeiboWidgetUpdateThread(this, ids).start();
				}
			}
			return START_STICKY;
		}

		@Override
		public void onDestroy() {
			handler.removeMessages(900);
			unregisterReceiver(loginReceiver);
			unregisterReceiver(refreshReceiver);
			super.onDestroy();
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		/** The newest posts of the home timeline, or null when they can't be had. */
		List<Mblog> fetchBlogList() {
			try {
				Timeline timeline = NetEngineFactory.getInstance(this).fetchHomeTimeline(currentUser, null, null, 1,
						null, 20, null);
				setBlogs(timeline.mblogs);
				return timeline.mblogs;
			} catch (RuntimeException e) {
				AppUtils.logException(e);
				return null;
			}
		}

		private synchronized void setBlogs(List<Mblog> list) {
			blogs = list;
		}

		/** Turns to the next post, after the last back to the first. */
		synchronized void showNextBlog(int[] widgetIds) {
			if (blogs == null || blogs.isEmpty()) {
				return;
			}
			currentBlog = blogs.get((blogs.indexOf(currentBlog) + 1) % blogs.size());
			appWidgetManager.updateAppWidget(widgetIds, buildBlogViews(currentBlog));
		}

		/**
		 * Shows the post shown before if the new list still has it, else the newest one; forced,
		 * always the newest.
		 */
		synchronized void selectAdjacentBlog(int[] widgetIds, List list, boolean force) {
			blogs = list;
			int index = force ? -1 : indexOfId(currentBlog);
			currentBlog = blogs.get(index < 0 ? 0 : index);
			appWidgetManager.updateAppWidget(widgetIds, buildBlogViews(currentBlog));
		}

		private int indexOfId(Mblog blog) {
			for (int i = 0; blog != null && i < blogs.size(); i++) {
				if (blog.mblogId != null && blog.mblogId.equals(blogs.get(i).mblogId)) {
					return i;
				}
			}
			return -1;
		}

		RemoteViews buildBlogViews(Mblog blog) {
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.weibowidget);
			views.setTextViewText(R.id.widget_nick, blog.nick);
			views.setTextViewText(R.id.widget_content, blog.content);
			views.setTextViewText(R.id.widget_time, blog.time == null ? "" : AppUtils.formatTime(this, blog.time));
			views.setOnClickPendingIntent(R.id.widget_content, PendingIntent.getActivity(this, 0,
					new Intent(this, MainTabActivity.class), PendingIntent.FLAG_IMMUTABLE));
			views.setOnClickPendingIntent(R.id.widget_refresh, refreshIntent());
			return views;
		}

		RemoteViews buildRetryViews() {
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.weibowidget1);
			views.setOnClickPendingIntent(R.id.widget_retry, currentUser == null ? PendingIntent.getActivity(this, 0,
					new Intent(this, MainTabActivity.class), PendingIntent.FLAG_IMMUTABLE) : refreshIntent());
			return views;
		}

		private PendingIntent refreshIntent() {
			return PendingIntent.getService(this, 0, new Intent(this, WeiboWidgetService.class).setAction(ACTION_REFRESH),
					PendingIntent.FLAG_IMMUTABLE);
		}
	}
}
