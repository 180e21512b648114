package com.sina.hongweibo;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
