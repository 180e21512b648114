package com.sina.hongweibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in on the login screen (SwitchUser) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		AppState.currentConfig = null;
		AppState.currentToken = null;
	}

	static SwitchUser signIn(Intent intent, String name, String password) throws Exception {
		ActivityController<SwitchUser> controller = Robolectric.buildActivity(SwitchUser.class, intent).setup();
		SwitchUser screen = controller.get();
		((TextView) screen.findViewById(R.id.uname)).setText(name);
		((TextView) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.LoginButton).performClick();
		// The login runs on an AsyncTask; the main looper delivers its result.
		for (int i = 0; i < 50 && !screen.firstLoad; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void signInWithAnAccountOfTheStandInMakesItCurrent() throws Exception {
		SwitchUser screen = signIn(new Intent(), "ann@example.org", "secret");
		assertNull(String.valueOf(screen.lastError), screen.errorMessage);
		assertNotNull(String.valueOf(screen.currentAccount), AppState.currentConfig);
		assertEquals("ann@example.org", AppState.currentConfig.username);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		signIn(new Intent(), "bob@example.org", "right");
		AppState.currentConfig = null;
		SwitchUser screen = signIn(new Intent(), "bob@example.org", "wrong");
		assertNull(AppState.currentConfig);
		assertTrue(!screen.isFinishing());
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondAccountIsAddedAndSwitchedTo() throws Exception {
		signIn(new Intent(), "carl@example.org", "one");
		Intent add = new Intent("com.sina.hongweibo.action.add_new_account");
		signIn(add, "dora@example.org", "two");
		assertEquals("dora@example.org", AppState.currentConfig.username);
		// the newest account first, the one before it next
		List<AccountInfo> recent = AccountUtils.getRecentAccounts(Robolectric.buildActivity(Activity.class).get());
		assertEquals("dora@example.org", recent.get(0).username);
		assertEquals("carl@example.org", recent.get(1).username);
	}

	@Test
	public void signingInAsAnAccountStoredTwiceKeepsEachOtherStoredAccount() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).get();
		// the stored accounts hold one account twice
		String[] names = { "twice@example.org", "bea@example.org", "twice@example.org", "cy@example.org" };
		List<AccountInfo> stored = new java.util.ArrayList<AccountInfo>();
		for (String name : names) {
			AccountInfo each = new AccountInfo();
			each.username = name;
			stored.add(each);
		}
		AccountUtils.saveAccounts(context, stored);
		signIn(new Intent(), "twice@example.org", "secret");
		assertEquals("twice@example.org", AppState.currentConfig.username);
		// the account signed in first, once, the others as they were
		List<String> recent = new java.util.ArrayList<String>();
		for (AccountInfo each : AccountUtils.getRecentAccounts(context)) {
			recent.add(each.username);
		}
		assertEquals(java.util.Arrays.asList("twice@example.org", "bea@example.org", "cy@example.org"), recent);
	}

	@Test
	public void signOnWhileSignedInListsTheAccountsAndSignsInWithOne() throws Exception {
		signIn(new Intent(), "sso@example.org", "secret");
		SSOActivity sso = Robolectric.buildActivity(SSOActivity.class,
				new Intent().putExtra("appKey", "key").putExtra("redirectUri", "http://127.0.0.1/back")).setup().get();
		ListView rows = sso.findViewById(R.id.sso_account_list_view);
		int last = rows.getAdapter().getCount() - 1;
		assertEquals("sso@example.org", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_name_txt)).getText().toString());
		assertEquals(sso.getString(R.string.sso_account_new),
				((TextView) rows.getAdapter().getView(last, null, rows).findViewById(R.id.account_new_name)).getText().toString());
		// the new-account row leads to the sign-in form, whose back button returns to the list
		rows.performItemClick(rows.getAdapter().getView(last, null, rows), last, last);
		assertNotNull(sso.findViewById(R.id.sso_login_button));
		sso.baseLayout.leftButton.performClick();
		assertTrue(!sso.isFinishing());
		rows = sso.findViewById(R.id.sso_account_list_view);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent token = null;
		for (int i = 0; i < 50 && token == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			token = shadowOf(sso).getNextStartedActivity();
		}
		assertEquals(GetAccessTokenActivity.class.getName(), token.getComponent().getClassName());
		assertEquals("key", token.getStringExtra("clientId"));
	}

	@Test
	public void backClosesTheAccountsScreenOfTheStoredAccount() throws Exception {
		String name = "back" + System.nanoTime();
		System.setProperty("launch.user", name);
		try {
			MainTabActivity main = (MainTabActivity) Launch.mainTabs();
			// the main tabs take the stored account's name
			assertEquals(name, AppState.currentToken);
			Activity home = HostTest.tab(main, 0);
			AccountManager accounts = (AccountManager) HostTest.opens(
					() -> home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_switch_user)));
			accounts.baseLayout.leftButton.performClick();
			assertTrue(accounts.isFinishing());
			assertNull(accounts.loginTask);
		} finally {
			System.clearProperty("launch.user");
		}
	}
}
