package com.sina.hongweibo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.CommentItem2;
import com.sina.hongweibo.model.ContactMatch;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.NotificationItem2;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.EmptyProgressListener;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import static com.sina.hongweibo.TimelineTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The messages tab: the comments another stand-in account made on the signed-in account's posts.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {
	private ContactsSession engine;
	private AccountInfo me;
	private AccountInfo other;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		Context context = RuntimeEnvironment.getApplication();
		engine = NetEngineFactory.getInstance(context);
		other = engine.login("mo" + System.nanoTime() + "@example.org", "pw", null);
		me = engine.login("mm" + System.nanoTime() + "@example.org", "pw", null);
		AppState.currentConfig = me;
		AppState.currentToken = me.username;
	}

	@Test
	public void commentsTabListsTheCommentOfAnotherAccount() throws Exception {
		WeiboSendResult posted = engine.sendMblog(me, "my post", 0, 0, null, null, null, null, null, false,
				false, null, null, null, null, null, null, new EmptyProgressListener());
		assertTrue(posted.isSuccess());
		assertTrue(engine.sendComment(other, posted.mblogId, "nice post").isSuccess());

		MessageGroup group = Robolectric.buildActivity(MessageGroup.class).setup().get();
		// the second tab of the messages tab holds the comments
		group.onAction(3);
		waitFor(() -> group.tabData[1] != null && !group.tabData[1].isEmpty());
		assertEquals(1, group.tabData[1].size());
		assertEquals("nice post", ((CommentItem2) group.tabData[1].get(0)).content);
		assertEquals(1, group.tabAdapters[1].getCount() - (group.tabHasMore[1] ? 1 : 0));
	}

	@Test
	public void aConversationDeletedFromThePrivateMessagesIsGoneThereAndOnTheStandIn() throws Exception {
		assertTrue(engine.sendAttachment(other, other.uid, me.uid, "hi there", null, 0, 0, 0, null).isSuccess());
		MessageGroup group = Robolectric.buildActivity(MessageGroup.class).setup().get();
		group.baseLayout.tabThree.performClick();
		waitFor(() -> group.tabData[2] != null && !group.tabData[2].isEmpty());
		// row 0 is the contacts row; the menu's only choice is delete, then the dialog confirms it
		group.tabLists[2].getOnItemLongClickListener().onItemLongClick(group.tabLists[2], null, 1, 1);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> group.tabData[2].isEmpty());
		assertEquals(0, group.tabData[2].size());
		assertEquals(0, engine.fetchConversation(me, me.uid, other.uid, 1, 20).items.size());
		MessageGroup again = Robolectric.buildActivity(MessageGroup.class).setup().get();
		again.baseLayout.tabThree.performClick();
		waitFor(() -> again.tabData[2] != null);
		assertEquals(0, again.tabData[2].size());
	}

	@Test
	public void tabKeyCarriesTheHeaderModeAboveTheTabIndex() {
		MessageGroup group = Robolectric.buildActivity(MessageGroup.class).setup().get();
		group.onAction(3);
		group.secondHeader.setSelectedItemId(2);
		assertEquals(1 | (group.secondHeader.getCurrentStyle() << 8), group.getTabKey());
		group.onAction(6);
		assertEquals(3, group.getTabKey());
	}

	private WeiboSendResult post(AccountInfo as, String text) {
		return engine.sendMblog(as, text, 0, 0, null, null, null, null, null, false, false, null, null, null,
				null, null, null, new EmptyProgressListener());
	}

	private static Intent clickedRow(ListView list, int position) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		list.performItemClick(null, position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void atMeTabListsTheMentionsAndOpensThePost() throws Exception {
		assertTrue(post(other, "hello @" + me.nick + " one").isSuccess());
		assertTrue(post(other, "no mention here").isSuccess());
		assertTrue(post(other, "hello @" + me.nick + " two").isSuccess());
		MessageGroup group = Robolectric.buildActivity(MessageGroup.class).setup().get();
		group.baseLayout.tabOne.performClick();
		waitFor(() -> group.tabData[0] != null && !group.tabData[0].isEmpty());
		assertEquals(2, group.tabData[0].size());
		Mblog first = (Mblog) group.tabData[0].get(0);
		assertTrue(first.content, first.content.contains("@" + me.nick));
		Intent detail = clickedRow(group.tabLists[0], 1);
		assertEquals(DetailWeiboActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.mblogId, ((Mblog) detail.getSerializableExtra("KEY_MBLOG")).mblogId);
	}

	@Test
	public void noticesTabListsAFollowAndACommentAndOpensTheirList() throws Exception {
		WeiboSendResult mine = post(me, "my post");
		assertTrue(engine.sendComment(me, mine.mblogId, "my own comment makes no notice").isSuccess());
		assertTrue(engine.setFollowing(other, me.uid, 1));
		assertTrue(engine.sendComment(other, mine.mblogId, "nice post").isSuccess());
		MessageGroup group = Robolectric.buildActivity(MessageGroup.class).setup().get();
		group.baseLayout.tabFour.performClick();
		waitFor(() -> group.tabData[3] != null && !group.tabData[3].isEmpty());
		assertEquals(2, group.tabData[3].size());
		NotificationItem2 comment = (NotificationItem2) group.tabData[3].get(0);
		assertEquals("nice post", comment.content);
		Intent open = clickedRow(group.tabLists[3], 0);
		assertEquals(NoticeListActivity.class.getName(), open.getComponent().getClassName());
		NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class, open).setup().get();
		waitFor(() -> list.items != null && !list.items.isEmpty());
		assertEquals(1, list.items.size());
		assertEquals(other.uid, ((NotificationItem2) list.items.get(0)).user.getUserId());
	}

	@Test
	public void contactsAreFoundByNameAndGroupedByLetter() throws Exception {
		AccountInfo bob = engine.login("Bob" + System.nanoTime() + "@example.org", "pw", null);
		AccountInfo cat = engine.login("Cat" + System.nanoTime() + "@example.org", "pw", null);
		assertTrue(engine.setFollowing(me, bob.uid, 1) && engine.setFollowing(me, cat.uid, 1));
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		waitFor(() -> contacts.allItems.size() == 2);
		contacts.searchView.performClick();
		android.app.Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.fans_search_dialog_search_input)).setText("bob");
		shadowOf(Looper.getMainLooper()).idle();
		ListView found = (ListView) search.findViewById(R.id.fans_search_dialog_result_list);
		assertEquals(bob.nick, ((UserEntry) found.getAdapter().getItem(0)).nick);
		((EditText) search.findViewById(R.id.fans_search_dialog_search_input)).setText("dog");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, found.getAdapter().getItem(0));

		MessageGroup group = Robolectric.buildActivity(MessageGroup.class).setup().get();
		group.baseLayout.tabThree.performClick();
		Intent open = clickedRow(group.tabLists[2], 0);
		MessageContactActivity screen = Robolectric.buildActivity(MessageContactActivity.class, open).setup().get();
		waitFor(() -> screen.sections != null);
		assertEquals(bob.nick, ((UserEntry) screen.sections['b' - 'a'].get(0)).nick);
		assertEquals(cat.nick, ((UserEntry) screen.sections['c' - 'a'].get(0)).nick);
	}

	@Test
	public void aPhoneContactsNumberMatchesItsAccount() throws Exception {
		AccountInfo phone = engine.login("1380" + System.nanoTime() % 10000000L, "pw", null);
		assertTrue(engine.setFollowing(me, phone.uid, 1) && engine.setFollowing(me, other.uid, 1));
		java.io.File book = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "book.vcf");
		java.nio.file.Files.write(book.toPath(), ("BEGIN:VCARD\r\nFN:Bobby\r\nTEL;CELL:" + phone.username
				+ "\r\nEND:VCARD\r\nBEGIN:VCARD\r\nFN:Nobody\r\nTEL;CELL:100\r\nEND:VCARD\r\n").getBytes("UTF-8"));
		assertTrue(engine.uploadContacts(me, book.getPath(), null));
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		waitFor(() -> contacts.allItems.size() == 2);
		java.util.List matches = engine.fetchContacts(me).contacts;
		assertEquals(phone.uid, ((ContactMatch) matches.get(0)).user.getUserId());
		assertEquals(null, ((ContactMatch) matches.get(1)).user);
		java.util.List changed = contacts.matchRemarks(new java.util.ArrayList(contacts.allItems), matches);
		assertEquals(1, changed.size());
		assertEquals("Bobby", ((UserEntry) changed.get(0)).remark);
	}

	@Test
	public void findFriendsHeaderButtonAsksOnlyOnATabWithSomethingToConfirm() throws Exception {
		GetFriendActivity find = Robolectric.buildActivity(GetFriendActivity.class).setup().get();
		// the shake tab, shown first, has nothing to confirm
		find.baseLayout.rightButton.performClick();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		find.findViewById(R.id.contact_tab).performClick();
		find.baseLayout.rightButton.performClick();
		assertEquals(find.getString(R.string.confirm_to_unbind),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
