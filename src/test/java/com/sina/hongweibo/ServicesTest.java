package com.sina.hongweibo;

import android.content.Context;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.DataSource;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.NotificationItem;
import com.sina.hongweibo.util.ListMerger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/** A network stand-in that counts its loads. */
	static class CountingSource implements DataSource {
		int loads;

		public Object load(DataParams params) {
			loads++;
			return "answer " + loads;
		}
	}

	@Test
	public void cacheServesTheSavedAnswerAndRefreshReplacesIt() {
		Context context = RuntimeEnvironment.getApplication();
		CountingSource net = new CountingSource();
		DataParams params = new DataParams();
		assertEquals("answer 1", new FileCacheDataSource(context, net, "/svc_test", true, 2).load(params));
		assertEquals("answer 1", new FileCacheDataSource(context, net, "/svc_test", true, 2).load(params));
		assertEquals(1, net.loads);
		assertEquals("answer 2", new FileCacheDataSource(context, net, "/svc_test", false, 2).load(params));
		assertEquals("answer 2", new FileCacheDataSource(context, net, "/svc_test", true, 2).load(params));

		FileCacheDataSource unsaved = new FileCacheDataSource(context, net, "/svc_test_nosave", false, 2, false);
		unsaved.load(params);
		assertFalse(unsaved.isCached());
	}

	@Test
	public void draftsQueueAndDeleteThroughTheFacade() {
		Context context = RuntimeEnvironment.getApplication();
		BusinessFacade facade = BusinessFacade.getInstance(context);
		NotificationItem queued = new NotificationItem();
		queued.setTitle("uuid-1");
		queued.setType(ComposeType.NEW_BLOG);
		queued.setContent("42");
		queued.setCount(1001);
		queued.setTimestamp(1000L);
		facade.addEmotion(context, queued);
		assertEquals(1, facade.getEmotionGroups(context, "42").size());
		assertTrue(facade.getEmotions(context, "42").isEmpty());

		facade.setEmotionSort(1000, 1001);
		assertTrue(facade.getEmotionGroups(context, "42").isEmpty());
		assertEquals(1, facade.getEmotions(context, "42").size());
		assertTrue(facade.isEmotionAvailable(context, "42"));

		facade.removeEmotionEntry(context, queued);
		assertTrue(facade.getEmotions(context, "42").isEmpty());
	}

	@Test
	public void pagesMergeByIdInPlaceAndNewOnesGoToTheChosenEnd() {
		Mblog a = blog("a"), b = blog("b"), c = blog("c"), newB = blog("b");
		List head = new ArrayList(Arrays.asList(a, b));
		ListMerger.mergeLists(head, Arrays.asList(c, newB), true);
		assertEquals(Arrays.asList(c, a, newB), head);

		List tail = new ArrayList(Arrays.asList(a, b));
		ListMerger.mergeLists(tail, Arrays.asList(c, newB), false);
		assertEquals(Arrays.asList(a, newB, c), tail);
	}

	private static Mblog blog(String id) {
		Mblog m = new Mblog();
		m.mblogId = id;
		return m;
	}
}
