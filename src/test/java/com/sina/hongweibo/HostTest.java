package com.sina.hongweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.service.AppMarketService;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.EmptyProgressListener;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.sendqueue.SendQueueManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import welvovo.activity.Search;
import welvovo.activity.Settings;
import welvovo.activity.VM_LookVideo;
import welvovo.activity.VM_PickVideo;
import welvovo.activity.notice.NoticeSystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, from the start: a tab's screen has its tab activity as parent, the send queue
 * binds with the service's own binder, and service intents reach their service.
 */
@RunWith(RobolectricTestRunner.class)
public class HostTest {

	@Before
	public void ownAccount() {
		System.setProperty("launch.user", "host" + System.nanoTime());
		// a new process: the send queue of an earlier test's application is gone
		ReflectionHelpers.setStaticField(SendQueueManager.class, "instance", null);
	}

	@After
	public void noAccount() {
		System.clearProperty("launch.user");
	}

	/** The activity that the user's action starts, none before it counted. */
	static Intent started(Runnable action) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		action.run();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens what the user's action starts, from the very intent the program started. */
	static Activity opens(Runnable action) throws Exception {
		return Launch.open(started(action));
	}

	static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view.isShown();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void homeRowOpensThePostAndTheMenuTheAccountsWithTheQueueBound() throws Exception {
		MainTabActivity main = (MainTabActivity) Launch.mainTabs();
		assertNotNull("the send queue is bound", main.sendQueueStub);
		AccountInfo me = AppState.currentConfig;
		ContactsSession engine = NetEngineFactory.getInstance(RuntimeEnvironment.getApplication());
		for (String text : new String[] {"first of two", "second of two"}) {
			assertTrue(engine.sendMblog(me, text, 0, 0, null, null, null, null, null, false, false,
					null, null, null, null, null, null, new EmptyProgressListener()).isSuccess());
		}
		main.getWindow().getDecorView().findViewWithTag("radio_button0").performClick();
		Launch.idle();
		HomeListActivity home = (HomeListActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals(2, home.homeAdapter.items.size());
		Launch.screen(main);

		// the header row is no post
		ListView list = home.listView;
		assertEquals(null, started(() -> list.performItemClick(null, 0, 0)));
		Activity detail = opens(() -> list.performItemClick(null, 2, 2));
		assertTrue(detail instanceof DetailWeiboActivity);
		Launch.idle();
		assertTrue(shows(detail.getWindow().getDecorView(), "first of two"));

		Activity accounts = opens(() -> shadowOf(home).clickMenuItem(R.id.menu_switch_user));
		assertTrue(accounts instanceof AccountManager);
		Launch.idle();
		assertTrue(shows(accounts.getWindow().getDecorView(), me.username));
		assertFalse(main.isFinishing());
	}

	@Test
	public void marketsDownloadButtonDownloadsTheApp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		MainTabActivity main = (MainTabActivity) Launch.mainTabs();
		main.getWindow().getDecorView().findViewWithTag("radio_button3").performClick();
		Activity square = main.getLocalActivityManager().getCurrentActivity();
		Activity downloads = opens(() -> square.findViewById(R.id.square_top_search_close_btn).performClick());
		Activity market = opens(
				() -> downloads.findViewById(R.id.download_list_fragment_home_button).performClick());
		ListView apps = (ListView) market.findViewById(R.id.app_list);
		for (int i = 0; i < 10 && apps.getCount() <= apps.getHeaderViewsCount() + apps.getFooterViewsCount(); i++) {
			Launch.idle();
		}
		Activity detail = opens(() -> apps.performItemClick(null, apps.getHeaderViewsCount(), 0));
		Launch.idle();
		Launch.screen(detail);
		Intent service = startedService(() -> detail.findViewById(R.id.action_layout).performClick());
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(AppMarketService.class.getName(), app.getPackageManager().resolveService(service, 0).serviceInfo.name);
		Robolectric.buildService(AppMarketService.class, service).create().startCommand(0, 1);
		File apk = null;
		for (int i = 0; i < 50 && (apk == null || !apk.exists()); i++) {
			Launch.idle();
			String path = new AppDownloadInfoDBManager(app).findFilePath(1000);
			apk = path == null ? null : new File(path);
		}
		assertArrayEquals("package com.example.notes".getBytes("UTF-8"), Files.readAllBytes(apk.toPath()));
	}

	static Intent startedService(Runnable action) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		action.run();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	static Activity tab(Activity tabs, int index) {
		((TabActivity) tabs).getTabWidget().getChildTabViewAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((TabActivity) tabs).getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void videoAppsScreensOpenFromTheSquaresLink() throws Exception {
		MainTabActivity main = (MainTabActivity) Launch.mainTabs();
		main.getWindow().getDecorView().findViewWithTag("radio_button3").performClick();
		Activity square = main.getLocalActivityManager().getCurrentActivity();
		WebView web = (WebView) square.findViewById(R.id.square_webview);
		Activity welcome = opens(() -> shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "welvovo://"));
		Activity login = opens(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)));
		Activity tabs = opens(() -> login.findViewById(id(login, "btVisitor")).performClick());
		Launch.idle();
		Launch.screen(tabs);
		Activity home = ((TabActivity) tabs).getLocalActivityManager().getCurrentActivity();
		assertEquals(Search.class, opens(() -> home.findViewById(id(home, "search")).performClick()).getClass());

		Activity more = tab(tabs, ((TabActivity) tabs).getTabWidget().getTabCount() - 1);
		ListView rows = (ListView) more.findViewById(id(more, "listView"));
		assertEquals(Settings.class, opens(() -> rows.performItemClick(null, 0, 0)).getClass());
		assertEquals(NoticeSystem.class, opens(() -> rows.performItemClick(null, 1, 1)).getClass());

		Activity videos = tab(tabs, ((TabActivity) tabs).getTabWidget().getTabCount() - 2);
		assertEquals(VM_PickVideo.class, ((TabActivity) videos).getLocalActivityManager().getCurrentActivity().getClass());
		assertEquals(VM_LookVideo.class, tab(videos, 2).getClass());
		Launch.screen(tabs);
	}

	@Test
	public void aRepeatedPostOpensTheCaptchaScreenAndGoesOnWithTheCode() throws Exception {
		MainTabActivity main = (MainTabActivity) Launch.mainTabs();
		HomeListActivity home = (HomeListActivity) main.getLocalActivityManager().getCurrentActivity();
		Intent captcha = null;
		for (int post = 0; post < 2; post++) {
			Activity edit = opens(() -> home.baseLayout.leftButton.performClick());
			((TextView) edit.findViewById(R.id.edit_activity_etReplyMsg)).setText("said twice");
			edit.findViewById(R.id.right_button).performClick();
			for (int i = 0; i < 5 && captcha == null; i++) {
				Launch.idle();
				for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
					captcha = AccessCodeActivity.class.getName().equals(next.getComponent().getClassName()) ? next : captcha;
				}
			}
			assertEquals(post == 1, captcha != null);
		}
		Launch.open(captcha);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String title = String.valueOf(shadowOf(dialog).getTitle());
		// no code typed: the dialog stays
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(dialog.isShowing());
		((TextView) dialog.findViewById(R.id.input_dialog_input_view)).setText(title.replaceAll("\\D", ""));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		int sent = 0;
		for (int i = 0; i < 5 && sent < 2; i++) {
			Launch.idle();
			sent = 0;
			for (Object each : BusinessFacade.getInstance(main).sendStatus(main, AppState.currentConfig, "1", null, 0,
					null, 20, "auto", false).mblogs) {
				sent += "said twice".equals(((Mblog) each).content) ? 1 : 0;
			}
		}
		assertEquals(2, sent);
	}
}
