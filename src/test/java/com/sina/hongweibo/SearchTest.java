package com.sina.hongweibo;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.MblogCard;
import com.sina.hongweibo.model.UserCardInfo;
import com.sina.hongweibo.model.UserInfo;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** The stand-in keeps its posts for the run, so they are posted once (a repeated post is refused). */
	private static boolean posted;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		ContactsSession engine = NetEngineFactory.getInstance(RuntimeEnvironment.getApplication());
		AccountInfo kite = engine.login("kitefan", "secret", null);
		AccountInfo other = engine.login("walker", "secret", null);
		if (!posted) {
			engine.sendMblog(kite, "flying a kite today", 0, 0, null, null, null, null, null, false, false,
					null, null, null, null, null, null, new EmptyProgressListener());
			engine.sendMblog(other, "a walk in the park", 0, 0, null, null, null, null, null, false, false,
					null, null, null, null, null, null, new EmptyProgressListener());
			posted = true;
		}
		AppConfig.currentConfig = other;
	}

	private SearchResultActivity search(int tab, String word) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
				.putExtra("search_flag", tab).putExtra("from_voice", true);
		return search(Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get(), word);
	}

	private SearchResultActivity search(SearchResultActivity activity, String word) {
		((EditText) activity.searchInput).setText(word);
		((EditText) activity.searchInput).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return searched(activity);
	}

	private SearchResultActivity searched(SearchResultActivity activity) {
		for (int i = 0; i < 200 && activity.searchTask != null
				&& activity.searchTask.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void aWordFindsThePostsThatHoldIt() {
		SearchResultActivity activity = search(1, "kite");
		List results = activity.resultLists[1];
		assertEquals(1, results.size());
		assertTrue(((Mblog) results.get(0)).content.contains("kite"));
		assertTrue(((ListView) activity.findViewById(R.id.search_results)).getAdapter().getCount() > 0);
	}

	@Test
	public void theAllTabFindsUsersAndPostsAndShowsThem() throws Exception {
		SearchResultActivity activity = search(0, "kite");
		List results = activity.resultLists[0];
		assertEquals(2, results.size());
		assertEquals("kitefan", ((UserCardInfo) results.get(0)).getUser().getName());
		assertTrue(((MblogCard) results.get(1)).getMblog().getText().contains("kite"));
		ListView list = (ListView) activity.findViewById(R.id.search_results);
		assertTrue(list.getHeight() > 0 && list.getChildCount() > 0);
	}

	@Test
	public void aWordFindsTheUsersThatHoldIt() {
		SearchResultActivity activity = search(2, "kite");
		List results = activity.resultLists[2];
		assertEquals(1, results.size());
		assertEquals("kitefan", ((UserInfo) results.get(0)).screenName);
	}

	@Test
	public void aSecondVisitShowsTheEarlierWordsAndATapSearchesAgain() throws Exception {
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		View bar = square.findViewById(R.id.square_searchbar);
		SearchResultActivity first = (SearchResultActivity) HostTest.opens(bar::performClick);
		search(first, "walk");
		search(first, "kite");
		first.finish();

		SearchResultActivity again = (SearchResultActivity) HostTest.opens(bar::performClick);
		ListView history = (ListView) again.findViewById(R.id.userselectlist);
		View kite = history.getChildAt(1);
		assertEquals("walk", ((TextView) history.getChildAt(0).findViewById(R.id.search_result_tv)).getText().toString());
		assertEquals("kite", ((TextView) kite.findViewById(R.id.search_result_tv)).getText().toString());
		history.performItemClick(kite, 1, 1);
		searched(again);
		assertEquals("kite", again.searchInput.getText().toString());
		assertEquals("kitefan", ((UserCardInfo) again.resultLists[0].get(0)).getUser().getName());
		Launch.screen(again);
	}

	@Test
	public void anEmptySearchOnlyAsksForAWord() {
		SearchResultActivity activity = search(1, "");
		assertEquals(activity.getString(R.string.please_input_text), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.resultLists[1] == null || activity.resultLists[1].isEmpty());
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
