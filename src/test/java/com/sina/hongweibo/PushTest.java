package com.sina.hongweibo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.sina.hongweibo.i.push.PullScheduler;
import com.sina.hongweibo.i.push.SourceRegistry;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UnreadCounts;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;
import com.sina.hongweibo.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static com.sina.hongweibo.TimelineTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push service, its unread poller and the counts it hands on, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Context context;
	private ContactsSession engine;
	private AccountInfo me;
	private AccountInfo other;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		context = RuntimeEnvironment.getApplication();
		engine = NetEngineFactory.getInstance(context);
		other = engine.login("po" + System.nanoTime() + "@example.org", "pw", null);
		me = engine.login("pm" + System.nanoTime() + "@example.org", "pw", null);
		AppState.currentConfig = me;
		AppState.currentToken = me.username;
	}

	@After
	public void tearDown() throws Exception {
		// The push source outlives the test's application. A pull or a push client call still running
		// would post into the next test's start, so they finish here.
		SourceRegistry.getInstance(context).getDefaultSource().stop();
		for (int i = 0, quiet = 0; i < 200 && quiet < 3; i++) {
			quiet = pushCallRunning() ? 0 : quiet + 1;
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static boolean pushCallRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey().getName().equals("push client")) {
				return true;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals("com.sina.hongweibo.i.push.PullRunnable")) {
					return true;
				}
			}
		}
		return false;
	}

	private Intent lastUnreadBroadcast(int type) {
		Intent found = null;
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent i : sent) {
			if (Constants.actionAddTabMessageCount.equals(i.getAction()) && i.getIntExtra("unread_type", -1) == type)
				found = i;
		}
		return found;
	}

	@Test
	public void startedServicePollsTheStandInAndBroadcastsTheUnreadTotal() throws Exception {
		assertTrue(engine.sendAttachment(other, other.uid, me.uid, "hi there", null, 0, 0, 0, null).isSuccess());
		PushService.serviceEnabled = true;
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		waitFor(() -> lastUnreadBroadcast(6) != null);
		Intent total = lastUnreadBroadcast(6);
		assertNotNull("no unread total was broadcast", total);
		assertEquals(1, total.getIntExtra("unread_count", 0));
		assertEquals(1, NotifyManager.getInstance().getCounters().messageCount);
		UnreadCounts cached = (UnreadCounts) SourceRegistry.getInstance(context).getCache().get(me.uid);
		assertEquals(1, cached.messageCount);
	}

	@Test
	public void unreadTotalFromTheStandInReachesTheMessagesTabBadge() throws Exception {
		assertTrue(engine.sendAttachment(other, other.uid, me.uid, "hi there", null, 0, 0, 0, null).isSuccess());
		com.sina.hongweibo.util.AppUtils.saveAccount(context.getCacheDir().getPath(), me);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		waitFor(() -> main.tabViews[1].getNewMessageCount() == 1);
		assertEquals(1, main.tabViews[1].getNewMessageCount());
	}

	@Test
	public void bootWithASavedAccountSchedulesThePushValueFetch() {
		com.sina.hongweibo.util.AppUtils.saveAccount(context.getCacheDir().getPath(), me);
		new BootCompletedReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent fired = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("com.sina.hongweibo.action.GET_PUSH_VALUE", fired.getAction());
	}

	@Test
	public void pullWithoutAnAccountAsksNothing() {
		AppState.currentConfig = null;
		assertEquals(null, new PullScheduler(context).doPullWork());
	}

	@Test
	public void aMessageToTheAccountReachesItsPushClientAndPostsANotification() throws Exception {
		com.sina.hongweibo.util.AppUtils.saveAccount(context.getCacheDir().getPath(), me);
		PushService.serviceEnabled = true;
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		// the push client answers its id, and the device registers it for the account
		com.sina.hongweibo.i.push.PushSettings push = com.sina.hongweibo.i.push.PushSettings.getInstance(context);
		String before = push.getGdid();
		waitFor(() -> push.getGdid() != null && !push.getGdid().equals(before));
		assertTrue(push.getGdid().startsWith("cid"));
		android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		AccountInfo third = engine.login("pt" + System.nanoTime() + "@example.org", "pw", null);
		assertTrue(engine.sendAttachment(other, other.uid, third.uid, "not for me", null, 0, 0, 0, null).isSuccess());
		waitFor(() -> false);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		assertTrue(engine.sendAttachment(other, other.uid, me.uid, "ping", null, 0, 0, 0, null).isSuccess());
		// the push receiver hands the payload to the service, which Android starts
		waitFor(() -> pushedTo() != null);
		Robolectric.buildService(PushService.class, pushedTo()).create().startCommand(0, 2);
		waitFor(() -> shadowOf(nm).getNotification(10002) != null);
		assertTrue(shadowOf(shadowOf(nm).getNotification(10002)).getContentText().toString().startsWith("1 "));
	}

	@Test
	public void aBoundClientAsksWhetherAUserIsFollowedAndFollowsThem() throws Exception {
		AppConfig.currentConfig = me;
		final IBinder[] bound = new IBinder[1];
		context.bindService(new Intent("sina.hongweibo.action.BACKGROUND").setPackage(context.getPackageName()),
				new ServiceConnection() {
					public void onServiceConnected(ComponentName name, IBinder service) {
						bound[0] = service;
					}

					public void onServiceDisconnected(ComponentName name) {
					}
				}, Context.BIND_AUTO_CREATE);
		waitFor(() -> bound[0] != null);
		RemoteService remote = (RemoteService) bound[0].queryLocalInterface("com.sina.hongweibo.WeiboRemoteService");
		assertFalse(remote.isFollowing(other.uid));
		assertTrue(remote.addFollowing(other.uid, other.nick));
		assertTrue(remote.isFollowing(other.uid));
	}

	private Intent pushedTo() {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (i.getIntExtra("action_type", 0) == 10001)
				return i;
		}
		return null;
	}
}
