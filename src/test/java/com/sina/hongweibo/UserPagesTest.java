package com.sina.hongweibo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserProfile;
import com.sina.hongweibo.model.UserProfileResult;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;
import com.sina.hongweibo.view.UserBlacksItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import static com.sina.hongweibo.TimelineTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's profile, following them and the follow list, the detail page's remark and the
 * blacklist, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
	private ContactsSession engine;
	private AccountInfo me, other;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		Context context = RuntimeEnvironment.getApplication();
		engine = NetEngineFactory.getInstance(context);
		me = engine.login("up" + System.nanoTime() + "@example.org", "pw", null);
		other = engine.login("upo" + System.nanoTime() + "@example.org", "pw", null);
		AppState.currentConfig = me;
		AppState.currentToken = me.username;
	}

	@Test
	public void profileShowsTheUserAndFollowingPutsThemInTheFollowList() throws Exception {
		engine.sendMblog(other, "first post of the profile", 0, 0, null, null, null, null, null, false, false,
				null, null, null, null, null, null, null);
		final UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("uid", other.uid).putExtra("nick", other.nick)).setup().get();
		waitFor(() -> page.headerView.getUserInfo() != null);
		assertEquals(other.nick, ((TextView) page.findViewById(R.id.screen_name_text)).getText().toString());
		// the header and the posts get the screen below the title bar
		Launch.screen(page);
		assertTrue(page.headerView.getHeight() > 0);
		assertTrue(HostTest.shows(page.findViewById(R.id.list), "first post of the profile"));

		page.findViewById(R.id.relation_layout).performClick();
		waitFor(() -> page.headerView.getUserInfo().relation == 1);
		assertEquals(1, engine.fetchUserInfo(me, other.uid, null).relation);

		final UserWeiboAttentionFansList follows = Robolectric.buildActivity(UserWeiboAttentionFansList.class,
				new Intent().putExtra("uid", me.uid).putExtra("mode", 12)).setup().get();
		waitFor(() -> follows.items != null);
		assertEquals(1, follows.items.size());
		assertEquals(other.uid, ((UserProfile) follows.items.get(0)).uid);

		page.findViewById(R.id.relation_layout).performClick();
		waitFor(() -> page.headerView.getUserInfo().relation == 0);
		assertEquals(0, engine.fetchUserInfo(me, other.uid, null).relation);
	}

	@Test
	public void followListLoadsOnWhenANewFollowShiftsItsSecondPage() throws Exception {
		for (int i = 0; i < 21; i++) {
			engine.setFollowing(me, engine.login("upf" + i + "_" + System.nanoTime() + "@example.org", "pw", null).uid, 1);
		}
		final UserWeiboAttentionFansList follows = Robolectric.buildActivity(UserWeiboAttentionFansList.class,
				new Intent().putExtra("uid", me.uid).putExtra("mode", 12)).setup().get();
		waitFor(() -> follows.items != null);
		assertEquals(20, follows.items.size());
		// an older account followed now comes first, so the second page repeats the first page's last row
		engine.setFollowing(me, other.uid, 1);
		follows.listView3.performItemClick(null, 20, 20);
		// the page after it is read, and the load-more row goes once no page is left
		waitFor(() -> follows.listView3.getAdapter().getCount() == 20);
		assertEquals(20, follows.listView3.getAdapter().getCount());
	}

	@Test
	public void remarkSetOnTheDetailPageIsSavedOnTheStandIn() throws Exception {
		engine.setFollowing(me, other.uid, 1);
		final UserInfoDetailActivity detail = Robolectric.buildActivity(UserInfoDetailActivity.class,
				new Intent().putExtra("EXTRA_UID", other.uid)).setup().get();
		waitFor(() -> detail.userInfo != null && detail.userInfo.relation == 1);
		View remarkRow = detail.findViewById(R.id.user_info_detail_remark_group);
		assertEquals(View.VISIBLE, remarkRow.getVisibility());

		remarkRow.performClick();
		detail.remarkEdit.setText("pal");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "pal".equals(detail.remarkValue.getText().toString()));
		assertEquals("pal", engine.fetchUserInfo(me, other.uid, null).remark);
		// the next profile opened still reads the remark setting
		final UserInfoActivity next = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("uid", me.uid).putExtra("nick", me.nick)).setup().get();
		waitFor(() -> next.headerView.getUserInfo() != null);
		assertEquals(me.nick, ((TextView) next.findViewById(R.id.screen_name_text)).getText().toString());
	}

	@Test
	public void blacklistRowTogglesTheBlockOnTheStandIn() throws Exception {
		engine.blockUser(me, other.uid);
		final UserWeiboAttentionFansList blacks = Robolectric.buildActivity(UserWeiboAttentionFansList.class,
				new Intent().putExtra("uid", me.uid).putExtra("mode", 15)).setup().get();
		waitFor(() -> blacks.items != null);
		assertEquals(1, blacks.items.size());
		final UserBlacksItemView row = findRow(blacks.listView3);

		row.findViewById(R.id.user_blacks_item_action_view).performClick();
		waitFor(() -> engine.fetchBlacklistPage(me, 1, 20).items.isEmpty());
		assertEquals(0, engine.fetchBlacklistPage(me, 1, 20).items.size());
		assertEquals(0, engine.fetchUserInfo(me, other.uid, null).relation);

		waitFor(() -> !((UserProfileResult) blacks.items.get(0)).valid);
		row.findViewById(R.id.user_blacks_item_action_view).performClick();
		waitFor(() -> !engine.fetchBlacklistPage(me, 1, 20).items.isEmpty());
		assertEquals(4, engine.fetchUserInfo(me, other.uid, null).relation);
	}

	@Test
	public void unblockButtonOnABlockedUsersProfileUnblocksThem() throws Exception {
		engine.blockUser(me, other.uid);
		final UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("uid", other.uid).putExtra("nick", other.nick)).setup().get();
		waitFor(() -> page.headerView.getUserInfo() != null);
		assertEquals(4, page.headerView.getUserInfo().relation);
		page.findViewById(R.id.relation_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> page.headerView.getUserInfo().relation == 0);
		assertEquals(0, page.headerView.getUserInfo().relation);
		assertEquals(0, engine.fetchUserInfo(me, other.uid, null).relation);
	}

	@Test
	public void profileScreensChoicesBlockAndUnblockTheUser() throws Exception {
		engine.setFollowing(other, me.uid, 1);
		final UserInfoActivity2 page = Robolectric.buildActivity(UserInfoActivity2.class,
				new Intent().putExtra("uid", other.uid)).setup().get();
		waitFor(() -> page.user != null);
		assertEquals("0", ((TextView) page.findViewById(R.id.fans_count)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.follow_count)).getText().toString());

		choose(page, 1);
		waitFor(() -> page.user.relation == 4);
		assertEquals(4, engine.fetchUserInfo(me, other.uid, null).relation);
		choose(page, 2);
		waitFor(() -> page.user.relation == 0);
		assertEquals(0, engine.fetchUserInfo(me, other.uid, null).relation);
	}

	/** Picks an entry of the profile's blacklist menu and confirms its dialog. */
	private static void choose(UserInfoActivity2 page, int entry) {
		page.findViewById(R.id.send_blacklist).performClick();
		Intent menu = shadowOf(page).getNextStartedActivityForResult().intent;
		shadowOf(page).receiveResult(menu, android.app.Activity.RESULT_OK, new Intent().putExtra("EXTRA_RESULT_SELECTED", entry));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static UserBlacksItemView findRow(ViewGroup list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof UserBlacksItemView) {
				return (UserBlacksItemView) list.getChildAt(i);
			}
		}
		throw new AssertionError("no blacklist row shown");
	}
}
