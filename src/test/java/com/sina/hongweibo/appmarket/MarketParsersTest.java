package com.sina.hongweibo.appmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.sina.hongweibo.appmarket.data.AppDetail;
import com.sina.hongweibo.appmarket.data.AppInfoBean;
import com.sina.hongweibo.appmarket.data.PagedResult;
import com.sina.hongweibo.appmarket.data.RecommendApp;
import com.sina.hongweibo.appmarket.parser.AdAppListParser;
import com.sina.hongweibo.appmarket.parser.AppDetailParser;
import com.sina.hongweibo.appmarket.parser.CategoryParser;

/**
 * The market's answers as its screens read them: home, categories and detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketParsersTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static InputStream body(String json) throws Exception {
		return new ByteArrayInputStream(json.getBytes("UTF-8"));
	}

	@Test
	public void homeRecommendList() throws Exception {
		PagedResult page = (PagedResult) new AdAppListParser(context).parse(body("{\"total\":1,\"offset\":0,\"num\":15,"
				+ "\"result\":[{\"appID\":7,\"name\":\"Notes\",\"size\":2,\"packageName\":\"org.example.notes\",\"likes\":\"4\"}]}"));
		RecommendApp app = (RecommendApp) page.getItems().get(0);
		assertEquals(1, page.getPageIndex());
		assertEquals("Notes", app.getName());
		assertEquals(2048, app.getSize());
		assertEquals(4, app.getLikes());
		// no download status yet: a click on the row's button starts the download
		assertEquals(-1, app.getSortIndex());
	}

	@Test
	public void categories() throws Exception {
		PagedResult cats = (PagedResult) new CategoryParser().parse(body("{\"total\":1,\"result\":"
				+ "[{\"id\":\"12\",\"name\":\"Tools\",\"type\":\"0\"}]}"));
		AppInfoBean cat = (AppInfoBean) cats.getItems().get(0);
		assertEquals("12", cat.getTitle());
		assertEquals("Tools", cat.getUrl());
	}

	@Test
	public void detail() throws Exception {
		AppDetail detail = (AppDetail) new AppDetailParser(context).parse(body("{\"id\":5,\"name\":\" Calc \","
				+ "\"downloadTimes\":1234,\"versionName\":\"1.2\",\"screenshotsUrl_s\":\"a b\",\"categorystr\":\"Tools\"}"));
		assertEquals(5, detail.getAppId());
		assertEquals("Calc", detail.getName());
		assertEquals(1234, detail.getDownloadTimes());
		assertEquals("a b", detail.getScreenshotsUrlS());
		assertEquals(1, detail.getIsAutoWeibo());
		// a body that reports status 0 is not a detail
		assertNull(new AppDetailParser(context).parse(body("{\"status\":0,\"id\":5}")));
	}
}
