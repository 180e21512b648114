package com.sina.hongweibo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.CommentItem;
import com.sina.hongweibo.model.CommentList;
import com.sina.hongweibo.model.LocationItem;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
		account = engine.login("tl" + System.nanoTime() + "@example.org", "pw", null);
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
		assertTrue(engine.sendMblog(account, text, 0, 0, null, null, null, null, null, false, false,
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

	@Test
	public void aTimelineOfOnePostKeepsItOnEachRefresh() throws Exception {
		post("the only one");
		HomeListActivity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
		for (int i = 0; i < 3; i++) {
			waitFor(() -> home.canStartTask);
			// the user pulls the list down to refresh it
			home.invoke();
			waitFor(() -> home.canStartTask);
			assertEquals(1, home.homeAdapter.items.size());
		}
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
		// a tap on row 0, the post above the comments, offers no menu; a tap on the comment does
		ShadowAlertDialog.reset();
		detail.listView.performItemClick(detail.headerView, 0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		detail.listView.performItemClick(null, 1, 1);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anUntickedRetweetStaysUntickedOnTheNextPost() throws Exception {
		Intent open = new Intent(context, DetailWeiboActivity.class).putExtra("KEY_MBLOG", postedBlog("retweet me"))
				.putExtra("KEY_MUSR", account);
		Robolectric.buildActivity(DetailWeiboActivity.class, open).setup().get().findViewById(R.id.retweet_view).performClick();
		android.widget.ImageView icon = (android.widget.ImageView) Robolectric
				.buildActivity(DetailWeiboActivity.class, open).setup().get().findViewById(R.id.retweet_icon);
		assertEquals(R.drawable.attitude_retweet_unchecked, shadowOf(icon.getDrawable()).getCreatedFromResId());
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

	private PicFilterActivity pictureChoice(EditActivity edit, int item) {
		edit.findViewById(R.id.edit_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return Robolectric.buildActivity(PicFilterActivity.class,
				shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void aPhotoTakenWithAFilterReachesTheStandInFiltered() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.setProperty("launch.user", account.username);
		System.setProperty("launch.password", "pw");
		HomeListActivity home = (HomeListActivity) ((MainTabActivity) Launch.mainTabs()).getLocalActivityManager()
				.getCurrentActivity();
		System.clearProperty("launch.user");
		System.clearProperty("launch.password");
		EditActivity edit = (EditActivity) HostTest.opens(() -> home.baseLayout.leftButton.performClick());
		// the dialog's second choice, the album, opens the gallery; the first, the camera
		assertEquals(Intent.ACTION_PICK,
				shadowOf(pictureChoice(edit, 1)).getNextStartedActivityForResult().intent.getAction());
		PicFilterActivity filter = pictureChoice(edit, 0);
		Intent camera = shadowOf(filter).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra("output")).getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(filter).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> filter.originBitmap != null);
		filter.filterTabView.findViewWithTag(1).performClick();
		waitFor(() -> filter.defaultButtonId == 1);
		filter.findViewById(R.id.btn_ok).performClick();
		waitFor(filter::isFinishing);
		shadowOf(edit).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(),
				shadowOf(filter).getResultIntent());
		((EditBlogView) edit.findViewById(R.id.edit_activity_etReplyMsg)).setText("filtered");
		edit.findViewById(R.id.right_button).performClick();
		waitFor(() -> !home().isEmpty());
		Mblog blog = (Mblog) home().get(0);
		assertEquals("filtered", blog.content);
		// the first filter is greyscale: the picture the stand-in holds is grey, the photo was blue
		try (InputStream in = new URL(blog.pic).openStream()) {
			int pixel = BitmapFactory.decodeStream(in).getPixel(5, 5);
			assertEquals(Color.red(pixel), Color.blue(pixel), 8);
		}
	}

	@Test
	public void aPictureBeingFilteredShowsAgainWhenItsScreenIsRebuilt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EditActivity edit = compose(AppUtils.createComposeIntent(context));
		edit.findViewById(R.id.edit_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ActivityController<PicFilterActivity> screen = Robolectric.buildActivity(PicFilterActivity.class,
				shadowOf(edit).getNextStartedActivityForResult().intent).setup();
		java.io.File file = new java.io.File(context.getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		waitFor(() -> screen.get().originBitmap != null);
		// a configuration change, such as another language, builds the screen again from its saved state
		screen.recreate();
		waitFor(() -> screen.get().resultBitmap != null);
		Launch.screen(screen.get());
		assertFalse(screen.get().resultBitmap.isRecycled());
	}

	@Test
	public void tappingTheAttachedPictureOpensTheFilterOnThatPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EditActivity edit = compose(AppUtils.createComposeIntent(context));
		PicFilterActivity filter = pictureChoice(edit, 1);
		java.io.File file = new java.io.File(context.getCacheDir(), "attached.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(filter).receiveResult(shadowOf(filter).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		waitFor(() -> filter.originBitmap != null);
		filter.findViewById(R.id.btn_ok).performClick();
		waitFor(filter::isFinishing);
		shadowOf(edit).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		edit.imageThumbnail.performClick();
		PicFilterActivity again = Robolectric.buildActivity(PicFilterActivity.class,
				shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
		waitFor(() -> again.originBitmap != null);
		assertEquals(40, again.originBitmap.getWidth());
	}

	private List home() {
		return BusinessFacade.getInstance(context).sendStatus(context, account, "1", null, 0, null, 20, "auto",
				false).mblogs;
	}

	@Test
	public void aPlaceChosenNearbyIsPostedWithItsPosition() throws Exception {
		ShadowLocationManager gps = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9901);
		here.setLongitude(116.3101);
		EditActivity edit = compose(AppUtils.createComposeIntent(context));
		edit.findViewById(R.id.edit_local).performClick();
		Intent open = shadowOf(edit).getNextStartedActivityForResult().intent;
		POIListActivity places = Robolectric.buildActivity(POIListActivity.class, open).setup().get();
		waitFor(() -> {
			gps.simulateLocation(here);
			return places.getAdapter().items.size() > 0;
		});
		// the places near the fix, nearest first, under the row of the current location
		List near = places.getAdapter().items;
		assertEquals(3, near.size());
		assertEquals("Central Library", ((LocationItem) near.get(0)).title);
		places.listView.performItemClick(null, 2, 2);
		shadowOf(edit).receiveResult(open, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
		((EditBlogView) edit.findViewById(R.id.edit_activity_etReplyMsg)).setText("at the station");
		edit.findViewById(R.id.right_button).performClick();
		waitFor(() -> !home().isEmpty());
		// only posts that carry a position are in the nearby list
		Timeline nearby = engine.fetchNearbyBlogResult(account, "39.99", "116.31", 1, 20, null, null).timeline;
		assertEquals("at the station", ((Mblog) nearby.mblogs.get(0)).content);
	}

	@Test
	public void aPostThatFailsWaitsInTheDraftBoxAndResendsFromThere() throws Exception {
		com.sina.hongweibo.util.Constants.apiBaseUrl = "http://127.0.0.1:1"; // the server is unreachable
		EditActivity edit = compose(AppUtils.createComposeIntent(context));
		((EditBlogView) edit.findViewById(R.id.edit_activity_etReplyMsg)).setText("sent later");
		edit.findViewById(R.id.right_button).performClick();
		DraftBox box = Robolectric.buildActivity(DraftBox.class).setup().get();
		waitFor(() -> box.drafts != null && !box.drafts.isEmpty());
		assertEquals(1, box.drafts.size());

		ApiServer.start(); // the server is back
		((android.widget.ListView) box.findViewById(R.id.draftList)).performItemClick(null, 0, 0);
		EditActivity again = compose(shadowOf(box).getNextStartedActivityForResult().intent);
		again.findViewById(R.id.right_button).performClick();
		waitFor(() -> !home().isEmpty());
		assertEquals("sent later", ((Mblog) home().get(0)).content);
		DraftBox after = Robolectric.buildActivity(DraftBox.class).setup().get();
		waitFor(() -> after.drafts != null);
		assertTrue(after.drafts.isEmpty());
	}

	@Test
	public void theHomeShowsANewPostOnceItIsSent() throws Exception {
		post("already there");
		HomeListActivity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
		waitFor(() -> !home.homeAdapter.items.isEmpty());
		EditActivity edit = compose(AppUtils.createComposeIntent(context));
		((EditBlogView) edit.findViewById(R.id.edit_activity_etReplyMsg)).setText("just sent");
		edit.findViewById(R.id.right_button).performClick();
		waitFor(() -> home.homeAdapter.items.size() == 2);
		assertEquals("just sent", ((Mblog) home.homeAdapter.items.get(0)).content);
	}

	@Test
	public void theEditorShowsItsTextFieldAndToolbarOnScreen() throws Exception {
		EditActivity edit = compose(AppUtils.createComposeIntent(context));
		android.view.View root = edit.getWindow().getDecorView();
		root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		assertTrue(edit.findViewById(R.id.edit_activity_etReplyMsg).getHeight() > 100);
		android.view.View pic = edit.findViewById(R.id.edit_pic);
		int[] at = new int[2];
		pic.getLocationInWindow(at);
		assertTrue(pic.getHeight() > 0 && at[1] + pic.getHeight() <= 800);
	}

	private AlertDialog askToDelete(DetailWeiboActivity detail) {
		detail.findViewById(2131755317).performClick(); // more
		Intent more = shadowOf(detail).getNextStartedActivityForResult().intent;
		ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class, more).setup().get();
		choice.findViewById(R.id.delete).performClick();
		shadowOf(detail).receiveResult(more, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void deletingMyOwnPostRemovesItAtTheStandInAndFromTheHome() throws Exception {
		post("keep me");
		post("delete me");
		HomeListActivity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
		waitFor(() -> home.homeAdapter.items.size() == 2);
		Intent open = new Intent(context, DetailWeiboActivity.class).putExtra("KEY_MBLOG", (Mblog) home.homeAdapter.items.get(0))
				.putExtra("KEY_MUSR", account);
		DetailWeiboActivity detail = Robolectric.buildActivity(DetailWeiboActivity.class, open).setup().get();
		askToDelete(detail).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, home().size());
		askToDelete(detail).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> home.homeAdapter.items.size() == 1);
		// cancel kept the post; OK deleted it at the stand-in and from the list, and closed the detail
		assertTrue(detail.isFinishing());
		assertEquals(1, home().size());
		assertEquals("keep me", ((Mblog) home.homeAdapter.items.get(0)).content);
	}

	@Test
	public void theLikesReadPositionIsReportedOnLeavingTheTabAndWhenAChangedAttitudeStops() throws Exception {
		Mblog blog = postedBlog("like me");
		AccountInfo fan = engine.login("fan" + System.nanoTime() + "@example.org", "pw", null);
		new URL(com.sina.hongweibo.util.Constants.apiBaseUrl + "/interface/f/ttt/v3/like.php?gsid=" + fan.gsid + "&id="
				+ blog.mblogId).openStream().close();
		Intent open = new Intent(context, DetailWeiboActivity.class).putExtra("KEY_MBLOG", blog)
				.putExtra("KEY_MUSR", account).putExtra("KEY_TAB", 2);
		org.robolectric.android.controller.ActivityController<DetailWeiboActivity> shown = Robolectric
				.buildActivity(DetailWeiboActivity.class, open).setup();
		DetailWeiboActivity detail = shown.get();
		waitFor(() -> detail.tabLists[2] != null && !detail.tabLists[2].isEmpty());
		detail.findViewById(R.id.view_countbar_comment).performClick();
		waitFor(() -> detail.lastMaxIdInt == 1);
		assertEquals(1, detail.lastMaxIdInt);
		// back on the likes tab, a changed attitude is reported when the screen stops
		detail.findViewById(R.id.view_detail_like_button).performClick();
		waitFor(() -> detail.currentTab == 2 && !detail.tabLists[2].isEmpty());
		detail.findViewById(R.id.second_icon).performClick();
		assertTrue(detail.likeChanged);
		shown.pause().stop();
		waitFor(() -> !detail.likeChanged);
		assertEquals(2, detail.lastMaxIdInt);
	}
}
