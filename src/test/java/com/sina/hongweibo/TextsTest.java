package com.sina.hongweibo;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.net.EmptyProgressListener;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.sendqueue.SendQueueManager;
import com.sina.hongweibo.sendqueue.SendQueueService;
import com.sina.hongweibo.stub.ApiServer;
import com.sina.hongweibo.view.EditBlogView;
import com.sina.hongweibo.view.TabView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choices that the code matches by their text, the mention prefix and the texts that screens draw:
 * each reached from the main tabs as its user would.
 */
@RunWith(RobolectricTestRunner.class)
public class TextsTest {
	private MainTabActivity main;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		SignInTest.signIn(new Intent(), "texts" + System.nanoTime() + "@example.org", "secret");
		assertTrue(NetEngineFactory.getInstance(RuntimeEnvironment.getApplication()).sendMblog(
				AppState.currentConfig, "a post to pass on", 0, 0, null, null, null, null, null, false, false, null,
				null, null, null, null, null, new EmptyProgressListener()).isSuccess());
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	private HomeListActivity home() throws Exception {
		main.getWindow().getDecorView().findViewWithTag("radio_button0").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		HomeListActivity home = (HomeListActivity) main.getLocalActivityManager().getCurrentActivity();
		// the user pulls the list down to refresh it
		TimelineTest.waitFor(() -> home.canStartTask);
		home.invoke();
		TimelineTest.waitFor(() -> !home.homeAdapter.items.isEmpty());
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return home;
	}

	/** Long-presses the first post and picks the entry that reads word; gives the screen started. */
	private static Intent pick(HomeListActivity home, String word) {
		home.listView.getOnItemLongClickListener().onItemLongClick(home.listView, null, 1, 1);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		int which = Arrays.asList(shadowOf(menu).getItems()).indexOf(word);
		assertTrue(word + " is offered", which >= 0);
		shadowOf(menu).clickOnItem(which);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aHomeRowsMenuOpensTheForwardAndTheCommentEditor() throws Exception {
		HomeListActivity home = home();
		Intent forward = pick(home, "Forward");
		assertEquals(EditActivity.class.getName(), forward.getComponent().getClassName());
		assertEquals(ComposeType.FORWARD, forward.getSerializableExtra("com.sina.hongweibo.intent.extra.LAUCH_MODE"));
		Intent comment = pick(home, "Comment");
		assertEquals(ComposeType.SIMPLE_COMMENT,
				comment.getSerializableExtra("com.sina.hongweibo.intent.extra.LAUCH_MODE"));
		// a long press on the footer row offers nothing
		ShadowAlertDialog.reset();
		home.listView.getOnItemLongClickListener().onItemLongClick(home.listView, null, home.homeAdapter.items.size() + 1, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theSearchPopupsPeopleShowsTheUsersTab() throws Exception {
		main.getWindow().getDecorView().findViewWithTag("radio_button3").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SquareActivity square = (SquareActivity) main.getLocalActivityManager().getCurrentActivity();
		com.sina.hongweibo.view.SearchBarView bar = (com.sina.hongweibo.view.SearchBarView) square
				.findViewById(R.id.square_searchbar);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		bar.getSearchEdit().performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, opened).setup().get();
		search.findViewById(R.id.search_select_txt).performClick();
		android.view.ViewGroup pop = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		ListView rows = (ListView) pop.getChildAt(0);
		assertEquals("Posts", rows.getItemAtPosition(1));
		rows.performItemClick(null, 1, 1);
		assertEquals(1, search.currentTab);
		assertEquals("People", rows.getItemAtPosition(0));
		rows.performItemClick(null, 0, 0);
		assertEquals(2, search.currentTab);
		// picking the entry that is already chosen changes nothing
		rows.performItemClick(null, 0, 0);
		assertEquals(2, search.currentTab);
	}

	@Test
	public void aPickedMentionReachesTheStandInWithItsAt() throws Exception {
		HomeListActivity home = home();
		home.baseLayout.leftButton.performClick();
		Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.sina.hongweibo.action.SEND_QUEUE").setPackage(home.getPackageName()),
				new ComponentName(home, SendQueueService.class), SendQueueManager.getInstance(home));
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, compose).setup().get();
		EditBlogView text = (EditBlogView) edit.findViewById(R.id.edit_activity_etReplyMsg);
		text.setText("hello ");
		text.setSelection(text.length());
		edit.findViewById(R.id.edit_at).performClick();
		// the selected hint is typed over with the name
		Editable typed = text.getText();
		typed.replace(text.getSelectionStart(), text.getSelectionEnd(), "lena");
		edit.findViewById(R.id.right_button).performClick();
		TimelineTest.waitFor(() -> !BusinessFacade.getInstance(home).sendStatus(home, AppState.currentConfig, "1",
				null, 0, null, 20, "auto", false).mblogs.isEmpty()
				&& ((Mblog) BusinessFacade.getInstance(home).sendStatus(home, AppState.currentConfig, "1", null, 0,
						null, 20, "auto", false).mblogs.get(0)).content.startsWith("hello"));
		Mblog sent = (Mblog) BusinessFacade.getInstance(home).sendStatus(home, AppState.currentConfig, "1", null, 0,
				null, 20, "auto", false).mblogs.get(0);
		assertEquals("hello @lena", sent.content.trim());
	}

	@Test
	public void aMentionTappedWithNoCursorIsAddedAtTheEnd() throws Exception {
		HomeListActivity home = home();
		home.baseLayout.leftButton.performClick();
		EditActivity edit = Robolectric.buildActivity(EditActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		EditBlogView text = (EditBlogView) edit.findViewById(R.id.edit_activity_etReplyMsg);
		text.setText("hello ");
		// the text has no cursor: the @ goes after it
		Selection.removeSelection(text.getText());
		edit.findViewById(R.id.edit_at).performClick();
		text.getText().replace(text.getSelectionStart(), text.getSelectionEnd(), "lena");
		assertEquals("hello @lena", text.getText().toString().trim());
	}

	@Test
	public void aPostsDetailAndMyProfileDrawTheirTabs() throws Exception {
		HomeListActivity home = home();
		home.listView.performItemClick(null, 1, 1);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		DetailWeiboActivity detail = Robolectric.buildActivity(DetailWeiboActivity.class, open).setup().get();
		TimelineTest.waitFor(() -> detail.mblog != null);
		Launch.screen(detail);
		assertEquals("Forward", ((TabView) detail.findViewById(R.id.detail_weibo_repost_tab)).getText());

		// another account has opened my profile once; my own openings are not visits
		ContactsSession engine = NetEngineFactory.getInstance(RuntimeEnvironment.getApplication());
		engine.fetchUserInfo(engine.login("visitor" + System.nanoTime() + "@example.org", "pw", null),
				AppState.currentConfig.uid, null);
		// my own profile page hands over to the profile screen with its tabs
		Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup();
		Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		UserInfoActivity2 page = Robolectric.buildActivity(UserInfoActivity2.class, mine).setup().get();
		TimelineTest.waitFor(() -> page.user != null);
		Launch.screen(page);
		assertEquals("Blacklist", ((TabView) page.findViewById(R.id.send_blacklist)).getText());
		assertEquals("1", ((TextView) page.findViewById(R.id.extra_count)).getText().toString());
	}
}

