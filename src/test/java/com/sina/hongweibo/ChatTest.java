package com.sina.hongweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.model.MessageList2;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.view.MessageListItemViewPic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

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
		// the filter screen needs the SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		context = RuntimeEnvironment.getApplication();
		engine = NetEngineFactory.getInstance(context);
		other = engine.login("co" + System.nanoTime() + "@example.org", "pw", null);
		me = engine.login("cm" + System.nanoTime() + "@example.org", "pw", null);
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
		MessageList2 got = engine.fetchConversation(other, other.uid, me.uid, 1, 20);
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

	/** The chat bar's gallery button, a picture picked there, and OK on the filter screen with no filter chosen. */
	private void pickPicture(MessageList chat) throws Exception {
		java.io.File file = new java.io.File(context.getCacheDir(), "chat.png");
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		chat.findViewById(R.id.bt_at).performClick();
		Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
		PicFilterActivity filter = Robolectric.buildActivity(PicFilterActivity.class, open).setup().get();
		Intent gallery = shadowOf(filter).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(filter).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		waitFor(() -> filter.originBitmap != null);
		filter.findViewById(R.id.btn_ok).performClick();
		waitFor(filter::isFinishing);
		shadowOf(chat).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	@Test
	public void pictureSentFromTheChatBarShowsInTheConversationAndOnTheStandIn() throws Exception {
		MessageList chat = openChat();
		pickPicture(chat);
		chat.findViewById(R.id.tv_chat_send).performClick();
		String caption = context.getString(R.string.share_pic);
		waitFor(() -> standInPicture(caption) != null);
		assertTrue(standInPicture(caption) != null);
		MessageItem shown = chat.adapter.getMessageAt(chat.adapter.getCount() - 1);
		assertEquals(caption, shown.content);
		assertEquals(0, shown.state);
		assertTrue(chat.adapter.getView(chat.adapter.getCount() - 1, null, chat.listView) instanceof MessageListItemViewPic);
	}

	private String standInPicture(String text) {
		for (MessageItem m : engine.fetchConversation(other, other.uid, me.uid, 1, 20).items) {
			if (text.equals(m.content) && !android.text.TextUtils.isEmpty(m.attachmentId))
				return m.attachmentId;
		}
		return null;
	}

	@Test
	public void anEarlierPageOfOneMessageShowsThatMessage() throws Exception {
		// one message more than the chat's page of 21
		for (int i = 0; i <= 21; i++) {
			assertTrue(engine.sendAttachment(other, other.uid, me.uid, "message " + i, null, 0, 0, 0, null).isSuccess());
		}
		UserInfo with = new UserInfo();
		with.uid = other.uid;
		with.screenName = other.nick;
		// on screen once the first page is in (the first sync fills the shown list from its own thread)
		ActivityController<MessageList> open = Robolectric.buildActivity(MessageList.class,
				new Intent(context, MessageList.class).putExtra("user_info", with)).create().start().postCreate(null).resume();
		MessageList chat = open.get();
		waitFor(() -> chat.messages != null && chat.messages.size() == 21 && chat.adapter.hasMoreHeader);
		open.visible();
		assertTrue(shows(chat, "message 1") && !shows(chat, "message 0"));
		// the "more" row above the conversation loads the earlier page
		chat.listView.performItemClick(null, 0, 0);
		waitFor(() -> shows(chat, "message 0"));
		assertTrue("the oldest message is listed", shows(chat, "message 0"));
		assertEquals(22, chat.messages.size());
	}

	private static boolean shows(MessageList chat, String text) {
		for (int i = 0; i < chat.adapter.getCount(); i++) {
			MessageItem m = chat.adapter.getMessageAt(i);
			if (m != null && text.equals(m.content))
				return true;
		}
		return false;
	}

	@Test
	public void blankTextSendsNothing() throws Exception {
		MessageList chat = openChat();
		int before = chat.adapter.getCount();
		chat.sendLocation("   ");
		assertEquals(before, chat.adapter.getCount());
	}

	@Test
	public void conversationOpenedFromTheMessagesTabSendsTextPictureAndVoiceToItsUserOnly() throws Exception {
		AccountInfo third = engine.login("ct" + System.nanoTime() + "@example.org", "pw", null);
		assertTrue(engine.sendAttachment(third, third.uid, me.uid, "from another", null, 0, 0, 0, null).isSuccess());
		assertTrue(engine.sendAttachment(other, other.uid, me.uid, "hello you", null, 0, 0, 0, null).isSuccess());
		MessageGroup group = Robolectric.buildActivity(MessageGroup.class).setup().get();
		group.baseLayout.tabThree.performClick();
		waitFor(() -> group.tabData[2] != null && group.tabData[2].size() == 2);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// the newest row is the other account's message
		group.tabLists[2].performItemClick(null, 1, 1);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MessageList chat = Robolectric.buildActivity(MessageList.class, open).setup().get();
		waitFor(() -> chat.adapter.getCount() == 1);

		((android.widget.EditText) chat.findViewById(R.id.chat_input_text)).setText("hi back");
		chat.findViewById(R.id.tv_chat_send).performClick();
		pickPicture(chat);
		chat.findViewById(R.id.tv_chat_send).performClick();
		// the voice popup hands its recorded AMR file to the chat bar
		java.io.File clip = new java.io.File(context.getCacheDir(), "clip.amr");
		java.nio.file.Files.write(clip.toPath(), "#!AMR\nsome voice".getBytes("ISO-8859-1"));
		com.sina.hongweibo.view.LabelledPosition recorded = new com.sina.hongweibo.view.LabelledPosition();
		recorded.label = clip.getPath();
		chat.chatBar.onItemSelected(recorded);
		waitFor(() -> engine.fetchConversation(other, other.uid, me.uid, 1, 20).items.size() == 4);

		// the other account reads text as typed, a picture and a voice clip, each with its file
		java.util.List<MessageItem> got = engine.fetchConversation(other, other.uid, me.uid, 1, 20).items;
		assertEquals("hi back", got.get(2).content);
		assertEquals(2, got.get(2).getContentType());
		assertEquals(1, got.get(1).getContentType());
		assertEquals(0, got.get(0).getContentType());
		assertTrue(got.get(0).audioId.matches("\\d+"));
		// the chat shows this conversation alone, each message once
		for (int i = 0; i < chat.adapter.getCount(); i++) {
			chat.adapter.getView(i, null, chat.listView);
			assertTrue(!"from another".equals(chat.adapter.getMessageAt(i).content));
		}
		assertEquals(4, chat.adapter.getCount());
	}
}
