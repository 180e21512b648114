package com.sina.hongweibo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sina.hongweibo.business.WeiboService;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ContactMatch;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.model.UserInfo;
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
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import static com.sina.hongweibo.TimelineTest.waitFor;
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

	/** What a browser gets for the address, posting the form when one is given: the page, or where it is sent on. */
	static String browse(String address, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		c.setInstanceFollowRedirects(false);
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		String movedTo = c.getHeaderField("Location");
		return movedTo != null ? movedTo : new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void signUpFormOpensTheAccountSignedInByItsNameAndItsProfileIsFilledNext() throws Exception {
		SwitchUser login = Robolectric.buildActivity(SwitchUser.class).setup().get();
		login.findViewById(R.id.RegisterButton).performClick();
		Intent open = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterHomeActivity.class.getName(), open.getComponent().getClassName());

		RegisterHomeActivity page = Robolectric.buildActivity(RegisterHomeActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = page.findViewById(R.id.sina_nweibo828);
		// the page's own browser part: load the form, fill it in, submit it
		URL form = new URL(shadowOf(web).getLastLoadedUrl());
		assertTrue(browse(form.toString(), null).contains("name=\"nickname\""));
		String name = "neo" + System.nanoTime();
		assertTrue(browse(new URL(form, "reg.php").toString(), "nickname=" + name).contains("a nickname and a password are needed"));
		String home = browse(new URL(form, "reg.php").toString(), "nickname=" + name + "&password=pw");
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, home));
		assertTrue(page.isFinishing());

		ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
		shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		assertEquals(name, AppState.currentConfig.nick);
		assertEquals(name, AccountUtils.getRecentAccounts(login).get(0).username);
		assertEquals(RegisterSquareActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// the accounts screen knows the account as the current one: Back closes it
		AccountManager accounts = Robolectric.buildActivity(AccountManager.class).setup().get();
		accounts.baseLayout.leftButton.performClick();
		assertTrue(accounts.isFinishing());

		// the profile is still unfilled: signing in by the name opens the form that fills it
		SwitchUser again = SignInTest.signIn(new Intent(), name, "pw");
		Intent fill;
		do {
			// the home screen is started too, from the application
			fill = shadowOf(again).getNextStartedActivity();
		} while (fill != null && !FillInfoActivity.class.getName().equals(fill.getComponent().getClassName()));
		assertEquals(name, ((AccountInfo) fill.getSerializableExtra("USER")).username);
	}

	@Test
	public void filledInNicknameIsSavedOnTheStandIn() throws Exception {
		AccountInfo made = engine.login("fill" + System.nanoTime() + "@example.org", "pw", null);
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
		engine.login("guide" + System.nanoTime() + "@example.org", "pw", null);
		AccountInfo me = engine.login("guideme" + System.nanoTime() + "@example.org", "pw", null);
		AppState.currentConfig = me;
		AppState.currentToken = me.username;
		// the stand-in lists the oldest accounts first, a page of them: the first is on the guide's list
		// whatever the stand-in already holds
		UserInfo other = new UserInfo((User2) engine.fetchCachedUserList3("").users.get(0));
		final UserGuideWelcomActivity guide = Robolectric.buildActivity(UserGuideWelcomActivity.class).setup().get();
		waitFor(() -> findRow(guide.listView, other.screenName) != null);
		UserGuideItemView row = findRow(guide.listView, other.screenName);
		row.findViewById(R.id.follow_button).performClick();
		waitFor(() -> engine.fetchUserInfo(me, other.uid, null).relation == 1);
		assertEquals(1, engine.fetchUserInfo(me, other.uid, null).relation);
	}

	@Test
	public void guideCategoriesListTheirAccountsAndFindingFriendsReachesTheContactsStep() throws Exception {
		String number = "139" + System.nanoTime() % 100000000;
		AccountInfo traveller = engine.login(number, "pw", null);
		engine.updateProfileFields(traveller, Arrays.asList("intro", "Travel and food"));
		AccountInfo me = engine.login("guidecat" + System.nanoTime() + "@example.org", "pw", null);
		AppState.currentConfig = me;
		AppState.currentToken = me.username;
		final UserGuideCategoryActivity categories = Robolectric.buildActivity(UserGuideCategoryActivity.class).setup().get();
		waitFor(() -> !categories.pages.isEmpty());
		GridView grid = (GridView) categories.pages.get(0);
		grid.measure(480, 800);
		grid.layout(0, 0, 480, 800);
		View travel = null;
		for (int i = 0; i < grid.getChildCount(); i++) {
			if ("travel".equals(((TextView) grid.getChildAt(i).findViewById(R.id.visitor_grid_item_title_view)).getText().toString())) {
				travel = grid.getChildAt(i);
			}
		}
		travel.findViewById(R.id.visitor_grid_item_avatar_view).performClick();
		final UserGuideCategoryDetail detail = (UserGuideCategoryDetail) Launch.open(shadowOf(categories).getNextStartedActivity());
		waitFor(() -> detail.items != null);
		assertEquals(1, detail.items.size());
		assertEquals(traveller.uid, ((UserInfo) detail.items.get(0)).uid);
		// the home's interest list shows the first of them
		final InterestActivity interests = Robolectric.buildActivity(InterestActivity.class).setup().get();
		waitFor(() -> interests.getListAdapter().getCount() == 5);
		assertEquals(5, interests.getListAdapter().getCount());

		// the phone holds the traveller's number and one no account has: the guide's own upload
		// finds the traveller and goes on to the contacts step, which lists the traveller
		Robolectric.setupContentProvider(ContactsExportTest.PhoneContacts.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(ContactsExportTest.NoSimContacts.class, "icc");
		addContact("Trav", number);
		addContact("Nobody", "1380000000");
		// a new process: no contacts upload of an earlier test's application
		((Map<?, ?>) ReflectionHelpers.getStaticField(WeiboService.class, "services")).clear();
		UserGuideWelcomActivity guide = Robolectric.buildActivity(UserGuideWelcomActivity.class).setup().get();
		guide.baseLayout.rightButton.performClick();
		final UserGuidFindFriendActivity find = (UserGuidFindFriendActivity) Launch.open(shadowOf(guide).getNextStartedActivity());
		Intent upload = HostTest.startedService(() -> find.findViewById(R.id.choose_interest).performClick());
		Robolectric.buildService(WeiboService.class, upload).create().startCommand(0, 1);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(find).getNextStartedActivity()) != null);
		assertEquals(UserGuideContactActivity.class.getName(), next[0].getComponent().getClassName());
		UserGuideContactActivity contacts = (UserGuideContactActivity) Launch.open(next[0]);
		assertEquals(1, contacts.invitableContacts.size());
		assertEquals(traveller.nick, ((TextView) contacts.contactList.getChildAt(1).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void followingAllOfMoreThanTwentyContactsMarksOnlyTheTwentySent() throws Exception {
		AccountInfo me = engine.login("all" + System.nanoTime() + "@example.org", "pw", null);
		StringBuilder book = new StringBuilder();
		for (int i = 0; i < 21; i++) {
			String number = "136" + (System.nanoTime() % 100000000);
			engine.login(number, "pw", null);
			book.append("BEGIN:VCARD\nFN:c" + i + "\nTEL:" + number + "\nEND:VCARD\n");
		}
		java.io.File vcf = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "book.vcf");
		java.nio.file.Files.write(vcf.toPath(), book.toString().getBytes("UTF-8"));
		assertTrue(engine.uploadContacts(me, vcf.getPath(), null));
		AppState.currentConfig = me;
		AppState.currentToken = me.username;
		final UserGuideContactActivity contacts = Robolectric.buildActivity(UserGuideContactActivity.class).setup().get();
		waitFor(() -> contacts.invitableContacts.size() == 21);
		final TextView followAll = contacts.contactList.getChildAt(0).findViewById(R.id.follow_button);
		followAll.performClick();
		waitFor(() -> contacts.getString(R.string.attend_friend).equals(followAll.getText().toString()));
		ContactMatch last = (ContactMatch) contacts.invitableContacts.get(20);
		// one request follows the first twenty; the last is not followed and not shown as followed
		assertEquals(0, engine.fetchUserInfo(me, last.user.getUserId(), null).relation);
		assertTrue(!last.user.isFollowing());
	}

	private static void addContact(String name, String number) {
		ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();
		long id = ContentUris.parseId(phone.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues row = new ContentValues();
		row.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		row.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
		phone.insert(ContactsContract.Data.CONTENT_URI, row);
		row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		row.put(ContactsContract.CommonDataKinds.Phone.TYPE, 2);
		phone.insert(ContactsContract.Data.CONTENT_URI, row);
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
