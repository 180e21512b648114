package com.sina.hongweibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.EmptyProgressListener;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;
import com.sina.hongweibo.view.SearchBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: signed in, its five tabs host their screens, and the more tab opens the screens
 * that no other tab opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Test
	public void signedInTheFiveTabsShowTheirScreens() throws Exception {
		ApiServer.start();
		SignInTest.signIn(new Intent(), "tabs@example.org", "secret");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Class<?>[] screens = { HomeListActivity.class, MessageGroup.class, ContactsActivity.class,
				SquareActivity.class, MoreItemsActivity.class };
		for (int tab = 0; tab < 5; tab++) {
			main.getWindow().getDecorView().findViewWithTag("radio_button" + tab).performClick();
			for (int i = 0; i < 10; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			}
			Activity content = main.getLocalActivityManager().getCurrentActivity();
			assertNotNull("tab " + tab, content);
			assertEquals(screens[tab], content.getClass());
		}
		// the home tab's title button opens the editor, as its user composes a post
		main.getWindow().getDecorView().findViewWithTag("radio_button0").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		HomeListActivity home = (HomeListActivity) main.getLocalActivityManager().getCurrentActivity();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		home.baseLayout.leftButton.performClick();
		Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), compose.getComponent().getClassName());
	}

	@Test
	public void moreTabOpensEachOfItsScreensDeclaredInTheManifest() {
		MoreItemsActivity more = Robolectric.buildActivity(MoreItemsActivity.class).setup().get();
		ListView list = (ListView) more.findViewById(R.id.more_items_list);
		java.util.Set<String> opened = new java.util.HashSet<String>();
		for (int i = 0; i < list.getCount(); i++) {
			list.performItemClick(null, i, i);
			Intent started = shadowOf(more).getNextStartedActivity();
			assertNotNull(list.getItemAtPosition(i) + " is declared",
					RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0));
			opened.add(started.getComponent().getClassName());
		}
		assertEquals(10, opened.size());
	}

	private static Activity showTab(MainTabActivity main, int tab) throws Exception {
		main.getWindow().getDecorView().findViewWithTag("radio_button" + tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 60 && !done.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static String clicked(android.view.View view) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		view.performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	private static String clickedRow(ListView list, int position) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		list.performItemClick(null, position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachJobIsReachedFromItsTab() throws Exception {
		ApiServer.start();
		SignInTest.signIn(new Intent(), "jobs@example.org", "secret");
		AccountInfo me = AppState.currentConfig;
		ContactsSession engine = NetEngineFactory.getInstance(RuntimeEnvironment.getApplication());
		for (String text : new String[] {"a post to open", "a second post"}) {
			assertTrue(engine.sendMblog(me, text, 0, 0, null, null, null, null, null, false, false,
					null, null, null, null, null, null, new EmptyProgressListener()).isSuccess());
		}
		AccountInfo other = engine.login("jo" + System.nanoTime() + "@example.org", "pw", null);
		assertTrue(engine.sendAttachment(other, other.uid, me.uid, "hi there", null, 0, 0, 0, null).isSuccess());
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();

		// timeline: a post row opens its detail
		HomeListActivity home = (HomeListActivity) showTab(main, 0);
		waitFor(() -> !home.homeAdapter.items.isEmpty());
		assertEquals(DetailWeiboActivity.class.getName(), clickedRow(home.listView, 1));

		// messages: the comments tab switches, a conversation row opens the chat
		MessageGroup messages = (MessageGroup) showTab(main, 1);
		messages.baseLayout.tabTwo.performClick();
		assertEquals(1, messages.currentTab);
		messages.baseLayout.tabThree.performClick();
		waitFor(() -> messages.tabData[2] != null && !messages.tabData[2].isEmpty());
		assertEquals(MessageList.class.getName(), clickedRow(messages.tabLists[2], 1));

		// users: the contacts tab finds friends
		ContactsActivity contacts = (ContactsActivity) showTab(main, 2);
		assertEquals(GetFriendActivity.class.getName(), clickedRow(contacts.friendListView, 1));

		// discover, app market and welvovo from the square
		SquareActivity square = (SquareActivity) showTab(main, 3);
		SearchBarView bar = (SearchBarView) square.findViewById(R.id.square_searchbar);
		assertFalse(bar.getSearchEdit().getHint().toString().contains("%"));
		assertEquals(SearchResultActivity.class.getName(), clicked(bar.getSearchEdit()));
		assertEquals(com.sina.hongweibo.appmarket.activity.DownloadMainActivity.class.getName(),
				clicked(square.findViewById(R.id.square_top_search_close_btn)));
		android.webkit.WebView web = (android.webkit.WebView) square.findViewById(R.id.square_webview);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "welvovo://"));
		assertEquals("welvovo.activity.Welcome",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
