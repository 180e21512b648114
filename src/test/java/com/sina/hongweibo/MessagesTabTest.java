package com.sina.hongweibo;

import android.content.Context;
import android.os.Looper;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.CommentItem2;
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

import java.time.Duration;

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
		other = engine.fetchAccountInfo2("mo" + System.nanoTime() + "@example.org", "pw", null);
		me = engine.fetchAccountInfo2("mm" + System.nanoTime() + "@example.org", "pw", null);
		AppState.currentConfig = me;
		AppState.currentToken = me.username;
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 60 && !done.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void commentsTabListsTheCommentOfAnotherAccount() throws Exception {
		WeiboSendResult posted = engine.fetchWeiboSendResult8(me, "my post", 0, 0, null, null, null, null, null, false,
				false, null, null, null, null, null, null, new EmptyProgressListener());
		assertTrue(posted.isSuccess());
		assertTrue(engine.fetchWeiboSendResult19(other, posted.mblogId, "nice post").isSuccess());

		MessageGroup group = Robolectric.buildActivity(MessageGroup.class).setup().get();
		// the second tab of the messages tab holds the comments
		group.onAction(3);
		waitFor(() -> group.tabData[1] != null && !group.tabData[1].isEmpty());
		assertEquals(1, group.tabData[1].size());
		assertEquals("nice post", ((CommentItem2) group.tabData[1].get(0)).content);
		assertEquals(1, group.tabAdapters[1].getCount() - (group.tabHasMore[1] ? 1 : 0));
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
}
