package com.sina.hongweibo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.CommentItem;
import com.sina.hongweibo.model.CommentList;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.EmptyProgressListener;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.sendqueue.SendQueueManager;
import com.sina.hongweibo.sendqueue.SendQueueService;
import com.sina.hongweibo.stub.ApiServer;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.view.EditBlogView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home timeline and composing a post, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
	private Context context;
	private ContactsSession engine;
	private AccountInfo account;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		context = RuntimeEnvironment.getApplication();
		engine = NetEngineFactory.getInstance(context);
		account = engine.fetchAccountInfo2("tl" + System.nanoTime() + "@example.org", "pw", null);
		AppState.currentConfig = account;
		AppState.currentToken = account.username;
	}

	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 60 && !done.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void post(String text) {
		assertTrue(engine.fetchWeiboSendResult8(account, text, 0, 0, null, null, null, null, null, false, false,
				null, null, null, null, null, null, new EmptyProgressListener()).isSuccess());
	}

	@Test
	public void homeTimelineShowsThePostsOfTheStandIn() throws Exception {
		post("hello from the stand-in");
		HomeListActivity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
		waitFor(() -> !home.homeAdapter.items.isEmpty());
		List items = home.homeAdapter.items;
		assertEquals("hello from the stand-in", ((Mblog) items.get(0)).content);
	}

	private EditActivity compose(Intent intent) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.sina.hongweibo.action.SEND_QUEUE").setPackage(context.getPackageName()),
				new ComponentName(context, SendQueueService.class), SendQueueManager.getInstance(context));
		return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
	}

	@Test
	public void aComposedPostIsSentThroughTheQueueAndShowsInTheTimeline() throws Exception {
		EditActivity edit = compose(AppUtils.createComposeIntent(context));
		((EditBlogView) edit.findViewById(R.id.edit_activity_etReplyMsg)).setText("sent from the editor");
		edit.findViewById(R.id.right_button).performClick();
		assertTrue(edit.isFinishing());
		waitFor(() -> {
			Timeline t = BusinessFacade.getInstance(context).sendStatus(context, account, "1", null, 0, null, 20,
					"auto", false);
			return !t.mblogs.isEmpty();
		});
		Timeline home = BusinessFacade.getInstance(context).sendStatus(context, account, "1", null, 0, null, 20,
				"auto", false);
		assertEquals("sent from the editor", ((Mblog) home.mblogs.get(0)).content);
	}

	@Test
	public void aPictureSharedToTheEditorIsPostedWithThePost() throws Exception {
		java.io.File file = new java.io.File(context.getCacheDir(), "shot.png");
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		EditActivity edit = compose(new Intent(context, EditActivity.class).setAction(Intent.ACTION_SEND)
				.setType("image/png").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(file)));
		shadowOf(Looper.getMainLooper()).idle();
		((EditBlogView) edit.findViewById(R.id.edit_activity_etReplyMsg)).setText("with a picture");
		edit.findViewById(R.id.right_button).performClick();
		waitFor(() -> !BusinessFacade.getInstance(context).sendStatus(context, account, "1", null, 0, null, 20,
				"auto", false).mblogs.isEmpty());
		Mblog blog = (Mblog) BusinessFacade.getInstance(context).sendStatus(context, account, "1", null, 0, null, 20,
				"auto", false).mblogs.get(0);
		assertEquals("with a picture", blog.content);
		assertFalse(android.text.TextUtils.isEmpty(blog.pic));
	}

	@Test
	public void anEmptyPostIsRefused() throws Exception {
		EditActivity edit = compose(AppUtils.createComposeIntent(context));
		edit.findViewById(R.id.right_button).performClick();
		assertFalse(edit.isFinishing());
		assertEquals(context.getString(R.string.wblog_empty), ShadowToast.getTextOfLatestToast());
	}

	private Mblog postedBlog(String text) {
		post(text);
		Timeline home = BusinessFacade.getInstance(context).sendStatus(context, account, "1", null, 0, null, 20,
				"auto", false);
		return (Mblog) home.mblogs.get(0);
	}

	@Test
	public void aSavedDraftComesBackFromTheDraftBox() throws Exception {
		EditActivity edit = compose(AppUtils.createComposeIntent(context));
		((EditBlogView) edit.findViewById(R.id.edit_activity_etReplyMsg)).setText("kept for later");
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());

		DraftBox box = Robolectric.buildActivity(DraftBox.class).setup().get();
		waitFor(() -> box.drafts != null && !box.drafts.isEmpty());
		assertEquals("kept for later", ((com.sina.hongweibo.model.NotificationItem) box.drafts.get(0)).getUrl());
	}

	@Test
	public void aCommentMadeOnAPostShowsInItsCommentList() throws Exception {
		Mblog blog = postedBlog("comment on me");
		EditActivity edit = compose(AppUtils.createCommentIntent(context, blog));
		((EditBlogView) edit.findViewById(R.id.edit_activity_etReplyMsg)).setText("nice one");
		edit.findViewById(R.id.right_button).performClick();
		waitFor(() -> !((CommentList) engine.fetchPagedList(account, blog.uid, blog.mblogId, 1, 20)).comments.isEmpty());

		Intent open = new Intent(context, DetailWeiboActivity.class).putExtra("KEY_MBLOG", blog)
				.putExtra("KEY_MUSR", account).putExtra("KEY_TAB", 1);
		DetailWeiboActivity detail = Robolectric.buildActivity(DetailWeiboActivity.class, open).setup().get();
		waitFor(() -> detail.tabLists[1] != null && !detail.tabLists[1].isEmpty());
		assertEquals("nice one", ((CommentItem) detail.tabLists[1].get(0)).content);
	}

	@Test
	public void aFavouriteShowsInTheFavouritesList() throws Exception {
		Mblog blog = postedBlog("worth keeping");
		HomeListActivity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
		home.selectedBlog = blog;
		new WeiboSendThread(home).run();

		FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		waitFor(() -> favourites.items != null && !favourites.items.isEmpty());
		assertEquals("worth keeping", ((Mblog) favourites.items.get(0)).content);
	}
}
