package com.sina.hongweibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sina.hongweibo.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
}
