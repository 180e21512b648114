package com.sina.hongweibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;
import com.sina.hongweibo.view.UserGuideItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration (the sign-up page and filling in the new account), password retrieval and the
 * new-user guide, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndGuideTest {
	private ContactsSession engine;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		engine = NetEngineFactory.getInstance(RuntimeEnvironment.getApplication());
		AppState.currentConfig = null;
		AppState.currentToken = null;
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 60 && !done.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registeredAccountComesBackFromTheSignUpPageAndIsSaved() throws Exception {
		SwitchUser login = Robolectric.buildActivity(SwitchUser.class).setup().get();
		login.findViewById(R.id.RegisterButton).performClick();
		Intent open = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterHomeActivity.class.getName(), open.getComponent().getClassName());

		RegisterHomeActivity page = Robolectric.buildActivity(RegisterHomeActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = page.findViewById(R.id.sina_nweibo828);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/dpool/ttt/h5/reg.php"));
		// the sign-up page ends on its home page, naming the new account
		AccountInfo made = engine.fetchAccountInfo2("new" + System.nanoTime() + "@example.org", "pw", null);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://weibo.cn/dpool/ttt/h5/home.php?sid="
				+ made.gsid + "&uid=" + made.uid + "&nickname=" + made.nick);
		assertTrue(page.isFinishing());

		ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
		shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		assertEquals(made.uid, AppState.currentConfig.uid);
		assertEquals(made.gsid, AppState.currentConfig.gsid);
		assertEquals(RegisterSquareActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void filledInNicknameIsSavedOnTheStandIn() throws Exception {
		AccountInfo made = engine.fetchAccountInfo2("fill" + System.nanoTime() + "@example.org", "pw", null);
		final FillInfoActivity fill = Robolectric.buildActivity(FillInfoActivity.class,
				new Intent().putExtra("USER", made)).setup().get();
		((EditText) fill.findViewById(R.id.userSkin)).setText("newbie");
		fill.findViewById(R.id.radio_female).performClick();
		assertTrue(fill.findViewById(R.id.confirm_button).isEnabled());
		fill.findViewById(R.id.confirm_button).performClick();
		waitFor(fill::isFinishing);
		assertEquals("newbie", shadowOf(fill).getResultIntent().getStringExtra("NICKNAME"));
		assertEquals("newbie", engine.fetchUserInfo(made, made.uid, null).screenName);
	}

	@Test
	public void passwordRetrievalOffersMailAndDomainWaysOutsideChina() throws Exception {
		SwitchUser login = Robolectric.buildActivity(SwitchUser.class).setup().get();
		login.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_resetPwd));
		Intent open = shadowOf(login).getNextStartedActivity();
		assertEquals(RetrivePwdActivity.class.getName(), open.getComponent().getClassName());

		RetrivePwdActivity ways = Robolectric.buildActivity(RetrivePwdActivity.class, open).setup().get();
		ways.findViewById(R.id.mailRow).performClick();
		assertEquals(MailRetriveActivity.class.getName(), shadowOf(ways).getNextStartedActivity().getComponent().getClassName());
		Robolectric.buildActivity(MailRetriveActivity.class).setup();
		// retrieval by phone is offered only in China
		assertEquals(View.GONE, ways.findViewById(R.id.phoneRow).getVisibility());
		ways.findViewById(R.id.domainRow).performClick();
		Intent domainWay = shadowOf(ways).getNextStartedActivity();
		assertEquals(DomainRetriveActivity.class.getName(), domainWay.getComponent().getClassName());

		DomainRetriveActivity domain = Robolectric.buildActivity(DomainRetriveActivity.class, domainWay).setup().get();
		((EditText) domain.findViewById(R.id.domain_retrive_input_field)).setText("example.org");
		domain.findViewById(R.id.domain_retrive_submit_button).performClick();
		String code = ((TextView) domain.findViewById(R.id.domain_retrive_header_text_view)).getText().toString();
		assertEquals(Md5Utils.md5("example.org" + WeiboApplication.hashSalt).substring(1, 7), code);
	}

	@Test
	public void guideShowsUsersToFollowAndFollowsOne() throws Exception {
		AccountInfo other = engine.fetchAccountInfo2("guide" + System.nanoTime() + "@example.org", "pw", null);
		AccountInfo me = engine.fetchAccountInfo2("guideme" + System.nanoTime() + "@example.org", "pw", null);
		AppState.currentConfig = me;
		AppState.currentToken = me.username;
		final UserGuideWelcomActivity guide = Robolectric.buildActivity(UserGuideWelcomActivity.class).setup().get();
		// the newest accounts come last: the list is scrolled there, as the user would
		waitFor(() -> {
			guide.listView.setSelection(guide.listView.getCount() - 1);
			return findRow(guide.listView, other.nick) != null;
		});
		UserGuideItemView row = findRow(guide.listView, other.nick);
		row.findViewById(R.id.follow_button).performClick();
		waitFor(() -> engine.fetchUserInfo(me, other.uid, null).relation == 1);
		assertEquals(1, engine.fetchUserInfo(me, other.uid, null).relation);
	}

	private static UserGuideItemView findRow(ViewGroup list, String nick) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof UserGuideItemView
					&& nick.equals(((TextView) child.findViewById(R.id.name)).getText().toString())) {
				return (UserGuideItemView) child;
			}
		}
		return null;
	}
}
