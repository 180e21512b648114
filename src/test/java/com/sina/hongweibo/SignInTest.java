package com.sina.hongweibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
}
