package com.sina.hongweibo;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.model.MessageList2;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;
import com.sina.hongweibo.util.AppUtils;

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
 * A private conversation: a text sent from the chat bar shows in the conversation and reaches the
 * other account on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private Context context;
	private ContactsSession engine;
	private AccountInfo me;
	private AccountInfo other;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		context = RuntimeEnvironment.getApplication();
		engine = NetEngineFactory.getInstance(context);
		other = engine.fetchAccountInfo2("co" + System.nanoTime() + "@example.org", "pw", null);
		me = engine.fetchAccountInfo2("cm" + System.nanoTime() + "@example.org", "pw", null);
		AppState.currentConfig = me;
		AppState.currentToken = me.username;
		AppUtils.saveAccount(context.getCacheDir().getPath(), me);
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 80 && !done.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MessageList openChat() {
		UserInfo with = new UserInfo();
		with.uid = other.uid;
		with.screenName = other.nick;
		Intent intent = new Intent(context, MessageList.class).putExtra("user_info", with);
		return Robolectric.buildActivity(MessageList.class, intent).setup().get();
	}

	private boolean standInHas(String text) {
		MessageList2 got = engine.fetchMessageList22(other, other.uid, me.uid, 1, 20);
		for (MessageItem m : got.items) {
			if (m.content != null && m.content.contains(text))
				return true;
		}
		return false;
	}

	@Test
	public void textSentFromTheChatBarShowsInTheConversationAndOnTheStandIn() throws Exception {
		MessageList chat = openChat();
		chat.sendLocation("hello over there");
		waitFor(() -> standInHas("hello over there"));
		assertTrue(standInHas("hello over there"));
		MessageItem shown = chat.adapter.getMessageAt(chat.adapter.getCount() - 1);
		assertTrue(shown.content.contains("hello over there"));
		assertEquals(0, shown.state);
	}

	@Test
	public void pictureSentFromTheChatBarShowsInTheConversationAndOnTheStandIn() throws Exception {
		java.io.File file = new java.io.File(context.getCacheDir(), "chat.png");
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		MessageList chat = openChat();
		chat.sendImage(file.getPath());
		String caption = context.getString(R.string.share_pic);
		waitFor(() -> standInPicture(caption) != null);
		assertTrue(standInPicture(caption) != null);
		MessageItem shown = chat.adapter.getMessageAt(chat.adapter.getCount() - 1);
		assertEquals(caption, shown.content);
		assertEquals(0, shown.state);
	}

	private String standInPicture(String text) {
		for (MessageItem m : engine.fetchMessageList22(other, other.uid, me.uid, 1, 20).items) {
			if (text.equals(m.content) && !android.text.TextUtils.isEmpty(m.attachmentId))
				return m.attachmentId;
		}
		return null;
	}

	@Test
	public void blankTextSendsNothing() throws Exception {
		MessageList chat = openChat();
		int before = chat.adapter.getCount();
		chat.sendLocation("   ");
		assertEquals(before, chat.adapter.getCount());
	}
}
