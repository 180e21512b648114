package com.sina.hongweibo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.os.Looper;
import android.webkit.WebView;

import com.sina.hongweibo.appmarket.activity.AppDetailActivity;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.LikedItem;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.EmptyProgressListener;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SquareTest {

	@Test
	public void theSquareShowsItsEntriesAndOpensOne() throws Exception {
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		WebView web = (WebView) square.findViewById(R.id.square_webview);
		for (int i = 0; i < 100 && shadowOf(web).getLastLoadDataWithBaseURL() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("hotforward://"));

		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hotforward://"));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LookAroundListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(11, next.getIntExtra("mode", 0));

		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "welvovo://"));
		assertEquals("welvovo.activity.Welcome",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSearchBarOpensTheSearchScreen() {
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		new SquareRefreshClickListener(square).onClick(null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("search_flag", -1));
	}

	@Test
	public void theHotRepostsListRanksPostsByTheirReposts() throws Exception {
		ApiServer.start();
		ContactsSession engine = NetEngineFactory.getInstance(RuntimeEnvironment.getApplication());
		AccountInfo me = engine.login("ranker", "secret", null);
		AppConfig.currentConfig = me;
		String loud = post(engine, me, "a loud post everyone shares");
		String quiet = post(engine, me, "a quiet post nobody shares");
		engine.forwardMblog(me, loud, null, null, "shared", false, null, null, null);
		engine.forwardMblog(me, loud, null, null, "shared again", false, null, null, null);

		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		WebView web = (WebView) square.findViewById(R.id.square_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hotforward://");
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		LookAroundListActivity hot = Robolectric.buildActivity(LookAroundListActivity.class, next).setup().get();
		for (int i = 0; i < 200 && hot.items == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		List items = hot.items;
		assertTrue(index(items, loud) < index(items, quiet));
		assertEquals(2, ((Mblog) items.get(index(items, loud))).repostCount);
	}

	@Test
	public void thePostsAndPeopleNearbyShowHowFarEachIsFromTheDevice() throws Exception {
		ApiServer.start();
		ContactsSession engine = NetEngineFactory.getInstance(RuntimeEnvironment.getApplication());
		// the accounts of the other tests here (no account more for the guide's list): two by the library and by
		// the station square (the stand-in's places), one signed in at the start
		AccountInfo ranker = engine.login("ranker", "secret", null);
		AccountInfo fan = engine.login("reviewfan", "secret", null);
		engine.sendMblog(ranker, "by the library", 39.9900, 116.3100, null, null, null, null, null, false, true,
				null, null, null, null, null, null, new EmptyProgressListener());
		engine.sendMblog(fan, "by the station", 39.9930, 116.3150, null, null, null, null, null, false, true,
				null, null, null, null, null, null, new EmptyProgressListener());
		System.setProperty("launch.user", "reviewer");
		System.setProperty("launch.password", "secret");
		MainTabActivity main = (MainTabActivity) Launch.mainTabs();
		System.clearProperty("launch.user");
		System.clearProperty("launch.password");
		main.getWindow().getDecorView().findViewWithTag("radio_button3").performClick();
		WebView web = (WebView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.square_webview);
		LookAroundListActivity posts = nearby(web, "nearbyweibo://");
		assertEquals("14 m", text(posts, "by the library", R.id.mblogitem_source));
		assertEquals("527 m", text(posts, "by the station", R.id.mblogitem_source));
		LookAroundListActivity people = nearby(web, "nearbypeople://");
		assertEquals("0.01 km", text(people, ranker.uid, R.id.detail));
		assertEquals("0.53 km", text(people, fan.uid, R.id.detail));
	}

	/** The nearby list that the square's link opens, loaded where the device is. */
	private static LookAroundListActivity nearby(WebView web, String link) throws Exception {
		LookAroundListActivity list = (LookAroundListActivity) HostTest.opens(
				() -> shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9901);
		here.setLongitude(116.3101);
		ShadowLocationManager gps = shadowOf((LocationManager) list.getSystemService(Context.LOCATION_SERVICE));
		TimelineTest.waitFor(() -> {
			gps.simulateLocation(here);
			return list.items != null && !list.items.isEmpty();
		});
		Launch.screen(list);
		return list;
	}

	/** A view's text in the row of the post with the text, or of the user with the uid. */
	private static String text(LookAroundListActivity list, String item, int view) {
		for (int i = 0; i < list.items.size(); i++) {
			Object each = list.items.get(i);
			if (item.equals(each instanceof Mblog ? ((Mblog) each).content : ((UserInfo) each).uid)) {
				View row = list.listView.getAdapter().getView(i + list.listView.getHeaderViewsCount(), null, list.listView);
				return ((android.widget.TextView) row.findViewById(view)).getText().toString();
			}
		}
		return null;
	}

	private static String post(ContactsSession engine, AccountInfo me, String text) {
		return engine.sendMblog(me, text, 0, 0, null, null, null, null, null, false, false,
				null, null, null, null, null, null, new EmptyProgressListener()).mblogId;
	}

	private static int index(List items, String id) {
		for (int i = 0; i < items.size(); i++) {
			if (id.equals(((Mblog) items.get(i)).mblogId)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void anAppsReviewLinkListsItsPostsReadModeChangesTheRowsAndAPostsPageOpens() throws Exception {
		ApiServer.start();
		ContactsSession engine = NetEngineFactory.getInstance(RuntimeEnvironment.getApplication());
		AccountInfo me = engine.login("reviewer", "secret", null);
		AppConfig.currentConfig = me;
		AccountInfo fan = engine.login("reviewfan", "secret", null);
		engine.setFollowing(fan, me.uid, 1);
		post(engine, me, "Notes keeps my lists");
		post(engine, me, "Notes syncs fast");
		// the stand-in's first app, "Notes", has id 1000
		Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
				.putExtra("ENTER_TYPE", 0).putExtra("APPID", 1000);
		AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, detailIntent).setup().get();
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		detail.findViewById(R.id.layoutcomment1).performClick();
		ActivityController<CardMblogListActivity> card = Robolectric.buildActivity(CardMblogListActivity.class, next(CardMblogListActivity.class));
		CardMblogListActivity list = card.setup().get();
		for (int i = 0; i < 200 && list.items == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(2, list.items.size());
		ListView rows = list.listView;
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.mblogitem_avatarlayout).getVisibility());

		// the post's page card opens the writer's page
		row(rows, 0).findViewById(R.id.card_panel).performClick();
		PageActivity page = Robolectric.buildActivity(PageActivity.class, next(PageActivity.class)).setup().get();
		for (int i = 0; i < 200 && page.pageData.getPrimaryCard() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("reviewer", page.pageData.getPrimaryCard().getNick());
		ListView cards = (ListView) page.findViewById(R.id.page_list_view);
		assertEquals(2, cards.getAdapter().getCount() - cards.getHeaderViewsCount());
		// the page's header opens the list of its fans
		page.findViewById(R.id.footer).performClick();
		CardLikeListActivity fans = Robolectric.buildActivity(CardLikeListActivity.class, next(CardLikeListActivity.class)).setup().get();
		for (int i = 0; i < 200 && fans.items == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("reviewfan", ((LikedItem) fans.items.get(0)).getUser().getScreenName());

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// read mode is the menu's last choice
		shadowOf(menu).clickOnItem(menu.getListView().getCount() - 1);
		ReadModeActivity readMode = Robolectric.buildActivity(ReadModeActivity.class, next(ReadModeActivity.class)).setup().get();
		ListView modes = (ListView) readMode.findViewById(R.id.read_mode_list_view);
		modes.performItemClick(null, 2, 2);
		card.pause().resume();
		assertEquals(View.GONE, row(rows, 0).findViewById(R.id.mblogitem_avatarlayout).getVisibility());
	}

	private static Intent next(Class<?> expected) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(next, 0).activityInfo.name);
		return next;
	}

	private static View row(ListView rows, int position) {
		return rows.getAdapter().getView(position, null, rows);
	}
}
