package com.sina.hongweibo.appmarket.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.adapter.BaseListAdapter;
import com.sina.hongweibo.appmarket.data.AppItem;
import com.sina.hongweibo.appmarket.data.RecommendDao;
import com.sina.hongweibo.appmarket.data.SearchHistoryDao;
import com.sina.hongweibo.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The market's screens against the stand-in's catalogue: home, a category, search.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketScreensTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		ApiServer.start();
	}

	private static void await(BaseListAdapter adapter, int count) throws Exception {
		for (int i = 0; i < 100 && adapter.getItemCount() < count; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String name(BaseListAdapter adapter, int i) {
		return ((AppItem) adapter.getItem(i)).getName();
	}

	@Test
	public void homeListsTheApps() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		RecommendFragment recommend = (RecommendFragment) home.pagerAdapter.getItem(0);
		await(recommend.adapter, 3);
		assertEquals(3, recommend.adapter.getItemCount());
		assertEquals("Notes", name(recommend.adapter, 0));
	}

	@Test
	public void homeShowsTheSavedAppsWhenTheMarketCannotBeReached() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		await(((RecommendFragment) home.pagerAdapter.getItem(0)).adapter, 3);
		for (int i = 0; i < 100 && new RecommendDao(context).getRecommends().getItems().isEmpty(); i++) {
			Thread.sleep(50);
		}
		System.setProperty("http.proxyPort", "1");
		try {
			home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		} finally {
			ApiServer.start();
		}
		RecommendFragment recommend = (RecommendFragment) home.pagerAdapter.getItem(0);
		assertEquals(3, recommend.adapter.getItemCount());
		assertEquals(3, recommend.adapter.getTotalCount());
	}

	@Test
	public void categoryListsItsApps() throws Exception {
		Intent intent = new Intent(context, ApplicationsListActivity.class).putExtra("cateid", "21")
				.putExtra("catetype", "1").putExtra("catename", "Games");
		ApplicationsListActivity list = Robolectric.buildActivity(ApplicationsListActivity.class, intent).setup().get();
		await(list.adapter, 1);
		assertEquals(1, list.adapter.getItemCount());
		assertEquals("Blocks", name(list.adapter, 0));
	}

	@Test
	public void searchFindsByNameOrShowsEmpty() throws Exception {
		AppSearchActivity search = Robolectric.buildActivity(AppSearchActivity.class).setup().get();
		EditText input = (EditText) search.findViewById(R.id.et_search_content);
		input.setText("torch");
		search.onSearchClick(input);
		await(search.resultAdapter, 1);
		assertEquals("Torch", name(search.resultAdapter, 0));

		input.setText("nosuchapp");
		search.onSearchClick(input);
		View empty = search.findViewById(R.id.empty_search);
		for (int i = 0; i < 100 && empty.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void aSearchAfterClearingTheHistoryIsKept() throws Exception {
		AppSearchActivity search = Robolectric.buildActivity(AppSearchActivity.class).setup().get();
		EditText input = (EditText) search.findViewById(R.id.et_search_content);
		View searchButton = search.findViewById(R.id.tv_search_cancel);
		input.setText("notes");
		searchButton.performClick();
		await(search.resultAdapter, 1);
		// typing shows the history again; its last row clears it
		input.setText("torch");
		ListView rows = (ListView) search.findViewById(R.id.search_result_list);
		int clear = rows.getAdapter().getCount() - 1;
		rows.performItemClick(rows.getAdapter().getView(clear, null, rows), clear, clear);
		searchButton.performClick();
		await(search.resultAdapter, 1);
		assertEquals("Torch", name(search.resultAdapter, 0));
		assertEquals(Arrays.asList("torch"), new SearchHistoryDao(context).getSearchHistory());
	}
}
